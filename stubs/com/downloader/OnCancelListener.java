// Stand-in for PRDownloader's OnCancelListener: told on the main thread when the download was cancelled.
package com.downloader;

public interface OnCancelListener {
    void onCancel();
}
