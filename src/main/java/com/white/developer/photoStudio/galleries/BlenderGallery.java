/*
 * Gallery for picking photos to blend. It shows the OK button only once two or more images are
 * selected, then sends the selection to the blender editor.
 */
package com.white.developer.photoStudio.galleries;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.white.developer.photoStudio.BlenderEditorActivity;
import com.white.developer.photoStudio.R;

public class BlenderGallery extends NewMainActivity{

    @Override
    public void onPhotoSelected(Object item) {
        super.onPhotoSelected(item);
        // Showing OK also hides the hint text once the second image is picked.
        if (galleryView.getSelectedImages().size() >= 2) {
            okButton.setVisibility(View.VISIBLE);
            TextView infoTextView = findViewById(R.id.infoTextView);
            infoTextView.setVisibility(View.GONE);
        }
    }


    @Override
    public void onPhotoDeselected(Object item) {
        // OK hides and the hint shows again once fewer than two images stay selected.
        super.onPhotoDeselected(item);
        if (galleryView.getSelectedImages().size() < 2) {
            okButton.setVisibility(View.INVISIBLE);
            findViewById(R.id.infoTextView).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFinishing())
            return;
        TextView infoTextView = findViewById(R.id.infoTextView);
        // The hint starts visible here, unlike the other galleries, and stays until two images are
        // chosen.
        infoTextView.setVisibility(View.VISIBLE);
    }

    @Override
    public void finishWithSelection() {
        // Only the target activity is chosen here; NewMainActivity's finishWithSelection does the
        // rest of the hand-off.
        pickIntent = new Intent(this, BlenderEditorActivity.class);
        super.finishWithSelection();
    }
}
