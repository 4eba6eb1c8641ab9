/*
 * Listener for one native ad request of a dialog grid. When that ad arrives, it is inserted into
 * the adapter's item list, and the adapter's insert notification refreshes the grid. Errors,
 * clicks, impressions and media downloads are ignored.
 */
package unnamed;

import android.content.Context;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.white.developer.photoStudio.adapters.DialogAdapter;

/**
 * A loaded native ad is put into the dialog grid after the first interval rows of cells.
 */
public class DialogGridAdLoadListener implements NativeAdListener {
    public final DialogAdapter adapter;
    public final Context context;
    public final int interval;
    public final NativeAd nativeAd;

    public DialogGridAdLoadListener(DialogAdapter adapter, Context context, int interval, NativeAd nativeAd) {
        this.adapter = adapter;
        this.context = context;
        this.interval = interval;
        this.nativeAd = nativeAd;
    }

    @Override
    public void onAdLoaded(Ad ad) {
        // Callbacks for another ad, or a repeated load of this ad, are dropped, so the list holds
        // this ad at most once.
        if (ad != nativeAd || adapter.items.contains(nativeAd)) {
            return;
        }
        // The position is interval times 4, at least 4, capped at the list size. With interval 2
        // and 20 items the ad goes in at 8; with 5 items it is appended at 5.
        int position = Math.min(adapter.items.size(), Math.max(interval, 1) * 4);
        adapter.items.add(position, nativeAd);
        adapter.notifyItemInserted(position);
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
