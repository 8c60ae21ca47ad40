// Stand-in for the Facebook Audience Network SDK class, written for this project: it never shows an ad.
package com.facebook.ads;

/** Answers of a full-screen ad. */
public interface InterstitialAdListener extends AdListener {
    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
