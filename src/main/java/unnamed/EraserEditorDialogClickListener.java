/*
 * Adds one step in front of the shared question handling. On yes to question 0 it finishes the
 * eraser screen held in PhotoStudio and clears that reference.
 */
package unnamed;

import android.content.DialogInterface;

import com.white.developer.photoStudio.EraseBackgroundActivity;
import com.white.developer.photoStudio.EraserEditorActivity;
import com.white.developer.photoStudio.helpers.appHelpers.PhotoStudio;

/**
 * The eraser editor's questions, answered as in the free editor; leaving also closes the eraser
 * screen kept for erasing again.
 */
public class EraserEditorDialogClickListener extends EditorDialogClickListener {

    public EraserEditorDialogClickListener(EraserEditorActivity activity) {
        super(activity);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        EraseBackgroundActivity eraser = PhotoStudio.getInstance().eraseBackgroundActivity;
        if (which == DialogInterface.BUTTON_POSITIVE && editor.confirmQuestion == 0 && eraser != null) {
            eraser.finish();
            // Clearing the reference stops the finished screen from being finished again here.
            PhotoStudio.getInstance().eraseBackgroundActivity = null;
        }
        // The parent runs for every button, so leaving and clearing work as in the free editor.
        super.onClick(dialog, which);
    }
}
