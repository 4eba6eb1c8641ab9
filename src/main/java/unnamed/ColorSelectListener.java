/*
 * Serves as the colour adapter's listener in the editor. It reads the swatch colour at the tapped
 * position, stores it in the shared PhotoStudio text style, and always agrees to the selection.
 */
package unnamed;

import com.white.developer.photoStudio.EditorActivity;
import com.white.developer.photoStudio.adapters.TextColorAdapter;
import com.white.developer.photoStudio.helpers.appHelpers.PhotoStudio;

/**
 * The picked swatch becomes the text's fill colour, or its outline colour while the outline
 * option is open, and the text is drawn again.
 */
public class ColorSelectListener implements TextColorAdapter.CustomDialogInterface {
    public final EditorActivity editor;

    public ColorSelectListener(EditorActivity editor) {
        this.editor = editor;
    }

    @Override
    public boolean shouldSelect(int position) {
        int color = editor.textColorAdapter.items.get(position).color;
        // The static editingOutline flag decides which colour a tap changes. Only a fill colour
        // also tints the cursor.
        if (EditorActivity.editingOutline) {
            PhotoStudio.textOutlineColor = color;
        } else {
            PhotoStudio.textFillColor = color;
            editor.tintCursor(color);
        }
        TextStyleChange.redraw(editor);
        return true;
    }
}
