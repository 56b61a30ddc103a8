// Stand-in for PRDownloader's DownloadRequest: start() fetches the URL over HTTP on a background thread
// into dirPath/fileName (through a ".temp" file renamed when complete) and returns the request's id; the
// listeners are told on the main thread. cancel(id) stops it and removes the partial file.
package com.downloader.request;

import android.os.Handler;
import android.os.Looper;

import com.downloader.Error;
import com.downloader.OnCancelListener;
import com.downloader.OnDownloadListener;
import com.downloader.OnPauseListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.Progress;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Fetches the URL into dirPath/fileName on a background thread and tells its listeners on the main
 * thread. Unlike PRDownloader, ids come from a counter, so the same URL and file get a new id on
 * each start(). No pause method exists, so the pause listener is kept but never told. Every
 * failure, HTTP or I/O, gives an empty Error that says nothing of its cause.
 */
public class DownloadRequest {
    private static final AtomicInteger lastId = new AtomicInteger();
    private static final Map<Integer, DownloadRequest> started = new ConcurrentHashMap<>();
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    private final String url;
    private final File file;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnStartOrResumeListener onStartOrResumeListener;
    private OnPauseListener onPauseListener;
    private OnCancelListener onCancelListener;
    private OnProgressListener onProgressListener;
    private volatile boolean cancelled;

    DownloadRequest(String url, String dirPath, String fileName) {
        this.url = url;
        this.file = new File(dirPath, fileName);
    }

    public void setOnStartOrResumeListener(OnStartOrResumeListener listener) {
        onStartOrResumeListener = listener;
    }

    public void setOnPauseListener(OnPauseListener listener) {
        onPauseListener = listener;
    }

    public void setOnCancelListener(OnCancelListener listener) {
        onCancelListener = listener;
    }

    public void setOnProgressListener(OnProgressListener listener) {
        onProgressListener = listener;
    }

    public int start(OnDownloadListener listener) {
        int id = lastId.incrementAndGet();
        started.put(id, this);
        executor.execute(() -> {
            run(listener);
            started.remove(id);
        });
        return id;
    }

    public static void cancel(int id) {
        DownloadRequest request = started.get(id);
        if (request != null) {
            request.cancelled = true;
        }
    }

    private void run(OnDownloadListener listener) {
        handler.post(() -> {
            if (onStartOrResumeListener != null) {
                onStartOrResumeListener.onStartOrResume();
            }
        });
        File temp = new File(file.getPath() + ".temp");
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try {
                if (connection.getResponseCode() >= 400) {
                    throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
                }
                long totalBytes = connection.getContentLengthLong();
                file.getParentFile().mkdirs();
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(temp)) {
                    byte[] buffer = new byte[8192];
                    long currentBytes = 0;
                    int count;
                    while (!cancelled && (count = in.read(buffer)) != -1) {
                        out.write(buffer, 0, count);
                        currentBytes += count;
                        Progress progress = new Progress(currentBytes, totalBytes);
                        handler.post(() -> {
                            if (onProgressListener != null && !cancelled) {
                                onProgressListener.onProgress(progress);
                            }
                        });
                    }
                }
            } finally {
                connection.disconnect();
            }
            if (cancelled) {
                temp.delete();
                handler.post(() -> {
                    if (onCancelListener != null) {
                        onCancelListener.onCancel();
                    }
                });
                return;
            }
            if (!temp.renameTo(file)) {
                throw new IOException("cannot rename " + temp + " to " + file);
            }
            handler.post(listener::onDownloadComplete);
        } catch (IOException e) {
            temp.delete();
            handler.post(() -> listener.onError(new Error()));
        }
    }
}
