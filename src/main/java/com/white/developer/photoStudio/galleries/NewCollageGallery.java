/*
 * Lets the user fill the transparent holes of a collage template with gallery photos, one photo
 * per hole. On the first window focus, setupCollage scans the template for transparent regions. It
 * builds one mask bitmap and one set of slot entries per region, then caps the gallery selection
 * at that slot count. Selecting a photo masks it into the first empty slot and updates the
 * indicator strip; deselecting it or tapping its indicator puts the empty mask back. The slot
 * lists share indexes, OK appears only when every slot holds a path, and finishWithSelection
 * passes the paths on in slot order.
 */
package com.white.developer.photoStudio.galleries;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.gallery.model.Photo;
import com.white.developer.photoStudio.CollageEditorActivity;
import com.white.developer.photoStudio.R;
import com.white.developer.photoStudio.adapters.IndicatorAdapter;
import com.white.developer.photoStudio.helpers.appHelpers.PhotoStudio;
import com.white.developer.photoStudio.helpers.appHelpers.Resources;
import com.white.developer.photoStudio.helpers.collage.CollageHelper;
import com.white.developer.photoStudio.helpers.floodFill.FloodFillThread;

import java.util.ArrayList;

public class NewCollageGallery extends NewMainActivity implements IndicatorAdapter.IndicatorInterface {

    /**
     * Horizontal strip with one preview per slot, hidden until setupCollage has built the slots.
     */
    public RecyclerView indicatorsList;
    /**
     * One path per slot, "" while the slot is empty; its size is the slot count used for maxPhotos
     * and for the OK check.
     */
    public ArrayList<String> slotPaths;
    /**
     * Path last placed in each slot; onItemSelected reads it to unselect that photo in the gallery
     * and is the only place that resets it.
     */
    public ArrayList<String> slotSources;

    /**
     * Static, so every instance shares it; entry i is the empty mask for slot i, and fillSlots
     * draws only on copies of it, so clearing a slot can show the mask again.
     */
    public static ArrayList<Bitmap> collageBitmaps;
    /**
     * Decoded photo for the slot being filled; fillSlots recycles it and sets it to null once it
     * has been drawn.
     */
    public Bitmap photoBitmap;
    public Paint paint;
    public Point seedPoint;
    public int[] filledPixels;
    public FloodFillThread floodFillTask;
    /**
     * Whether slot i holds a photo; fillSlots scans it for the first false entry.
     */
    public ArrayList<Boolean> slotFilled;

    public Bitmap tempBitmap = null;
    public Bitmap templateBitmap = null;
    /**
     * Makes onWindowFocusChanged run setupCollage on the first focus change only.
     */
    public boolean firstFocus = true;
    public IndicatorAdapter indicatorAdapter;


    @Override
    public void onPhotoSelected(Object item) {
        // Items that are not a Photo are ignored, and the base handler is not called.
        if (item instanceof Photo) {
            Photo photo = (Photo) item;
            fillSlots(photo.getPath());
        }
    }

    // Masks the photo into the first empty collage slot
    public final void fillSlots(String path){
        // Does nothing before setupCollage has created the slot bitmaps, and nothing when every
        // slot is already filled.
        if (collageBitmaps != null) {
            for (int i=0; i< collageBitmaps.size(); i++) {
                if (!slotFilled.get(i)) {
                    // CollageHelper.templateWidth holds the template width and templateHeight its height, as set
                    // in setupCollage().
                    photoBitmap = Resources.decodeSampledBitmap(path, CollageHelper.templateWidth, CollageHelper.templateHeight);

                    if (collageBitmaps.get(i) == null || collageBitmaps.get(i).isRecycled())
                        Log.i("RECYCLE", "onCollageClick");
                    // A mutable copy is drawn on, so the original mask in collageBitmaps stays
                    // unchanged.
                    Bitmap cpy = collageBitmaps.get(i).copy(collageBitmaps.get(i).getConfig(), true);
                    Canvas c = new Canvas(cpy);
                    Paint paint = new Paint();
                    paint.setAntiAlias(true);
                    paint.setFilterBitmap(true);
                    paint.setDither(false);
                    // SRC_IN keeps the photo only where the mask copy already has alpha, so the
                    // photo takes the shape of the filled region.
                    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                    if (photoBitmap != null && !photoBitmap.isRecycled()) {


                        // The photo is drawn from the top-left with an identity matrix, at the
                        // size it was decoded to.
                        c.drawBitmap(photoBitmap.copy(photoBitmap.getConfig(), true), new Matrix(), paint);
                        indicatorAdapter.bitmaps.set(i, cpy);
                        if (photoBitmap != null && !photoBitmap.isRecycled()) {
                            // Recycled once the slot is filled; the next photo decodes its own file.
                            photoBitmap.recycle();
                            photoBitmap = null;
                        }
                        slotFilled.set(i, true);
                        slotPaths.set(i, path);
                        indicatorAdapter.notifyItemChanged(i);
                        indicatorsList.smoothScrollToPosition(i);
                        // OK shows only when no slot path is "": with three slots and two filled,
                        // ready stays false.
                        boolean ready = true;
                        for (int j = 0; j < collageBitmaps.size(); j++) {
                            if (slotPaths.get(j).equals(""))
                                ready = false;
                        }
                        if (ready)
                            okButton.setVisibility(View.VISIBLE);


                        slotSources.set(i,path);
                        return;

                    } else {
                        Log.i("RECYCLE", "onCollageClick drawBitmap");
                        return;
                    }
                }
            }
        }
    }

    @Override
    public void onPhotoDeselected(Object item) {
        super.onPhotoDeselected(item);
        if (item instanceof Photo) {
            Photo photo = (Photo) item;
            clearSlotWithPath(photo.getPath());
        }
    }


    /**
     * Reads the alpha byte of a template pixel, and those pixels exist only during setupCollage's
     * scan: 0x80FFFFFF gives 0x80, not transparent, while 0x00FFFFFF gives 0.
     */
    public boolean isTransparentPixel(int i) {
        int alpha = (CollageHelper.cellPixels[i] >>> 24) & 0xff;

        return alpha == 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned before the inherited onCreate, and the indicator list looked up below comes
        // from this layout.
        layoutResId = R.layout.activity_new_collage_gallery;
        super.onCreate(savedInstanceState);
        if (isFinishing())
            return;


        indicatorsList = findViewById(R.id.indicatorsListView);
        indicatorsList.setVisibility(View.GONE);
        indicatorsList.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));

        TextView infoTextView = findViewById(R.id.infoTextView);
        infoTextView.setVisibility(View.GONE);

        // Started empty here; setupCollage appends one entry per region.
        slotPaths = new ArrayList<String>();
        slotSources = new ArrayList<String>();

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if (firstFocus) {
            // Flipped before setupCollage runs, so the setup happens once per instance.
            firstFocus = !firstFocus;
            setupCollage();
        }
    }

    @Override
    public void finishWithSelection() {
        pickIntent = new Intent(this, CollageEditorActivity.class);
        PhotoStudio.getInstance().newCollageGallery = this;
        // In slot order, so photo i goes to the slot whose indicator showed it.
        ArrayList<String> selectedArray = slotPaths;

        // Slots that are still empty hold "" and are copied through as empty strings.
        String[] all_path = new String[selectedArray.size()];
        for (int i = 0; i < all_path.length; i++)
            all_path[i] = selectedArray.get(i);
        PhotoStudio.pickedPhotoPaths = all_path;

        // Only the all_path extra differs from the base version, along with the singleton, the
        // slot order and pickedPhotoPaths updates above.
        if (pickIntent != null) {
            pickIntent.putExtra("all_path", all_path);
            setResult(Activity.RESULT_OK, pickIntent);
            if (getStartNewActivity()) {
                startActivity(pickIntent);
            }
        }
    }

    @Override
    public void releaseResources() {
        // The released flag makes repeated calls do nothing.
        if (!released) {
            if (collageBitmaps != null) {
                for (int i = 0; i < collageBitmaps.size(); i++) {
                    if (collageBitmaps.get(i) != null && !collageBitmaps.get(i).isRecycled()) {
                        collageBitmaps.get(i).recycle();
                        collageBitmaps.set(i, null);
                    }
                }
                collageBitmaps.clear();
                collageBitmaps = null;
                // The static list is replaced with an empty one, and other instances see that too.
                collageBitmaps = new ArrayList<Bitmap>();
            }
            if (indicatorAdapter != null) {
                ArrayList<Bitmap> bitmaps = indicatorAdapter.bitmaps;
                if (bitmaps != null) {
                    for (int i = 0; i < bitmaps.size(); i++) {
                        // The isRecycled checks let a bitmap held in more than one of these lists
                        // be handled only once.
                        if (bitmaps.get(i) != null && !bitmaps.get(i).isRecycled()) {
                            bitmaps.get(i).recycle();
                            bitmaps.set(i, null);
                        }
                    }
                    bitmaps.clear();
                    bitmaps = null;
                    indicatorAdapter.bitmaps = null;
                    indicatorAdapter.bitmaps = new ArrayList<Bitmap>();
                }
            }
            if (photoBitmap != null && !photoBitmap.isRecycled()) {
                photoBitmap.recycle();
                photoBitmap = null;
            }
            if (tempBitmap != null)
                tempBitmap.recycle();

            tempBitmap = null;
            if (templateBitmap != null)
            templateBitmap.recycle();
            templateBitmap = null;
            released = true;
        }
    }

    // Splits the template into transparent regions, one collage slot per region
    public final void setupCollage(){

        indicatorsList.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));

        // The template resource comes from PhotoStudio's collageTemplateResId and is decoded
        // with a 400x400 request.
        templateBitmap = Resources.decodeSampledResource(getResources(), PhotoStudio.getInstance().collageTemplateResId, 400, 400);
        // If the template cannot be decoded, no slots are built and the indicator strip stays
        // hidden.
        if (templateBitmap != null ) {

            collageBitmaps = new ArrayList<Bitmap>();
            slotFilled = new ArrayList<Boolean>();

            paint = new Paint();
            paint.setAntiAlias(false);

            paint.setFilterBitmap(true);
            paint.setDither(false);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

            // templateWidth takes the width and templateHeight the height. fillSlots() reads them back in that
            // order.
            CollageHelper.templateWidth = templateBitmap.getWidth();
            CollageHelper.templateHeight = templateBitmap.getHeight();
            // CollageHelper holds the pixel array and the used-flags statically;
            // isTransparentPixel reads the pixels during this scan.
            CollageHelper.cellPixels = new int[templateBitmap.getWidth() * templateBitmap.getHeight()];
            // cellPixels holds the pixels row by row, so pixel (x, y) sits at y * width + x. With
            // width 400, pixel (5, 2) is at 805.
            templateBitmap.getPixels(CollageHelper.cellPixels, 0, templateBitmap.getWidth(), 0, 0, templateBitmap.getWidth(), templateBitmap.getHeight());
            CollageHelper.cellUsed = new boolean[CollageHelper.cellPixels.length];
            for (int i = 0; i < CollageHelper.cellUsed.length; i++) {
                CollageHelper.cellUsed[i] = false;
            }
            // Opaque pixels are marked used; a transparent pixel not yet marked starts a flood
            // fill from that point into a new region bitmap.
            for (int y = 0; y < templateBitmap.getHeight(); y++) {
                for (int x = 0; x < templateBitmap.getWidth(); x++) {
                    if (!isTransparentPixel(y * templateBitmap.getWidth() + x))
                        CollageHelper.cellUsed[y * templateBitmap.getWidth() + x] = true;
                    else if (!CollageHelper.cellUsed[y * templateBitmap.getWidth() + x]) {

                        tempBitmap = Bitmap.createBitmap(templateBitmap.getWidth(), templateBitmap.getHeight(), Bitmap.Config.ARGB_4444);
                        seedPoint = new Point(x, y);
                        filledPixels = new int[templateBitmap.getWidth() * templateBitmap.getHeight()];
                        floodFillTask = new FloodFillThread(null, null, tempBitmap, seedPoint, Color.BLACK, Color.RED, filledPixels, true);

                        int size = floodFillTask.filledCount;
                        // Regions of 10 filled pixels or fewer are dropped: a 6-pixel speck adds
                        // no slot, while a 5000-pixel hole adds one entry to each of the four slot
                        // lists.
                        if (size > 10) {

                            slotPaths.add("");
                            slotSources.add("");
                            collageBitmaps.add(tempBitmap);
                            slotFilled.add(false);
                        }
                    }
                }
            }
            // The gallery cannot select more photos than there are slots.
            maxPhotos = slotPaths.size();
            galleryView.setMaxSelected(maxPhotos);
            indicatorAdapter = new IndicatorAdapter(this, collageBitmaps);
            indicatorAdapter.setListener(this);
            indicatorsList.setAdapter(indicatorAdapter);
            indicatorsList.setVisibility(View.VISIBLE);
            // Cleared after the scan; isTransparentPixel must not be called again until the next
            // setupCollage.
            CollageHelper.cellPixels = null;
            CollageHelper.cellUsed = null;
            // A path in sharedPath is selected in the gallery once the slots exist.
            if (sharedPath != null && !sharedPath.equals("")) {
                galleryView.selectImage(sharedPath);
            }

            // #7f000000 is black at about half opacity behind the previews.
            indicatorsList.setBackgroundColor(Color.parseColor("#7f000000"));
        }
    }

    /**
     * Empties the first slot whose path matches and restores its mask, leaving slotSources as it
     * is. A null path only hides OK.
     */
    public final void clearSlotWithPath(String path){
        okButton.setVisibility(View.GONE);
        if (path!=null)
        for (int i=0; i<collageBitmaps.size(); i++) {
            if (slotPaths.get(i) != null) {

                if (path.equals(slotPaths.get(i))) {
                    indicatorAdapter.bitmaps.set(i, collageBitmaps.get(i));
                    indicatorAdapter.notifyItemChanged(i);
                    slotPaths.set(i, "");
                    slotFilled.set(i, false);
                    okButton.setVisibility(View.GONE);
                    return;
                }
            }
        }
    }

    @Override
    public void onItemSelected(int position) {
        // The slot path is cleared before unselectImage, so if that call leads to
        // clearSlotWithPath, it finds no match for this slot.
        slotPaths.set(position, "");
        String path = slotSources.get(position);
        if (!path.equals("")) {
            galleryView.unselectImage(path);
        }
        slotFilled.set(position, false);
        slotSources.set(position, "");

        if (indicatorAdapter != null) {
            ArrayList<Bitmap> bitmaps = indicatorAdapter.bitmaps;
            if (bitmaps != null) {
                // The bounds check guards the indicator list, which releaseResources may have
                // replaced with an empty one.
                if (position < bitmaps.size()) {
                    indicatorAdapter.bitmaps.set(position, collageBitmaps.get(position));
                    indicatorAdapter.notifyItemChanged(position);
                }
            }
        }
        slotPaths.set(position, "");
        // Any emptied slot makes the collage incomplete, so OK is hidden.
        okButton.setVisibility(View.GONE);
        slotFilled.set(position, false);
    }
}
