// Stand-in for ExoPlayer 2.11's DataSource: only its Factory, which here opens the data at a URI itself.
package com.google.android.exoplayer2.upstream;

import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

public interface DataSource {

    interface Factory {

        InputStream open(Uri uri) throws IOException;
    }
}
