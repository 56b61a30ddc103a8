// Stand-in for PRDownloader (com.downloader.PRDownloader): a small working replacement written from the
// app's calls. download(url, dir, name).build() makes a request that fetches the URL over HTTP into that
// folder and file; cancel(id) stops a started request.
package com.downloader;

import com.downloader.request.DownloadRequest;
import com.downloader.request.DownloadRequestBuilder;

public class PRDownloader {

    public static DownloadRequestBuilder download(String url, String dirPath, String fileName) {
        return new DownloadRequestBuilder(url, dirPath, fileName);
    }

    public static void cancel(int downloadId) {
        DownloadRequest.cancel(downloadId);
    }
}
