// Stand-in for ExoPlayer 2.11's DefaultTrackSelector: the stand-in player renders nothing, so it picks no tracks.
package com.google.android.exoplayer2.trackselection;

import ext.platform.media.player.selection.AdaptiveSelection;
import ext.platform.media.player.selection.TrackPicker;

public class DefaultTrackSelector extends TrackPicker {

    public DefaultTrackSelector() {
    }

    public DefaultTrackSelector(AdaptiveSelection.Factory trackSelectionFactory) {
    }
}
