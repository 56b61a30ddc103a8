// Stand-in for ExoPlayer 2.11's PlaybackParameters: only a callback parameter type.
package com.google.android.exoplayer2;

public class PlaybackParameters {
}
