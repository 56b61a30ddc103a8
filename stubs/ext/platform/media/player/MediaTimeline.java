// Stand-in for ExoPlayer 2.11's Timeline: only a callback parameter type; the stand-in player reports no timeline.
package ext.platform.media.player;

public class MediaTimeline {
}
