package com.white.developer.photoStudio;

import android.view.View;

import com.white.developer.photoStudio.customComponents.WorkAreaView;
import com.white.developer.photoStudio.helpers.appHelpers.PhotoStudio;
import com.white.developer.photoStudio.helpers.faceSwap.FaceSwap;

import unnamed.FaceSwapEditorDialogClickListener;

/**
 * Editor that shows the FaceSwap result as an image in the work area.
 */
public class FaceSwapEditorActivity extends EditorActivity {
	
	// first time loaded
	public boolean firstFocus=true;
	
	// user click listener for dialog on button click
	@Override
	public void createDialogListener() {
		// create and set click listener
		dialogClickListener = new FaceSwapEditorDialogClickListener(this);
	}
	
	@Override
	public void recycleBitmaps() {
		
		// super.recycleBitmaps is only reached while recycled is still false.
		if (recycled==false) {
			super.recycleBitmaps();
		}
	}
	
    // prepare workarea when bitmap attached
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		
		// Window focus changes arrive on every gain and loss, so this setup must run only on the
		// first one.
		if (firstFocus==true) {
			WorkAreaView.usePresetTransform=true;
			// reset center
			WorkAreaView.lastCenterX=centerContainer.getLayoutParams().width/2;
			WorkAreaView.lastCenterY=centerContainer.getLayoutParams().height/2;
			// scale
			WorkAreaView.lastScaleX=1.0f;
			WorkAreaView.lastScaleY=1.0f;
			WorkAreaView.lastRotation=0.0f;
			
			// add the swapped image
			if (FaceSwap.getInstance().resultBitmap!=null) {			
				// A mutable copy is added, which keeps resultBitmap separate from the work area.
				// With a null result nothing is added, but the progress bar is still hidden.
				workArea.addImage(FaceSwap.getInstance().resultBitmap.copy(FaceSwap.getInstance().resultBitmap.getConfig(), true), 1, PhotoStudio.faceSwapPayload);
			}
			// display to user
			workArea.invalidate();
			// hide
			progressBar.setVisibility(View.GONE);
			progressBar.clearAnimation();			
			// first time done
			firstFocus=false;
		}
	}

}
