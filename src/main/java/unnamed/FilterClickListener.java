/*
 * Click handler for the filter button of either the collage editor or the eraser editor. The
 * constructor sets one of the two fields, and onClick branches on the eraser field.
 */
package unnamed;

import android.view.View;

import com.white.developer.photoStudio.CollageEditorActivity;
import com.white.developer.photoStudio.EraserEditorActivity;
import com.white.developer.photoStudio.helpers.appHelpers.PhotoStudio;
import com.white.developer.photoStudio.helpers.eraser.EraserController;

/**
 * Opens the filter dialog for the photo of the selected slot; in the eraser editor for the
 * selected layer (the back layer only when it is a photo).
 */
public class FilterClickListener implements View.OnClickListener {
    public CollageEditorActivity editor;
    public EraserEditorActivity eraserEditor;

    public FilterClickListener(CollageEditorActivity editor) {
        this.editor = editor;
    }

    public FilterClickListener(EraserEditorActivity eraserEditor) {
        this.eraserEditor = eraserEditor;
    }

    @Override
    public void onClick(View v) {
        if (eraserEditor != null) {
            // In eraser mode 0 the back layer is filtered, but only when backgroundType is 3. Any
            // other background returns without a dialog.
            if (EraserController.eraserMode == 0) {
                if (EraserController.backgroundType != 3) return;
                // applyFilter acts on the selection: the back layer is the first image
                eraserEditor.eraserArea.selectedId = eraserEditor.eraserArea.images.get(0).imageId;
            } else {
                // In every other mode the last image, the front layer, becomes the selection.
                eraserEditor.eraserArea.selectLastImage();
            }
            eraserEditor.showCustomDialog(PhotoStudio.toolFilter, false);
            return;
        }
        // With no photo in the selected slot, the tap does nothing.
        if (editor.selectedArea.getSelectedImage() != null) {
            editor.showCustomDialog(PhotoStudio.toolFilter, false);
        }
    }
}
