/*
 * Connects EditorActivity's hidden text field to the work area: only onTextChanged acts, and it
 * reads the styling from static fields of EditorActivity and PhotoStudio on each call.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import com.white.developer.photoStudio.EditorActivity;
import com.white.developer.photoStudio.helpers.appHelpers.PhotoStudio;

/**
 * Every change of the hidden field redraws the text image with the current font, colours,
 * opacities and outline width. Clearing the field in frame mode is ignored by addTextImage.
 */
public class TextChangeWatcher implements TextWatcher {
    public final EditorActivity editor;

    public TextChangeWatcher(EditorActivity editor) {
        this.editor = editor;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Parsed as workArea == null || (!inTextEditMode && !textEditing): nothing is drawn
        // without a work area or when neither mode flag is set.
        if (EditorActivity.workArea == null || !EditorActivity.inTextEditMode && !EditorActivity.textEditing) {
            return;
        }
        // The whole current text is sent each time, not only the changed part, and textEditing is
        // passed through as the last argument.
        EditorActivity.workArea.addTextImage(s.toString(), EditorActivity.textOpacity, PhotoStudio.textFillColor, PhotoStudio.textFontName,
                EditorActivity.outlineOpacity, PhotoStudio.textOutlineColor, PhotoStudio.textOutlineWidth, EditorActivity.textEditing);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
