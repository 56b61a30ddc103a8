// Stand-in for ExoPlayer 2.11's DefaultExtractorsFactory: a type only; the stand-in player extracts nothing.
package com.google.android.exoplayer2.extractor;

public class DefaultExtractorsFactory implements ExtractorsFactory {
}
