package com.google.firebase.dynamiclinks;

import android.net.Uri;

/** Stand-in for Firebase's received dynamic link: the deep link is the launching intent's data URI. */
public class PendingDynamicLinkData {
    private final Uri link;

    PendingDynamicLinkData(Uri link) {
        this.link = link;
    }

    public Uri getLink() {
        return link;
    }
}
