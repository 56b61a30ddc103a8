// Stand-in for the default bodies of ExoPlayer 2.11's Player.EventListener callbacks, callable from a listener
// that overrides them.
package ext.platform.media.player;

public class PlayerEventDefaults {

    public static void onTimelineChanged(PlayerControl.EventListener listener, MediaTimeline timeline, int reason) {
        // The stand-in has no manifest to pass on.
        listener.onTimelineChanged(timeline, null, reason);
    }

    public static void onPlaybackSuppressionReasonChanged(PlayerControl.EventListener listener, int playbackSuppressionReason) {
    }

    public static void onIsPlayingChanged(PlayerControl.EventListener listener, boolean isPlaying) {
    }
}
