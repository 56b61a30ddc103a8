// Stand-in for ExoPlayer 2.11's ExtractorsFactory: a type only; the stand-in player extracts nothing.
package ext.platform.media.player.extractor;

public interface ExtractorFactory {
}
