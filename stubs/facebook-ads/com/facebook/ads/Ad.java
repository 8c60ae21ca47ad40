// Stand-in for the Facebook Audience Network SDK class, written for this project: it never shows an ad.
package com.facebook.ads;

/** An ad that can be destroyed. */
public interface Ad {
    void destroy();
}
