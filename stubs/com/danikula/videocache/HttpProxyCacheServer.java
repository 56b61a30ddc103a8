// Stand-in for AndroidVideoCache's HttpProxyCacheServer, written from the app's calls: getProxyUrl(url) hands
// back the cached file's URI once the video is fully cached in the app's cache dir, else the original URL,
// and then caches it in the background. The cache is kept within maxCacheSize bytes and
// maxCacheFilesCount files by deleting the least recently used files first. Logs through slf4j (the
// Android binding in org.slf4j.impl).
package com.danikula.videocache;

import android.content.Context;
import android.net.Uri;

import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Returns a cached file's URI or else the URL itself, and fills the cache with a plain background
 * download in the app's cache dir. Unlike AndroidVideoCache, no local proxy server runs here, so
 * an uncached URL comes back unchanged rather than as a localhost proxy URL, and playback streams
 * directly from the source while the download runs separately. Both the size and the file count
 * limits are applied together.
 */
public class HttpProxyCacheServer {
    private static final Logger LOG = LoggerFactory.getLogger(HttpProxyCacheServer.class.getName());

    private final File cacheDir;
    private final long maxCacheSize;
    private final int maxCacheFilesCount;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Set<String> caching = ConcurrentHashMap.newKeySet();

    private HttpProxyCacheServer(Builder builder) {
        this.cacheDir = new File(builder.context.getCacheDir(), "video-cache");
        this.maxCacheSize = builder.maxCacheSize;
        this.maxCacheFilesCount = builder.maxCacheFilesCount;
    }

    public String getProxyUrl(String url) {
        File file = new File(cacheDir, UUID.nameUUIDFromBytes(url.getBytes(StandardCharsets.UTF_8)).toString());
        if (file.exists()) {
            file.setLastModified(System.currentTimeMillis());
            return Uri.fromFile(file).toString();
        }
        if (caching.add(url)) {
            executor.execute(() -> {
                cache(url, file);
                caching.remove(url);
            });
        }
        return url;
    }

    private void cache(String url, File file) {
        File temp = new File(file.getPath() + ".download");
        try {
            FileUtils.copyURLToFile(new URL(url), temp);
            if (!temp.renameTo(file)) {
                throw new IOException("cannot rename " + temp + " to " + file);
            }
            LOG.debug("Cached " + url);
            trim();
        } catch (IOException e) {
            temp.delete();
            LOG.error("Caching failed for " + url, e);
        }
    }

    private void trim() {
        File[] files = cacheDir.listFiles((dir, name) -> !name.endsWith(".download"));
        Arrays.sort(files, Comparator.comparingLong(File::lastModified));
        long size = 0;
        for (File file : files) {
            size += file.length();
        }
        int count = files.length;
        for (File file : files) {
            if (size <= maxCacheSize && count <= maxCacheFilesCount) {
                break;
            }
            size -= file.length();
            count--;
            file.delete();
            LOG.info("Evicted " + file.getName());
        }
    }

    public static class Builder {
        private final Context context;
        private long maxCacheSize;
        private int maxCacheFilesCount;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder maxCacheSize(long maxCacheSize) {
            this.maxCacheSize = maxCacheSize;
            return this;
        }

        public Builder maxCacheFilesCount(int maxCacheFilesCount) {
            this.maxCacheFilesCount = maxCacheFilesCount;
            return this;
        }

        public HttpProxyCacheServer build() {
            return new HttpProxyCacheServer(this);
        }
    }
}
