// Stand-in for ExoPlayer 2.11's Player: only its EventListener, with the real callback names. Every callback
// has a default, so listeners override only what they use; the three with a body keep it in
// PlayerEventDefaults.
package ext.platform.media.player;

import com.google.android.exoplayer2.source.TrackGroupArray;

import ext.platform.media.player.selection.SelectionArray;

public interface PlayerControl {

    interface EventListener {

        default void onTimelineChanged(MediaTimeline timeline, int reason) {
            PlayerEventDefaults.onTimelineChanged(this, timeline, reason);
        }

        default void onTimelineChanged(MediaTimeline timeline, Object manifest, int reason) {
        }

        default void onTracksChanged(TrackGroupArray trackGroups, SelectionArray trackSelections) {
        }

        default void onLoadingChanged(boolean isLoading) {
        }

        default void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        }

        default void onPlaybackSuppressionReasonChanged(int playbackSuppressionReason) {
            PlayerEventDefaults.onPlaybackSuppressionReasonChanged(this, playbackSuppressionReason);
        }

        default void onIsPlayingChanged(boolean isPlaying) {
            PlayerEventDefaults.onIsPlayingChanged(this, isPlaying);
        }

        default void onRepeatModeChanged(int repeatMode) {
        }

        default void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
        }

        default void onPlayerError(PlaybackError error) {
        }

        default void onPositionDiscontinuity(int reason) {
        }

        default void onPlaybackParametersChanged(PlaybackParams playbackParameters) {
        }

        default void onSeekProcessed() {
        }
    }
}
