// Stand-in for ExoPlayer 2.11's TrackSelectionArray: only a callback parameter type.
package com.google.android.exoplayer2.trackselection;

public class TrackSelectionArray {
}
