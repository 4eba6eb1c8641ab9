package com.white.developer.photoStudio.galleries;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.white.developer.photoStudio.PipEditorActivity;
import com.white.developer.photoStudio.R;

/**
 * Gallery variant that always opens PipEditorActivity with the selection and hides the info text.
 */
public class PipGallery extends NewMainActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFinishing())
            return;
        TextView infoTextView = findViewById(R.id.infoTextView);
        infoTextView.setVisibility(View.GONE);
        galleryView.setPadding(0, 0, 0, 0);    }

    @Override
    public void finishWithSelection() {
        // pickIntent is set just before the base call, so the selection always has a target
        // activity.
        pickIntent = new Intent(this, PipEditorActivity.class);
        super.finishWithSelection();
    }

    @Override
    public void onPhotoSelected(Object item) {
        //there is no ok button
    }
    @Override
    public void onPhotoDeselected(Object item) {
        super.onPhotoDeselected(item);
    }

}
