/*
 * Called on each layout pass, it infers keyboard state from the visible window frame and keeps it
 * in the static EditorActivity.keyboardOpen flag.
 */
package unnamed;

import android.graphics.Rect;
import android.view.ViewTreeObserver;

import com.white.developer.photoStudio.EditorActivity;
import com.white.developer.photoStudio.helpers.appHelpers.PhotoStudio;

/**
 * Watches the keyboard: while it is open its height is kept as the text panel's height
 * (PhotoStudio.keyboardHeight) and the panel's top offset (PhotoStudio.textPanelTop); when it closes
 * during text entry, the panel takes its place.
 */
public class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final EditorActivity editor;

    public GlobalLayoutListener(EditorActivity editor) {
        this.editor = editor;
    }

    @Override
    public void onGlobalLayout() {
        Rect visible = new Rect();
        editor.rootLayout.getWindowVisibleDisplayFrame(visible);
        int screenHeight = editor.rootLayout.getRootView().getHeight();
        // Keyboard height is the part of the root view below the visible frame: a 2000 px root
        // with the frame ending at 1200 gives 800.
        int keyboardHeight = screenHeight - visible.bottom;
        // Less than a quarter of the screen is a navigation bar, not a keyboard.
        if (keyboardHeight > screenHeight / 4) {
            EditorActivity.keyboardOpen = true;
            PhotoStudio.keyboardHeight = keyboardHeight;
            // The panel top is the frame bottom minus the text panel's current height, so the
            // panel's bottom edge meets the keyboard's top. For example, 1200 minus a 300 px panel
            // gives 900.
            PhotoStudio.textPanelTop = visible.bottom - editor.textManipulateLayout.getHeight();
        } else if (EditorActivity.keyboardOpen) {
            EditorActivity.keyboardOpen = false;
            if (EditorActivity.inTextEditMode) {
                editor.showTextPanel();
            }
        }
    }
}
