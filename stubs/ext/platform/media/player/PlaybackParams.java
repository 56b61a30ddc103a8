// Stand-in for ExoPlayer 2.11's PlaybackParameters: only a callback parameter type.
package ext.platform.media.player;

public class PlaybackParams {
}
