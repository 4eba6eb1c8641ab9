/*
 * Serves as a base RecyclerView adapter for a mixed list: Audience Network NativeAd objects get an
 * ad card, EmptyItem markers get a blank placeholder, and other items go to overridable default
 * methods. getItemViewType picks the type from each item's class, and onCreateViewHolder and
 * onBindViewHolder branch on that type. A subclass therefore overrides only
 * createDefaultViewHolder, getDefaultItemViewType and bindDefaultViewHolder for its own items.
 */
package com.white.developer.photoStudio.adapters;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdIconView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.white.developer.photoStudio.R;
import com.white.developer.photoStudio.customComponents.CustomGridInfo;

import java.util.ArrayList;
import java.util.Arrays;

public class AdapterWithNative extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type codes; subclass types must not reuse 1 or 2, since those values are created and
     * bound as ads and placeholders.
     */
    public final int nativeAdType = 1;
    public final int emptyItemType = 2;
    public final int defaultItemType = 0;
    public Activity activity;
    public ArrayList<Object> items;

    /**
     * Marker object; an instance in items takes a slot that renders as an empty view and is never
     * bound.
     */
    public static class EmptyItem {
    }

    /**
     * Keeps the caller's list itself, so later changes to that list show in the adapter.
     */
    public AdapterWithNative(Activity activity, ArrayList<Object> items, boolean withAd) {
        this.activity = activity;
        this.items = items;
    }

    /**
     * The base returns null, so a subclass with default items must override this.
     */
    public RecyclerView.ViewHolder createDefaultViewHolder(LayoutInflater layoutInflater, ViewGroup parent, int viewType) {
        return null;
    }

    /**
     * Drops the data of each CustomGridInfo before emptying the list; because the list is the
     * caller's, the caller's list ends up empty too.
     */
    public void clear() {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) instanceof CustomGridInfo) {
                ((CustomGridInfo) items.get(i)).data = null;
                items.set(i, null);
            }
        }
        items.clear();
    }

    public int getDefaultItemViewType(int position) {
        return defaultItemType;
    }

    public void bindDefaultViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    public ArrayList<Object> getItems() {
        return items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // NativeAd is checked first, then EmptyItem, and any other item falls to the subclass.
        if (items.get(position) instanceof NativeAd) {
            return nativeAdType;
        } else if (items.get(position) instanceof EmptyItem) {
            return emptyItemType;
        }
        return getDefaultItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == nativeAdType) {
            NativeAdHolder nativeHolder = (NativeAdHolder) holder;
            NativeAd nativeAd = (NativeAd) items.get(position);
            nativeHolder.titleText.setText(nativeAd.getAdvertiserName());
            nativeHolder.bodyText.setText(nativeAd.getAdBodyText());
            nativeHolder.ctaButton.setText(nativeAd.getAdCallToAction());
            nativeHolder.sponsoredLabel.setText(nativeAd.getSponsoredTranslation());
            // Clears the AdChoices view left in the recycled holder from an earlier binding.
            nativeHolder.adChoicesContainer.removeAllViews();
            nativeHolder.adChoicesContainer.addView(new AdChoicesView(activity, nativeAd, true));
            // Registers the card for ad interaction with its media and icon views, with the
            // call-to-action button as the only listed clickable view.
            nativeAd.registerViewForInteraction(nativeHolder.rootView, nativeHolder.mediaView, nativeHolder.adIconView, Arrays.<View>asList(nativeHolder.ctaButton));
        } else if (getItemViewType(position) != emptyItemType) {
            bindDefaultViewHolder(holder, position);
        }
    }

    public void setItems(ArrayList<Object> items) {
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == nativeAdType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_native_ad, parent, false);
            return new NativeAdHolder(v);
        } else if (viewType == emptyItemType) {
            // The placeholder is a bare RelativeLayout with no content.
            return new EmptyHolder(new RelativeLayout(activity));
        } else {
            return createDefaultViewHolder(LayoutInflater.from(parent.getContext()), parent, viewType);
        }
    }

    public class EmptyHolder extends RecyclerView.ViewHolder {

        public EmptyHolder(View view) {
            super(view);
        }
    }


    /**
     * Holds the views looked up once from item_native_ad.
     */
    private static class NativeAdHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public AdIconView adIconView;
        public TextView titleText;
        public TextView bodyText;
        public Button ctaButton;
        public LinearLayout adChoicesContainer;
        public MediaView mediaView;

        public TextView sponsoredLabel;

        public NativeAdHolder(View view) {
            super(view);
            rootView = view;
            adIconView = view.findViewById(R.id.adIconView);
            titleText = view.findViewById(R.id.tvAdTitle);
            bodyText = view.findViewById(R.id.tvAdBody);
            ctaButton = view.findViewById(R.id.btnCTA);
            adChoicesContainer = view.findViewById(R.id.adChoicesContainer);
            mediaView = view.findViewById(R.id.mediaView);
            sponsoredLabel = view.findViewById(R.id.sponsored_label);

        }
    }
}
