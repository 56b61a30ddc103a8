package com.google.firebase.dynamiclinks;

import android.net.Uri;

/** Stand-in for Firebase's shortened link; in the stand-in the short link is the long link itself. */
public interface ShortDynamicLink {
    Uri getShortLink();

    /** The path length of a short link: an unguessable 17-character path, or the shortest unique one. */
    @interface Suffix {
        int UNGUESSABLE = 1;
        int SHORT = 2;
    }
}
