/*
 * Turns the eraser-width seek bar's progress into PhotoStudio.eraserSize and asks the activity to
 * redraw its eraser preview on every change, whether or not the user moved the bar.
 */
package unnamed;

import android.widget.SeekBar;

import com.white.developer.photoStudio.EraseBackgroundActivity;
import com.white.developer.photoStudio.helpers.appHelpers.PhotoStudio;

/**
 * The width bar (0 to 100) sets the eraser width, in steps of one fiftieth of the screen's size
 * unit: progress 50 gives one unit.
 */
public class WidthSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    public final EraseBackgroundActivity activity;

    public WidthSeekBarListener(EraseBackgroundActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The float division keeps fractions: with sizeUnit 30, progress 25 gives 15 and progress
        // 100 gives 60; progress 0 gives size 0.
        PhotoStudio.eraserSize = progress * EraseBackgroundActivity.sizeUnit / 50f;
        // Passing null lets the activity decide what to redraw; the method's name implies nothing
        // happens when no eraser exists.
        activity.refreshEraserIfExist(null);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
