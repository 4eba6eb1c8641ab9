package com.white.developer.photoStudio;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.white.developer.photoStudio.customComponents.WorkAreaView;
import com.white.developer.photoStudio.gpuimage.GPUImage;
import com.white.developer.photoStudio.gpuimage.GPUImageFilter;
import com.white.developer.photoStudio.helpers.GPUImageGLSurfaceView;
import com.white.developer.photoStudio.helpers.appHelpers.PhotoStudio;
import com.white.developer.photoStudio.helpers.eraser.EraserArea;
import com.white.developer.photoStudio.helpers.eraser.EraserController;
import com.white.developer.photoStudio.models.Constants;

import unnamed.BackEraserClickListener;
import unnamed.EditClickListener;
import unnamed.EraserEditorDialogClickListener;
import unnamed.FilterClickListener;
import unnamed.FrontEraserClickListener;

/**
 * Contains functional parts of the eraser editor
 */
public class EraserEditorActivity extends EditorActivity {

	// filter property
	public static GPUImageFilter lastFilter;

	// view that holds the images being erased
	public EraserArea eraserArea;
    
	public int lastFilterIndex;
	
	public View.OnClickListener editClickListener = new EditClickListener(this);
	public View.OnClickListener filterClickListener = new FilterClickListener(this);
	
	/**
	 * Tiles a bitmap horizontally and vertically
	 * 
	 * @param bitmap		initial bitmap
	 * @param width			target canvas width
	 * @param height		target canvas height
	 * 
	 * @return				tiled bitmap fitting canvas
	 */
	public Bitmap tileBitmap(Bitmap bitmap, float width, float height) {
		// these values decide the size of the background tiles
		int w = (int) width;
		int h = (int) height;
		// Adding 1 keeps columns at least 1 when the canvas is narrower than the bitmap, so w / columns
		// below never divides by zero. Example: w=1000 and bitmap width 300 give 4 columns of 250 px.
		int columns = (w / bitmap.getWidth()) + 1;// number of tiles horizontally
		int rows = (h / bitmap.getHeight()) + 1;// number of tiles vertically
		// prepare tile to be put many times horizontally and vertically
		Bitmap tile = Bitmap.createScaledBitmap(bitmap, w / columns, h / rows, false);
		// prepare bitmap to host all tiles
		Bitmap tileBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		// get access to the canvas
		Canvas tileCanvas = new Canvas(tileBitmap);
		// render tiled bitmap
		for (int i = 0; i < columns; i++) {
			for (int j = 0; j < rows; j++) {
				// Tiles sit at whole multiples of the scaled tile size, so the grid is exactly
				// columns by rows.
				tileCanvas.drawBitmap(tile, i * tile.getWidth(), j
						* tile.getHeight(), null);
			}
		}
		return tileBitmap;
	}
	
	// routine to handle events from Gallery and PhotoEditor
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {		
		// Only a successful background pick changes the background. Any other result falls
		// through to the flag reset at the end.
		if (requestCode==PhotoStudio.toolEraserBackground && resultCode==RESULT_OK) {
			// with two images, drop the first one
			if (eraserArea.images.size() == 2) {
				// Dropping index 0 when two images are present leaves one image before a new one
				// may be added below.
				eraserArea.removeImage(eraserArea.images.get(0));
			}
			// find which background to apply
			switch (EraserController.backgroundType) {
				// backgroundType: 0 is a plain color, 1 is a tiled resource, 2 is a recent photo
				// and 3 is a selected photo.
				case 0: // bg color
					centerContainer.setBackgroundColor(EraserController.backgroundColor);
					break;
				case 1: // bg tiles
					backgroundColorPicked=false;				
					// tile available background
					Bitmap bitmap = BitmapFactory.decodeResource(getResources(), EraserController.backgroundResource);
					// render background
					centerContainer.setBackgroundDrawable(new BitmapDrawable(tileBitmap(bitmap, centerContainer.getLayoutParams().width, centerContainer.getLayoutParams().height)));
					break;					
				case 2: // bg recent photo
					backgroundColorPicked=false;
					// The drawable is looked up by name at runtime. getIdentifier returns 0 when
					// the name is not found.
					centerContainer.setBackgroundResource(getResources().getIdentifier("empty_background", "drawable", getPackageName()));					
					break;
				case 3: // bg selected photo
					backgroundColorPicked=false;
					// get file paths if any
					String[] allPaths = data.getStringArrayExtra("all_path");
					// With a null or empty path list the background and images stay as they were.
					if (allPaths != null && allPaths.length > 0) {
						centerContainer.setBackgroundResource(getResources().getIdentifier("empty_background", "drawable", getPackageName()));
						EraserArea.pendingTransform=false;
						// add new
						eraserArea.addImagePath(allPaths[0], 1, null);
						// move the first image to the end of the list
						EraserArea.Img lastImage = eraserArea.images.get(0);						
						eraserArea.images.remove(0);
						eraserArea.images.add(lastImage);
					}
					break;
				default:
					break;
			}
		}
		// The flag is cleared for every result, including cancels and other request codes.
		EraserController.awaitingResult = false;
	}
    
	// create layout
	@Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout id must be set before super.onCreate so the parent sees it.
        layoutId= R.layout.activity_eraser_editor;
        super.onCreate(savedInstanceState);
    }
	
	// intercept resume event for frame
	@Override
    public void onResume() {		
		super.onResume();
		// if we loaded from gallery
		if (!backgroundColorPicked && ((EraserController.backgroundType==2 || EraserController.backgroundType==3))) {
			centerContainer.setBackgroundResource(getResources().getIdentifier("empty_background", "drawable", getPackageName()));							
		}
		// if the edited image came back
		if (EraserController.imageEdited) {			
			// replace last image
			EraserArea.Img selectedImg = eraserArea.getLastImage();
			// This needs a last image and a non-null controller bitmap; otherwise the copy below
			// throws.
			selectedImg.bitmap = EraserController.getInstance().bitmap;
			// The mask becomes a fresh mutable copy of the returned bitmap, so a later filter
			// starts from this edit rather than stacking on an older filtered result.
			selectedImg.maskBitmap = selectedImg.bitmap.copy(selectedImg.bitmap.getConfig(), true);
			selectedImg.drawable = new BitmapDrawable(getResources(), selectedImg.bitmap);
			// set flag to support next request
			EraserController.imageEdited = false;
			// check if we have filter to apply
            if (lastFilter != null) {
            	// select last image
	        	eraserArea.selectLastImage();
            	// apply filter
	        	applyFilter(getApplicationContext(), lastFilter, lastFilterIndex);
            }
			// switch to fullscreen
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
	        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
	        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
	        // check if no view has focus:
	        View view = this.getCurrentFocus();
	        // getCurrentFocus is null when no view holds focus, and then there is no window token
	        // to hide the keyboard with.
	        if (view != null) {
	            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	        }
			// Both the runnable removal and removeTopImageOfType(4) are skipped when handler is
			// null.
			if (handler!=null) {
				handler.removeCallbacks(blinkRunnable);
				// remove previous control
				workArea.removeTopImageOfType(4);
			}
	    }
     }

	@Override
	public void bindViews() {		
		super.bindViews();
        // eraserArea is bound after the parent views and given this activity before anything else
        // uses it.
        eraserArea = findViewById(R.id.eraserArea);
        eraserArea.setEditorActivity(this);
        initAdBanner();
    }
	
	@Override
	public void onImagesReady() {		
		super.onImagesReady();
		// check container height and width
		eraserArea.setCenterContainerHeight(centerContainer.getLayoutParams().height);
		eraserArea.setCenterContainerWidth(centerContainer.getLayoutParams().width);		
		// recent photo background
		if (EraserController.backgroundType==2) {
			centerContainer.setBackgroundResource(getResources().getIdentifier("empty_background", "drawable", getPackageName()));							
		}
		// handle background
		switch (EraserController.backgroundType) {
			case 0: // bg color
				centerContainer.setBackgroundColor(EraserController.backgroundColor);
				PhotoStudio.backgroundColor= EraserController.backgroundColor;
				break;
			case 1: // bg tiles
				// tile available background
				Bitmap bitmap = BitmapFactory.decodeResource(getResources(), EraserController.backgroundResource);
				// render background
				centerContainer.setBackgroundDrawable(new BitmapDrawable(tileBitmap(bitmap, centerContainer.getLayoutParams().width, centerContainer.getLayoutParams().height)));
				break;							
			default:
				break;
			}
		// selected photo as background
		if (EraserController.backgroundType==3) {			
			// For a selected photo background, the picked photo goes in first and the controller
			// bitmap is added after it. Index 0 is then the background photo when pickedPhotoPaths[0]
			// is set.
			EraserArea.tilingEnabled=true;
			centerContainer.setBackgroundResource(getResources().getIdentifier("empty_background", "drawable", getPackageName()));
			EraserArea.pendingTransform=false;
			// load available backgrounds
			if (PhotoStudio.pickedPhotoPaths[0]!=null && !PhotoStudio.pickedPhotoPaths[0].equals("")) {				
				// add top file
				eraserArea.addImagePath(PhotoStudio.pickedPhotoPaths[0], 1, null);				
			}
			// add image on top
			eraserArea.addImage(EraserController.getInstance().bitmap, 1, null);
			// store the state of the first image
			try {
				// Any exception here, such as an empty image list, skips the remaining stores and
				// hides the progress bar instead. hasSelection becomes true only when every
				// read succeeds.
				eraserArea.selectedId=eraserArea.images.get(0).imageId;
				// filterSourcePath is only overwritten when the first image came from a file path.
				if (eraserArea.images.get(0).path!=null) PhotoStudio.filterSourcePath=eraserArea.images.get(0).path;
				EraserArea.selectedX=eraserArea.images.get(0).getCenterX();
				EraserArea.selectedY=eraserArea.images.get(0).getCenterY();
				EraserArea.selectedScaleX=eraserArea.images.get(0).getScaleX();
				EraserArea.selectedScaleY=eraserArea.images.get(0).getScaleY();
				EraserArea.selectedRotation=eraserArea.images.get(0).getRotation();									
				EraserArea.hasSelection=true;
			} catch (Exception e) {
				progressBar.setVisibility(View.GONE);
				progressBar.clearAnimation();
				// show PhotoFooter
				showPhotoFooter();
			}
		} else {
			// With no controller bitmap, nothing is added.
			if (EraserController.getInstance().bitmap!=null) {
				EraserArea.pendingTransform=false;
				eraserArea.addImage(EraserController.getInstance().bitmap, 1, null);				
			}
		}		
    }

	@Override
	public void setupFooterIcons() {
		// slot is the next footer slot, and shownSlots is the number of visible buttons used as the
		// menu weight.
		boolean advancedMode=false;
		int shownSlots=0;
		int slot=0;
		
		// - check background-eraser
		if (Constants.getInstance(getApplicationContext()).getBackgroundEraser()) {
			getFooterView(slot,true).setImageResource(getResources().getIdentifier("icon_background_eraser", "drawable", getPackageName()));
			// showPhotoFooter finds this tag with highlightFooterTag to open the eraser tools.
			getFooterView(slot,true).setTag(PhotoStudio.toolPhoto);
			getFooterView(slot,true).setVisibility(View.VISIBLE);
			slot++;
			shownSlots++;
		}
			
		// - check sticker, draw, text options
		if (Constants.getInstance(getApplicationContext()).getStickers() &&
			Constants.getInstance(getApplicationContext()).getText() &&
			Constants.getInstance(getApplicationContext()).getDraw()) {
				boolean useFormatIcon=false;
				boolean hasAspectRatios=false;
				boolean hasBackground=false;
				boolean hasFrame=false;
			
				// quick check for background
				if (Constants.getInstance(getApplicationContext()).getBackground()) {
					hasBackground=true;
				}
				
				// quick check for frame
				if (Constants.getInstance(getApplicationContext()).getFrame()) {
					hasFrame=true;
				}
			
				// quick check for aspect ratios
				if ((Constants.getInstance(getApplicationContext()).getAspectRatios() != null && (Constants.getInstance(getApplicationContext()).getAspectRatios().size() > 0))) {
					hasAspectRatios=true;
				}			
				// Two or more of background, frame and aspect ratios replace the default icons with a
				// single format icon.
				if ((hasBackground?1:0)+(hasFrame?1:0)+(hasAspectRatios?1:0)>=2) useFormatIcon=true;
				if (useFormatIcon) {
					advancedMode=true;
					getFooterView(slot,true).setImageResource(getResources().getIdentifier("icon_format", "drawable", getPackageName()));
					getFooterView(slot,true).setTag(PhotoStudio.toolFormat);
					getFooterView(slot,true).setVisibility(View.VISIBLE);
					slot++;
					shownSlots++;
				} else {
					advancedMode=false;
				}
		}
		
		// set default icons, unless the single format icon replaces them
		if (!advancedMode) {
			String label;
			int res;
			// Each slot shows topIcons entry slot - first. With the eraser icon in slot 0, the
			// defaults fill slots 1 to topCount from entry 0; without it, slots 0 to topCount-1.
			int first = slot;
			for (; slot < first + Constants.getInstance(getApplicationContext()).topCount; slot++,shownSlots++) {
				int index = slot - first;
				if (Constants.topIcons.get(index).second==PhotoStudio.toolAspectRatio) {
					// PhotoStudio.aspectRatio must hold a ":" so that tokens[1] exists. For example, "4:3"
					// looks for "icon_aspect_4_3_small" first and then falls back to
					// "icon_aspect_4_3".
					String[] tokens=PhotoStudio.aspectRatio.split(":");
					label="icon_aspect_"+tokens[0]+"_"+tokens[1];				
					res=getResources().getIdentifier(label+"_small", "drawable", getPackageName());
					if (res==0) res=getResources().getIdentifier(label, "drawable", getPackageName());			
					getFooterView(slot,true).setImageResource(res);
				} else {
					getFooterView(slot,true).setImageResource(Constants.topIcons.get(index).first);
				}
				getFooterView(slot,true).setTag(Constants.topIcons.get(index).second);
				getFooterView(slot,true).setVisibility(View.VISIBLE);
				getFooterView(slot,true).setAlpha(1f);
			}
		}
		
		// - handle special buttons
		if (Constants.getInstance(getApplicationContext()).getStickers()) {
			getFooterView(slot,true).setImageResource(getResources().getIdentifier("icon_sticker", "drawable", getPackageName()));
			getFooterView(slot,true).setTag(PhotoStudio.toolSticker);
			getFooterView(slot,true).setVisibility(View.VISIBLE);
			slot++;
			shownSlots++;
		}
		 
		if (Constants.getInstance(getApplicationContext()).getText()) {
			// text
			getFooterView(slot,true).setImageResource(getResources().getIdentifier("icon_text", "drawable", getPackageName()));
			getFooterView(slot,true).setTag(PhotoStudio.toolText);
			getFooterView(slot,true).setVisibility(View.VISIBLE);
			slot++;
			shownSlots++;
		}
		// Draw is the last slot, so slot is not advanced here; only the weight grows.
		if (Constants.getInstance(getApplicationContext()).getDraw()) {
			// draw
			getFooterView(slot,true).setImageResource(getResources().getIdentifier("icon_draw", "drawable", getPackageName()));
			getFooterView(slot,true).setTag(PhotoStudio.toolDraw);
			getFooterView(slot,true).setVisibility(View.VISIBLE);
			shownSlots++;
		}
		// change menu weight
		mainMenuLayout.setWeightSum(shownSlots);
	}
	
	// PhotoFooter under crop, rotate etc
	@Override
	public boolean showPhotoFooter() {
		// save previous footer
		previousFooter=selectedFooter;
		// leave text edit mode
		exitTextEditMode();
		// show tool menu
		toolMenuLayout.setVisibility(View.VISIBLE);				
		// select background eraser action
		boolean wasSelected=highlightFooterTag(PhotoStudio.toolPhoto);
		// All six tool slots are hidden first, and then only slots 1 to 4 are set up, so slots 5
		// and 6 stay hidden.
		if (wasSelected) {
			// hide all adornment icons
			for (int i = 1; i <= 6; i++) {
				getFooterView(i,false).setVisibility(View.GONE);
			}
			// show main icons
			selectedFooter=PhotoStudio.toolPhoto;
			// keep track
			notifyOptionSelected(selectedFooter);
			toolMenuLayout.setWeightSum(6);
			
			// eraserMode 0 is the back eraser and 1 is the front eraser. The "_sel" icon marks the
			// active one.
			if (EraserController.eraserMode==0) {
				getFooterView(1,false).setImageResource(getResources().getIdentifier("icon_eraser_back_sel", "drawable", getPackageName()));
			} else {
				getFooterView(1,false).setImageResource(getResources().getIdentifier("icon_eraser_back", "drawable", getPackageName()));				
			}
			getFooterView(1,false).setTag(PhotoStudio.toolEraserBackground);
			getFooterView(1,false).setVisibility(View.VISIBLE);
			getFooterView(1,false).setOnClickListener(new BackEraserClickListener(this));
			
			if (EraserController.eraserMode==1) {
				getFooterView(2,false).setImageResource(getResources().getIdentifier("icon_eraser_front_sel", "drawable", getPackageName()));
				
			} else {
				getFooterView(2,false).setImageResource(getResources().getIdentifier("icon_eraser_front", "drawable", getPackageName()));
				
			}
			getFooterView(2,false).setTag(PhotoStudio.toolEraserForeground);
			getFooterView(2,false).setVisibility(View.VISIBLE);
			getFooterView(2,false).setOnClickListener(new FrontEraserClickListener(this));
			
			// filter
			getFooterView(3,false).setImageResource(getResources().getIdentifier("icon_filter", "drawable", getPackageName()));
			getFooterView(3,false).setTag(PhotoStudio.toolFilter);
			getFooterView(3,false).setVisibility(View.VISIBLE);
			getFooterView(3,false).setOnClickListener(filterClickListener);
			
			// filter on the back layer only with a selected photo background
			if (EraserController.eraserMode==0) {
				if (EraserController.backgroundType==3) {
					getFooterView(3,false).setAlpha(1f);
				} else {
					getFooterView(3,false).setAlpha(0.5f);
				}				
			} else {
				getFooterView(3,false).setAlpha(1f);
			}
			
			getFooterView(4,false).setImageResource(getResources().getIdentifier("icon_edit", "drawable", getPackageName()));
			getFooterView(4,false).setTag(PhotoStudio.toolEdit);
			getFooterView(4,false).setVisibility(View.VISIBLE);
			getFooterView(4,false).setOnClickListener(editClickListener);
		} else {
			// hide all
			for (int i = 1; i <= 6; i++) {
				getFooterView(i,false).setVisibility(View.GONE);
			}
			// hide main
			toolMenuLayout.setVisibility(View.INVISIBLE);
		}		
		// The return value tells whether the eraser footer was highlighted.
		return wasSelected;
	}
	
    // show adView for eraser
	private void initAdBanner() {
		RelativeLayout adContainer= findViewById(R.id.adView);
		// fetch for banner
		AdView adView = new AdView(this, getString(R.string.fb_banner), AdSize.BANNER_320_50);
		// add banner to layout
		adContainer.addView(adView);
		// will be used to produce test ads
		AdSettings.addTestDevice("HASHED ID");
		// load ads
		adView.loadAd();
	}
    
    @Override
	public void createDialogListener() {
    	// create and set click listener
    	dialogClickListener = new EraserEditorDialogClickListener(this);
	}

	public void selectBackEraser()
	{
		getFooterView(1,false).setImageResource(getResources().getIdentifier("icon_eraser_back_sel", "drawable", getPackageName()));
		getFooterView(2,false).setImageResource(getResources().getIdentifier("icon_eraser_front", "drawable", getPackageName()));
		EraserController.eraserMode=0;
		if (EraserController.backgroundType==3) {
			getFooterView(3,false).setAlpha(1f);
		} else {
			getFooterView(3,false).setAlpha(0.5f);
		}
	}
	
	/**
	 * Reselecting the last image lets applyFilter act on it, since applyFilter needs a selection.
	 */
	public void selectFrontEraser()
	{
		getFooterView(2,false).setImageResource(getResources().getIdentifier("icon_eraser_front_sel", "drawable", getPackageName()));		
		getFooterView(1,false).setImageResource(getResources().getIdentifier("icon_eraser_back", "drawable", getPackageName()));
		EraserController.eraserMode=1;
		getFooterView(3,false).setAlpha(1f);
		
		// reselect last image
		eraserArea.selectLastImage();
	}
	
	@Override
	public void applyFilter(final Context context, final GPUImageFilter filter, final int filterIndex) {		
		// Nothing happens unless a kind 1 image is selected.
		if (eraserArea.hasSelection() && eraserArea.getSelectedImage()!=null && eraserArea.getSelectedImage().kind==1) {
			EraserArea.Img lastImg = eraserArea.getSelectedImage();
			// pick mask if exists
			Bitmap origin;
			// On the first filter, the unfiltered bitmap is kept as maskBitmap. Later filters copy
			// from that mask, so repeated filters replace each other instead of stacking.
			if (lastImg.maskBitmap==null) {
				// get access to bitmap with transparent regions.
				origin = lastImg.bitmap.copy(lastImg.bitmap.getConfig(), true);
				// keep for future use
				lastImg.maskBitmap = lastImg.bitmap.copy(lastImg.bitmap.getConfig(), true);				
			} else {
				// copy from mask bitmap
				origin = lastImg.maskBitmap.copy(lastImg.maskBitmap.getConfig(), true);
			}
			// handle mirror first
			Matrix matrix = new Matrix();
			// mirror horizontally
			if (lastImg.isLocked()) {
				// The flips touch only the working copy; maskBitmap keeps its stored orientation.
				matrix.preScale(-1, 1);
				origin = Bitmap.createBitmap(origin , 0, 0, origin.getWidth(), origin.getHeight(), matrix, true);
			}
			// mirror vertically
			if (lastImg.isHidden()) {
				// A fresh matrix is needed because preScale accumulates. Reusing the old one would
				// flip the already flipped bitmap horizontally again.
				matrix = new Matrix();
				matrix.preScale(1, -1);
				origin = Bitmap.createBitmap(origin , 0, 0, origin.getWidth(), origin.getHeight(), matrix, true);				
			}
			WorkAreaView.usePresetTransform=true;
			// load new
			GPUImage image = new GPUImage(context);
            image.setGLSurfaceView(new GPUImageGLSurfaceView(context));
			image.setImage(origin);
			image.setFilter(filter);
			// store to image
			lastImg.bitmap = image.getBitmapWithFilterApplied();
			// store properties
			lastImg.handleRadius = filterIndex;
			// store for bind to image
			lastImg.drawable = new BitmapDrawable(this.getResources(), lastImg.bitmap);
			// check if it is last
			if (lastImg == eraserArea.getLastImage()) {
				// Only a filter on the last image is remembered, so onResume can apply it again
				// after an edit returns.
				lastFilter=filter;
				lastFilterIndex=filterIndex;
			}
			// refresh
			eraserArea.invalidate();
			// clear origin
			origin.recycle();
		}
	}
	
	// release the eraser area only once
	@Override
	public void recycleBitmaps() {
		// The guard makes removeLast run at most once, however often recycleBitmaps is called.
		if (recycled==false) {

			if (eraserArea != null) {
				eraserArea.removeLast();
			}

			recycled = true;
		}
	}
	
}
