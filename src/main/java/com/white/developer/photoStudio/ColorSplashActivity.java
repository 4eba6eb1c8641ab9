/*
 * Runs the color-splash editor on a single photo. onImagesReady decodes the photo, scales it to
 * the editor's center container and makes a grayscale copy with GPUImage. That copy goes to
 * ScratchView as filteredImage, the color bitmap as filterContainer, and a blank ARGB_4444
 * sourceImage with filterCanvas drawn over it. Footer slots 1 to 5 map the draw, eraser, filter,
 * undo and redo buttons to ScratchView modes and to its paths and undonePaths lists, and the undo
 * and redo icons follow whether those lists are empty. Picking a new photo frees every splash
 * bitmap and stroke list, then runs onImagesReady again.
 */
package com.white.developer.photoStudio;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.white.developer.photoStudio.customComponents.ScratchView;
import com.white.developer.photoStudio.galleries.ColorSplashGallery;
import com.white.developer.photoStudio.galleries.NewMainActivity;
import com.white.developer.photoStudio.gpuimage.GPUImage;
import com.white.developer.photoStudio.gpuimage.GPUImageFilter;
import com.white.developer.photoStudio.gpuimage.GPUImageGrayscaleFilter;
import com.white.developer.photoStudio.helpers.ExifUtil;
import com.white.developer.photoStudio.helpers.GPUImageGLSurfaceView;
import com.white.developer.photoStudio.helpers.ImageHelper;
import com.white.developer.photoStudio.helpers.appHelpers.PhotoStudio;
import com.white.developer.photoStudio.models.Constants;

import unnamed.ColorSplashTutorialClickListener;

public class ColorSplashActivity extends EditorActivity {
    public ScratchView scratchView;
    /**
     * The decoded photo, sized to centerContainer's layout width and height. applyFilter always
     * filters a rescaled copy of this bitmap, so a new filter starts from the photo rather than
     * from the previous filter's output.
     */
    public Bitmap scaledBitmap;

    /**
     * Static, so it outlives the activity; onCreate resets it to 38 and applyFilter overwrites it
     * with the index of the last filter.
     */
    public static int splashFilterIndex;
    /**
     * Found and shown only when PhotoStudio.showSplashTutorial is set; otherwise it stays null.
     */
    public ImageView tutorialView;
    /**
     * Adds a 320x50 banner AdView to the adView container and starts loading it. The placement id
     * comes from the fb_banner string resource.
     */
    private void setupAdBanner() {
        RelativeLayout adContainer = findViewById(R.id.adView);



        AdView adView = new AdView(this, getString(R.string.fb_banner), AdSize.BANNER_320_50);
        adContainer.addView(adView);

        AdSettings.addTestDevice("HASHED ID");
        // Request an ad
        adView.loadAd();
    }

    @Override
    public void releaseSplashBitmaps() {
        if(scratchView.filteredImage!=null) {
            scratchView.filteredImage.recycle();
        }
        if(scratchView.filterContainer!=null)
            scratchView.filterContainer.recycle();
        if(scratchView.scratchBitmap!=null)
        scratchView.scratchBitmap.recycle();
        // After onImagesReady, scaledBitmap may be the same object as filterContainer, which was
        // recycled just above.
        if (scaledBitmap != null) {
            scaledBitmap.recycle();
        }
        scaledBitmap = null;
        scratchView.scratchBitmap = null;
        scratchView.filterContainer = null;
        scratchView.filteredImage = null;
        scratchView.paths.clear();
        scratchView.undonePaths.clear();
        scratchView.undonePaints.clear();
        scratchView.pathPaints.clear();
        scratchView.filterCanvas = null;
        scratchView.scratchCanvas = null;



    }


    /**
     * A photo picked through openGalleryForResult replaces the splash photo, with no strokes.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the one openGalleryForResult uses; a cancel or any other code keeps
        // the current photo.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            releaseSplashBitmaps();
            selectedPaths = data.getStringArrayExtra("all_path");
            onImagesReady();
            scratchView.firstLayout = true;
            scratchView.onSizeChanged(scratchView.getWidth(), scratchView.getHeight(), scratchView.getWidth(), scratchView.getHeight());
            refreshColorSplashIfExist(null);
        }
    }

    @Override
    public void openFreeHandGallery() {
        Intent intent = new Intent(this, ColorSplashGallery.class);
        intent.putExtra("startNewActivity", true);
        NewMainActivity.maxPhotos = 1;
        startActivity(intent);
    }
    @Override
    public void openGalleryForResult() {
        PhotoStudio.hasPendingEdit = true;
        Intent intent = new Intent(this, ColorSplashGallery.class);
        intent.putExtra("startNewActivity", false);
        NewMainActivity.maxPhotos = 1;
        startActivityForResult(intent,  1);
    }

    @Override
    public void refreshFooterOptions() {
        for(int i=0; i<=6; i++) {
            getFooterView(i,false).setVisibility(View.GONE);
            getFooterView(i,true).setBackgroundColor(Color.TRANSPARENT);
            getFooterView(i,false).setBackgroundColor(Color.TRANSPARENT);
            getFooterView(i,false).setAlpha(255);
        }

        updateFooter();
    }
    @Override
    public void recycleBitmaps() {
        // The recycled flag, checked here and passed on to super.recycleBitmaps, stops a second
        // call from recycling twice. scaledBitmap is nulled so that releaseSplashBitmaps skips it
        // later.
        if(!recycled) {
            if(scratchView != null)
                scratchView.release();
            if (scaledBitmap != null) {
                scaledBitmap.recycle();
                scaledBitmap = null;
            }
            super.recycleBitmaps();
        }
    }
    /**
     * Builds the tool sub-footer: slot 1 draw, 2 eraser, 3 filter, 4 undo, 5 redo. Each tag is a
     * PhotoStudio request-code constant that onFooterClicked and findImageViewByTag match on, so a
     * slot's tag and its branch there must change together.
     */
    public void updateFooter(){
        setupFooterButtons(PhotoStudio.toolColorSplash);
        // Marks slot 0 of the main footer row as the active tool.
        getFooterView(0,true).setBackgroundResource(getResources().getIdentifier("footer_btn_selected", "drawable", getPackageName()));
        toolMenuLayout.setVisibility(View.VISIBLE);

        //SUB-FOOTER 1
        selectedFooter= PhotoStudio.toolColorSplash;
        // selectedFooter and activeOption both become toolColorSplash; restoreFeatureFooter and
        // handleBackFooter check selectedFooter against this value.
        notifyOptionSelected(selectedFooter);
        activeOption= PhotoStudio.toolColorSplash;
        notifyOptionChanged(activeOption);
        getFooterView(1,false).setImageResource(getResources().getIdentifier("icon_draw", "drawable", getPackageName()));
        getFooterView(1,false).setTag(PhotoStudio.toolSplashBrushSize);
        getFooterView(1,false).setVisibility(View.VISIBLE);
        //SUB-FOOTER 2
        getFooterView(2,false).setImageResource(getResources().getIdentifier("icon_eraser", "drawable", getPackageName()));
        getFooterView(2,false).setTag(PhotoStudio.toolSplashEraserSize);
        getFooterView(2,false).setVisibility(View.VISIBLE);

        // Highlights draw or eraser by eraseMode before the remaining slots are set up. The block
        // at the end of this method repeats the choice and also clears the other button.
        updateSubFooter();



        //SUB-FOOTER  3
        getFooterView(3,false).setImageResource(getResources().getIdentifier("icon_filter", "drawable", getPackageName()));
        getFooterView(3,false).setTag(PhotoStudio.toolSplashFilter);
        getFooterView(3,false).setVisibility(View.VISIBLE);
        //SUB-FOOTER  4
        if(scratchView.paths.size()>0)
        getFooterView(4,false).setImageResource(getResources().getIdentifier("icon_undo_button", "drawable", getPackageName()));
        else
            getFooterView(4,false).setImageResource(getResources().getIdentifier("icon_undo_button_disabled", "drawable", getPackageName()));

        // The undo slot carries the requestCodeFaceGallery tag, and onFooterClicked treats that
        // tag as undo.
        getFooterView(4,false).setTag(PhotoStudio.requestCodeFaceGallery);
        getFooterView(4,false).setVisibility(View.VISIBLE);
        //SUB-FOOTER  5
        if(scratchView.undonePaths.size()>0)
        getFooterView(5,false).setImageResource(getResources().getIdentifier("icon_redo_button", "drawable", getPackageName()));
        else
            getFooterView(5,false).setImageResource(getResources().getIdentifier("icon_redo_button_disabled", "drawable", getPackageName()));
        // The redo slot carries the requestCodeFaceSwap tag, which onFooterClicked treats as redo.
        getFooterView(5,false).setTag(PhotoStudio.requestCodeFaceSwap);
        getFooterView(5,false).setVisibility(View.VISIBLE);


        if(scratchView!=null  &&( ! scratchView.eraseMode) ) {
            getFooterView(2, false).setBackgroundColor(Color.TRANSPARENT);
            getFooterView(1, false).setBackgroundResource(getResources().getIdentifier("sub_footer_btn_selected", "drawable", getPackageName()));
       }
        else {

            getFooterView(1, false).setBackgroundColor(Color.TRANSPARENT);
            getFooterView(2, false).setBackgroundResource(getResources().getIdentifier("sub_footer_btn_selected", "drawable", getPackageName()));
        }

    }

    /**
     * Only sets the highlight on slot 1 or slot 2. It never clears the other slot, so callers
     * clear it first, as onFooterClicked does before dispatching.
     */
    public final void updateSubFooter() {
        if(scratchView.eraseMode) {
            getFooterView(2,false).setBackgroundResource(getResources().getIdentifier("sub_footer_btn_selected", "drawable", getPackageName()));

        }else {

            getFooterView(1,false).setBackgroundResource(getResources().getIdentifier("sub_footer_btn_selected", "drawable", getPackageName()));
        }
    }
    @Override
    public void onFooterClicked(View v, int id){

        if(selectedFooter!=5 && selectedFooter!= PhotoStudio.toolColorSplash)
            getFooterView(1, false).setBackgroundColor(Color.TRANSPARENT);

        if(selectedFooter!=PhotoStudio.toolColorSplash ) {
            getFooterView(2, false).setBackgroundColor(Color.TRANSPARENT);
        }else {
            if(scratchView == null || !scratchView.eraseMode)
                getFooterView(2, false).setBackgroundColor(Color.TRANSPARENT);

        }
        // Finds the clicked button again by the view's id so its background and icon can be
        // changed below.
        ImageView footerButton = findViewById(v.getId());
        // Id -4 rebuilds the main footer with a weight sum of 6, marks the clicked button selected
        // and rebuilds the splash sub-footer.
        if(id==-4) {
            setupFooterButtons(id);
            toolMenuLayout.setWeightSum(6.0f);
            footerButton.setBackgroundResource(getResources().getIdentifier("footer_btn_selected", "drawable", getPackageName()));
            selectedFooter= id;
            notifyOptionSelected(selectedFooter);
            updateFooter();

        }
         else if(id == PhotoStudio.toolSplashBrushSize){
                //modifies mask
                scratchView.setDrawMode();
                footerButton.setBackgroundResource(getResources().getIdentifier("sub_footer_btn_selected", "drawable", getPackageName()));
                getFooterView(2,false).setBackgroundColor(Color.TRANSPARENT);
                // After entering draw mode, opens the brush-size dialog.
                showCustomDialog(PhotoStudio.toolSplashBrushSize,false);


        }else if(id == PhotoStudio.toolSplashEraserSize){
             scratchView.setEraseMode();
             footerButton.setBackgroundResource(getResources().getIdentifier("sub_footer_btn_selected", "drawable", getPackageName()));
             getFooterView(1,false).setBackgroundColor(Color.TRANSPARENT);
             showCustomDialog(PhotoStudio.toolSplashEraserSize,false);


        }else if(id == PhotoStudio.toolSplashFilter){
                // Stores the first selected photo as the filter source path before the dialog opens.
                PhotoStudio.filterSourcePath=selectedPaths[0];
            // Opens the general filter dialog rather than a splash-specific one. The filter picked
            // there is applied through the applyFilter override in this class.
            showCustomDialog(PhotoStudio.toolFilter,false);

        }else if(id == PhotoStudio.requestCodeFaceGallery){ //undo

            // Icons are updated after the undo call. For example, with one stroke drawn, undo
            // leaves paths at 0 and undonePaths at 1, so undo is greyed and redo is lit. The redo
            // button is found by its tag, not by position.
            scratchView.undo();
            /******************ELIGIBILITY FOR REDO BUTTONS****************************/
             if(scratchView.paths.size()==0 ){
                 //disable undo if there is nothing to undo
                footerButton.setImageResource(getResources().getIdentifier("icon_undo_button_disabled", "drawable", getPackageName()));
            }
            if(scratchView.undonePaths.size()>0 ){
                findImageViewByTag(PhotoStudio.requestCodeFaceSwap, false).setImageResource(getResources().getIdentifier("icon_redo_button", "drawable", getPackageName()));
            }
            updateSubFooter();


        }else if(id == PhotoStudio.requestCodeFaceSwap)  { //redo
                // Mirrors undo: when undonePaths empties, redo is greyed, and while paths is
                // non-empty the undo icon is lit again.
                scratchView.redo();
            /******************ELIGIBILITY FOR UNDO BUTTONS****************************/
            if(scratchView.undonePaths.size()==0 ){
                footerButton.setImageResource(getResources().getIdentifier("icon_redo_button_disabled", "drawable", getPackageName()));

            }
            if(scratchView.paths.size()>0 ){
                findImageViewByTag(PhotoStudio.requestCodeFaceGallery, false).setImageResource(getResources().getIdentifier("icon_undo_button", "drawable", getPackageName()));
            }
            updateSubFooter();

        }else {
                // Any other tag only forces a full repaint of the splash view.
                scratchView.redraw = true;
                scratchView.invalidate();
        }

    }

    @Override
    public void handleBackFooter(int excludedType){
     if(Constants.getInstance(getApplicationContext()).getSplash()) {
         try {
             int lastImageType = EditorActivity.workArea.imageObjects.get(EditorActivity.workArea.getNumOfImages() - 1).type;

             // With the splash tool selected, the footer is reset here first. The checks that
             // follow can still switch to the draw, text or sticker footer.
             if (selectedFooter == PhotoStudio.toolColorSplash) {
                 for (int i = 0; i <= 6; i++) {
                     getFooterView(i, false).setVisibility(View.GONE);
                     getFooterView(i, true).setBackgroundColor(Color.TRANSPARENT);
                     getFooterView(i, false).setBackgroundColor(Color.TRANSPARENT);
                     getFooterView(i, false).setAlpha(255);
                 }

                 updateFooter();

             }
             if (selectedFooter == PhotoStudio.toolDraw)
                 showDrawFooter();
             else if (lastImageType == 2 && excludedType != 2) {
                 EditorActivity.workArea.selectImageByType(2);
                 showTextFooter();
             }else if (lastImageType == 0 && excludedType != 0) {
                 EditorActivity.workArea.selectImageByType(0);
                 showStickerFooter();
             }
             else {
                 for (int i = 0; i <= 6; i++) {
                     getFooterView(i, false).setVisibility(View.GONE);
                     getFooterView(i, true).setBackgroundColor(Color.TRANSPARENT);
                     getFooterView(i, false).setBackgroundColor(Color.TRANSPARENT);
                     getFooterView(i, false).setAlpha(255);
                 }
                 updateFooter();
             }
         }catch(Exception ex){
             ex.printStackTrace();
             for (int i = 0; i <= 6; i++) {
                 getFooterView(i, false).setVisibility(View.GONE);
                 getFooterView(i, true).setBackgroundColor(Color.TRANSPARENT);
                 getFooterView(i, false).setBackgroundColor(Color.TRANSPARENT);
                 getFooterView(i, false).setAlpha(255);
             }
             updateFooter();
         }
     }else {
         super.handleBackFooter(excludedType);
     }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate runs, so the base class runs with the splash layout id.
        layoutId = R.layout.activity_color_splash;
        super.onCreate(savedInstanceState);

        // updateFooter reads scratchView.paths, so scratchView must already be bound by this
        // point.
        updateFooter();
        // splashFilterIndex is static, so it is reset here for every new editor.
        splashFilterIndex = 38;

        setupAdBanner();
    }


    @Override
    public boolean restoreFeatureFooter() {
        if(Constants.getInstance(getApplicationContext()).getSplash())
        if(selectedFooter == PhotoStudio.toolColorSplash) {
            updateFooter();
            return true;
        }
        return false;
    }

    @Override
    public void refreshColorSplashIfExist(View v) {

        // redraw makes the next invalidate repaint the whole view.
        scratchView.redraw = true;
        // Brush width comes from PhotoStudio.drawEraserSize in erase mode and from
        // PhotoStudio.brushSize in draw mode.
        if (scratchView.eraseMode)
            scratchView.setScratchWidth(PhotoStudio.drawEraserSize);
        else
            scratchView.setScratchWidth(PhotoStudio.brushSize);
        // Sub-footer highlights are touched only while the splash tool owns the footer.
        if(selectedFooter == PhotoStudio.toolColorSplash) {
            updateSubFooter();
        }
        scratchView.invalidate();

    }
    @Override
    public void onImagesReady(){

        scaledBitmap = ImageHelper.decodeSampledFile(selectedPaths[0] , (int)(125 * density + 0.5f), (int)(125 * density + 0.5f));

        scaledBitmap= ExifUtil.rotateByExif(getApplicationContext(),selectedPaths[0],scaledBitmap);
        if(scaledBitmap==null) {
            Toast.makeText(this,getString(R.string.error_photos),Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // Stretched to the container's exact layout width and height, ignoring the photo's own
        // aspect ratio.
        scaledBitmap= Bitmap.createScaledBitmap(scaledBitmap,EditorActivity.centerContainer.getLayoutParams().width,
                EditorActivity.centerContainer.getLayoutParams().height, true);

        GPUImage g=new GPUImage(this);
        g.setGLSurfaceView(new GPUImageGLSurfaceView(this));
        g.setImage(scaledBitmap);
        g.setFilter(new GPUImageGrayscaleFilter());
        // The grayscale copy becomes filteredImage; the color bitmap becomes filterContainer.
        scratchView.filteredImage = g.getBitmapWithFilterApplied();

        // A blank bitmap of the same size. filterCanvas draws into it.
        scratchView.sourceImage = Bitmap.createBitmap(scaledBitmap.getWidth(), scaledBitmap.getHeight(), Bitmap.Config.ARGB_4444);
        scratchView.filterCanvas = new Canvas(scratchView.sourceImage);
        // filterContainer and scaledBitmap are the same object until applyFilter replaces
        // filterContainer, so recycling one recycles both.
        scratchView.filterContainer = scaledBitmap;
        scratchView.setScratchWidth(PhotoStudio.brushSize);

        progressBar.setVisibility(View.GONE);
        progressBar.clearAnimation();

        // A non-empty aspectKey is applied, stored in PhotoStudio.aspectRatio and followed by a
        // repaint. With a null or empty key, the container size stays as it is.
        if(aspectKey !=null && ! aspectKey.equals("") ) {

            applyAspectRatio(aspectKey);
            PhotoStudio.aspectRatio=aspectKey;
            refreshColorSplashIfExist(null);
        }


    }

    @Override
    public void bindViews() {
        // The tutorial overlay is shown only when PhotoStudio.showSplashTutorial is true.
        if (PhotoStudio.showSplashTutorial) {
            tutorialView = findViewById(R.id.tutorial);
            tutorialView.setImageResource(getResources().getIdentifier("color_splash_tutorial", "drawable", getPackageName()));

            tutorialView.setVisibility(View.VISIBLE);
            tutorialView.setOnClickListener(new ColorSplashTutorialClickListener(this));
        }
        scratchView = findViewById(R.id.scratchArea);
       super.bindViews();

    }



    @Override
    public void applyFilter(Context context,GPUImageFilter filter, int filterIndex) {

        scratchView.firstLayout=true;

        GPUImage g=new GPUImage(context);
        g.setGLSurfaceView(new GPUImageGLSurfaceView(context));
        g.setImage(Bitmap.createScaledBitmap(scaledBitmap,scratchView.filterContainer.getWidth(), scratchView.filterContainer.getHeight(), true));
        g.setFilter(filter);
        scratchView.filterContainer = g.getBitmapWithFilterApplied();
        scratchView.redraw = true;
        scratchView.invalidate();
        splashFilterIndex  = filterIndex;
        updateSubFooter();

    }

    @Override
    public void applyAspectRatio(String aspectKey) {
        scratchView.firstLayout=true;
        super.applyAspectRatio(aspectKey);
    }
}
