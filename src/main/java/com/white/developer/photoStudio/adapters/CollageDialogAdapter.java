/*
 * Fills a selection dialog's grid with CustomGridInfo colour swatches or textures, mixed with the
 * base adapter's ads and placeholders. Every cell is a square sized from the screen width and
 * CustomDialog.spanCount, with a check drawn over the selected cell. A tap records the position,
 * redraws the grid and passes the item to the dialog listener.
 */
package com.white.developer.photoStudio.adapters;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.white.developer.photoStudio.R;
import com.white.developer.photoStudio.customComponents.CustomDialog;
import com.white.developer.photoStudio.customComponents.CustomGridInfo;

import java.util.ArrayList;

public class CollageDialogAdapter extends AdapterWithNative {
    public CollageDialogInterface dialogListener;
    /**
     * -1 means nothing is selected, so no check shows until the first tap.
     */
    public int selectedIndex = -1;
    public int dialogType;
    public boolean textColorMode;
    /**
     * Thumbnails indexed by adapter position, parallel to items; a missing or null entry falls
     * back to the item's colour.
     */
    public ArrayList<Bitmap> cachedBitmaps;
    public int thumbSize;
    public int screenWidth;
    public FrameLayout.LayoutParams frameParams;
    public RelativeLayout.LayoutParams relativeParams;

    public CollageDialogAdapter(Activity activity, int dialogType, boolean textColorMode, ArrayList<Object> items, CollageDialogInterface dialogListener, boolean withAd) {
        super(activity, items, withAd);
        this.dialogListener = dialogListener;
        this.dialogType = dialogType;
        this.textColorMode = textColorMode;
        this.cachedBitmaps = new ArrayList<>();
        screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
        // Square cell size: a 1080-pixel screen with 4 columns gives 1080 / 4 * 0.92 = 248 pixels,
        // leaving the rest of each column as spacing.
        thumbSize = (int) (screenWidth / CustomDialog.spanCount * 0.92F);
        frameParams = new FrameLayout.LayoutParams(thumbSize, thumbSize);
        relativeParams = new RelativeLayout.LayoutParams(thumbSize, thumbSize);
        relativeParams.addRule(RelativeLayout.CENTER_IN_PARENT);
    }

    /**
     * Afterwards the list is empty, so every later bind falls back to colour swatches.
     */
    public void recycleBitmaps() {
        if (cachedBitmaps != null) {
            for (int i = 0; i < cachedBitmaps.size(); i++) {
                if (cachedBitmaps.get(i) != null) {
                    cachedBitmaps.get(i).recycle();
                }
            }
            cachedBitmaps.clear();
        }
    }

    public interface CollageDialogInterface {
        void onItemSelected(CustomGridInfo info);
    }

    /**
     * A texture shows its thumbnail from cachedBitmaps; a colour swatch shows its colour (color).
     */
    @Override
    public void bindDefaultViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder h = (ViewHolder) holder;
        CustomGridInfo info = (CustomGridInfo) items.get(position);
        if (cachedBitmaps != null && position < cachedBitmaps.size() && cachedBitmaps.get(position) != null)
            h.queueImage.setImageBitmap(cachedBitmaps.get(position));
        else
            h.queueImage.setImageDrawable(new ColorDrawable(info.color));
        h.checkImage.setVisibility(position == selectedIndex ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public ViewHolder createDefaultViewHolder(LayoutInflater layoutInflater, ViewGroup parent, int viewType) {
        // textColorMode switches every default cell to the text-colour layout.
        if (textColorMode) {
            return new ViewHolder(layoutInflater.inflate(R.layout.item_dialog_text_color, parent, false));
        }
        return new ViewHolder(layoutInflater.inflate(R.layout.item_dialog, parent, false));
    }

    public class ViewHolder extends UniversalHolder implements View.OnClickListener {
        public RelativeLayout itemRoot;
        public ImageView queueImage, checkImage;

        public ViewHolder(View view) {
            super(view);
            itemRoot = (RelativeLayout) view;
            queueImage = view.findViewById(R.id.imgQueue);
            checkImage = view.findViewById(R.id.imgCheckDialog);

            // The shared params make every cell the same thumbSize square, with image and check
            // centred in it.
            itemRoot.setLayoutParams(frameParams);
            queueImage.setLayoutParams(relativeParams);
            checkImage.setLayoutParams(relativeParams);
            itemRoot.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // A whole-list refresh hides the previous check and shows the new one; the item at
            // this position must be a CustomGridInfo.
            selectedIndex = getAdapterPosition();
            notifyDataSetChanged();
            dialogListener.onItemSelected((CustomGridInfo) items.get(selectedIndex));
        }
    }
}
