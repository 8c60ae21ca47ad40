// Stand-in for the Google Mobile Ads SDK class, written for this project: it never shows an ad.
package com.google.android.gms.ads;

/** Answers of a banner load; both do nothing unless overridden. */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
