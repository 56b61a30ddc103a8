// Stand-in for PRDownloader's OnStartOrResumeListener: told on the main thread when the download has started.
package com.downloader;

public interface OnStartOrResumeListener {
    void onStartOrResume();
}
