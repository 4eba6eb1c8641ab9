// Stand-in for the Facebook Audience Network ad service (com.facebook.ads), which is not rebuilt:
// only the members the app calls; no ad ever loads.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

/**
 * A banner: an empty view that measures 0 x 0, the room of a banner that got no ad; no listener
 * can be set, so a request that gets no ad tells nobody.
 */
public class AdView extends View implements Ad {
    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(0, 0);
    }

    /**
     * Does nothing here; the real banner requests an ad for its placement.
     */
    @Override
    public void loadAd() {
    }
}
