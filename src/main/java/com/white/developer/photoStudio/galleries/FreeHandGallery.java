/*
 * Gallery for the free-hand editor that shows OK as soon as any photo is selected and passes the
 * selection to EditorActivity.
 */
package com.white.developer.photoStudio.galleries;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.white.developer.photoStudio.EditorActivity;
import com.white.developer.photoStudio.R;

public class FreeHandGallery extends NewMainActivity  {

    @Override
    public void onPhotoSelected(Object item) {
        super.onPhotoSelected(item);

        // OK appears on every selection, with no minimum count.
        okButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPhotoDeselected(Object item) {
       // The base deselection handling runs only when no images remain selected; while any remain
       // it is skipped.
       if (galleryView.getSelectedImages().size()==0) {
           super.onPhotoDeselected(item);
       }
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
        pickIntent = new Intent(this, EditorActivity.class);
        super.finishWithSelection();
    }


}
