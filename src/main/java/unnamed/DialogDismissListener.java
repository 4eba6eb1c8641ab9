/*
 * Dismiss listener for dialogs in the editor. After any dialog closes, it hides the system bars
 * and asks the editor to refresh its colour splash view, passing null.
 */
package unnamed;

import android.content.DialogInterface;

import com.white.developer.photoStudio.EditorActivity;

/**
 * Back in the editor after a dialog, the system bars are dimmed again.
 */
public class DialogDismissListener implements DialogInterface.OnDismissListener {
    public final EditorActivity editor;

    public DialogDismissListener(EditorActivity editor) {
        this.editor = editor;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        editor.hideSystemUi();
        editor.refreshColorSplashIfExist(null);
    }
}
