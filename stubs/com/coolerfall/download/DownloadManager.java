// Stand-in for coolerfall's DownloadManager, with only what the app calls: it is built (context,
// downloader, thread pool size), cancelled by id and released. The app adds no request to it, so there
// is no request for cancel(id) to find, and release() only lets go of the downloader.
package com.coolerfall.download;

import android.content.Context;

public class DownloadManager {
    private final Context context;
    private OkHttpDownloader downloader;
    private final int threadPoolSize;

    private DownloadManager(Builder builder) {
        this.context = builder.context;
        this.downloader = builder.downloader;
        this.threadPoolSize = builder.threadPoolSize;
    }

    public boolean cancel(int id) {
        return false;
    }

    public void release() {
        downloader = null;
    }

    public static class Builder {
        private Context context;
        private OkHttpDownloader downloader;
        private int threadPoolSize;

        public Builder context(Context context) {
            this.context = context;
            return this;
        }

        public Builder downloader(OkHttpDownloader downloader) {
            this.downloader = downloader;
            return this;
        }

        public Builder threadPoolSize(int threadPoolSize) {
            this.threadPoolSize = threadPoolSize;
            return this;
        }

        public DownloadManager build() {
            return new DownloadManager(this);
        }
    }
}
