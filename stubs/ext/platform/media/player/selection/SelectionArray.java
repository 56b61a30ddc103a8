// Stand-in for ExoPlayer 2.11's TrackSelectionArray: only a callback parameter type.
package ext.platform.media.player.selection;

public class SelectionArray {
}
