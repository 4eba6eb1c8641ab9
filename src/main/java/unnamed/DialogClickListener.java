package unnamed;

import android.content.DialogInterface;

import com.white.developer.photoStudio.CollageEditorActivity;

/**
 * Answers the collage editor's "leave the editor?" question (dialogChoice 0): yes leaves.
 */
public class DialogClickListener implements DialogInterface.OnClickListener {
    public CollageEditorActivity editor;

    public DialogClickListener(CollageEditorActivity editor) {
        this.editor = editor;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE && editor.dialogChoice == 0) {
            editor.finish();
        }
        dialog.dismiss();
    }
}
