/*
 * Dismiss callback for the editor's custom dialog. It reports the open dialog's type back to the
 * editor and always returns true.
 */
package unnamed;

import com.white.developer.photoStudio.EditorActivity;
import com.white.developer.photoStudio.customComponents.CustomDialog;

/**
 * After the editor's dialog closes, the editor hears which dialog it was (PiP refreshes its
 * buttons after the mask dialog).
 */
public class CustomDialogCallback implements CustomDialog.DialogInterface {
    public final EditorActivity editor;

    public CustomDialogCallback(EditorActivity editor) {
        this.editor = editor;
    }

    @Override
    public boolean onDismiss() {
        // If the editor holds no dialog, there is no type to report, and only true is returned.
        if (editor.dialog != null) {
            editor.onDialogClosed(editor.dialog.dialogType);
        }
        return true;
    }
}
