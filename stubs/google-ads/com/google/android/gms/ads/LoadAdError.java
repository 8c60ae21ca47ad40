// Stand-in for the Google Mobile Ads SDK class, written for this project: it never shows an ad.
package com.google.android.gms.ads;

/** Why a banner did not load; the stand-in only ever answers "no fill". */
public class LoadAdError {
}
