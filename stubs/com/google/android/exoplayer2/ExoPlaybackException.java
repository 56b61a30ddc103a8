// Stand-in for ExoPlayer 2.11's ExoPlaybackException: the reason the stand-in player could not open its media.
package com.google.android.exoplayer2;

public class ExoPlaybackException extends Exception {

    public ExoPlaybackException(Throwable cause) {
        super(cause);
    }
}
