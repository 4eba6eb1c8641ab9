/*
 * Re-sets the hidden edit field to its own text, so any listener on that text runs again and the
 * text is drawn anew, but only when the work area exists and findImageByType(2) finds an image.
 */
package unnamed;

import com.white.developer.photoStudio.EditorActivity;

/**
 * Draws the typed text again after a font, colour, opacity or outline change.
 */
public class TextStyleChange {

    public static void redraw(EditorActivity editor) {
        if (EditorActivity.workArea != null && EditorActivity.workArea.findImageByType(2) != null) {
            editor.hiddenEdit.setText(editor.hiddenEdit.getText().toString());
            // setText leaves the cursor at the start, so it is moved to the end, where typing
            // continues.
            editor.hiddenEdit.setSelection(editor.hiddenEdit.getText().length());
        }
    }
}
