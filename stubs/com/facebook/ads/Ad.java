// Stand-in for the Facebook Audience Network ad service (com.facebook.ads), which is not rebuilt:
// only the members the app calls; no ad ever loads.
package com.facebook.ads;

/** An ad that can be requested. */
public interface Ad {
    void loadAd();
}
