package com.google.android.gms.ads;

/** Stand-in for AdMob's load error: the code and message of a failed ad load. */
public class LoadAdError {
    private final int code;
    private final String message;

    public LoadAdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }
}
