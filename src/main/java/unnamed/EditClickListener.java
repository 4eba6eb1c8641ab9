package unnamed;

import android.view.View;

import com.white.developer.photoStudio.CollageEditorActivity;

/**
 * Replaces the photo of the selected slot: opens the gallery for one photo, whose result
 * CollageEditorActivity.onActivityResult loads into the selected area.
 */
public class EditClickListener implements View.OnClickListener {
    public CollageEditorActivity editor;

    public EditClickListener(CollageEditorActivity editor) {
        this.editor = editor;
    }

    @Override
    public void onClick(View v) {
        editor.openGalleryForResult();
    }
}
