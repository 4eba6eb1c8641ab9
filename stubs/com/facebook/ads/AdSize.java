// Stand-in for the Facebook Audience Network ad service (com.facebook.ads), which is not rebuilt:
// only the members the app calls; no ad ever loads.
package com.facebook.ads;

/** The size of a banner. */
public class AdSize {
    /**
     * Holds no 320 by 50 dimensions, unlike the real constant.
     */
    public static final AdSize BANNER_320_50 = new AdSize();

    private AdSize() {
    }
}
