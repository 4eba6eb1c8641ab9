// Stand-in for the Facebook Audience Network ad service (com.facebook.ads), which is not rebuilt:
// only the members the app calls; no ad ever loads.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

import java.util.List;

/** A native ad; a request always ends in a no-fill error, so it never has content. */
public class NativeAd implements Ad {
    private NativeAdListener adListener;

    /**
     * Ignores both arguments, unlike the library, which uses them to request ads.
     */
    public NativeAd(Context context, String placementId) {
    }

    public void setAdListener(NativeAdListener adListener) {
        this.adListener = adListener;
    }

    @Override
    public void loadAd() {
        AdError.reportNoFill(this, adListener);
    }

    /**
     * Always null, unlike the library, which gives the loaded ad's text.
     */
    public String getAdvertiserName() {
        return null;
    }

    public String getAdBodyText() {
        return null;
    }

    public String getAdCallToAction() {
        return null;
    }

    public String getSponsoredTranslation() {
        return null;
    }

    /** Clicks on the views would open the ad; with no ad there is nothing to register. */
    public void registerViewForInteraction(View view, MediaView mediaView, AdIconView adIconView, List<View> clickableViews) {
    }
}
