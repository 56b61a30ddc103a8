// Stand-in for ExoPlayer 2.11's DefaultExtractorsFactory: a type only; the stand-in player extracts nothing.
package ext.platform.media.player.extractor;

public class DefaultExtractorFactory implements ExtractorFactory {
}
