// Stand-in for ExoPlayer 2.11's AdaptiveTrackSelection: only its Factory, which takes the bandwidth meter;
// the stand-in player picks no tracks, so it is not used.
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.upstream.BandwidthMeter;

public class AdaptiveTrackSelection {

    public static class Factory {

        public Factory(BandwidthMeter bandwidthMeter) {
        }
    }
}
