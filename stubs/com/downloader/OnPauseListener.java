// Stand-in for PRDownloader's OnPauseListener. The request keeps it, but the app never pauses a download,
// so it is never told.
package com.downloader;

public interface OnPauseListener {
    void onPause();
}
