// Stand-in for ExoPlayer 2.11's DefaultLoadControl and its Builder: the stand-in player buffers nothing, so the
// settings are accepted and not used.
package ext.platform.media.player;

import ext.platform.media.player.upstream.DefaultAllocator;

public class DefaultLoadControl {

    public static class Builder {

        public Builder setAllocator(DefaultAllocator allocator) {
            return this;
        }

        public Builder setBufferDurationsMs(int minBufferMs, int maxBufferMs, int bufferForPlaybackMs, int bufferForPlaybackAfterRebufferMs) {
            return this;
        }

        public Builder setTargetBufferBytes(int targetBufferBytes) {
            return this;
        }

        public Builder setPrioritizeTimeOverSizeThresholds(boolean prioritizeTimeOverSizeThresholds) {
            return this;
        }

        public DefaultLoadControl createDefaultLoadControl() {
            return new DefaultLoadControl();
        }
    }
}
