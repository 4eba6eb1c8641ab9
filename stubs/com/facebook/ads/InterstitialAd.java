// Stand-in for the Facebook Audience Network ad service (com.facebook.ads), which is not rebuilt:
// only the members the app calls; no ad ever loads.
package com.facebook.ads;

import android.content.Context;

/** A full-screen ad; a request always ends in a no-fill error. */
public class InterstitialAd implements Ad {
    private InterstitialAdListener adListener;

    /**
     * Ignores both arguments, unlike the library, which uses them to request ads.
     */
    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener adListener) {
        this.adListener = adListener;
    }

    @Override
    public void loadAd() {
        AdError.reportNoFill(this, adListener);
    }
}
