// Stand-in for ExoPlayer 2.11's TrackGroupArray: only a callback parameter type.
package com.google.android.exoplayer2.source;

public class TrackGroupArray {
}
