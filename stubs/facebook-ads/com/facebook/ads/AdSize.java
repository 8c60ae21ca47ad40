// Stand-in for the Facebook Audience Network SDK class, written for this project: it never shows an ad.
package com.facebook.ads;

/** Banner heights. */
public enum AdSize {
    BANNER_HEIGHT_50, BANNER_HEIGHT_90
}
