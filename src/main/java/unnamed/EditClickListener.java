/*
 * Click handler for the edit button of either the collage editor or the eraser editor. The
 * constructor sets one of the two fields, and onClick branches on whether the eraser editor field
 * is set.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.white.developer.photoStudio.CollageEditorActivity;
import com.white.developer.photoStudio.EraseBackgroundActivity;
import com.white.developer.photoStudio.EraserEditorActivity;
import com.white.developer.photoStudio.helpers.eraser.EraserController;

/**
 * Replaces the photo of the selected slot: opens the gallery for one photo, whose result
 * CollageEditorActivity.onActivityResult loads into the selected area. In the eraser editor it
 * brings the eraser screen back to erase the cut-out again.
 */
public class EditClickListener implements View.OnClickListener {
    public CollageEditorActivity editor;
    public EraserEditorActivity eraserEditor;

    public EditClickListener(CollageEditorActivity editor) {
        this.editor = editor;
    }

    public EditClickListener(EraserEditorActivity eraserEditor) {
        this.eraserEditor = eraserEditor;
    }

    @Override
    public void onClick(View v) {
        if (eraserEditor != null) {
            // The static flag is set before startActivity, so it is already true when the eraser
            // screen runs.
            EraserController.openedFromEditor = true;
            Intent intent = new Intent(eraserEditor, EraseBackgroundActivity.class);
            // REORDER_TO_FRONT brings an existing eraser screen in the task forward instead of
            // creating another one.
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            eraserEditor.startActivity(intent);
            return;
        }
        // Collage path: the gallery is opened for a single photo.
        editor.openGalleryForResult();
    }
}
