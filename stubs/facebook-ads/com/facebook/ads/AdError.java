// Stand-in for the Facebook Audience Network SDK class, written for this project: it never shows an ad.
package com.facebook.ads;

/** Why an ad did not load; the stand-in only ever answers {@link #NO_FILL}. */
public class AdError {
    public static final AdError NO_FILL = new AdError("No fill");
    private final String errorMessage;

    public AdError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
