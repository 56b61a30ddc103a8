// Stand-in for ExoPlayer 2.11's ExoPlaybackException: the reason the stand-in player could not open its media.
package ext.platform.media.player;

public class PlaybackError extends Exception {

    public PlaybackError(Throwable cause) {
        super(cause);
    }
}
