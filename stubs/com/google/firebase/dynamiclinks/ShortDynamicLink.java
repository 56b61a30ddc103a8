package com.google.firebase.dynamiclinks;

import android.net.Uri;

/** Stand-in for Firebase's shortened link; in the stand-in the short link is the long link itself. */
public interface ShortDynamicLink {
    Uri getShortLink();

    Uri getPreviewLink();
}
