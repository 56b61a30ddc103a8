// Stand-in for ExoPlayer 2.11's ExtractorsFactory: a type only; the stand-in player extracts nothing.
package com.google.android.exoplayer2.extractor;

public interface ExtractorsFactory {
}
