/*
 * Converts the outline slider position into PhotoStudio's static outline width and redraws the
 * text when the user moves the slider.
 */
package unnamed;

import android.widget.SeekBar;

import com.white.developer.photoStudio.EditorActivity;
import com.white.developer.photoStudio.helpers.appHelpers.PhotoStudio;

/**
 * 0..1000: the outline width is the position over 50, so 100 gives 2.0.
 */
public class OutlineSeekListener implements SeekBar.OnSeekBarChangeListener {
    public final EditorActivity editor;

    public OutlineSeekListener(EditorActivity editor) {
        this.editor = editor;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Float division keeps fractions: 25 gives 0.5 and 1000 gives 20.0.
        PhotoStudio.textOutlineWidth = progress / 50f;
        // A programmatic setProgress changes the stored width without redrawing.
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
