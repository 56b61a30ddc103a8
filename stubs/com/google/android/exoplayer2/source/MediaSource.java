// Stand-in for ExoPlayer 2.11's MediaSource: what the stand-in player opens on prepare.
package com.google.android.exoplayer2.source;

import java.io.IOException;
import java.io.InputStream;

public interface MediaSource {

    InputStream open() throws IOException;
}
