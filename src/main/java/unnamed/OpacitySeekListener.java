/*
 * Stores the slider position in one of EditorActivity's static opacity fields and redraws the text
 * only when the user moved it.
 */
package unnamed;

import android.widget.SeekBar;

import com.white.developer.photoStudio.EditorActivity;

/**
 * 0..255: the text's opacity, or the outline's while the outline option is open.
 */
public class OpacitySeekListener implements SeekBar.OnSeekBarChangeListener {
    public final EditorActivity editor;

    public OpacitySeekListener(EditorActivity editor) {
        this.editor = editor;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // editingOutline chooses the target field, so it must be set before the slider moves;
        // TextOptionClickListener sets it before calling setProgress.
        if (EditorActivity.editingOutline) {
            EditorActivity.outlineOpacity = progress;
        } else {
            EditorActivity.textOpacity = progress;
        }
        // Programmatic setProgress calls store the value but skip the redraw.
        if (fromUser) {
            TextStyleChange.redraw(editor);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
