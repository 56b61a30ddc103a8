// Stand-in for ExoPlayer 2.11's BandwidthMeter: the interface the callers implement; the stand-in player never
// calls it.
package ext.platform.media.player.upstream;

import android.os.Handler;

public interface BandwidthEstimator {

    void addEventListener(Handler eventHandler, EventListener eventListener);

    void removeEventListener(EventListener eventListener);

    TransferObserver getTransferListener();

    interface EventListener {
    }
}
