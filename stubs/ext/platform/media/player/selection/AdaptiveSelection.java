// Stand-in for ExoPlayer 2.11's AdaptiveTrackSelection: only its Factory, which takes the bandwidth estimator;
// the stand-in player picks no tracks, so it is not used.
package ext.platform.media.player.selection;

import ext.platform.media.player.upstream.BandwidthEstimator;

public class AdaptiveSelection {

    public static class Factory {

        public Factory(BandwidthEstimator bandwidthEstimator) {
        }
    }
}
