/*
 * Runs PRDownloader against a local JDK HttpServer that serves 200 000 random bytes, once letting
 * a download finish and once cancelling it midway. The downloader's callbacks are only seen after
 * idleUntil has run the main looper, so each test polls through it. The first test checks the
 * start, progress and completion callbacks and the file's bytes. The second cancels by the id that
 * start returned, then checks that only the cancel callback ran and that no file is left behind.
 */
package com.downloader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.downloader.request.DownloadRequest;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PRDownloaderTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final byte[] body = new byte[200_000];
    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        // The body is refilled from the same seed before each test, so its bytes never change.
        new Random(1).nextBytes(body);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A cached pool gives each request its own thread, so a slow response does not hold up
        // another.
        server.setExecutor(Executors.newCachedThreadPool());
        // /fast sends the body at once; /slow sends it in 1 KB pieces 20 ms apart.
        server.createContext("/", exchange -> {
            boolean slow = exchange.getRequestURI().getPath().equals("/slow");
            // A fixed length lets the client know totalBytes, which the first test compares with
            // body.length.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                // 200 000 bytes go out as 195 pieces of 1024 and a last one of 320. On /slow that
                // takes about 196 × 20 ms, near 4 s, which leaves time to cancel midway.
                for (int i = 0; i < body.length; i += 1024) {
                    out.write(body, i, Math.min(1024, body.length - i));
                    out.flush();
                    if (slow) {
                        Thread.sleep(20);
                    }
                }
            } catch (Exception e) {
                // the client went away
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // Gives up after 1000 rounds of 10 ms, about 10 s, without failing; the asserts that
        // follow report the timeout.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void downloadsTheBytesWithProgressAndCompletion() throws Exception {
        // The videos folder does not exist yet, so the download has to create it before writing
        // a.mp4.
        File dir = new File(folder.getRoot(), "videos");
        AtomicBoolean started = new AtomicBoolean();
        AtomicBoolean complete = new AtomicBoolean();
        AtomicLong lastBytes = new AtomicLong();
        AtomicLong total = new AtomicLong();
        DownloadRequest request = PRDownloader.download(url("/fast"), dir.getPath(), "a.mp4").build();
        request.setOnStartOrResumeListener(() -> started.set(true));
        request.setOnProgressListener(progress -> {
            lastBytes.set(progress.currentBytes);
            total.set(progress.totalBytes);
        });
        request.start(new OnDownloadListener() {
            @Override
            public void onDownloadComplete() {
                complete.set(true);
            }

            @Override
            public void onError(Error error) {
            }
        });

        idleUntil(complete::get);

        assertTrue(started.get());
        assertTrue(complete.get());
        assertEquals(body.length, lastBytes.get());
        assertEquals(body.length, total.get());
        assertArrayEquals(body, Files.readAllBytes(new File(dir, "a.mp4").toPath()));
    }

    @Test
    public void cancelStopsTheDownload() throws Exception {
        File dir = folder.getRoot();
        AtomicLong lastBytes = new AtomicLong();
        AtomicBoolean cancelled = new AtomicBoolean();
        AtomicBoolean finished = new AtomicBoolean();
        DownloadRequest request = PRDownloader.download(url("/slow"), dir.getPath(), "b.mp4").build();
        request.setOnProgressListener(progress -> lastBytes.set(progress.currentBytes));
        request.setOnCancelListener(() -> cancelled.set(true));
        int id = request.start(new OnDownloadListener() {
            @Override
            public void onDownloadComplete() {
                finished.set(true);
            }

            @Override
            public void onError(Error error) {
                finished.set(true);
            }
        });

        // Waiting for the first progress makes the cancel hit a download that is already under
        // way.
        idleUntil(() -> lastBytes.get() > 0);
        PRDownloader.cancel(id);
        idleUntil(cancelled::get);

        assertTrue(cancelled.get());
        assertFalse(finished.get());
        // Fewer bytes than the body prove the transfer stopped before the end.
        assertTrue(lastBytes.get() < body.length);
        assertFalse(new File(dir, "b.mp4").exists());
        // Neither the final file nor the partial .temp file may remain after a cancel.
        assertFalse(new File(dir, "b.mp4.temp").exists());
    }
}
