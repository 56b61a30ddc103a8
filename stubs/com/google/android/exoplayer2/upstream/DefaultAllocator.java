// Stand-in for ExoPlayer 2.11's DefaultAllocator: the stand-in player buffers nothing, so it allocates nothing.
package com.google.android.exoplayer2.upstream;

public class DefaultAllocator {

    public DefaultAllocator(boolean trimOnReset, int individualAllocationSize) {
    }
}
