// Stand-in for the Facebook Audience Network SDK class, written for this project: it never shows an ad.
package com.facebook.ads;

/** Why an ad did not load; the stand-in only ever answers {@link #NO_FILL}. */
public class AdError {
    public static final AdError NO_FILL = new AdError(1001, "No fill");
    private final int errorCode;
    private final String errorMessage;

    public AdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
