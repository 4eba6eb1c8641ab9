/*
 * Gallery that sends its selection to the color splash editor, with the hint hidden and no padding
 * around the grid.
 */
package com.white.developer.photoStudio.galleries;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.white.developer.photoStudio.ColorSplashActivity;
import com.white.developer.photoStudio.R;

public class ColorSplashGallery  extends NewMainActivity {
    /**
     * An empty override, so selecting a photo triggers none of the base class behaviour.
     */
    @Override
    public void onPhotoSelected(Object item) {}

    @Override
    public void onPhotoDeselected(Object item) {
        super.onPhotoDeselected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFinishing())
            return;
        TextView infoTextView = findViewById(R.id.infoTextView);
        infoTextView.setVisibility(View.GONE);
        this.galleryView.setPadding(0, 0, 0 ,0);
    }

    @Override
    public void finishWithSelection() {
        // Sets the color splash screen as the target before the shared hand-off.
        pickIntent = new Intent(this, ColorSplashActivity.class);
        super.finishWithSelection();
    }

}
