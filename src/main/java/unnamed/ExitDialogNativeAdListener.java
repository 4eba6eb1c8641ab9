/*
 * Native ad listener for the start screen's exit dialog. On load, it hands the ad returned by
 * NewStartActivity.getNativeAd to NativeAdLoadListener.showAd, using the dialog's nativeAd view
 * group as the container. Every other callback is ignored.
 */
package unnamed;

import android.app.Dialog;
import android.view.ViewGroup;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdListener;
import com.white.developer.photoStudio.NewStartActivity;
import com.white.developer.photoStudio.R;

/** The exit dialog's native ad: once loaded, it is shown in the dialog. */
public final class ExitDialogNativeAdListener implements NativeAdListener {
    public final NewStartActivity activity;
    public final Dialog dialog;

    public ExitDialogNativeAdListener(NewStartActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onAdLoaded(Ad ad) {
        // The ad shown is fetched from the start activity, not taken from the callback's Ad
        // argument. The dialog's layout must contain R.id.nativeAd.
        NativeAdLoadListener.showAd(activity, NewStartActivity.getNativeAd(activity), (ViewGroup) dialog.findViewById(R.id.nativeAd));
    }

    @Override
    public void onError(Ad ad, AdError adError) {
    }

    @Override
    public void onAdClicked(Ad ad) {
    }

    @Override
    public void onLoggingImpression(Ad ad) {
    }

    @Override
    public void onMediaDownloaded(Ad ad) {
    }
}
