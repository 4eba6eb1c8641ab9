/*
 * Receives the interstitial ad's lifecycle callbacks for the start screen and reacts to none of
 * them: every method returns at once, so loading, display, errors and clicks change no state.
 */
package unnamed;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.white.developer.photoStudio.NewStartActivity;

/** The interstitial loaded on each tile tap; the start screen keeps it, nothing more is done. */
public final class InterstitialAdLoadListener implements InterstitialAdListener {
    public final NewStartActivity activity;

    public InterstitialAdLoadListener(NewStartActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {
    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
    }

    @Override
    public void onError(Ad ad, AdError adError) {
    }

    /**
     * Loading alone never displays the ad, since nothing here calls show on it.
     */
    @Override
    public void onAdLoaded(Ad ad) {
    }

    @Override
    public void onAdClicked(Ad ad) {
    }

    @Override
    public void onLoggingImpression(Ad ad) {
    }
}
