/*
 * Photo gallery screen that hands the chosen photos to the background eraser editor. It registers
 * itself in the PhotoStudio singleton and copies the gallery selection into a path array. It
 * returns that array as the activity result and, when getStartNewActivity() allows, opens the
 * editor.
 */
package com.white.developer.photoStudio.galleries;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.white.developer.photoStudio.EraseBackgroundActivity;
import com.white.developer.photoStudio.R;
import com.white.developer.photoStudio.helpers.appHelpers.PhotoStudio;

import java.util.ArrayList;

public class BgdEraserGallery extends NewMainActivity {


    @Override
    public void onPhotoDeselected(Object item) {
        super.onPhotoDeselected(item);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Skips view setup when the inherited onCreate has already begun finishing the activity.
        if (isFinishing())
            return;
        TextView infoTextView = findViewById(R.id.infoTextView);
        infoTextView.setVisibility(View.GONE);
        this.galleryView.setPadding(0, 0, 0 ,0);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the gallery each time the screen comes back to the foreground.
        this.galleryView.refresh();
    }

    @Override
    public void finishWithSelection() {
        PhotoStudio.getInstance().bgdEraserGallery = this;
        pickIntent = new Intent(this, EraseBackgroundActivity.class);
        ArrayList<String> selectedArray = galleryView.getSelectedImages();

        // The same array becomes PhotoStudio.pickedPhotoPaths and the all_path extra.
        String[] all_path = new String[selectedArray.size()];
        for (int i = 0; i < all_path.length; i++)
            all_path[i] = selectedArray.get(i);
        PhotoStudio.pickedPhotoPaths = all_path;
        pickIntent.putExtra("all_path", all_path);
        setResult(Activity.RESULT_OK, pickIntent);
        // The result is set either way; the editor is launched only when getStartNewActivity()
        // returns true.
        if (getStartNewActivity()) {
            startActivity(pickIntent);
        }
    }
}
