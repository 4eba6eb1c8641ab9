// Stand-in for the Facebook Audience Network ad service (com.facebook.ads), which is not rebuilt:
// only the members the app calls; no ad ever loads.
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

/** Why an ad did not load. */
public class AdError {
    /**
     * Carries no error code or message, unlike the real NO_FILL.
     */
    public static final AdError NO_FILL = new AdError();

    /** Tells the listener, if one was set, on the main thread that no ad came for the request. */
    static void reportNoFill(final Ad ad, final AdListener listener) {
        if (listener == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError(ad, NO_FILL);
            }
        });
    }
}
