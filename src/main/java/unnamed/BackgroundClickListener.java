package unnamed;

import android.view.View;

import com.white.developer.photoStudio.CollageEditorActivity;
import com.white.developer.photoStudio.customComponents.CollageBackgroundDialog;
import com.white.developer.photoStudio.helpers.appHelpers.PhotoStudio;

/**
 * Opens the collage background dialog full screen, like EditorActivity.showCustomDialog, and
 * restores the full-screen flags when it closes.
 */
public class BackgroundClickListener implements View.OnClickListener, CollageBackgroundDialog.DialogInterface {
    public CollageEditorActivity editor;

    public BackgroundClickListener(CollageEditorActivity editor) {
        this.editor = editor;
    }

    @Override
    public void onClick(View v) {
        editor.backgroundDialog = new CollageBackgroundDialog(editor, editor, PhotoStudio.toolPattern, this);
        editor.backgroundDialog.show();
        editor.backgroundDialog.getWindow().setLayout(-1, -1);
        editor.backgroundDialog.getWindow().setFlags(1024, 1024);
    }

    @Override
    public boolean onDismiss() {
        editor.hideSystemUi();
        return true;
    }
}
