// Stand-in for ExoPlayer 2.11's TrackSelector: a type only; the stand-in player picks no tracks.
package ext.platform.media.player.selection;

public abstract class TrackPicker {
}
