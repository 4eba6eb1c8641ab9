/*
 * Backs a grid dialog in a RecyclerView whose items list mixes NativeAd objects (view type 1) with
 * CustomGridInfo cells (view type 0). Each cell is a square sized from the screen width and
 * CustomDialog.spanCount. Colour swatches are drawn by tinting a mask bitmap. Filter, frame and
 * pattern cells show a bitmap from the bitmaps list at the same index, and every other cell loads
 * resourceId through Glide. After the image is set, a check mark is shown when the cell matches
 * the matching selection field on PhotoStudio. The constructor and setItems each start a native ad
 * request whose listener is given this adapter.
 */
package com.white.developer.photoStudio.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdSettings;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.white.developer.photoStudio.R;
import com.white.developer.photoStudio.customComponents.CustomDialog;
import com.white.developer.photoStudio.customComponents.CustomGridInfo;
import com.white.developer.photoStudio.helpers.ImageHelper;
import com.white.developer.photoStudio.helpers.appHelpers.PhotoStudio;

import java.util.ArrayList;
import java.util.List;

import unnamed.DialogItemClickListener;
import unnamed.DialogGridAdLoadListener;

public class DialogAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public LayoutInflater inflater;
    public Activity activity;
    public CustomDialogInterface listener;
    public FrameLayout.LayoutParams frameParams;
    public RelativeLayout.LayoutParams relativeParams;
    public boolean enabled = true;
    /**
     * selectedPosition is compared only with filter cell positions in bind, so -1 leaves every
     * filter cell unchecked.
     */
    public int dialogType, screenWidth, itemSize, selectedPosition = -1;
    public ArrayList<Object> items = new ArrayList<>();
    /**
     * Thumbnails indexed by adapter position; filter, frame and pattern cells call
     * bitmaps.get(position), so the list must hold an entry, possibly null, for each of those
     * positions or get throws IndexOutOfBoundsException.
     */
    public ArrayList<Bitmap> bitmaps;
    public boolean textColorMode;
    /**
     * Scratch bitmaps for swatch tinting, shared by every holder and recycled and nulled again at
     * the end of each swatch bind.
     */
    public Bitmap colorBitmap, maskBitmap, resultBitmap;



    public DialogAdapter(Activity activity, int dialogType, boolean textColorMode, ArrayList<Object> items, CustomDialogInterface listener, boolean enabled) {
        this.activity = activity;
        this.listener = listener;
        this.dialogType = dialogType;
        this.textColorMode = textColorMode;

        bitmaps = new ArrayList<>();

        screenWidth = this.activity.getResources().getDisplayMetrics().widthPixels;
        // With a 1080-pixel width and a span count of 4, 1080 / 4 = 270, times 0.92 = 248.4,
        // truncated to 248.
        itemSize = (int) ((screenWidth / CustomDialog.spanCount) * 0.92f);
        // These two params objects are shared by every holder's views, so any later change to them
        // in resizeView reaches all cells that use them.
        frameParams = new FrameLayout.LayoutParams(itemSize, itemSize);
        relativeParams = new RelativeLayout.LayoutParams(itemSize, itemSize);
        relativeParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        inflater = LayoutInflater.from(activity);
        // dialogType goes into the interval parameter of requestNativeAd here, while loadAd passes
        // 1.
        requestNativeAd(activity, dialogType);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // onCreateViewHolder and onBindViewHolder branch on these two values; any non-NativeAd
        // entry is bound as a CustomGridInfo.
        return items.get(position) instanceof NativeAd ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Type 0 entries are cast to CustomGridInfo inside bind, so any other object there throws
        // ClassCastException.
        if (getItemViewType(position) == 0) {
            dilogViewholder dilogViewholder = (dilogViewholder) holder;
            bindItem(dilogViewholder, position);

        }
        if (getItemViewType(position) == 1) {
            NativeAdViewHolder nativeAdViewHolder = (NativeAdViewHolder) holder;
            NativeAd nativeAd = (NativeAd) items.get(position);
            AdIconView adIconView = nativeAdViewHolder.iconView;
            TextView titleTextView = nativeAdViewHolder.titleView;
            TextView bodyTextView = nativeAdViewHolder.bodyView;
            Button ctaButton = nativeAdViewHolder.ctaButton;
            LinearLayout choicesContainer = nativeAdViewHolder.choicesContainer;
            MediaView mediaView = nativeAdViewHolder.mediaView;
            TextView sponsored = nativeAdViewHolder.sponsoredView;

            titleTextView.setText(nativeAd.getAdvertiserName());
            bodyTextView.setText(nativeAd.getAdBodyText());
            ctaButton.setText(nativeAd.getAdCallToAction());
            sponsored.setText(nativeAd.getSponsoredTranslation());
            // Removing old children first keeps a reused holder from stacking a second
            // AdChoicesView.
            AdChoicesView adChoicesView = new AdChoicesView(activity, nativeAd, true);
            choicesContainer.removeAllViews();
            choicesContainer.addView(adChoicesView);
            List<View> clickableViews = new ArrayList<>();
            clickableViews.add(ctaButton);
            // Only the call-to-action button is registered as clickable, and null is passed for
            // the media view.
            nativeAd.registerViewForInteraction(nativeAdViewHolder.adView, (MediaView) null, adIconView, clickableViews);
        }

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {


        // This local inflater uses the parent's context and serves the ad layout; dialog cells use
        // the field inflater built from the activity.
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        if (viewType == 1) {
            return new NativeAdViewHolder(inflater.inflate(R.layout.item_native_ad, parent, false));
        }
        if (viewType == 0) {
            // Colour-type dialogs use the text-colour cell layout, except a pattern dialog outside
            // textColorMode, which uses the plain cell layout.
            if (dialogType == PhotoStudio.colorSwatchItem || dialogType == PhotoStudio.toolBrushColor || dialogType == PhotoStudio.toolBackground || dialogType == PhotoStudio.toolPattern) {
                if (dialogType == PhotoStudio.toolPattern && !textColorMode) {
                    return new dilogViewholder(this.inflater.inflate(R.layout.item_dialog, parent, false));
                }
                return new dilogViewholder(this.inflater.inflate(R.layout.item_dialog_text_color, parent, false));
            }
            return new dilogViewholder(this.inflater.inflate(R.layout.item_dialog, parent, false));

        }

        // Runs only for view types other than 0 and 1, which getItemViewType never returns.
        return new dilogViewholder(this.inflater.inflate(R.layout.item_dialog, parent, false));
    }

    public final void loadAds(Context context, int interval) {
        requestNativeAd(context, interval);
    }

    public ArrayList<Object> getItems() {
        return items;
    }

    /**
     * Recycles each non-null bitmap and then empties the list; filter, frame and pattern cells
     * need the list refilled before they bind again.
     */
    public void recycleBitmaps() {
        if (bitmaps != null) {
            for (int i = 0; i < bitmaps.size(); i++) {
                if (bitmaps.get(i) != null) bitmaps.get(i).recycle();
            }
            bitmaps.clear();
        }
    }

    /**
     * Clears each CustomGridInfo's data before the entries are dropped; NativeAd entries are
     * removed without changes.
     */
    public void clearItems() {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) instanceof CustomGridInfo) {
                ((CustomGridInfo) items.get(i)).data = null;
                items.set(i, null);
            }
        }
        items.clear();
    }

    /**
     * Keeps the given list reference rather than a copy, so later edits by the caller change what
     * the adapter shows, and then requests another ad with interval 1.
     */
    public void setItems(ArrayList<Object> items) {
        this.items = items;
        loadAd(activity);
    }

    public void loadAd(Context context) {
        loadAds(context, 1);
    }

    /**
     * Each call builds a new NativeAd with the placement id from R.string.fb_nativ and hands the
     * adapter, context, interval and ad to DialogGridAdLoadListener before loading.
     */
    public final void requestNativeAd(Context context, int interval) {
        NativeAd nativeAd = new NativeAd(context, context.getResources().getString(R.string.fb_nativ));
        AdSettings.addTestDevice("YOUR_TEST_DEVICE_ID");
        nativeAd.setAdListener(new DialogGridAdLoadListener(this, context, interval, nativeAd));
        nativeAd.loadAd();
    }

    /**
     * Recomputes the cell size and, only when root's width differs, writes it into the shared
     * params and reapplies them to root and each direct child; root must be a ViewGroup.
     */
    public final void resizeView(View root) {
        int size = (int) ((screenWidth / CustomDialog.spanCount) * 0.92f);
        int currentSize = root.getLayoutParams().width;

        if (size != currentSize) {
            itemSize = size;
            frameParams.width = itemSize;
            frameParams.height = itemSize;
            relativeParams.width = itemSize;
            relativeParams.height = itemSize;

            root.setLayoutParams(frameParams);
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View child = ((ViewGroup) root).getChildAt(i);
                child.setLayoutParams(relativeParams);
            }
        }

    }

    public void bindItem(dilogViewholder holder, int position) {
        holder.bind(position);
    }

    /**
     * Cell holder for item layouts whose root is a RelativeLayout containing imgQueue and
     * imgCheckDialog; both images are centred at itemSize.
     */
    public class dilogViewholder extends RecyclerView.ViewHolder {
        public RelativeLayout root;
        public ImageView thumbView, checkView;
        public CustomGridInfo item;

        public dilogViewholder(View itemView) {
            super(itemView);
            root = (RelativeLayout) itemView;
            thumbView = itemView.findViewById(R.id.imgQueue);
            checkView = itemView.findViewById(R.id.imgCheckDialog);
            root.setLayoutParams(frameParams);
            thumbView.setLayoutParams(relativeParams);
            checkView.setLayoutParams(relativeParams);
        }

        public void bind(int position) {

            // Holders are reused, so each bind resizes the cell, resets the placeholder image and
            // hides the check before deciding again.
            resizeView(root);
            thumbView.setImageResource(activity.getResources().getIdentifier("no_picture", "drawable", activity.getPackageName()));
            checkView.setVisibility(View.INVISIBLE);
            item = (CustomGridInfo) items.get(position);

            // For color items, `color` holds the ARGB color used to tint the mask.
            if (item.type == PhotoStudio.colorSwatchItem) {
                    // Tint the thumbnail mask with the item's color
                    final Resources resources = activity.getResources();
                    // The mask is decoded sampled to about itemSize by itemSize and sets the size
                    // of both the colour bitmap and the result bitmap.
                    maskBitmap = ImageHelper.decodeSampledResource(resources, resources.getIdentifier("thumb_mask", "drawable", activity.getPackageName()), itemSize, itemSize);
                    colorBitmap = Bitmap.createBitmap(maskBitmap.getWidth(), maskBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                    colorBitmap.eraseColor(this.item.color);


                    resultBitmap = Bitmap.createBitmap(maskBitmap.getWidth(), maskBitmap.getHeight(), Bitmap.Config.ARGB_4444);
                    Canvas tempCanvas = new Canvas(resultBitmap);
                    Paint paint = new Paint();
                    paint.setAntiAlias(true);
                    paint.setFilterBitmap(true);
                    paint.setDither(false);
                    Matrix matrix = new Matrix();
                    // The mask is drawn first, and the SRC_IN pass keeps the colour only where the
                    // mask has alpha, so the thumbnail takes the mask's shape filled with
                    // item.color.
                    tempCanvas.drawBitmap(maskBitmap, matrix, paint);
                    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                    tempCanvas.drawBitmap(colorBitmap.copy(colorBitmap.getConfig(), true), matrix, paint);
                    // The view receives a copy because resultBitmap is recycled a few lines below.
                    thumbView.setImageBitmap(resultBitmap.copy(resultBitmap.getConfig(), true));

                // A picked colour of 0 shows no check, even on a swatch whose colour is also 0.
                if (dialogType == PhotoStudio.toolBrushColor) {
                    if (PhotoStudio.pickedBrushColor != 0) {
                        if (PhotoStudio.pickedBrushColor == item.color) {
                            checkView.setVisibility(View.VISIBLE);
                        }
                    }
                } else if (dialogType == PhotoStudio.toolBackground){
                    if(PhotoStudio.backgroundColor!=0){
                        if (PhotoStudio.backgroundColor == item.color) {
                            checkView.setVisibility(View.VISIBLE);
                        }
                    }

                }


                // Freed on every swatch bind so the shared fields do not hold bitmaps between
                // binds.
                if (maskBitmap != null) {
                    maskBitmap.recycle();
                    maskBitmap = null;
                }


                if (resultBitmap != null) {
                    resultBitmap.recycle();
                    resultBitmap = null;
                }
                colorBitmap.recycle();
                colorBitmap = null;

            } else if (item.type == PhotoStudio.toolFilter || item.type == PhotoStudio.toolFrame || dialogType == PhotoStudio.toolPattern) {
                // The bitmap index comes from the holder's getPosition(), while the filter check
                // below compares the position argument.
                final int pos = getPosition();
                // A null or recycled thumbnail falls through to the placeholder and no check is
                // shown.
                if (bitmaps.get(pos) != null && !bitmaps.get(pos).isRecycled()) {
                    thumbView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    thumbView.setImageDrawable(null);
                    thumbView.setImageBitmap(bitmaps.get(pos));
                    if (item.type == PhotoStudio.toolFilter && selectedPosition == position) {
                        checkView.setVisibility(View.VISIBLE);
                    } else if (item.type == PhotoStudio.toolFrame && PhotoStudio.frameIconResId == item.resourceId) {
                        checkView.setVisibility(View.VISIBLE);
                    } else if (item.type == PhotoStudio.toolFrame && position == 0 && PhotoStudio.frameIconResId == -1) {
                        checkView.setVisibility(View.VISIBLE);
                    } else if (item.type == PhotoStudio.toolPattern) {
                        // In textColorMode a pattern cell is checked by matching frameFillColor
                        // while no texture is chosen; otherwise it is checked by matching
                        // frameTextureResId once a texture is chosen.
                        if (textColorMode) {
                            if (!PhotoStudio.frameTextureChosen && item.color == PhotoStudio.frameFillColor) {
                                checkView.setVisibility(View.VISIBLE);
                            }
                        } else {
                            if (PhotoStudio.frameTextureChosen && item.resourceId == PhotoStudio.frameTextureResId) {
                                checkView.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                } else {
                    thumbView.setImageResource(activity.getResources().getIdentifier("no_picture", "drawable", activity.getPackageName()));
                }
            } else {
                // All remaining items load `resourceId` as the Glide source.
                Glide.with(activity).load(this.item.resourceId).into(thumbView);
            }
            // The listener gets this holder, so it can read the bound item and position.
            thumbView.setOnClickListener(new DialogItemClickListener(this));
            // These checks run for every cell after its image is set, each comparing the cell with
            // its own field on PhotoStudio.
            if (item.type == PhotoStudio.toolEdit) {
                if (PhotoStudio.stickerName.equals(item.label)) {
                    checkView.setVisibility(View.VISIBLE);
                }
            } else if (item.type == PhotoStudio.toolAspectRatio) {
                if (PhotoStudio.aspectRatio.equals(item.key)) {
                    checkView.setVisibility(View.VISIBLE);
                }
            } else if (item.type == PhotoStudio.toolBlenderMask) {
                if (PhotoStudio.blenderMask.equals(item.label)) {
                    checkView.setVisibility(View.VISIBLE);
                }
            } else if (item.type == PhotoStudio.toolMirrorLayout) {
                if (PhotoStudio.mirrorType == item.number) {
                    checkView.setVisibility(View.VISIBLE);
                }
            } else if (item.type == PhotoStudio.toolPipFrame) {
                if (PhotoStudio.pipFrame == item.number) {
                    checkView.setVisibility(View.VISIBLE);
                }
            } else if (item.type == PhotoStudio.toolBrushSize || item.type == PhotoStudio.toolSplashBrushSize) {
                // The key is parsed as a float: a key of "10" matches a brushSize of 10.0f, and a
                // non-numeric key throws NumberFormatException.
                if (PhotoStudio.brushSize == Float.valueOf(item.key))
                    checkView.setVisibility(View.VISIBLE);
            } else if (item.type == PhotoStudio.toolEraserSize || item.type == PhotoStudio.toolSplashEraserSize) {
                if (PhotoStudio.drawEraserSize == Float.valueOf(item.key))
                    checkView.setVisibility(View.VISIBLE);
            }
        }
    }

    public interface CustomDialogInterface {
        boolean onItemSelected(CustomGridInfo item, int position);
    }

    /**
     * Holds the views of item_native_ad; mediaView is looked up here, but the bind step passes
     * null in its place.
     */
    private static class NativeAdViewHolder extends RecyclerView.ViewHolder {
        public View adView;
        public AdIconView iconView;
        public TextView titleView;
        public TextView bodyView;
        public Button ctaButton;
        public LinearLayout choicesContainer;
        public MediaView mediaView;
        public TextView sponsoredView;

        public NativeAdViewHolder(View adView) {
            super(adView);
            this.adView = adView;
            iconView = adView.findViewById(R.id.adIconView);
            titleView = adView.findViewById(R.id.tvAdTitle);
            bodyView = adView.findViewById(R.id.tvAdBody);
            ctaButton = adView.findViewById(R.id.btnCTA);
            choicesContainer = adView.findViewById(R.id.adChoicesContainer);
            mediaView = adView.findViewById(R.id.mediaView);
            sponsoredView = adView.findViewById(R.id.sponsored_label);
        }
    }

}
