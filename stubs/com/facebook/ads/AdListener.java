// Stand-in for the Facebook Audience Network ad service (com.facebook.ads), which is not rebuilt:
// only the members the app calls; no ad ever loads.
package com.facebook.ads;

/** Callbacks of an ad request. */
public interface AdListener {
    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
