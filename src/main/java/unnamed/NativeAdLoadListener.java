/*
 * Shows the start screen's native ad once loading succeeds: onAdLoaded fetches the ad from the
 * activity and passes it, with the activity's container, to showAd, which inflates item_native_ad,
 * fills its texts and button, replaces the container's content and registers the view for clicks.
 * Errors, clicks, impressions and media downloads are ignored, so a failed load leaves the
 * container as it was.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.white.developer.photoStudio.NewStartActivity;
import com.white.developer.photoStudio.R;

import java.util.Arrays;

/** The start screen's native ad: once loaded, it is shown in the nativeAd container. */
public final class NativeAdLoadListener implements NativeAdListener {
    public final NewStartActivity activity;

    public NativeAdLoadListener(NewStartActivity activity) {
        this.activity = activity;
    }

    /** Fills item_native_ad from the ad and puts it into the container. */
    public static void showAd(Context context, NativeAd ad, ViewGroup container) {
        // Without a container there is nowhere to show the ad, so the method returns before
        // inflating anything.
        if (container == null) return;
        // Inflated with attachToRoot false so it is added only after the old content is removed
        // below.
        View view = LayoutInflater.from(context).inflate(R.layout.item_native_ad, container, false);
        ((TextView) view.findViewById(R.id.tvAdTitle)).setText(ad.getAdvertiserName());
        ((TextView) view.findViewById(R.id.tvAdBody)).setText(ad.getAdBodyText());
        ((TextView) view.findViewById(R.id.sponsored_label)).setText(ad.getSponsoredTranslation());
        Button cta = view.findViewById(R.id.btnCTA);
        cta.setText(ad.getAdCallToAction());
        // Clearing first keeps a single ad view in the container even if this runs again.
        container.removeAllViews();
        container.addView(view);
        // Registered once the view is in the container; only the call-to-action button is passed
        // as clickable.
        ad.registerViewForInteraction(view, (MediaView) view.findViewById(R.id.mediaView),
                (AdIconView) view.findViewById(R.id.adIconView), Arrays.<View>asList(cta));
    }

    @Override
    public void onAdLoaded(Ad ad) {
        // The Ad argument is not used; the ad shown comes from NewStartActivity.getNativeAd
        // instead.
        showAd(activity, NewStartActivity.getNativeAd(activity), activity.nativeAdContainer);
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
