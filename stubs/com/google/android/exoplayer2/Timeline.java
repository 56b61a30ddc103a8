// Stand-in for ExoPlayer 2.11's Timeline: only a callback parameter type; the stand-in player reports no timeline.
package com.google.android.exoplayer2;

public class Timeline {
}
