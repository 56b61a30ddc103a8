// Stand-in for PRDownloader's OnProgressListener: told on the main thread when bytes arrived.
package com.downloader;

public interface OnProgressListener {
    void onProgress(Progress progress);
}
