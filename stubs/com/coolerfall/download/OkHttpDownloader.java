// Stand-in for coolerfall's OkHttpDownloader: create(client) wraps the OkHttpClient a DownloadManager
// downloads with.
package com.coolerfall.download;

import okhttp3.OkHttpClient;

public class OkHttpDownloader {
    private final OkHttpClient client;

    private OkHttpDownloader(OkHttpClient client) {
        this.client = client;
    }

    public static OkHttpDownloader create(OkHttpClient client) {
        return new OkHttpDownloader(client);
    }
}
