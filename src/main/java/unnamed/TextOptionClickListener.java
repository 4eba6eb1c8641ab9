/*
 * Handles the editor's text option row by toggling views held by EditorActivity and its static
 * flags. The branches are checked in order and each returns early, so the later steps apply only
 * to the colour options.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.white.developer.photoStudio.EditorActivity;
import com.white.developer.photoStudio.R;
import com.white.developer.photoStudio.adapters.TextColorAdapter;
import com.white.developer.photoStudio.helpers.appHelpers.Resources;

/**
 * The text row: edit brings the keyboard back; font, colour and outline swap the keyboard for the
 * panel with the font list or the colour grid (fill with its opacity, or outline with its opacity
 * and width); the drop-down leaves text mode.
 */
public class TextOptionClickListener implements View.OnClickListener {
    public final EditorActivity editor;

    public TextOptionClickListener(EditorActivity editor) {
        this.editor = editor;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Checked before highlighting, so the drop-down leaves text mode without changing the
        // highlighted icon.
        if (id == R.id.textOption6) {
            editor.onBackPressed();
            return;
        }
        // The tapped view must be an ImageView or the cast throws.
        editor.highlightTextOption((android.widget.ImageView) v);
        if (id == R.id.textOption1) {
            editor.textLayout.setVisibility(View.GONE);
            // Set even in the keyboard case, where the panel itself is hidden.
            EditorActivity.textPanelVisible = true;
            // Focus is requested first so that showSoftInput targets the hidden field.
            editor.hiddenEdit.requestFocus();
            ((InputMethodManager) editor.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(editor.hiddenEdit, InputMethodManager.SHOW_IMPLICIT);
            return;
        }
        EditorActivity.textPanelVisible = true;
        editor.showTextPanel();
        editor.textLayout.setVisibility(View.VISIBLE);
        if (id == R.id.textOption2) {
            editor.fontListView.setVisibility(View.VISIBLE);
            editor.gridContainer.setVisibility(View.GONE);
            return;
        }
        // Every id other than textOption1, 2 and 6 reaches this point, and only textOption4 means
        // outline. It is set before the setProgress below because OpacitySeekListener reads it to
        // choose which field to write.
        EditorActivity.editingOutline = id == R.id.textOption4;
        editor.fontListView.setVisibility(View.GONE);
        editor.gridContainer.setVisibility(View.VISIBLE);
        editor.opacitySlider.setVisibility(View.VISIBLE);
        editor.outlineSlider.setVisibility(EditorActivity.editingOutline ? View.VISIBLE : View.GONE);
        // This is a programmatic change, so OpacitySeekListener stores the same value back and
        // does not redraw.
        editor.opacitySeekBar.setProgress(EditorActivity.editingOutline ? EditorActivity.outlineOpacity : EditorActivity.textOpacity);
        // Rebuilt so the check mark follows the fill or the outline colour.
        editor.textColorAdapter = new TextColorAdapter(editor.getApplicationContext(), new Resources().createGridItems(-6, editor.getApplicationContext(), true), editor.colorSelectCallback);
        editor.textColorGrid.setAdapter(editor.textColorAdapter);
    }
}
