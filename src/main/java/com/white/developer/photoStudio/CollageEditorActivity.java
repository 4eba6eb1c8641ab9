/*
 * Runs the collage editor screen, a variant of EditorActivity in which each photo sits inside one
 * cell of a collage template. When the images are ready, the template is scaled to the square work
 * area and drawn over the background colour as a preview. Each mask bitmap from NewCollageGallery
 * is cropped to its opaque bounds, and that crop becomes a CollageArea placed at the matching
 * offset and filled with one selected photo. The footer methods build the main and tool menus from
 * feature flags in Constants. applyFilter and onActivityResult then work on selectedArea, which
 * onImagesReady leaves pointing at the last area it created.
 */
package com.white.developer.photoStudio;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.facebook.ads.AdSettings;
import com.white.developer.photoStudio.customComponents.CollageBackgroundDialog;
import com.white.developer.photoStudio.customComponents.WorkAreaView;
import com.white.developer.photoStudio.galleries.NewCollageGallery;
import com.white.developer.photoStudio.gpuimage.GPUImage;
import com.white.developer.photoStudio.gpuimage.GPUImageFilter;
import com.white.developer.photoStudio.helpers.GPUImageGLSurfaceView;
import com.white.developer.photoStudio.helpers.appHelpers.PhotoStudio;
import com.white.developer.photoStudio.helpers.collage.CollageArea;
import com.white.developer.photoStudio.helpers.collage.CollageController;
import com.white.developer.photoStudio.helpers.collage.CollageHelper;
import com.white.developer.photoStudio.models.Constants;

import java.util.ArrayList;
import java.util.Collections;

import unnamed.BackgroundClickListener;
import unnamed.DialogClickListener;
import unnamed.EditClickListener;
import unnamed.FilterClickListener;
import unnamed.FlipClickListener;

/**
 * Holds the state that onImagesReady builds and that the filter, footer and recycle methods later
 * read.
 */
public class CollageEditorActivity extends EditorActivity {


    /**
     * Holds one area per mask bitmap, in the same order as NewCollageGallery.collageBitmaps.
     * recycleBitmaps releases each non-null entry.
     */
    public ArrayList<CollageArea> collageAreas;
    /**
     * Photos picked in onActivityResult and filters from applyFilter both go to this area.
     */
    public CollageArea selectedArea;
    public RelativeLayout collagesContainer;


    public RelativeLayout framePreview;
    public CollageBackgroundDialog backgroundDialog;
    public Bitmap backgroundBitmap;

    /**
     * Filled with PhotoStudio.backgroundColor, then cut by the template's alpha through
     * maskXfermode, and used as the framePreview background.
     */
    public Bitmap maskedBackground;

    /**
     * Pixels per template unit, so bounds measured in the unscaled mask are multiplied by it to
     * get container pixels.
     */
    public float scale;
    /**
     * Together with the next two fields, scratch bitmaps that are reassigned on every pass of the
     * cell loop in onImagesReady.
     */
    public Bitmap cellBitmap;
    public Bitmap finalMask;
    public Bitmap scaledSource;
    /**
     * Opaque bounds of each mask in template units, with index i belonging to
     * collageBitmaps.get(i).
     */
    public ArrayList<Rect> cellRects;


    public View.OnClickListener editClickListener = new EditClickListener(this);
    public View.OnClickListener flipClickListener = new FlipClickListener(this);
    /**
     * DST_IN keeps the pixels already on the canvas and scales their alpha by the alpha of what is
     * drawn. Where the template is transparent, the background colour therefore disappears.
     */
    public PorterDuffXfermode maskXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);


    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // layoutId is assigned before super.onCreate so that the value is already in place while
        // the base class runs its onCreate.
        layoutId =R.layout.activity_collage_editor;
        super.onCreate(savedInstanceState);
        loadBannerAd();

        // Collages always use a square work area, and this is set after the base onCreate has run.
        PhotoStudio.aspectRatio ="1:1";
    }
    /**
     * Adds a 320x50 Audience Network banner, using the placement id from the fb_banner string, to
     * the adView container, then requests an ad.
     */
    private void loadBannerAd()
    {
        RelativeLayout adContainer = findViewById(R.id.adView);
        com.facebook.ads.AdView adView = new com.facebook.ads.AdView(this, getString(R.string.fb_banner), com.facebook.ads.AdSize.BANNER_320_50);
        adContainer.addView(adView);

        AdSettings.addTestDevice("HASHED ID");


        // Request an ad
        adView.loadAd();
    }
    /**
     * Builds the preview and the collage cells. It needs centerContainer's layout params to
     * already carry the final width and height, because scale and every crop are derived from
     * them.
     */
    @Override
    public void onImagesReady() {
        // One grid unit of the mask spans scale pixels of the container. For example, a width of
        // 1080 with 12 columns gives 90, so a cell whose bounds start at 3 is placed at 270 px.
        // The crops below only line up if each mask bitmap is CollageHelper.templateHeight pixels wide.
        scale = (float) centerContainer.getLayoutParams().width / CollageHelper.templateHeight;

        collageAreas = new ArrayList<>();
        collagesContainer = findViewById(R.id.collagesContainer);
        // framePreview has to be looked up before loadFramePreview runs, since that method only
        // sets a background when the view is non-null.
        framePreview = findViewById(R.id.framePreview);


        loadFramePreview();

        CollageController controller = new CollageController(getApplicationContext());

        cellRects = new ArrayList<>();

        // With no mask bitmaps, no areas are built, the progress bar stays visible and the photo
        // footer is never shown.
        if(NewCollageGallery.collageBitmaps !=null) {


            // All bounds are collected first, so cellRects.get(i) matches collageBitmaps.get(i) in
            // the next loop.
            for (int i = 0; i < NewCollageGallery.collageBitmaps.size(); i++)
                cellRects.add(controller.findOpaqueBounds(NewCollageGallery.collageBitmaps.get(i)));

            // one CollageArea per mask cell, cut out of the scaled mask
            for (int i = 0; i < NewCollageGallery.collageBitmaps.size(); i++) {
                Rect cellRect = cellRects.get(i);
                // The cell size is the bounds size times scale, truncated. For example, bounds
                // from 3 to 9 at a scale of 90 give 540 px. Only the width and height of this
                // bitmap are used afterwards.
                cellBitmap = Bitmap.createBitmap((int) ((cellRect.right - cellRect.left) * scale), (int) ((cellRect.bottom - cellRect.top) * scale), Bitmap.Config.ARGB_4444);
                // The mask is stretched to the full container so that bounds multiplied by scale
                // land on the same pixels in it.
                scaledSource = Bitmap.createScaledBitmap(NewCollageGallery.collageBitmaps.get(i), EditorActivity.centerContainer.getLayoutParams().width,
                        EditorActivity.centerContainer.getLayoutParams().height, true);
                // Cuts the cell out of the scaled mask at the same pixel offset that the area is
                // later translated to. Bitmap.createBitmap throws if the crop reaches past the
                // source edge.
                finalMask = Bitmap.createBitmap(scaledSource, (int) (cellRect.left * scale), (int) (cellRect.top * scale), cellBitmap.getWidth(), cellBitmap.getHeight());

                cellBitmap.eraseColor(Color.BLACK);

                // The view is sized exactly to the cropped mask, so the mask covers the whole
                // area.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(cellBitmap.getWidth(), cellBitmap.getHeight());
                CollageArea collage = new CollageArea(getApplicationContext());
                collage.setEditorActivity(CollageEditorActivity.this);
                collage.setLayoutParams(params);
                collage.setWidth(cellBitmap.getWidth());
                collage.setHeight(cellBitmap.getHeight());

                collage.setFinalMask(finalMask);

                // The same {1, 1} pair is passed to loadImages again in onActivityResult.
                int[] dimensions = new int[]{
                        1,
                        1
                };
                // The flag is raised only for the duration of the loadImages call below.
                collage.initializing = true;

                ArrayList<String> photos = new ArrayList<>();
                // Cell i takes selectedPaths[i], so selectedPaths must have at least as many
                // entries as there are masks. When it is null, the area receives an empty list.
                if (selectedPaths != null)
                    photos.add(selectedPaths[i]);

                collage.loadImages(photos, dimensions);
                collage.initializing = false;
                collage.setEditorActivity(CollageEditorActivity.this);
                // The offsets use the same cellRect.left and cellRect.top times scale as the crop,
                // so the photo and its mask line up.
                collage.setTranslationX(cellRect.left * scale);
                collage.setTranslationY(cellRect.top * scale);




                collagesContainer.addView(collage);
                collageAreas.add(collage);
                // Because this runs on every pass, the last cell created ends up selected.
                selectedArea = collage;
            }


            if (cellBitmap != null) {
                cellBitmap.recycle();
                cellBitmap = null;
            }
            if (scaledSource != null) {
                scaledSource.recycle();
                scaledSource = null;
            }
            if (finalMask != null) {
                finalMask.recycle();
                finalMask = null;
            }

            // The spinner is stopped only after every area has been added.
            progressBar.setVisibility(View.GONE);
            progressBar.clearAnimation();


            showPhotoFooter();
        }
    }



    @Override
    public void createDialogListener() {
        // Swaps in the collage-specific dialog listener for the one the base editor would use.
        dialogClickListener = new DialogClickListener(this);
    }


    /**
     * Builds the photo tool menu only when highlightFooterTag accepts toolPhoto. Otherwise it
     * hides tool slots 1 to 6, makes the menu invisible and returns false.
     */
    @Override
    public boolean showPhotoFooter() {
        previousFooter = selectedFooter;


        exitTextEditMode();
        toolMenuLayout.setVisibility(View.VISIBLE);
        if (highlightFooterTag( PhotoStudio.toolPhoto)) {

            // Slots 1 to 6 are hidden first, so slots left over from an earlier menu do not remain
            // visible.
            for (int i = 1; i <= 6; i++)
                getFooterView(i, false).setVisibility(View.GONE);

            selectedFooter = PhotoStudio.toolPhoto;
            notifyOptionSelected(selectedFooter);

            // The weight sum stays at 6 even when only two or four slots are shown.
            toolMenuLayout.setWeightSum(6);

            // Icons are looked up by drawable name at run time through getIdentifier, not through
            // R constants.
            getFooterView(1, false).setImageResource(getResources().getIdentifier("icon_filter", "drawable", getPackageName()));
            getFooterView(1, false).setTag( PhotoStudio.toolFilter);
            getFooterView(1, false).setVisibility(View.VISIBLE);
            getFooterView(1, false).setOnClickListener(new FilterClickListener(this));



            getFooterView(2, false).setImageResource(getResources().getIdentifier("icon_edit", "drawable", getPackageName()));
            getFooterView(2, false).setTag( PhotoStudio.toolEdit);
            getFooterView(2, false).setVisibility(View.VISIBLE);
            getFooterView(2, false).setOnClickListener(editClickListener);


            // Slots 3 and 4 are filled only when the flip feature is on. Otherwise they stay
            // hidden from the loop above.
            if(Constants.getInstance(getApplicationContext()).getFlip()) {
                getFooterView(3, false).setImageResource(getResources().getIdentifier("icon_flip_y", "drawable", getPackageName()));
                getFooterView(3, false).setTag( PhotoStudio.toolFlipHorizontal);
                getFooterView(3, false).setVisibility(View.VISIBLE);
                // Both flip slots share the same listener instance and differ only in their icon
                // and tag.
                getFooterView(3, false).setOnClickListener(flipClickListener);

                getFooterView(4, false).setImageResource(getResources().getIdentifier("icon_flip_x", "drawable", getPackageName()));
                getFooterView(4, false).setTag( PhotoStudio.toolFlipVertical);
                getFooterView(4, false).setVisibility(View.VISIBLE);
                getFooterView(4, false).setOnClickListener(flipClickListener);
            }
            return true;
        } else {
            for (int i = 1; i <= 6; i++)
                getFooterView(i, false).setVisibility(View.GONE);
            toolMenuLayout.setVisibility(View.INVISIBLE);
            return false;
        }
    }

    public View.OnClickListener backgroundClickListener = new BackgroundClickListener(this);

    /**
     * Does nothing unless the template decodes and centerContainer and its layout params exist.
     * The unbraced ifs all guard the braced block that follows them.
     */
    public void loadFramePreview() {

        backgroundBitmap = BitmapFactory.decodeResource(getResources(), PhotoStudio.getInstance().collageTemplateResId);
        if (backgroundBitmap != null)
            if(EditorActivity.centerContainer != null)
                if(EditorActivity.centerContainer.getLayoutParams() != null) {
        // The template is scaled to the container size, so it lines up pixel for pixel with
        // maskedBackground and with the cell offsets.
        backgroundBitmap = Bitmap.createScaledBitmap(backgroundBitmap, EditorActivity.centerContainer.getLayoutParams().width, EditorActivity.centerContainer.getLayoutParams().height, true);
        if (backgroundBitmap != null) {
            maskedBackground = Bitmap.createBitmap(backgroundBitmap.getWidth(), backgroundBitmap.getHeight(), Bitmap.Config.ARGB_4444);
            if (maskedBackground != null) {
                // The colour is laid down first, because DST_IN only keeps what is already on the
                // canvas. For example, a template pixel with half alpha leaves the background
                // colour at about half alpha.
                maskedBackground.eraseColor( PhotoStudio.backgroundColor);
                Canvas canvas = new Canvas(maskedBackground);
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setFilterBitmap(true);
                paint.setXfermode(maskXfermode);

                canvas.drawBitmap(backgroundBitmap, 0, 0, paint);

                if (framePreview != null)
                framePreview.setBackgroundDrawable(new BitmapDrawable(maskedBackground));
            }
        }
                }
    }

    /**
     * Fills the main menu left to right and sets the weight sum to the number of slots used. With
     * every flag on, this gives collage, format, sticker, text and draw, so the weight sum is 5.
     */
    @Override
    public void setupFooterIcons() {
        // counter sums the layout weight, index is the next free footer slot
        int counter = 0;
        int index = 0;
        if (Constants.getInstance(getApplicationContext()).getCollageNew()) {
            // counter and index are both 0 here, so either one names the first slot.
            getFooterView(counter, true).setImageResource(getResources().getIdentifier("icon_collage", "drawable", getPackageName()));
            getFooterView(counter, true).setTag( PhotoStudio.toolPhoto);
            getFooterView(counter, true).setVisibility(View.VISIBLE);
            counter++;
            index++;
        }



        // Background and frame are merged into one format slot only when sticker, text and draw
        // are also on. In every other case each gets its own slot.
        if(Constants.getInstance(getApplicationContext()).getStickers() && Constants.getInstance(getApplicationContext()).getText() && Constants.getInstance(getApplicationContext()).getDraw()) {
            if (Constants.getInstance(getApplicationContext()).getBackground() && Constants.getInstance(getApplicationContext()).getFrame()) {

                counter++;
                getFooterView(index, true).setImageResource(getResources().getIdentifier("icon_format", "drawable", getPackageName()));
                getFooterView(index, true).setTag(PhotoStudio.toolFormat);
                getFooterView(index, true).setVisibility(View.VISIBLE);
                index++;


            } else {

                if (Constants.getInstance(getApplicationContext()).getBackground()) {
                    counter++;
                    getFooterView(index, true).setImageResource(getResources().getIdentifier("icon_bgd", "drawable", getPackageName()));
                    // The background slot carries the literal tag -6, here, in the else branch and
                    // in showAspectFooter. It is the only main-menu slot that gets a listener in
                    // this method.
                    getFooterView(index, true).setTag(-6);
                    getFooterView(index, true).setVisibility(View.VISIBLE);
                    getFooterView(index, true).setOnClickListener(backgroundClickListener);
                    index++;

                }
                if (Constants.getInstance(getApplicationContext()).getFrame()) {
                    counter++;

                    getFooterView(index, true).setImageResource(getResources().getIdentifier("icon_frame", "drawable", getPackageName()));
                    getFooterView(index, true).setTag( PhotoStudio.toolFrame);
                    getFooterView(index, true).setVisibility(View.VISIBLE);
                    index++;

                }
            }
        } else {
            if (Constants.getInstance(getApplicationContext()).getBackground()) {
                counter++;
                getFooterView(index, true).setImageResource(getResources().getIdentifier("icon_bgd", "drawable", getPackageName()));
                getFooterView(index, true).setTag(-6);
                getFooterView(index, true).setVisibility(View.VISIBLE);
                getFooterView(index, true).setOnClickListener(backgroundClickListener);
                index++;

            }
            if (Constants.getInstance(getApplicationContext()).getFrame()) {
                counter++;

                getFooterView(index, true).setImageResource(getResources().getIdentifier("icon_frame", "drawable", getPackageName()));
                getFooterView(index, true).setTag( PhotoStudio.toolFrame);
                getFooterView(index, true).setVisibility(View.VISIBLE);
                index++;

            }
        }

        // Each remaining enabled tool takes the next free slot, so switching off any flag shifts
        // the later icons left.
        if(Constants.getInstance(getApplicationContext()).getStickers()) {

            counter++;
            getFooterView(index, true).setImageResource(getResources().getIdentifier("icon_sticker", "drawable", getPackageName()));
            getFooterView(index, true).setTag( PhotoStudio.toolSticker);
            getFooterView(index, true).setVisibility(View.VISIBLE);
            index++;

        }

        if (Constants.getInstance(getApplicationContext()).getText()) {
            counter++;
            getFooterView(index, true).setImageResource(getResources().getIdentifier("icon_text", "drawable", getPackageName()));
            getFooterView(index, true).setTag( PhotoStudio.toolText);
            getFooterView(index, true).setVisibility(View.VISIBLE);
            index++;

        }

        if (Constants.getInstance(getApplicationContext()).getDraw()) {
            counter++;
            getFooterView(index, true).setImageResource(getResources().getIdentifier("icon_draw", "drawable", getPackageName()));
            getFooterView(index, true).setTag( PhotoStudio.toolDraw);
            // Draw is always the last slot, so index is not advanced after it.
            getFooterView(index, true).setVisibility(View.VISIBLE);
        }

        // counter counts one per visible slot, so the weight sum matches the number of icons
        // shown.
        mainMenuLayout.setWeightSum(counter);
    }
    /**
     * Shows the background and frame choices behind the format slot. If Constants.topIcons has one
     * entry or fewer, it returns false, leaving the tool menu visible and previousFooter
     * unchanged.
     */
    @Override
    public boolean showAspectFooter() {
        setupFooterButtons( PhotoStudio.toolFormat);
        toolMenuLayout.setVisibility(View.VISIBLE);


        if (Constants.topIcons.size() <= 1) {
            return false;
        }

        previousFooter = selectedFooter;
        if ((Constants.getInstance(getApplicationContext()).getBackground())) {

            // Background and frame always occupy tool slots 1 and 2, and each is filled only when
            // its own flag is on.
            getFooterView(1, false).setImageResource(getResources().getIdentifier("icon_bgd", "drawable", getPackageName()));
            getFooterView(1, false).setTag(-6);
            getFooterView(1, false).setVisibility(View.VISIBLE);
            getFooterView(1, false).setOnClickListener(backgroundClickListener);

        }
        if ((Constants.getInstance(getApplicationContext()).getFrame())) {

            getFooterView(2, false).setImageResource(getResources().getIdentifier("icon_frame", "drawable", getPackageName()));
            getFooterView(2, false).setTag( PhotoStudio.toolFrame);
            getFooterView(2, false).setVisibility(View.VISIBLE);
        }

        return true;
    }

    @Override
    public void applyFilter(Context context, GPUImageFilter filter, int filterIndex) {


        // Does nothing unless the selected area has a selected image whose kind is 1.
        if(!selectedArea.isImageSelected())
            return;

        if( selectedArea.getSelectedImage().kind == 1 ) {

            CollageArea.Img img = selectedArea.getSelectedImage();

            // This value is replaced in both branches below, so bmp always ends up as a fresh
            // copy.
            Bitmap bmp = img.maskBitmap;

            // keep an unfiltered copy so filters are always applied to the original
            if (img.maskBitmap == null) {
                // Two copies are made: one is stored in maskBitmap for later filters, and the
                // other is the working copy that is filtered and recycled at the end.
                img.maskBitmap = img.bitmap.copy(img.bitmap.getConfig(), true);
                bmp = img.bitmap.copy(img.bitmap.getConfig(), true);
            } else
                bmp = img.maskBitmap.copy(img.maskBitmap.getConfig(), true);
            Bitmap flippedBitmap = null;
            // The copy is mirrored to match the image's current flip flags before filtering, so
            // the filtered result keeps those flips.
            final Matrix flipHorizontal = new Matrix();

            // isFlippedHorizontally mirrors left to right with scale (-1, 1), and isFlippedVertically mirrors top to
            // bottom with (1, -1). Both can apply, one after the other.
            if (img.isFlippedHorizontally()) {
                flipHorizontal.preScale(-1, 1);

                // When Bitmap.createBitmap is given a matrix, the mirrored result is re-anchored
                // at 0,0 at the same size.
                flippedBitmap = Bitmap.createBitmap(bmp, 0, 0,
                        bmp.getWidth(), bmp.getHeight(), flipHorizontal, true);
                if (flippedBitmap != null)
                    bmp = flippedBitmap;
            }

            if (img.isFlippedVertically()) {
                final Matrix flipVertical = new Matrix();


                flipVertical.preScale(1, -1);

                flippedBitmap = Bitmap.createBitmap(bmp, 0, 0,
                        bmp.getWidth(), bmp.getHeight(), flipVertical, true);
                if (flippedBitmap != null)
                    bmp = flippedBitmap;
            }


            WorkAreaView.usePresetTransform = true;

            // A new GPUImage with its own surface view is created on every call.
            GPUImage gpuImage = new GPUImage(context);
            gpuImage.setGLSurfaceView(new GPUImageGLSurfaceView(context));

            gpuImage.setImage(bmp);

            gpuImage.setFilter(filter);

            // The filtered output replaces the displayed bitmap, while maskBitmap still holds the
            // unfiltered source.
            img.bitmap = gpuImage.getBitmapWithFilterApplied();
            // The filter index passed in is stored on the image together with the new bitmap.
            img.defaultPadding = filterIndex;
            // The drawable is rebuilt from the new bitmap, and the invalidate below redraws the
            // area with it.
            img.drawable = new BitmapDrawable(getResources(), img.bitmap);


            selectedArea.invalidate();

            // bmp is always a copy or its mirrored version, never maskBitmap, so the stored
            // original survives for the next filter.
            bmp.recycle();
        }
    }

    /**
     * Runs only while recycled is false. It releases every area, recycles both background bitmaps
     * and then lets the base class recycle its own.
     */
    @Override
    public void recycleBitmaps() {

        if (!recycled) {
            if (collageAreas != null) {
                // Null entries in the list are skipped.
                for (int i = 0; i < collageAreas.size(); i++) {
                    if (collageAreas.get(i) != null)
                        collageAreas.get(i).release();
                }
            }

            if (backgroundBitmap != null) {
                backgroundBitmap.recycle();
                backgroundBitmap = null;
            }

            if (maskedBackground != null) {
                maskedBackground.recycle();
                maskedBackground = null;
            }





            super.recycleBitmaps();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {

            case 1:
                // The pending-edit flag is cleared for any result code, including a cancel.
                PhotoStudio.hasPendingEdit = false;


                if (resultCode == Activity.RESULT_OK) {
                    String[] paths = PhotoStudio.pickedPhotoPaths;
                    ArrayList<String> photos = new ArrayList<>();
                    // The area's last image is removed first so that the picked photos take its
                    // place.
                    selectedArea.removeLastImage();
                    startRotateAnimation();

                    // Every path in PhotoStudio.pickedPhotoPaths is loaded, in array order.
                    Collections.addAll(photos, paths);

                    selectedArea.initializing = true;
                    selectedArea.loadImages(photos, new int[]{
                            1,
                            1
                    });

                    // Tool slots are hidden before showFooterForConfig rebuilds the menu, so none
                    // of the old slots remain.
                    for (int i = 1; i <= 6; i++)
                        getFooterView(i, false).setVisibility(View.GONE);
                    this.showFooterForConfig();
                    // Type 1 is the same kind value that applyFilter requires before it will
                    // filter an image.
                    this.selectedArea.selectImageByType(1);

                }
                break;

        }
    }


}
