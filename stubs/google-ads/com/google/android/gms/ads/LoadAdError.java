// Stand-in for the Google Mobile Ads SDK class, written for this project: it never shows an ad.
package com.google.android.gms.ads;

/** Why a banner did not load. */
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

    public String getMessage() {
        return message;
    }
}
