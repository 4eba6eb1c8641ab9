// Stand-in for the Facebook Audience Network ad service (com.facebook.ads), which is not rebuilt:
// only the members the app calls; no ad ever loads.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

/** The ad's "AdChoices" mark: an empty view. */
public class AdChoicesView extends View {
    /**
     * nativeAd and expandable are ignored; the real view shows the ad's AdChoices icon.
     */
    public AdChoicesView(Context context, NativeAd nativeAd, boolean expandable) {
        super(context);
    }
}
