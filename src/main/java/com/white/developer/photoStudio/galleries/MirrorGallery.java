/*
 * Gallery that hands its selection once to the mirror editor, with no hint text and no grid
 * padding.
 */
package com.white.developer.photoStudio.galleries;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.white.developer.photoStudio.MirrorEditorActivity;
import com.white.developer.photoStudio.R;

public class MirrorGallery extends NewMainActivity{

    /**
     * Set on the first finishWithSelection; while it is true, further calls do nothing, so the
     * editor opens at most once per instance.
     */
    public boolean editorOpened = false;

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

    /**
     * Empty, so the inherited selection handling is skipped.
     */
    @Override
    public void onPhotoSelected(Object item) {
    }

    @Override
    public void finishWithSelection() {
        if (!editorOpened) {
            editorOpened = true;
            pickIntent = new Intent(this, MirrorEditorActivity.class);
            super.finishWithSelection();
        }
    }

}
