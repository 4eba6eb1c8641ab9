/*
 * Gallery that sends its selection to the collage editor, with the hint text hidden.
 */
package com.white.developer.photoStudio.galleries;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.white.developer.photoStudio.CollageEditorActivity;
import com.white.developer.photoStudio.R;

public class CollageGallery extends NewMainActivity {

    /**
     * Left empty, so the inherited selection handling does not run for this screen.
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
    }

    @Override
    public void finishWithSelection() {
        // Only the target activity is set here before the shared hand-off runs.
        pickIntent = new Intent(this, CollageEditorActivity.class);
        super.finishWithSelection();
    }

}
