/*
 * Button handler for the editor's yes/no questions, and the parent of the eraser and face swap
 * editor handlers. The editor's confirmQuestion field picks the action. Clearing works on the
 * static WorkAreaView and preview image of EditorActivity.
 */
package unnamed;

import android.content.DialogInterface;
import android.graphics.Color;

import com.white.developer.photoStudio.EditorActivity;
import com.white.developer.photoStudio.R;
import com.white.developer.photoStudio.customComponents.WorkAreaView;

/**
 * Answers the editor's two questions: confirmQuestion 0 asks to leave the editor, 1 to clear the
 * drawing. No only closes the question.
 */
public class EditorDialogClickListener implements DialogInterface.OnClickListener {
    public final EditorActivity editor;

    public EditorDialogClickListener(EditorActivity editor) {
        this.editor = editor;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Any button other than positive, including neutral, only dismisses the dialog.
        if (which != DialogInterface.BUTTON_POSITIVE) {
            dialog.dismiss();
            return;
        }
        // Values of confirmQuestion other than 0 and 1 do nothing on yes.
        if (editor.confirmQuestion == 0) {
            editor.finish();
        } else if (editor.confirmQuestion == 1) {
            WorkAreaView workArea = EditorActivity.workArea;
            // The drawn and undone paths and their paints are all emptied, so after clearing
            // neither undo nor redo has anything to restore.
            workArea.paths.clear();
            workArea.paints.clear();
            workArea.undonePaths.clear();
            workArea.undonePaints.clear();
            // The overlay may not exist yet. When it does, its pixels are erased to transparent
            // rather than the bitmap being replaced.
            if (workArea.overlayBitmap != null) {
                workArea.overlayBitmap.eraseColor(Color.TRANSPARENT);
            }
            workArea.invalidate();
            // The undo, redo and trash icons switch to their disabled images, looked up by
            // drawable name, to match the now empty history.
            editor.toolIcon4.setImageResource(editor.getResources().getIdentifier("icon_undo_button_disabled", "drawable", editor.getPackageName()));
            editor.toolIcon5.setImageResource(editor.getResources().getIdentifier("icon_redo_button_disabled", "drawable", editor.getPackageName()));
            EditorActivity.previewImage.setImageResource(editor.getResources().getIdentifier("icon_trash_disabled", "drawable", editor.getPackageName()));
        }
    }
}
