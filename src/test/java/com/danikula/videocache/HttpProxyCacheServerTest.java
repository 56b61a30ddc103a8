/*
 * Checks that HttpProxyCacheServer hands back the plain URL on the first request. Once it has
 * cached the body in the background, it must hand back a file: URL whose file holds exactly the
 * bytes served by a local JDK HttpServer.
 */
package com.danikula.videocache;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HttpProxyCacheServerTest {

    @Test
    public void handsBackTheCachedFileOnceCached() throws Exception {
        byte[] body = new byte[50_000];
        // A fixed seed gives the same 50 000 bytes on every run.
        new Random(2).nextBytes(body);
        // Port 0 lets the system pick a free port, which is read back through getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/video.mp4", exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/video.mp4";
            HttpProxyCacheServer proxy = new HttpProxyCacheServer.Builder(RuntimeEnvironment.getApplication())
                    .maxCacheSize(1024 * 1024)
                    .maxCacheFilesCount(20)
                    .build();

            assertEquals(url, proxy.getProxyUrl(url));
            String played = url;
            // Polls at most 500 times at 10 ms each, about 5 s, until the returned URL changes.
            for (int i = 0; i < 500 && played.equals(url); i++) {
                Thread.sleep(10);
                played = proxy.getProxyUrl(url);
            }

            // The URL is the failure message, so a timeout shows what was returned last.
            assertTrue(played, played.startsWith("file:"));
            // Uri.parse strips the file: scheme, leaving the path of the cached file.
            assertArrayEquals(body, Files.readAllBytes(new File(Uri.parse(played).getPath()).toPath()));
        } finally {
            server.stop(0);
        }
    }
}
