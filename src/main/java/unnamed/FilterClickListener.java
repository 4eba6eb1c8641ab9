package unnamed;

import android.view.View;

import com.white.developer.photoStudio.CollageEditorActivity;
import com.white.developer.photoStudio.helpers.appHelpers.PhotoStudio;

/**
 * Opens the filter dialog for the photo of the selected slot.
 */
public class FilterClickListener implements View.OnClickListener {
    public CollageEditorActivity editor;

    public FilterClickListener(CollageEditorActivity editor) {
        this.editor = editor;
    }

    @Override
    public void onClick(View v) {
        if (editor.selectedArea != null && editor.selectedArea.getSelectedImage() != null) {
            editor.showCustomDialog(PhotoStudio.requestCodeFont, false);
        }
    }
}
