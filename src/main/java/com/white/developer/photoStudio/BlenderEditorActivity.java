/*
 * Runs the blend editor, where two pictures held in firstArea and secondArea are combined through
 * a mask managed by blenderController. onCreate binds the areas and the mask layout and shows the
 * mask footer. Once images are ready, onImagesReady builds the controller, sizes both areas to
 * centerContainer and starts loading, and onLayoutChanged rebuilds the mask bitmap whenever the
 * container has a positive size. Footer taps step through 20 masks or start a swap. Option taps
 * set the static blenderMode and the firstPictureSelected flag, which applyFilter reads to choose
 * the picture it filters.
 */
package com.white.developer.photoStudio;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.white.developer.photoStudio.galleries.BlenderGallery;
import com.white.developer.photoStudio.galleries.NewMainActivity;
import com.white.developer.photoStudio.gpuimage.GPUImage;
import com.white.developer.photoStudio.gpuimage.GPUImageFilter;
import com.white.developer.photoStudio.helpers.GPUImageGLSurfaceView;
import com.white.developer.photoStudio.helpers.PreferencesManager;
import com.white.developer.photoStudio.helpers.appHelpers.PhotoStudio;
import com.white.developer.photoStudio.helpers.blender.BlenderArea;
import com.white.developer.photoStudio.helpers.blender.BlenderController;
import com.white.developer.photoStudio.helpers.blender.BlenderMasks;
import com.white.developer.photoStudio.models.Constants;

import unnamed.BlenderOptionClickListener;
import unnamed.EditorFooterClickListener;
import unnamed.BlenderTutorialClickListener;

/**
 * Editor that blends two pictures, held by firstArea and secondArea, through a mask drawn on
 * maskLayout. The three option views switch between editing the mask, the first picture and the
 * second picture.
 */
public class BlenderEditorActivity extends EditorActivity {
	
    public static String leftImagePath;
    public static String rightImagePath;
	/**
	 * Last filter index applied to the first picture. It is reset to 38 in onCreate and updated
	 * in applyFilter.
	 */
	public static int firstFilterIndex;
	/**
	 * Last filter index applied to the second picture. It is reset to 38 in onCreate and
	 * updated in applyFilter.
	 */
	public static int secondFilterIndex;

	/**
	 * Set to true by onLayoutChanged once a mask bitmap has been created at a positive container
	 * size; nothing in this class sets it back to false.
	 */
	public boolean maskReady = false;
	
	public RelativeLayout maskLayout;
	public BlenderArea firstArea;
	public BlenderArea secondArea;
	public BlenderController blenderController;
	
	public ImageView tutorialView;

	public LinearLayout blenderOptionsLayout;
	public ImageView blenderOption1View;
	public ImageView blenderOption2View;
	public ImageView blenderOption3View;
	
	/**
	 * Both listeners are built when the activity object is constructed; bindViews attaches them to
	 * the three option icons and to the back and finish buttons.
	 */
	public View.OnClickListener optionClickListener = new BlenderOptionClickListener(this);
	public View.OnClickListener blenderToolbarListener = new EditorFooterClickListener(this);
	
    /**
     * Holds defaultOptionMode while editing the mask, blenderLeftPicture for the first picture and
     * blenderRightPicture for the second.
     */
    public static int blenderMode = PhotoStudio.defaultOptionMode;

	/**
	 * Adds a 320x50 banner to the adView container and starts loading it; it is called from
	 * onCreate only after the layout id has been set and super.onCreate has run.
	 */
	private void loadBannerAd()
	{
		RelativeLayout adContainer = findViewById(R.id.adView);
		AdView adView = new AdView(this, this.getString(R.string.fb_banner), AdSize.BANNER_320_50);
		adContainer.addView(adView);
		AdSettings.addTestDevice("HASHED ID");
		adView.loadAd();		
	}

	@Override
	public void openFreeHandGallery() {
		// Both gallery launches cap the selection at 2 photos and use request code 1; this one
		// passes startNewActivity true and, unlike openGalleryForResult, leaves
		// PhotoStudio.hasPendingEdit untouched.
		Intent intent = new Intent(this, BlenderGallery.class);
		intent.putExtra("startNewActivity", true);
		NewMainActivity.maxPhotos = 2;
		startActivityForResult(intent, 1);
    }

	@Override
	public void openGalleryForResult() {
		// Marks a pending edit first, then opens the same two-photo gallery with startNewActivity
		// false.
		PhotoStudio.hasPendingEdit = true;
		Intent intent = new Intent(this, BlenderGallery.class);
		intent.putExtra("startNewActivity", false);
		NewMainActivity.maxPhotos = 2;
		startActivityForResult(intent, 1);
    }

	@Override
	public void refreshFooterOptions() {
		this.showBlenderFooter();
	}

	@Override
	public void recycleBitmaps()
	{
		// The recycled flag turns any repeat call into a no-op; the controller's state is cleared
		// before the base class recycles, and a controller not yet built by onImagesReady is
		// skipped.
		if (this.recycled == false)
		{
			if (this.blenderController != null)
			{
				this.blenderController.clearState();
			}
			super.recycleBitmaps();
		}
	}

	@Override
	public void onFooterSelected() {
		// Picking any footer hides the row of three blender option icons.
		this.blenderOptionsLayout.setVisibility(View.GONE);
	}

	public void initBlenderController() {
		// Needs centerContainer's layout params and both bound areas; the mask is first sized to
		// the container's layout width and height, and onLayoutChanged later swaps in a new bitmap
		// at the current size.
		this.blenderController = new BlenderController(getApplicationContext(), 
				new BlenderMasks(centerContainer.getLayoutParams().width, 
						centerContainer.getLayoutParams().height, this), 
						firstArea, secondArea, this);
	}

	/**
	 * Returns the footer to mask mode. Footers 1 to 3 are tagged previous mask
	 * (toolPreviousMask), next mask (toolNextMask) and options (toolBlenderMask). The weight
	 * sum of 3 matches the three visible buttons.
	 */
	public void showBlenderFooter() {
		toolMenuLayout.setVisibility(View.VISIBLE);
		selectedFooter = PhotoStudio.toolBlender;
		this.notifyOptionSelected(selectedFooter);
		// setupFooterButtons hides the option row and every footer, so it must run before the
		// option row and the three mask footers below are made visible again.
		this.setupFooterButtons(PhotoStudio.toolBlender);

		blenderOptionsLayout.setVisibility(View.VISIBLE);
		blenderOption1View.setImageResource(this.getResources()
				.getIdentifier("icon_blender_switch_sel", "drawable", this.getPackageName()));
		blenderOption2View.setImageResource(this.getResources()
				.getIdentifier("icon_picture1_switch", "drawable", this.getPackageName()));
		blenderOption3View.setImageResource(this.getResources()
				.getIdentifier("icon_picture2_switch", "drawable", this.getPackageName()));

		// Returning to this footer always puts the editor back in mask mode, matching option 1
		// being drawn as selected above.
		blenderMode = PhotoStudio.defaultOptionMode;
		this.notifyOptionChanged(blenderMode);
		
		// The left padding is 20 pixels, since setPadding takes raw pixels.
		blenderOptionsLayout.setPadding(20, 0, 0, 0);
		
		{
			getFooterView(1, false).setImageResource(this.getResources().getIdentifier("previous_btn", "drawable", this.getPackageName()));
			getFooterView(1, false).setTag(PhotoStudio.toolPreviousMask);
			getFooterView(1, false).setVisibility(View.VISIBLE);
		}
		{
			getFooterView(2, false).setImageResource(this.getResources().getIdentifier("next_btn", "drawable", this.getPackageName()));
			getFooterView(2, false).setTag(PhotoStudio.toolNextMask);
			getFooterView(2, false).setVisibility(View.VISIBLE);
		}
		{
			getFooterView(3, false).setImageResource(this.getResources().getIdentifier("icon_edit", "drawable", this.getPackageName()));
			getFooterView(3, false).setTag(PhotoStudio.toolBlenderMask);
			getFooterView(3, false).setVisibility(View.VISIBLE);
		}
		this.toolMenuLayout.setWeightSum(3);
	    
		// On the call from onCreate the controller does not exist yet, so nothing is attached;
		// onImagesReady attaches the touch listener the first time.
		if (blenderController != null && maskLayout != null)
		{
			maskLayout.setOnTouchListener(blenderController.touchListener);
		}
	}

	@Override
	public void onFooterClicked(View v, int mode) {        
        
		ImageView currentFooterButton = ((ImageView) findViewById(v.getId()));
		
		// Mode 0 lays out the full footer with weight sum 6 and highlights the pressed button.
		// When previousFooter already equals 0, the mask dialog is also opened and option 1
		// applied. showBlenderFooter then narrows the footer back to the three mask buttons.
		if (mode == 0)
		{
			//init the blend menu
			this.setupFooterButtons(mode);
			toolMenuLayout.setWeightSum(6);
			
			currentFooterButton.setBackgroundResource(
					this.getResources().getIdentifier("footer_btn_selected", "drawable", this.getPackageName()));

			selectedFooter = mode;
			this.notifyOptionSelected(selectedFooter);
			
			if (previousFooter == selectedFooter)
			{
				this.showCustomDialog(PhotoStudio.toolBlenderMask, false);
				this.populateBlenderOptions(this.findViewById(R.id.blenderOption1));
				if (blenderController != null) maskLayout.setOnTouchListener(blenderController.touchListener); 
			}
			this.showBlenderFooter();
		}
		else if (mode == PhotoStudio.toolSwapPictures)
		{
			//init variables if not running
			if (this.blenderController != null && this.blenderController.swapRunning == false)
			{
				this.blenderController.startSwapTask();
			}
		}
		else if (mode == PhotoStudio.toolPreviousMask)
		{
			if (blenderController != null)
			{
				// Masks are indexed 0 to 19. From 0 the type is first set to 20 so that the
				// pre-decrement lands on 19. For example, maskType 0 selects 19, named blender_20,
				// and maskType 5 selects 4, named blender_5.
				if (blenderController.masks.maskType == 0)
				{
					blenderController.masks.maskType = 20;
				}

                // The current mask name is kept as previousBlenderMask before blenderMask takes
                // the new name, which is one more than the zero-based index.
                PhotoStudio.previousBlenderMask = PhotoStudio.blenderMask;
				blenderController.selectBlender((--blenderController.masks.maskType));					
				PhotoStudio.blenderMask = "blender_" + (blenderController.masks.maskType + 1);//update the PhotoStudio
	    		    				
				maskLayout.setOnTouchListener(blenderController.touchListener);  
			}
		}
		else if (mode == PhotoStudio.toolNextMask)
		{
			if (blenderController != null)
			{
                PhotoStudio.previousBlenderMask = PhotoStudio.blenderMask;
				// The pre-increment stores the raised value in maskType, and only the argument
				// passed to selectBlender is taken modulo 20; for example, maskType 3 becomes 4,
				// selects mask 4 and is named blender_5.
				blenderController.selectBlender(++blenderController.masks.maskType % 20);				
				PhotoStudio.blenderMask = "blender_" + (blenderController.masks.maskType + 1);//update the PhotoStudio
                
				maskLayout.setOnTouchListener(blenderController.touchListener);
			}
		}
		else if (mode == PhotoStudio.toolBlenderMask)
		{
			//show the blend options
			this.showCustomDialog(PhotoStudio.toolBlenderMask, false);
			this.populateBlenderOptions(this.findViewById(R.id.blenderOption1));
		}
	}	
	
	/**
	 * Covers footers 0 through 6, seven in all. Each one loses its background, is hidden and has
	 * its alpha set, and only the one whose Integer tag equals justPressedButton gets the selected
	 * background.
	 */
	@Override
	public void setupFooterButtons(int justPressedButton){
		
		// The option row is hidden here too, so any caller that wants it shown, as
		// showBlenderFooter does, must make it visible again afterwards.
		blenderOptionsLayout.setVisibility(View.GONE);
		for (int i= 0; i<= 6; i++){
			//set the footer background color to transparent
			getFooterView(i, true).setBackgroundColor(Color.TRANSPARENT);
			
			//reset visibility to gone
			getFooterView(i, false).setVisibility(View.GONE);
			getFooterView(i, false).setAlpha(255);
			
			//highlight the footer whose tag matches the pressed button
			if (getFooterView(i, true) != null && getFooterView(i, true).getTag() != null && 
					justPressedButton == (Integer)getFooterView(i, true).getTag()){
				getFooterView(i, true).setBackgroundResource(
						this.getResources().getIdentifier("footer_btn_selected", "drawable", this.getPackageName()));
			}			
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		// The layout id is assigned before super.onCreate so it is already in place when the base
		// class runs; the views looked up below come from that layout.
		layoutId = R.layout.activity_blender_editor;
		super.onCreate(savedInstanceState);
		
		firstArea = ((BlenderArea) findViewById(R.id.blender1));
		secondArea = ((BlenderArea) findViewById(R.id.blender2));
		
		maskLayout = findViewById(R.id.mask);

    	// The controller does not exist yet at this point, so the footer is shown without a mask
    	// touch listener.
    	this.showBlenderFooter();
        this.loadBannerAd();

		// The filter indices are static and would keep values from an earlier instance, so both
		// are set back to 38 on every creation.
		firstFilterIndex = 38;
		secondFilterIndex = 38;
	}
	
	/**
	 * Updates the option icons and footer buttons for the chosen blender option.
	 */
	public void populateBlenderOptions(View v){
		
		// All three icons are reset to their unselected drawables first, so only the case matched
		// below ends up selected; a view with any other id leaves all three unselected and the
		// footers unchanged.
		blenderOption1View.setImageResource(this.getResources().getIdentifier("icon_blender_switch", "drawable", this.getPackageName()));
		blenderOption2View.setImageResource(this.getResources().getIdentifier("icon_picture1_switch", "drawable", this.getPackageName()));
		blenderOption3View.setImageResource(this.getResources().getIdentifier("icon_picture2_switch", "drawable", this.getPackageName()));
				
        int viewId = v.getId();

        switch (viewId) 
        {
	        case R.id.blenderOption1:
	        	{
					// The mask dialog opens only when the editor is already in mask mode, that is,
					// on a repeated tap of option 1; a first tap just switches back to mask mode.
					if (blenderMode == PhotoStudio.defaultOptionMode)
					{
						this.showCustomDialog(PhotoStudio.toolBlenderMask, false);
					}
	        		
	        		blenderOption1View.setImageResource(
	        				this.getResources().getIdentifier("icon_blender_switch_sel", "drawable", this.getPackageName()));
					{
		        		getFooterView(1, false).setImageResource(this.getResources().getIdentifier("previous_btn", "drawable", this.getPackageName()));
		        		getFooterView(1, false).setTag(PhotoStudio.toolPreviousMask);
		        		getFooterView(1, false).setVisibility(View.VISIBLE);			
					}
					{
						getFooterView(2, false).setImageResource(this.getResources().getIdentifier("next_btn", "drawable", this.getPackageName()));
						getFooterView(2, false).setTag(PhotoStudio.toolNextMask);
						getFooterView(2, false).setVisibility(View.VISIBLE);
					}
					{
						getFooterView(3, false).setImageResource(this.getResources().getIdentifier("icon_edit", "drawable", this.getPackageName()));
						getFooterView(3, false).setTag(PhotoStudio.toolBlenderMask);
						getFooterView(3, false).setVisibility(View.VISIBLE);
					}
					this.toolMenuLayout.setWeightSum(3);
					
					blenderMode = PhotoStudio.defaultOptionMode;
					this.notifyOptionChanged(blenderMode);
					
					if (blenderController != null && maskLayout != null)
					{
						maskLayout.setOnTouchListener(blenderController.touchListener);
					}
					break;
        		}
	        case R.id.blenderOption2:        	
	        	{
	        		blenderOption2View.setImageResource(
	        				this.getResources().getIdentifier("icon_picture1_switch_sel", "drawable", this.getPackageName()));					
	
	        		// Picture mode shows two footers, swap and filter, so the weight sum is 2 and
	        		// footer 3 is hidden.
	        		this.toolMenuLayout.setWeightSum(2);
	        		
		        	getFooterView(1, false).setImageResource(this.getResources().getIdentifier("switch_icon", "drawable", this.getPackageName()));
		        	getFooterView(1, false).setTag(PhotoStudio.toolSwapPictures);
		        	getFooterView(1, false).setVisibility(View.VISIBLE);
		    		getFooterView(2, false).setImageResource(this.getResources().getIdentifier("icon_filter", "drawable", this.getPackageName()));
		    		getFooterView(2, false).setTag(PhotoStudio.toolFilter);
		    		getFooterView(2, false).setVisibility(View.VISIBLE);
		    		
		    		getFooterView(3, false).setVisibility(View.GONE);
	
		        	// true makes applyFilter target firstArea.
		        	firstPictureSelected = true;
	
	        		blenderMode = PhotoStudio.blenderLeftPicture;
					this.notifyOptionChanged(blenderMode);
		    		
		    		// The filter source path comes from BlenderController's static left path,
		    		// while the picture that applyFilter targets comes from firstPictureSelected.
		    		PhotoStudio.filterSourcePath = BlenderController.leftImagePath;
		    		
					// While a picture is being edited, the mask stops receiving touches; choosing
					// option 1 attaches the listener again.
					maskLayout.setOnTouchListener(null);//disable touches
					break;
	        	}
	        case R.id.blenderOption3:
	        	{
	        		blenderOption3View.setImageResource(
	        				this.getResources().getIdentifier("icon_picture2_switch_sel", "drawable", this.getPackageName()));				
					
	        		this.toolMenuLayout.setWeightSum(2);
	        		
		        	getFooterView(1, false).setImageResource(this.getResources().getIdentifier("switch_icon", "drawable", this.getPackageName()));
		        	getFooterView(1, false).setTag(PhotoStudio.toolSwapPictures);
		        	getFooterView(1, false).setVisibility(View.VISIBLE);
		    		getFooterView(2, false).setImageResource(this.getResources().getIdentifier("icon_filter", "drawable", this.getPackageName()));
		    		getFooterView(2, false).setTag(PhotoStudio.toolFilter);
		    		getFooterView(2, false).setVisibility(View.VISIBLE);
		    		
		    		getFooterView(3, false).setVisibility(View.GONE);
		    		
		        	// false makes applyFilter target secondArea.
		        	firstPictureSelected = false;
	
	        		blenderMode = PhotoStudio.blenderRightPicture;
					this.notifyOptionChanged(blenderMode);
		    		
		    		// Same as option 2, but for the second picture, BlenderController's right path
		    		// and blenderRightPicture.
		    		PhotoStudio.filterSourcePath = BlenderController.rightImagePath;
		    		
					maskLayout.setOnTouchListener(null);//disable touches
	        		break;
	        	}
        }	
	}
	
	@Override
	public void onLayoutChanged(){
		super.onLayoutChanged();
		
		// A new ARGB_4444 mask bitmap is made only when both layout sides are positive, so a
		// layout pass with a zero or unset size keeps the old mask. For example, a 720x960
		// container gives a 720x960 mask, after which resetToDefault runs on it.
		if (blenderController != null && blenderController.masks != null && centerContainer != null)
		{	
			if (centerContainer.getLayoutParams() != null 
					&& centerContainer.getLayoutParams().width > 0 && centerContainer.getLayoutParams().height > 0)
			{
				blenderController.masks.width = centerContainer.getLayoutParams().width;
				blenderController.masks.height = centerContainer.getLayoutParams().height;
				blenderController.masks.bitmap = Bitmap.createBitmap(blenderController.masks.width, 
						blenderController.masks.height, Bitmap.Config.ARGB_4444);
				
				maskReady = true;
				
				blenderController.resetToDefault();
			}
		}
	}

	@Override
	public boolean restoreFeatureFooter() {
		// The action is consumed only when the blender feature is enabled in Constants and the
		// blender footer is the selected one; otherwise false leaves the action to the caller.
		if (Constants.getInstance(this.getApplicationContext()).getBlender() 
				&& 
				(selectedFooter == PhotoStudio.toolBlender))
		{
			//return to the blender footer and consume the action
			showBlenderFooter();
			return true;
		}
		return false;
	}

	@Override
	public void onImagesReady() {
		
		//initialize canvas container and blenderArea
		this.initBlenderController();
		
		firstArea.setEditorActivity(this);
		firstArea.setWidth(centerContainer.getLayoutParams().width);
		firstArea.setHeight(centerContainer.getLayoutParams().height);
		firstArea.mode = PhotoStudio.blenderLeftPicture;
		
		secondArea.setEditorActivity(this);
		secondArea.setWidth(centerContainer.getLayoutParams().width);
		secondArea.setHeight(centerContainer.getLayoutParams().height);
		secondArea.setBackgroundColor(PhotoStudio.backgroundColor);
		secondArea.mode = PhotoStudio.blenderRightPicture;
		
		// The load task starts only after both areas have their editor, size and mode set.
		blenderController.startLoadTask();
		
		//initialize mask layout
		maskLayout.setOnTouchListener(blenderController.touchListener);
		// The editor starts in mask mode, and super.onImagesReady runs last, after the controller
		// and both areas are set up.
		blenderMode = PhotoStudio.defaultOptionMode;
		
		super.onImagesReady();
	}

	@Override
	public void initSettings() {
		// The base settings load first; then the mask name saved under Blenderkey, or blender_1
		// when none is stored, becomes PhotoStudio.blenderMask.
		super.initSettings();
		
		 //load the last selected mask
        PhotoStudio.blenderMask = PreferencesManager.getInstance(this.getApplicationContext()).getString("Blenderkey", "blender_1");
	}

	@Override
	public void bindViews() 
	{	
        // The tutorial image is shown only when hints are enabled, and taps on it go to
        // BlenderTutorialClickListener.
        if (PhotoStudio.showHints)
        {
        	tutorialView = findViewById(R.id.tutorial);        	
        	tutorialView.setImageResource(this.getResources().getIdentifier("blender_tutorial", "drawable", this.getPackageName()));
        	tutorialView.setVisibility(View.VISIBLE);
    		tutorialView.setOnClickListener(new BlenderTutorialClickListener(this));
        }
		
		// The option views are bound and given their listener before the base class binds its own
		// views.
		blenderOptionsLayout = findViewById(R.id.blenderLayout);		
		blenderOption1View = findViewById(R.id.blenderOption1);
		blenderOption1View.setOnClickListener(optionClickListener);
		blenderOption2View = findViewById(R.id.blenderOption2);
		blenderOption2View.setOnClickListener(optionClickListener);
		blenderOption3View = findViewById(R.id.blenderOption3);
		blenderOption3View.setOnClickListener(optionClickListener);
		
		super.bindViews();
		
    	// These listeners are set after super.bindViews, and setOnClickListener replaces any
    	// earlier listener on the same view, so these are the ones left in place.
    	backButton = findViewById(R.id.buttonBack);
    	backButton.setOnClickListener(blenderToolbarListener);

    	finishButton = findViewById(R.id.buttonFinish);
    	finishButton.setOnClickListener(blenderToolbarListener);
	}

    @Override
	public void applyFilter(Context context, GPUImageFilter filter, int filterIndex) 
	{		
		// Each call builds a new GPUImage with its own surface view.
		GPUImage g = new GPUImage(context);
		g.setGLSurfaceView(new GPUImageGLSurfaceView(context));
		
		Bitmap bitmap = null;
        Bitmap cachedBitmap = null;
        BlenderArea.Img targetImage;
        // firstPictureSelected decides the target: true means the first picture, false means the
        // second.
        if (this.firstPictureSelected)
        {
        	targetImage = this.firstArea.getLastImage();
        }
        else
        {
        	targetImage = this.secondArea.getLastImage();
        }
        
        // If the chosen area has no image, the method returns early and super.applyFilter is not
        // called.
        if (targetImage == null)
        {
			return;
        }
        
        cachedBitmap = targetImage.cached;

        // The first filter on an image caches a copy of its unfiltered bitmap, and every later
        // filter starts from that cache, so filters replace each other rather than stacking.
        // GPUImage always receives a mutable copy, never the cache itself.
        if (cachedBitmap != null)
        {
        	bitmap = cachedBitmap.copy(cachedBitmap.getConfig(), true);
        }
        else if (targetImage.bitmap != null && targetImage.bitmap.getConfig() != null)
        {
	        bitmap = targetImage.bitmap.copy(targetImage.bitmap.getConfig(), true);
	        targetImage.cached = targetImage.bitmap.copy(targetImage.bitmap.getConfig(), true);
        }
        
        // When there is no cache and no bitmap with a known config, bitmap stays null, no area
        // changes, and only super.applyFilter runs.
        if (bitmap != null)
        {        	
	        g.setImage(bitmap);
			
			g.setFilter(filter);
						
			if (this.firstPictureSelected)
			{

				BlenderArea.Img firstImage = this.firstArea.getLastImage();
				if (firstImage != null)
				{
					// The filtered result replaces the image's bitmap, and the drawable and
					// intrinsic size are rebuilt from it before the area is redrawn.
					firstImage.bitmap = g.getBitmapWithFilterApplied();
					firstImage.drawable = new BitmapDrawable(this.getResources(), firstImage.bitmap);
					firstImage.intrinsicWidth = firstImage.drawable.getIntrinsicWidth();
					firstImage.intrinsicHeight = firstImage.drawable.getIntrinsicHeight();
				}
				this.firstArea.invalidate();

				// The index is recorded only when a filter was actually applied to an image.
				firstFilterIndex = filterIndex;
			}
			else
			{
				BlenderArea.Img secondImage = this.secondArea.getLastImage();
				if (secondImage != null)
				{
					secondImage.bitmap = g.getBitmapWithFilterApplied();
					secondImage.drawable = new BitmapDrawable(this.getResources(), secondImage.bitmap);
					secondImage.intrinsicWidth = secondImage.drawable.getIntrinsicWidth();
					secondImage.intrinsicHeight = secondImage.drawable.getIntrinsicHeight();
				}
				this.secondArea.invalidate();

				secondFilterIndex = filterIndex;
			}
        }
        
        if (bitmap != null)
        {
        	// The working copy is recycled after GPUImage has produced the filtered bitmap; the
        	// cache and the new bitmap are kept.
        	bitmap.recycle();
	    }
        
		super.applyFilter(context, filter, filterIndex);
	}
}
