/*
 * Runs the picture-in-picture editor, where a background area fills the center container and a
 * foreground area, clipped by a drawable mask, sits under a frame image drawn on top. onCreate
 * counts the "pip_" drawables into pipCount before showDefaultOptions compares the shared
 * PhotoStudio.pipFrame against it. onImagesReady finds the first frame that has both a mask and a
 * top drawable, sizes the mask padding and the foreground area from the mask bounds, and loads the
 * selected paths into both areas. Previous and next footer taps move pipFrame and start
 * ChangeTask, which recomputes those bounds off the UI thread and reapplies them. Gallery results
 * and filters go to the background or the foreground, depending on activeOption.
 */
package com.white.developer.photoStudio;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.white.developer.photoStudio.galleries.MirrorGallery;
import com.white.developer.photoStudio.galleries.NewMainActivity;
import com.white.developer.photoStudio.galleries.PipGallery;
import com.white.developer.photoStudio.gpuimage.GPUImage;
import com.white.developer.photoStudio.gpuimage.GPUImageBoxBlurFilter;
import com.white.developer.photoStudio.gpuimage.GPUImageFilter;
import com.white.developer.photoStudio.helpers.GPUImageGLSurfaceView;
import com.white.developer.photoStudio.helpers.appHelpers.PhotoStudio;
import com.white.developer.photoStudio.helpers.mirror.MaskableFrameLayout;
import com.white.developer.photoStudio.helpers.pip.PiPController;
import com.white.developer.photoStudio.helpers.pip.PipAreaView;
import com.white.developer.photoStudio.models.Constants;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;

import unnamed.PipOptionClickListener;

public class PipEditorActivity extends EditorActivity {

    /**
     * Static, so it outlives this activity; the background branch of applyFilter sets it to the
     * index of the filter just applied, and bindViews resets it to -1.
     */
    public static int selectedFilterIndex = -1;

    //--- Picture In Picture
    public RelativeLayout pipContainer;
    /**
     * The background area is sized to the whole center container, while the foreground area is
     * sized from the scaled mask bounds and stays hidden until onImagesReady.
     */
    public PipAreaView backgroundPipArea,foregroundPipArea;
    //--- Pip Mask
    public MaskableFrameLayout maskLayout;
    //--- Pip Tool options
    public LinearLayout pipOptionsLayout;
    public ImageView
            pipOption1View,
            pipOption2View,
            pipOption3View;

    //--- Top Layer Holder
    public ImageView topImageView;
    /**
     * pipCount is half the number of drawables whose names start with "pip_", because each frame
     * uses a pair, pip_N and pip_N_mask; for example, 8 matches give 4 frames.
     */
    public int
            containerWidth,
            containerHeight,
            pipCount;
    /**
     * Static; it holds the last filter passed to the foreground branch of applyFilter and is
     * cleared when a new foreground photo arrives and in bindViews.
     */
    public static GPUImageFilter pipFilter;

    /**
     * drawableIds and drawableNames are parallel lists filled by loadDrawableNames, so index i in
     * one matches index i in the other.
     */
    public ArrayList<Integer> drawableIds;
    public ArrayList<String> drawableNames;

    /**
     * Created in onImagesReady; its mask bitmap, targetWidth and topLimit scale the mask bounds
     * into view pixels for the padding and the foreground size.
     */
    public PiPController pipController;

    /**
     * True from ChangeTask.onPreExecute until onPostExecute or onCancelled; startMaskChange and
     * the previous and next footer handlers do nothing while it is set.
     */
    public boolean changeInProgress = false;

    /**
     * Filled from selectedPaths in onImagesReady and replaced by a face swap result; ChangeTask
     * reloads it into the foreground after each mask change.
     */
    public ArrayList<String> foregroundPaths = new ArrayList<String>();

    /**
     * Set when a new background photo arrives; applyFilter reads it to decide which bitmap becomes
     * the background's originalBitmap, then clears it.
     */
    public boolean backgroundPathChanged = false;

    /**
     * One listener instance is shared by the three Pip option views, which bindViews attaches it
     * to.
     */
    public View.OnClickListener optionClickListener = new PipOptionClickListener(this);

    /**
     * Adds a 320x50 banner, with its unit id taken from a string resource, into the adView
     * container, then requests an ad.
     */
    private void loadBannerAd() {
        RelativeLayout adContainer = findViewById(R.id.adView);

        AdView adView = new AdView(this, getString(R.string.fb_banner), AdSize.BANNER_320_50);

        // Add the ad view to your activity layout
        adContainer.addView(adView);
        AdSettings.addTestDevice("HASHED ID");
        // Request an ad
        adView.loadAd();
    }





    /**
     * NewMainActivity.maxPhotos is static, so it is set to 1 before the gallery starts, which
     * limits the pick to a single photo.
     */
    @Override
    public void openFreeHandGallery() {

        Intent intent = new Intent(this, PipGallery.class);
        intent.putExtra("startNewActivity", true);
        NewMainActivity.maxPhotos = 1;
        startActivity(intent);
    }


    /**
     * Flags a pending edit and opens the single-photo gallery with request code 1; that code
     * matches neither branch of onActivityResult here.
     */
    @Override
    public void openGalleryForResult() {
        PhotoStudio.hasPendingEdit = true;
        Intent intent;
        intent = new Intent(this, PipGallery.class);
        intent.putExtra("startNewActivity", false);
        NewMainActivity.maxPhotos = 1;
        startActivityForResult(intent, 1);
    }

    @Override
    public void refreshFooterOptions() {
        showDefaultOptions();
    }


    /**
     * Runs at most once, guarded by the base class recycled flag. The null checks cover a call
     * made before onImagesReady has created the areas' content or the controller. The controller's
     * mask bitmap is nulled after recycling so it is not reused.
     */
    @Override
    public void recycleBitmaps() {
        if(!recycled){
            if(backgroundPipArea != null)
                backgroundPipArea.release();

            if(foregroundPipArea != null)
                foregroundPipArea.release();

            if(pipController != null){
                if(pipController.bitmap != null){
                    pipController.bitmap.recycle();
                    pipController.bitmap = null;
                }
            }

            if(drawableNames != null)
                drawableNames.clear();

            if(drawableIds != null)
                drawableIds.clear();
            // Base cleanup runs last, after this class has released its own resources.
            super.recycleBitmaps();
        }
    }


    @Override
    public void onFooterSelected() {
        // Hides the Pip options when a main footer is selected.
        pipOptionsLayout.setVisibility(View.GONE);
    }



    /**
     * Only the bounds computation runs in the background. The two progress values split the view
     * work on the main thread: step 10 reapplies the padding and sets the foreground size, and
     * step 20 reloads the images. They are published in that order, so the images load into an
     * area that is already sized.
     */
    public class ChangeTask extends AsyncTask<Boolean, Integer, Boolean> {

        /**
         * maskResId and pipResId are resolved in onPreExecute on the UI thread, before
         * doInBackground reads maskResId.
         */
        public int[] maskBounds;
        public int
                maskResId,
                pipResId;



        @Override
        public Boolean doInBackground(Boolean... params) {
            // Bounds indices as used below: [1] and [3] are scaled by topLimit over the bitmap
            // height and give the left and right padding, and [0] and [2] are scaled by
            // targetWidth over the bitmap width and give the top and bottom padding.
            maskBounds = pipController.computeBounds(maskResId);
            publishProgress(10);
            publishProgress(20);
            return true;
        }

        /**
         * Restores the same visible state as onPostExecute, so a cancelled change still shows the
         * mask and frame again and accepts new taps.
         */
        @Override
        public void onCancelled() {
            maskLayout.setVisibility(View.VISIBLE);
            topImageView.setVisibility(View.VISIBLE);
            progressBar.clearAnimation();
            progressBar.setVisibility(View.GONE);
            changeInProgress = false;
        }

        @Override
        public void onPreExecute() {
            // Set before any other work, so footer taps that arrive during the change are ignored.
            changeInProgress = true;
            maskLayout.setVisibility(View.INVISIBLE);
            topImageView.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            progressBar.invalidate();
            startRotateAnimation();

            // Resources are looked up by name, and getIdentifier returns 0 when a name is missing.
            // For example, pipFrame 3 looks up "pip_3_mask" and "pip_3". The mask is set here, but
            // its padding waits for step 10, once the bounds are known.
            maskResId = getResources().getIdentifier("pip_" + PhotoStudio.pipFrame + "_mask", "drawable", getPackageName());
            pipResId = getResources().getIdentifier("pip_" + PhotoStudio.pipFrame, "drawable", getPackageName());

            maskLayout.setMask(maskResId);

            Glide.with(PipEditorActivity.this).load(pipResId).into(topImageView);
        }

        @Override
        public void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            // The products are computed before the division so the integer math keeps its
            // precision. For example, with a bitmap height of 200, topLimit 600, bounds[1]=50 and
            // bounds[3]=150, the left padding is 50*600/200=150 and the right padding is
            // 600-150*600/200=150.
            if(values[0] == 10){
                //--- Apply new Mask
                maskLayout.setPadding(maskBounds[1]* pipController.topLimit /pipController.bitmap.getHeight(),
                        maskBounds[0]* pipController.targetWidth /pipController.bitmap.getWidth(),
                        pipController.topLimit -maskBounds[3]* pipController.topLimit /pipController.bitmap.getHeight(),
                        pipController.targetWidth -maskBounds[2]* pipController.targetWidth /pipController.bitmap.getWidth());
                // The area is released before its new size is set, and step 20 reloads its images.
                foregroundPipArea.release();
                // Uses the same scaling as the padding. For example, with targetWidth 400, a
                // bitmap width of 100, bounds[0]=10 and bounds[2]=90, the height is 360-40=320.
                foregroundPipArea.setCenterContainerHeight((maskBounds[2]* pipController.targetWidth /pipController.bitmap.getWidth())-(maskBounds[0]* pipController.targetWidth /pipController.bitmap.getWidth()));
                foregroundPipArea.setCenterContainerWidth((maskBounds[3]* pipController.topLimit /pipController.bitmap.getHeight())-(maskBounds[1]* pipController.topLimit /pipController.bitmap.getHeight()));
            }else if(values[0] == 20){
                // Reloads the current foreground photos, including one picked by a face swap, into
                // the resized area.
                foregroundPipArea.loadImages(foregroundPaths,null);
            }
        }

        @Override
        public void onPostExecute(Boolean aBoolean) {
            // Undoes onPreExecute: the mask and frame are shown again, the spinner is stopped, and
            // the guard is cleared.
            maskLayout.setVisibility(View.VISIBLE);
            topImageView.setVisibility(View.VISIBLE);
            progressBar.clearAnimation();
            progressBar.setVisibility(View.GONE);
            changeInProgress = false;
        }
    }



    /**
     * Puts the footer into its Pip state: the Pip footer is marked selected and active, option 1
     * is highlighted, and the three footer slots become previous, next and edit.
     */
    public void showDefaultOptions(){
        toolMenuLayout.setVisibility(View.VISIBLE);
        selectedFooter = PhotoStudio.toolPip;
        notifyOptionSelected(selectedFooter);

        // Only option 1 gets the _sel icon; options 2 and 3 get their unselected icons.
        pipOption1View.setImageResource(getResources().getIdentifier("icon_picture_in_picture_sel", "drawable", getPackageName()));

        pipOption2View.setImageResource(getResources().getIdentifier("icon_picture_in_picture2", "drawable", getPackageName()));
        pipOption3View.setImageResource(getResources().getIdentifier("icon_picture_in_picture3", "drawable", getPackageName()));

        setupFooterButtons(PhotoStudio.toolPip);

        pipOptionsLayout.setVisibility(View.VISIBLE);
        activeOption = PhotoStudio.toolPip;
        notifyOptionChanged(activeOption);
        // Option 1 is the active option here, so the options row gets 20 px of left padding.
        pipOptionsLayout.setPadding(20,0,0,0);

        //--- Left
        getFooterView(1, false).setImageResource(getResources().getIdentifier("previous_btn", "drawable", getPackageName()));
        getFooterView(1, false).setTag(PhotoStudio.toolPreviousPipFrame);
        getFooterView(1, false).setVisibility(View.VISIBLE);
        // Footer tags decide the action in onFooterClicked: left is previous, center is next and
        // right is edit. Alpha 0.5 marks an end of the preview range. This method only dims; full
        // alpha is restored in onDialogClosed and onFooterClicked.
        if(PhotoStudio.pipFrame == 1) getFooterView(1, false).setAlpha(0.5f);
        //--- Center
        getFooterView(2, false).setImageResource(getResources().getIdentifier("next_btn", "drawable", getPackageName()));
        getFooterView(2, false).setTag(PhotoStudio.toolNextPipFrame);
        getFooterView(2, false).setVisibility(View.VISIBLE);
        if(PhotoStudio.pipFrame == pipCount) getFooterView(2, false).setAlpha(0.5f);
        //--- Right
        getFooterView(3, false).setImageResource(getResources().getIdentifier("icon_edit", "drawable", getPackageName()));
        getFooterView(3, false).setTag(PhotoStudio.toolPipFrame);
        getFooterView(3, false).setVisibility(View.VISIBLE);

        // Three visible slots share the row width equally.
        toolMenuLayout.setWeightSum(3f);
    }



    /**
     * Uses reflection over the generated R.drawable fields to collect every drawable whose name
     * starts with pattern. Each id is resolved by name, so ids and names line up by index. The old
     * lists are cleared before being replaced.
     */
    public void loadDrawableNames(String pattern, Context context){
        Field[] fields = R.drawable.class.getFields();

        if(drawableIds != null) drawableIds.clear();
        drawableIds = new ArrayList<Integer>();
        if(drawableNames != null) drawableNames.clear();
        drawableNames = new ArrayList<String>();

        int resId;
        for (Field field : fields) {
            if (field.getName().startsWith(pattern)) {
                resId = context.getResources().getIdentifier(field.getName(), "drawable", context.getPackageName());
                drawableNames.add(field.getName());
                drawableIds.add(resId);
            }
        }
    }



    /**
     * Only the frame-picker dialog changes the end states; other dialog modes are ignored.
     */
    @Override
    public void onDialogClosed(int dialogMode){
        if(dialogMode == PhotoStudio.toolPipFrame){
            // Recomputes both end states after an edit, because pipFrame may have moved while
            // the buttons were dimmed.
            if(PhotoStudio.pipFrame == pipCount){
                findImageViewByTag(PhotoStudio.toolNextPipFrame, false).setAlpha(0.5f);
            }else {
                findImageViewByTag(PhotoStudio.toolNextPipFrame, false).setAlpha(1f);
            }
            if(PhotoStudio.pipFrame == 1){
                findImageViewByTag(PhotoStudio.toolPreviousPipFrame, false).setAlpha(0.5f);
            }else {
                findImageViewByTag(PhotoStudio.toolPreviousPipFrame, false).setAlpha(1f);
            }
        }
    }




    /**
     * Handles the two photo-swap request codes and ignores all others and any non-OK result. Both
     * read the first path of the "all_path" string array.
     */
    @Override
    public void onActivityResult( int requestCode, int resultCode, Intent intent ) {
        if (requestCode == PhotoStudio.requestCodePipBackground && resultCode == RESULT_OK) {
            String[] maskedImagePaths = intent.getStringArrayExtra("all_path");
            // The new background is loaded into the area's last image, and its path becomes the
            // filter source.
            backgroundPipArea.getLastImage().loadFromPath(maskedImagePaths[0]);
            PhotoStudio.filterSourcePath = maskedImagePaths[0];
            backgroundPathChanged = true;
            // Applies a box blur with index 20. applyFilter reaches the background only while
            // activeOption is requestCodeFaceGallery, which option 2 sets before its edit footer
            // can open this gallery. Because backgroundPathChanged is set, the blurred result is
            // kept as the background's original.
            applyFilter(getApplicationContext(), new GPUImageBoxBlurFilter(), 20);
            backgroundPipArea.invalidate();
        } else if (requestCode == PhotoStudio.requestCodeFaceSwap && resultCode == RESULT_OK) {
            String[] maskedImagePaths = intent.getStringArrayExtra("all_path");
            PipAreaView.Img img = foregroundPipArea.getLastImage();
            img.loadFromPath(maskedImagePaths[0]);
            PhotoStudio.filterSourcePath = maskedImagePaths[0];
            // A new foreground photo starts unfiltered. foregroundPaths is replaced so that the
            // next mask change (progress step 20) reloads this photo rather than the old one.
            img.filterType = -1;
            pipFilter = null;
            foregroundPaths.clear();
            foregroundPaths.add(maskedImagePaths[0]);
            foregroundPipArea.invalidate();
        }
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        layoutId = R.layout.activity_pip_editor;
        super.onCreate(savedInstanceState);

        // Must run before showDefaultOptions, which compares pipFrame with pipCount.
        loadDrawableNames("pip_",getApplicationContext());
        // Runs before showDefaultOptions, which compares pipFrame with this count to dim the next
        // button.
        pipCount = drawableIds.size()/2;

        showDefaultOptions();

        // The banner is requested last, after the editor UI is in place.
        loadBannerAd();
    }






    /**
     * Resets all three option icons to unselected, then highlights the tapped one and rebuilds the
     * footer for it. Option 1 shows previous, next and edit. Options 2 and 3 show filter and edit
     * with the third slot hidden, and the edit tag chooses which gallery onFooterClicked opens.
     */
    public void populatePipOptions(View view){
        pipOption1View.setImageResource(getResources().getIdentifier("icon_picture_in_picture", "drawable", getPackageName()));
        pipOption2View.setImageResource(getResources().getIdentifier("icon_picture_in_picture2", "drawable", getPackageName()));
        pipOption3View.setImageResource(getResources().getIdentifier("icon_picture_in_picture3", "drawable", getPackageName()));
        switch (view.getId()) {
            case R.id.pipOption1:
                // A second tap on option 1, while it is already active, opens the frame-picker
                // dialog.
                if(activeOption == PhotoStudio.toolPipFrame){
                    showCustomDialog(PhotoStudio.toolPipFrame, false);
                }
                pipOption1View.setImageResource(getResources().getIdentifier("icon_picture_in_picture_sel", "drawable", getPackageName()));

                //--- Footer
                getFooterView(1, false).setImageResource(getResources().getIdentifier("previous_btn", "drawable", getPackageName()));
                getFooterView(1, false).setTag(PhotoStudio.toolPreviousPipFrame);
                getFooterView(1, false).setVisibility(View.VISIBLE);
                if(PhotoStudio.pipFrame == 1) getFooterView(1, false).setAlpha(0.5f);
                //--- Center
                getFooterView(2, false).setImageResource(getResources().getIdentifier("next_btn", "drawable", getPackageName()));
                getFooterView(2, false).setTag(PhotoStudio.toolNextPipFrame);
                getFooterView(2, false).setVisibility(View.VISIBLE);
                if(PhotoStudio.pipFrame == pipCount) getFooterView(2, false).setAlpha(0.5f);
                //--- Right
                getFooterView(3, false).setImageResource(getResources().getIdentifier("icon_edit", "drawable", getPackageName()));
                getFooterView(3, false).setTag(PhotoStudio.toolPipFrame);
                getFooterView(3, false).setVisibility(View.VISIBLE);
                toolMenuLayout.setWeightSum(3f);
                // activeOption records which Pip option is active; applyFilter and the tap on
                // option 1 both read it.
                activeOption = PhotoStudio.toolPipFrame;
                notifyOptionChanged(activeOption);
                break;
            case R.id.pipOption2:
                pipOption2View.setImageResource(getResources().getIdentifier("icon_picture_in_picture2_sel", "drawable", getPackageName()));
                // Two visible slots share the row width.
                toolMenuLayout.setWeightSum(2f);
                getFooterView(1, false).setImageResource(getResources().getIdentifier("icon_filter", "drawable", getPackageName()));
                getFooterView(1, false).setTag(PhotoStudio.toolFilter);
                getFooterView(1, false).setVisibility(View.VISIBLE);
                getFooterView(1, false).setAlpha(1f);
                getFooterView(3, false).setVisibility(View.GONE);
                //--- Center
                getFooterView(2, false).setImageResource(getResources().getIdentifier("icon_edit", "drawable", getPackageName()));
                // onFooterClicked turns this tag into a gallery launch for the background photo.
                getFooterView(2, false).setTag(PhotoStudio.requestCodePipBackground);
                getFooterView(2, false).setVisibility(View.VISIBLE);
                getFooterView(2, false).setAlpha(1f);
                // True when the background is being edited; option 3 sets it false for the
                // foreground.
                firstPictureSelected = true;
                activeOption = PhotoStudio.requestCodeFaceGallery;
                notifyOptionChanged(activeOption);
                // Points the shared filter source path at the area that option 2 edits; option 3
                // points it at the foreground.
                PhotoStudio.filterSourcePath = backgroundPipArea.getLastImage().path;
                break;
            case R.id.pipOption3:
                pipOption3View.setImageResource(getResources().getIdentifier("icon_picture_in_picture3_sel", "drawable", getPackageName()));
                toolMenuLayout.setWeightSum(2f);
                getFooterView(1, false).setImageResource(getResources().getIdentifier("icon_filter", "drawable", getPackageName()));
                getFooterView(1, false).setTag(PhotoStudio.toolFilter);
                getFooterView(1, false).setVisibility(View.VISIBLE);
                getFooterView(1, false).setAlpha(1f);
                getFooterView(3, false).setVisibility(View.GONE);
                //--- Center
                getFooterView(2, false).setImageResource(getResources().getIdentifier("icon_edit", "drawable", getPackageName()));
                // onFooterClicked turns this tag into a gallery launch for the foreground photo.
                getFooterView(2, false).setTag(PhotoStudio.requestCodeFaceSwap);
                getFooterView(2, false).setVisibility(View.VISIBLE);
                getFooterView(2, false).setAlpha(1f);
                firstPictureSelected = false;
                // Any value other than requestCodeFaceGallery sends applyFilter to the foreground.
                activeOption = PhotoStudio.pipForegroundMode;
                notifyOptionChanged(activeOption);
                PhotoStudio.filterSourcePath = foregroundPipArea.getLastImage().path;
                break;
            default:
                break;
        }
    }





    @Override
    public boolean restoreFeatureFooter(){
        // When Pip is enabled and no footer is selected, this resets to the default options and
        // returns true instead of letting the caller go on.
        if(Constants.getInstance(getApplicationContext()).getPip() && selectedFooter == PhotoStudio.toolPip){
            showDefaultOptions();
            return true;
        }else return false;
    }

    /**
     * Hides the Pip options row as well as the options the base class hides.
     */
    @Override
    public void hideFeatureOptions(){
        pipOptionsLayout.setVisibility(View.GONE);
        super.hideFeatureOptions();
    }


    /**
     * The do-while checks the current pipFrame at least once, even when it is past pipCount. For
     * example, if pip_1_mask is missing, frame 2 is tried next. If no frame has both drawables,
     * pipFrame ends at pipCount+1, nothing is loaded, and the progress bar is not hidden here.
     */
    @Override
    public void onImagesReady(){
        //--- Scan for the first available preview, up to pipCount
        do {
            if(getResources().getIdentifier("pip_" + PhotoStudio.pipFrame + "_mask", "drawable", getPackageName()) != 0 && getResources().getIdentifier("pip_" + PhotoStudio.pipFrame, "drawable", getPackageName()) != 0){
                //--- Mask and top image of the preview
                maskLayout.setMask(getResources().getIdentifier("pip_" + PhotoStudio.pipFrame + "_mask", "drawable", getPackageName()));
                Glide.with((Activity)this).load(getResources().getIdentifier("pip_" + PhotoStudio.pipFrame, "drawable", getPackageName())).into(topImageView);
                //--- Retrieve mask layout dimensions
                containerWidth = centerContainer.getLayoutParams().width;
                containerHeight = centerContainer.getLayoutParams().height;
                pipController = new PiPController(this, containerWidth, containerHeight, density);
                int[] bounds = pipController.computeBounds(getResources().getIdentifier("pip_" + PhotoStudio.pipFrame + "_mask", "drawable", getPackageName()));

                maskLayout.setPadding(bounds[1]* pipController.topLimit /pipController.bitmap.getHeight(),
                        bounds[0]* pipController.targetWidth /pipController.bitmap.getWidth(),
                        pipController.topLimit -bounds[3]* pipController.topLimit /pipController.bitmap.getHeight(),
                        pipController.targetWidth -bounds[2]* pipController.targetWidth /pipController.bitmap.getWidth());

                // The foreground is first shown here; bindViews keeps it hidden until a frame is
                // found.
                foregroundPipArea.setVisibility(View.VISIBLE);
                foregroundPipArea.setEditorActivity(PipEditorActivity.this);
                foregroundPipArea.setCenterContainerHeight((bounds[2]* pipController.targetWidth /pipController.bitmap.getWidth())-(bounds[0]* pipController.targetWidth /pipController.bitmap.getWidth()));
                foregroundPipArea.setCenterContainerWidth((bounds[3]* pipController.topLimit /pipController.bitmap.getHeight())-(bounds[1]* pipController.topLimit /pipController.bitmap.getHeight()));
                backgroundPipArea.setCenterContainerHeight(containerHeight);
                backgroundPipArea.setCenterContainerWidth(containerWidth);

                // selectedPaths is appended to foregroundPaths, and both areas load this same
                // list.
                Collections.addAll(foregroundPaths, selectedPaths);
                // The flag is set before the background area loads its images.
                backgroundPipArea.isBackgroundArea = true;
                backgroundPipArea.loadImages(foregroundPaths, null);

                foregroundPipArea.loadImages(foregroundPaths,null);

                progressBar.setVisibility(View.GONE);
                progressBar.clearAnimation();
                return;
            }
            PhotoStudio.pipFrame++;
        } while(PhotoStudio.pipFrame <= pipCount);
    }



    /**
     * Finds the views, hides the foreground until images are ready, and wires the option
     * listeners. It then clears the static filter state, because statics persist across activity
     * instances, before the base class binds its own views.
     */
    @Override
    public void bindViews(){
        //--- Find views
        pipContainer = findViewById(R.id.pipContainer);

        backgroundPipArea = findViewById(R.id.backgroundPip);
        backgroundPipArea.setEditorActivity(this);

        foregroundPipArea = findViewById(R.id.pip);
        foregroundPipArea.setVisibility(View.GONE);

        maskLayout = findViewById(R.id.maskableMask);
        topImageView = findViewById(R.id.topImage);

        //--- Pip Option layout
        pipOptionsLayout = findViewById(R.id.pipLayout);
        pipOption1View = findViewById(R.id.pipOption1);
        pipOption1View.setOnClickListener(optionClickListener);
        pipOption2View = findViewById(R.id.pipOption2);
        pipOption2View.setOnClickListener(optionClickListener);
        pipOption3View = findViewById(R.id.pipOption3);
        pipOption3View.setOnClickListener(optionClickListener);

        pipFilter = null;
        selectedFilterIndex = -1;
        super.bindViews();
    }



    /**
     * Dispatches on the request code. For -3, the row is rebuilt with a weight sum of 6, the
     * tapped view is marked selected, and a second tap on the same footer opens the frame dialog
     * with option 1 chosen; showDefaultOptions then restores the Pip layout.
     */
    @Override
    public void onFooterClicked(View view, int requestCode){
        ImageView imageView = findViewById(view.getId());
        if (requestCode == -3) {
            setupFooterButtons(requestCode);
            toolMenuLayout.setWeightSum(6f);
            imageView.setBackgroundResource(getResources().getIdentifier("footer_btn_selected", "drawable", getPackageName()));
            selectedFooter = requestCode;
            notifyOptionSelected(selectedFooter);
            if(previousFooter == selectedFooter){
                showCustomDialog(PhotoStudio.toolPipFrame, false);
                populatePipOptions(findViewById(R.id.pipOption1));
            }
            showDefaultOptions();
        }else if(requestCode == PhotoStudio.requestCodePipBackground) {
            //--- Open gallery for background photo selection
            Intent intent = new Intent(PipEditorActivity.this, MirrorGallery.class);
            intent.putExtra("startNewActivity", false);
            NewMainActivity.maxPhotos = 1;
            startActivityForResult(intent, PhotoStudio.requestCodePipBackground);
        }else if(requestCode == PhotoStudio.requestCodeFaceSwap) {
            //--- Open gallery for foreground photo selection
            Intent intent = new Intent(PipEditorActivity.this, MirrorGallery.class);
            intent.putExtra("startNewActivity", false);
            NewMainActivity.maxPhotos = 1;
            startActivityForResult(intent, PhotoStudio.requestCodeFaceSwap);

        }else if(requestCode == PhotoStudio.toolPreviousPipFrame){
            //--- Slide  to previous frame, MINIMUM 1 PIECE
            if(PhotoStudio.pipFrame == 1 || changeInProgress) return; // a tap during a change is dropped whole
            // pipFrame is changed before the task starts, because onPreExecute builds its resource
            // names from it.
            PhotoStudio.pipFrame--;
            startMaskChange();
            // Leaving an end of the range restores full alpha on the opposite button.
            findImageViewByTag(PhotoStudio.toolNextPipFrame, false).setAlpha(1f);
            if(PhotoStudio.pipFrame == 1) previewImage.setAlpha(0.5f);
        }else if(requestCode == PhotoStudio.toolNextPipFrame){
            //--- Slide to next frame, MAXIMUM NUMBER OF DRAWABLES
            if(PhotoStudio.pipFrame == pipCount || changeInProgress) return;
            // Increments pipFrame, then starts the change, mirroring the previous branch.
            PhotoStudio.pipFrame++;
            startMaskChange();
            findImageViewByTag(PhotoStudio.toolPreviousPipFrame, false).setAlpha(1f);
            if(PhotoStudio.pipFrame == pipCount) previewImage.setAlpha(0.5f);
        }else if(requestCode == PhotoStudio.toolPipFrame){
            //--- Edit Pip
            showCustomDialog(PhotoStudio.toolPipFrame, false);
            populatePipOptions(findViewById(R.id.pipOption1));
        }
    }




    /**
     * Starts a ChangeTask only when none is running. From API 11 on it uses the thread pool
     * executor, so it does not wait behind other serial AsyncTasks; older devices use execute.
     */
    @SuppressWarnings("deprecation")
    public void startMaskChange() {
        if (!changeInProgress) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                new ChangeTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
            } else {
                new ChangeTask().execute((Boolean[]) null);
            }
        }
    }


    /**
     * Each branch filters a mutable copy of the image's originalBitmap, or of its current bitmap
     * when no original exists yet. Filters therefore replace each other instead of stacking:
     * applying filter A and then B yields the original with only B. The working copy is recycled
     * once the result is stored.
     */
    @Override
    public void applyFilter(Context context, GPUImageFilter filter, int filterIndex){

            // The branch is chosen by activeOption. Option 2 sets requestCodeFaceGallery to
            // target the background; any other value targets the foreground.
            // A photo that did not decode has no bitmap, and is left unfiltered.
            if (activeOption == PhotoStudio.requestCodeFaceGallery) {
                backgroundPipArea.selectByType(1);

                if (backgroundPipArea.isSelectionChanged() && backgroundPipArea.getSelectedImage().type == 1 && backgroundPipArea.getSelectedImage().bitmap != null) {
                    PipAreaView.Img img = backgroundPipArea.getSelectedImage();

                    Bitmap bitmap;
                    if (img.originalBitmap == null) {
                        bitmap = img.bitmap.copy(img.bitmap.getConfig(), true);
                        // For an unchanged background, the unfiltered bitmap is saved as the
                        // original, so later filters start from it.
                        if(!backgroundPathChanged)img.originalBitmap = img.bitmap.copy(img.bitmap.getConfig(), true);
                    } else {
                        bitmap = img.originalBitmap.copy(img.originalBitmap.getConfig(), true);
                    }

                    backgroundPipArea.filterApplied = true;
                    GPUImage gpuImage = new GPUImage(context);
                    // A separate GPUImage instance is built for each call, with its own surface
                    // view, to render this one filter.
                    gpuImage.setGLSurfaceView(new GPUImageGLSurfaceView(context));
                    gpuImage.setImage(bitmap);
                    gpuImage.setFilter(filter);

                    img.bitmap = gpuImage.getBitmapWithFilterApplied();
                    //--- A newly picked background keeps its filtered result as the original
                    if(backgroundPathChanged) img.originalBitmap = img.bitmap.copy(img.bitmap.getConfig(), true);
                    backgroundPathChanged = false;
                    img.drawable = new BitmapDrawable(getResources(),img.bitmap);
                    img.filterType = filterIndex;
                    // Only the background branch updates the static index; the foreground records
                    // its filter in pipFilter.
                    selectedFilterIndex = img.filterType;

                    backgroundPipArea.invalidate();
                    bitmap.recycle();
                }
            } else {
                // Assigned before the selection check, so it records the filter even when no
                // foreground image is filtered.
                pipFilter = filter;
                foregroundPipArea.selectByType(1);

                if (foregroundPipArea.isSelectionChanged() && foregroundPipArea.getSelectedImage().type == 1 && foregroundPipArea.getSelectedImage().bitmap != null) {
                    PipAreaView.Img img = foregroundPipArea.getSelectedImage();

                    Bitmap bitmap;
                    if (img.originalBitmap == null) {
                        bitmap = img.bitmap.copy(img.bitmap.getConfig(), true);
                        // The foreground always keeps its first unfiltered bitmap as the original,
                        // so every later filter starts from it.
                        img.originalBitmap = img.bitmap.copy(img.bitmap.getConfig(), true);
                    } else {
                        bitmap = img.originalBitmap.copy(img.originalBitmap.getConfig(), true);
                    }

                    foregroundPipArea.filterApplied = true;
                    GPUImage gpuImage = new GPUImage(context);
                    gpuImage.setGLSurfaceView(new GPUImageGLSurfaceView(context));
                    gpuImage.setImage(bitmap);
                    gpuImage.setFilter(filter);

                    img.bitmap = gpuImage.getBitmapWithFilterApplied();
                    img.drawable = new BitmapDrawable(getResources(),img.bitmap);
                    img.filterType = filterIndex;


                    foregroundPipArea.invalidate();
                    bitmap.recycle();
                }
            }
    }


}
