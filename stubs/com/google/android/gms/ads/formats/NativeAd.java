package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

/** Stand-in for AdMob's native ad base; holds the Image type of a native ad's icon. */
public abstract class NativeAd {

    public abstract static class Image {
        public abstract Drawable getDrawable();
    }
}
