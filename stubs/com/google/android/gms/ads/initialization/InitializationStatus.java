package com.google.android.gms.ads.initialization;

/** Stand-in for AdMob's initialization status; the stand-in SDK has no adapters to report. */
public interface InitializationStatus {
}
