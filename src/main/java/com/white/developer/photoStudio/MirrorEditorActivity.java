/*
 * Mirror editor built on EditorActivity: it decodes the single chosen photo into mirrorBitmap and
 * hands it, with the layout number PhotoStudio.mirrorType, to MirrorsController, which fills
 * mirrorHolder at centerContainer's size. Footer buttons step mirrorType between 1 and the
 * numOfMirrors resource, open the layout dialog or open the filter dialog, and applyFilter
 * rebuilds the mirrors from the source file. State is shared through static fields:
 * PhotoStudio.mirrorType, shownMirrorType and filterSourcePath, the MirrorsController.rebuilding
 * guard that most build calls check first, and lastFilterIndex. The footer is only set up when the
 * Constants mirror flag is on.
 */
package com.white.developer.photoStudio;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.white.developer.photoStudio.galleries.MirrorGallery;
import com.white.developer.photoStudio.galleries.NewMainActivity;
import com.white.developer.photoStudio.gpuimage.GPUImage;
import com.white.developer.photoStudio.gpuimage.GPUImageFilter;
import com.white.developer.photoStudio.helpers.ExifUtil;
import com.white.developer.photoStudio.helpers.GPUImageGLSurfaceView;
import com.white.developer.photoStudio.helpers.ImageHelper;
import com.white.developer.photoStudio.helpers.appHelpers.PhotoStudio;
import com.white.developer.photoStudio.helpers.mirror.MirrorsController;
import com.white.developer.photoStudio.models.Constants;

public class MirrorEditorActivity extends EditorActivity {

    public RelativeLayout mirrorHolder;
    public MirrorsController mirrorsController;

    /**
     * Static, so it outlives each editor instance; onCreate resets it to -1 and only applyFilter
     * changes it afterwards.
     */
    public static int lastFilterIndex = -1;

    @Override
    public void recycleBitmaps() {
        // Guarded by the inherited recycled flag, so a second call does nothing and the controller
        // is released only once, before the superclass recycles its bitmaps.
        if (!recycled) {
            if (mirrorsController != null) {
                mirrorsController.release();
            }
            super.recycleBitmaps();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so the layout id is already in place when the superclass
        // setup runs.
        layoutId = R.layout.activity_mirror_editor;
        super.onCreate(savedInstanceState);

        // With the mirror flag off, neither onMirrorsReady nor setupFooter runs here, and the
        // default footer is left as the superclass built it.
        if (Constants.getInstance(getApplicationContext()).getMirror()) {
            onMirrorsReady();
            setupFooter();
        }
        lastFilterIndex=-1;
        addBannerAd();
    }

    @Override
    public void bindViews() {
        mirrorHolder = findViewById(R.id.mirrorHolder);
        // The controller is created before super.bindViews, using the application context rather
        // than the activity.
        mirrorsController = new MirrorsController(getApplicationContext());
        if (Constants.getInstance(getApplicationContext()).getMirror()) {
            mirrorHolder.setVisibility(View.VISIBLE);
        }
        super.bindViews();
    }

    @Override
    public void initSettings() {
        super.initSettings();

        PhotoStudio.mirrorType = 1; //we need to reset the number of mirrors to show from last edit
    }

    public void setupFooter() {
        // selectedFooter becomes toolMirror, which is the state restoreFeatureFooter looks for
        // when deciding to rebuild this footer.
        toolMenuLayout.setVisibility(View.VISIBLE);

        selectedFooter = PhotoStudio.toolMirror;
        notifyOptionSelected(selectedFooter);

        //Setup footer buttons
        setupFooterButtons(PhotoStudio.toolMirror);

        //Show appropriate text
        activeOption = PhotoStudio.defaultOptionMode;
        notifyOptionChanged(activeOption);

        // Footer 1 is the "previous" button. Its tag, toolPreviousMirror, is what onFooterClicked
        // and refreshMirrors match on.
        getFooterView(1, false).setImageResource(
                getResources().getIdentifier("previous_btn", "drawable", getPackageName()));
        getFooterView(1, false).setTag(PhotoStudio.toolPreviousMirror);
        getFooterView(1, false).setVisibility(View.VISIBLE);
        // PhotoStudio.mirrorType is the chosen mirror layout number, kept between 1 and
        // numOfMirrors. A button at its limit is dimmed to half alpha but still clickable.
        if (PhotoStudio.mirrorType == 1) {
            getFooterView(1, false).setAlpha(0.5f);
        }

        getFooterView(2, false).setImageResource(
                getResources().getIdentifier("next_btn", "drawable", getPackageName()));
        getFooterView(2, false).setTag(PhotoStudio.toolNextMirror);
        getFooterView(2, false).setVisibility(View.VISIBLE);
        // numOfMirrors is a string resource parsed with Integer.valueOf, so it must hold a plain
        // integer or a NumberFormatException is thrown.
        if (PhotoStudio.mirrorType == Integer.valueOf(getString(R.string.numOfMirrors))) {
            getFooterView(2, false).setAlpha(0.5f);
        }

        getFooterView(3, false).setImageResource(
                getResources().getIdentifier("icon_edit", "drawable", getPackageName()));
        getFooterView(3, false).setTag(PhotoStudio.toolMirrorLayout);
        getFooterView(3, false).setVisibility(View.VISIBLE);

        getFooterView(4, false).setImageResource(
                getResources().getIdentifier("icon_filter", "drawable", getPackageName()));
        getFooterView(4, false).setTag(PhotoStudio.toolMirrorFilter);
        getFooterView(4, false).setVisibility(View.VISIBLE);

        // Four footer buttons are visible in this state. The done branch of onFooterClicked sets the
        // sum to 6 before rebuilding the footer.
        toolMenuLayout.setWeightSum(4);

        //Show done button
        getFooterView(0, true).setBackgroundResource(
                getResources().getIdentifier("footer_btn_selected", "drawable", getPackageName()));
    }

    @Override
    public void refreshFooterOptions() {
        // Rebuilds the mirror footer unconditionally, without checking the Constants mirror flag.
        setupFooter();
    }

    //Rebuild the mirrors and update the previous/next button states
    public void refreshMirrors() {
        // While a rebuild is running the whole refresh is skipped, button alphas included.
        if (!MirrorsController.rebuilding) {
            // The mirrors are sized from centerContainer's layout params, not from its measured
            // size as in onLayoutChanged.
            mirrorsController.buildMirrors(mirrorHolder, PhotoStudio.mirrorType, mirrorBitmap, centerContainer.getLayoutParams().width, centerContainer.getLayoutParams().height);
            mirrorHolder.requestLayout();
            mirrorsController.relayoutChildren(mirrorHolder);
            for (int i = 0; i < 6; i++) {
                if (getFooterView(i, false).getTag() != null) {
                    // Footer views with no tag are skipped. Example with numOfMirrors of 4:
                    // PhotoStudio.mirrorType 1 dims "previous", 4 dims "next", and 2 or 3 leaves both fully
                    // opaque.
                    if (((Integer) getFooterView(i, false).getTag()) == PhotoStudio.toolPreviousMirror && PhotoStudio.mirrorType == 1) {
                        getFooterView(i, false).setAlpha(0.5f);
                    } else if (((Integer) getFooterView(i, false).getTag()) == PhotoStudio.toolNextMirror
                            && PhotoStudio.mirrorType == Integer.valueOf(getString(R.string.numOfMirrors))) {
                        getFooterView(i, false).setAlpha(0.5f);
                    } else {
                        getFooterView(i, false).setAlpha(1f);
                    }
                }
            }
        }
    }

    @Override
    public boolean restoreFeatureFooter() {
        if (Constants.getInstance(getApplicationContext()).getMirror()) {
            // Returns true only when the mirror flag is on and the mirror footer was the selected
            // one; in every other case it returns false without touching the footer.
            if (selectedFooter == PhotoStudio.toolMirror) {
                setupFooter();
                return true;
            }
        }
        return false;
    }

    @Override
    public void onFooterClicked(View view, int requestCode) {
        // The button is looked up again by the clicked view's id so its background can be changed.
        ImageView footerButton = ((ImageView) findViewById(view.getId()));
        //done btn
        if (requestCode == -2) {
            setupFooterButtons(requestCode);
            onFooterSelected();
            // The weight sum of 6 is temporary: setupFooter at the end of this branch sets it back
            // to 4.
            toolMenuLayout.setWeightSum(6);
            footerButton.setBackgroundResource(
                    getResources().getIdentifier("footer_btn_selected", "drawable", getPackageName()));
            selectedFooter = requestCode;
            notifyOptionSelected(selectedFooter);

            // Pressing done twice in a row opens the mirror layout dialog.
            if (previousFooter == selectedFooter) {
                showCustomDialog(PhotoStudio.toolMirrorLayout, false);
            }

            // Runs after the selection state is updated, so the footer always ends up as the
            // four-button mirror footer.
            setupFooter();

        } else if (requestCode == PhotoStudio.toolMirrorLayout) { //mirror layout btn
            showCustomDialog(PhotoStudio.toolMirrorLayout, false);
        } else if (requestCode == PhotoStudio.toolPreviousMirror) {
            // shownMirrorType keeps the mirror layout from before this change.
            PhotoStudio.shownMirrorType = PhotoStudio.mirrorType;
            // Example: mirrorType 2 gives 1 >= 1, so the layout drops to 1; mirrorType 1 gives 0
            // >= 1, so nothing is rebuilt.
            if (PhotoStudio.mirrorType - 1 >= 1) {
                if (!MirrorsController.rebuilding) {
                    // The pre-decrement changes PhotoStudio.mirrorType only when no rebuild is in progress. A
                    // press during a rebuild leaves the count unchanged.
                    mirrorsController.buildMirrors(mirrorHolder, --PhotoStudio.mirrorType, mirrorBitmap, centerContainer.getLayoutParams().width, centerContainer.getLayoutParams().height);
                    mirrorHolder.requestLayout();
                    //re-enable the next button
                    for (int i = 0; i < 6; i++) {
                        if (((Integer) getFooterView(i, false).getTag()) == PhotoStudio.toolNextMirror) {
                            getFooterView(i, false).setAlpha(1f);
                            break;
                        }
                    }
                    mirrorsController.relayoutChildren(mirrorHolder);
                }
            }
            if (PhotoStudio.mirrorType == 1) {
                previewImage.setAlpha(0.5f);
            }
        } else if (requestCode == PhotoStudio.toolNextMirror) {
            // Example with numOfMirrors of 4: mirrorType 3 gives 4 <= 4, so the layout becomes 4;
            // mirrorType 4 gives 5 <= 4, so nothing changes.
            if (PhotoStudio.mirrorType + 1 <= Integer.valueOf(getString(R.string.numOfMirrors))) {
                PhotoStudio.shownMirrorType = PhotoStudio.mirrorType;
                if (!MirrorsController.rebuilding) {
                    mirrorsController.buildMirrors(mirrorHolder, ++PhotoStudio.mirrorType, mirrorBitmap, centerContainer.getLayoutParams().width, centerContainer.getLayoutParams().height);
                    mirrorHolder.requestLayout();
                    //re-enable the previous button
                    for (int i = 0; i < 6; i++) {
                        if (((Integer) getFooterView(i, false).getTag()) == PhotoStudio.toolPreviousMirror) {
                            getFooterView(i, false).setAlpha(1f);
                            break;
                        }
                    }
                    mirrorsController.relayoutChildren(mirrorHolder);
                }
            }
            if (PhotoStudio.mirrorType == Integer.valueOf(getString(R.string.numOfMirrors))) {
                previewImage.setAlpha(0.5f);
            }
        } else if (requestCode == PhotoStudio.toolMirrorFilter) {
            // The filter dialog is opened with the toolFilter code, and the first selected path
            // becomes the source that applyFilter decodes.
            PhotoStudio.filterSourcePath = selectedPaths[0];
            showCustomDialog(PhotoStudio.toolFilter, false);
        }
    }

    @Override
    public void openGalleryForResult() {
        // hasPendingEdit is raised before the gallery opens, and the gallery is awaited with
        // request code 1 and startNewActivity false.
        PhotoStudio.hasPendingEdit = true;
        Intent intent = new Intent(this, MirrorGallery.class);
        intent.putExtra("startNewActivity", false);
        NewMainActivity.maxPhotos = 1;
        startActivityForResult(intent, 1);
    }

    @Override
    public void openFreeHandGallery() {
        // Differs from openGalleryForResult: startNewActivity is true, no result is awaited and
        // hasPendingEdit is not set.
        Intent intent = new Intent(this, MirrorGallery.class);
        intent.putExtra("startNewActivity", true);
        NewMainActivity.maxPhotos = 1;
        startActivity(intent);
    }

    @Override
    public void onLayoutChanged() {
        // Nothing is built until a bitmap exists, so layout changes that come before onImagesReady
        // are ignored.
        if (mirrorBitmap != null) {
            if (!MirrorsController.rebuilding) {
                // Layout params can be non-positive, for example -1 for MATCH_PARENT, and then the
                // measured width or height is used instead.
                mirrorsController.buildMirrors(mirrorHolder, PhotoStudio.mirrorType, mirrorBitmap, (centerContainer.getLayoutParams().width > 0) ? centerContainer.getLayoutParams().width : centerContainer.getWidth(), (centerContainer.getLayoutParams().height > 0) ? centerContainer.getLayoutParams().height : centerContainer.getHeight());
                mirrorsController.relayoutChildren(mirrorHolder);
            }
        }
    }

    /**
     * Has no body; onCreate calls it only when the mirror flag is on, just before setupFooter.
     */
    public void onMirrorsReady() {

    }

    @Override
    public void onImagesReady() {
        mirrorHolder.setVisibility(View.VISIBLE);
        // Target size is 250 dp rounded to pixels: at density 2.0, 250 * 2.0 + 0.5 = 500.5, and
        // the int cast gives 500.
        mirrorBitmap = ImageHelper.decodeSampledFile(selectedPaths[0], (int) (250 * density + 0.5f), (int) (250 * density + 0.5f));
        mirrorBitmap = ExifUtil.rotateByExif(this.getApplicationContext(), selectedPaths[0], mirrorBitmap); //Check rotation for Bitmaps

        // Checked after EXIF rotation; on failure a toast is shown and the activity finishes
        // before anything is built from a null bitmap.
        if (mirrorBitmap == null) {
            Toast.makeText(this, getString(R.string.error_photos), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // Each newly loaded image starts from the first mirror layout.
        PhotoStudio.mirrorType = 1;
        if (!MirrorsController.rebuilding) {
            mirrorsController.buildMirrors(mirrorHolder, PhotoStudio.mirrorType, mirrorBitmap, centerContainer.getLayoutParams().width, centerContainer.getLayoutParams().height);
            // The touch listener is attached inside the rebuilding guard, so if a rebuild is
            // running at this moment neither the mirrors nor the listener are set up.
            mirrorHolder.setOnTouchListener(mirrorsController.touchListener);
            mirrorsController.relayoutChildren(mirrorHolder);
        }

        //Hide the loading animation from editorActivity
        progressBar.setVisibility(View.GONE);
        // The loading animation is hidden whether or not the mirrors were built.
        progressBar.clearAnimation();
    }

    @Override
    public void applyFilter(Context context, GPUImageFilter filter, int filterIndex) {
        // Each call creates a new GPUImage with its own GLSurfaceView.
        GPUImage gpuImage = new GPUImage(context);
        gpuImage.setGLSurfaceView(new GPUImageGLSurfaceView(context));
        // The filter always starts from the file at filterSourcePath, not from the current
        // mirrorBitmap, so filters replace each other instead of stacking.
        Bitmap image = ExifUtil.rotateByExif(this.getApplicationContext(), PhotoStudio.filterSourcePath,
                ImageHelper.decodeSampledFile(PhotoStudio.filterSourcePath, (int) (250 * density + 0.5f), (int) (250 * density + 0.5f)));
        gpuImage.setImage(image);
        gpuImage.setFilter(filter);

        // mirrorBitmap is replaced by the filtered result and the mirrors are rebuilt from it at
        // the current mirrorType.
        mirrorBitmap = gpuImage.getBitmapWithFilterApplied();
        mirrorsController.buildMirrors(mirrorHolder, PhotoStudio.mirrorType, mirrorBitmap, centerContainer.getLayoutParams().width, centerContainer.getLayoutParams().height);
        mirrorHolder.requestLayout();
        mirrorsController.relayoutChildren(mirrorHolder);
        // The index is recorded only after the rebuild; onCreate resets it to -1 for the next
        // editor.
        lastFilterIndex = filterIndex;

        // The decoded source is recycled only after mirrorBitmap has been taken and the mirrors
        // rebuilt.
        if (image != null) {
            image.recycle();
        }
    }

    /**
     * Creates a 320x50 banner with the fb_banner placement string, adds it into the adView layout,
     * and registers the test device before the ad is loaded.
     */
    private void addBannerAd() {
        RelativeLayout bannerAd = findViewById(R.id.adView);
        AdView adView = new AdView(this, getString(R.string.fb_banner), AdSize.BANNER_320_50);
        bannerAd.addView(adView);
        //Register a test device for FB Ads
        AdSettings.addTestDevice("HASHED ID");
        adView.loadAd();
    }
}
