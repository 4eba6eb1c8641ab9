/*
 * Each tap builds a new CollageBackgroundDialog with this listener as its dismiss handler, stores
 * it in editor.backgroundDialog and stretches its window over the whole screen.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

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
        // The window is sized and flagged only once show() has run, and it fills the screen in
        // both directions.
        editor.backgroundDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        editor.backgroundDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public boolean onDismiss() {
        // Runs on every dismissal, so the editor returns to full screen however the dialog was
        // closed.
        editor.hideSystemUi();
        return true;
    }
}
