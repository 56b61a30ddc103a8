// Stand-in for ExoPlayer 2.11's DefaultDataSourceFactory: opens a local file (plain path or file: URI), and an
// HTTP(S) URL through DefaultHttpDataSourceFactory with the given user agent.
package com.google.android.exoplayer2.upstream;

import android.content.Context;
import android.net.Uri;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class DefaultDataSourceFactory implements DataSource.Factory {

    private final String userAgent;

    public DefaultDataSourceFactory(Context context, String userAgent) {
        this.userAgent = userAgent;
    }

    @Override
    public InputStream open(Uri uri) throws IOException {
        String scheme = uri.getScheme();
        if (scheme == null || "file".equals(scheme)) {
            return new FileInputStream(uri.getPath());
        }
        return new DefaultHttpDataSourceFactory(userAgent).open(uri);
    }
}
