/*
 * Gallery for the eraser that offers three background choices ahead of the photos and records the
 * choice in EraserController.backgroundType. Choosing no background finishes at once. The two
 * other options first open DialogActivity and finish only when it returns OK, and picking photos
 * sets type 3. When opened from the editor the screen only sets a result; otherwise it starts
 * EraserEditorActivity before finishing.
 */
package com.white.developer.photoStudio.galleries;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.gallery.adapter.ThumbPhotoAdapter;
import com.white.developer.photoStudio.DialogActivity;
import com.white.developer.photoStudio.EraserEditorActivity;
import com.white.developer.photoStudio.R;
import com.white.developer.photoStudio.helpers.appHelpers.PhotoStudio;
import com.white.developer.photoStudio.helpers.eraser.EraserController;

import java.util.ArrayList;

public class NewGalleryEraserActivity extends NewMainActivity implements ThumbPhotoAdapter.ICustomComponentListener {


    @Override
    public void onCustomItemClick(int position) {

        // Positions follow the order the options are added in onCreate: 0, 1 and 2 are the first,
        // second and third drawables, and any other position does nothing.
        switch(position) {
            case 0: {
                EraserController.backgroundType = 2;
                // The shared background color takes EraserController's no-background value.
                PhotoStudio.backgroundColor = EraserController.noBackgroundColor;
                if (EraserController.openedFromEditor)
                    setResult(Activity.RESULT_OK);
                else
                    startActivity(new Intent(this, EraserEditorActivity.class));
                finish();
                break;
            }
            case 1: {
                EraserController.backgroundType = 0;
                showDialog();
                break;
            }
            case 2: {
                EraserController.backgroundType = 1;
                showDialog();
                break;
            }
        }

    }

   @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 123 from showDialog is handled; any result other than OK leaves this screen
        // open.
        switch (requestCode) {
            case 123: {
                if (resultCode == Activity.RESULT_OK) {
                    if (EraserController.openedFromEditor)
                        setResult(Activity.RESULT_OK);
                    else
                        startActivity(new Intent(this, EraserEditorActivity.class));
                    finish();
                }
            }

            break;
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFinishing())
            return;
        if (findViewById(R.id.infoTextView) != null)
            findViewById(R.id.infoTextView).setVisibility(View.GONE);

        ArrayList<Object> options = new ArrayList<>();
        // Drawable ids are looked up by name at run time; a missing name gives 0 as the item.
        options.add(getResources().getIdentifier("no_bgd", "drawable", getPackageName()));
        options.add(getResources().getIdentifier("color_bgd", "drawable", getPackageName()));
        options.add(getResources().getIdentifier("patterns_bgd", "drawable", getPackageName()));

        galleryView.setCustomItems(options);

        this.galleryView.setPadding(0, 0, 0 ,0);
    }

    @Override
    public void onResume() {
        super.onResume();
        this.galleryView.refresh();
    }

    @Override
    public void finishWithSelection() {
        PhotoStudio.getInstance().newGalleryEraserActivity = this;
        pickIntent = new Intent(this, EraserEditorActivity.class);
        ArrayList<String> selectedArray = galleryView.getSelectedImages();

        // The selection is also published in PhotoStudio.pickedPhotoPaths, besides the all_path
        // extra.
        String[] all_path = new String[selectedArray.size()];
        for (int i = 0; i < all_path.length; i++)
            all_path[i] = selectedArray.get(i);
        PhotoStudio.pickedPhotoPaths = all_path;
        EraserController.backgroundType = 3;
        pickIntent.putExtra("all_path", all_path);
        setResult(Activity.RESULT_OK, pickIntent);
        // Unlike finishWithSelection in the other galleries, this one always finishes, and starts
        // the editor only when the screen was not opened from it.
        if (!EraserController.openedFromEditor)
            startActivity(pickIntent);
        finish();
    }

    public final void showDialog(){
        Intent intent = new Intent(this, DialogActivity.class);
        // Request code 123 is the one onActivityResult checks for.
        intent.putExtra("type", -6);
        startActivityForResult(intent, 123);
    }
}
