/*
 * Gallery that hands its selection once to the face selection screen for face swapping.
 */
package com.white.developer.photoStudio.galleries;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.white.developer.photoStudio.R;
import com.white.developer.photoStudio.SelectFacesActivity;

public class FaceSwapGallery extends NewMainActivity {
    /**
     * Starts true and is cleared on the first finishWithSelection, so only one hand-off happens
     * per instance.
     */
    public boolean launched = true;

    /**
     * Empty, so selecting a photo runs no inherited handling.
     */
    @Override
    public void onPhotoSelected(Object item) {
    }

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
        // A second or later call returns without building an intent or starting anything.
        if (launched) {
            launched = false;
            pickIntent = new Intent(this, SelectFacesActivity.class);
            super.finishWithSelection();
        }
    }

}
