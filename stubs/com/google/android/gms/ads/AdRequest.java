package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

/** Stand-in for AdMob's ad request. No ad is ever served: every load ends in AdListener.onAdFailedToLoad, posted on the main thread. */
public class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;

    /** Posts a no-fill failure to whatever listener the ad holds when the post runs (callers may set it after loadAd). */
    static void noFill(final ListenerSource source) {
        new Handler(Looper.getMainLooper()).post(() -> {
            AdListener listener = source.listener();
            if (listener != null) {
                listener.onAdFailedToLoad(new LoadAdError(ERROR_CODE_NO_FILL, "No fill"));
            }
        });
    }

    interface ListenerSource {
        AdListener listener();
    }

    public static class Builder {
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
