// Stand-in for ExoPlayer 2.11's ExoPlayerFactory: builds the stand-in SimplePlayer. The track selector and
// load control are accepted; the stand-in renders nothing, so it uses neither.
package ext.platform.media.player;

import android.content.Context;

import ext.platform.media.player.selection.TrackPicker;

public class PlayerFactory {

    public static SimplePlayer createPlayer(Context context, TrackPicker trackSelector) {
        return new SimplePlayer();
    }

    public static SimplePlayer createPlayer(Context context, TrackPicker trackSelector, DefaultLoadControl loadControl) {
        return new SimplePlayer();
    }
}
