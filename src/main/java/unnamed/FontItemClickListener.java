/*
 * List click handler for the font picker. The tapped entry's style becomes the shared PhotoStudio
 * text font, the list is refreshed, and the text is redrawn.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.white.developer.photoStudio.EditorActivity;
import com.white.developer.photoStudio.helpers.appHelpers.PhotoStudio;

/**
 * The tapped font (a style name or a file in assets/fonts) becomes the text's font.
 */
public class FontItemClickListener implements AdapterView.OnItemClickListener {
    public final EditorActivity editor;

    public FontItemClickListener(EditorActivity editor) {
        this.editor = editor;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes fontAdapter.fonts directly, so the list must show that array in the
        // same order.
        PhotoStudio.textFontName = editor.fontAdapter.fonts[position].style;
        editor.fontAdapter.notifyDataSetChanged();
        TextStyleChange.redraw(editor);
    }
}
