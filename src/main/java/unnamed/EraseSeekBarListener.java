/*
 * Turns the offset seek bar's position into a vertical eraser offset, stores it in a shared static
 * field, passes it to the eraser view, and redraws that view.
 */
package unnamed;

import android.widget.SeekBar;

import com.white.developer.photoStudio.EraseBackgroundActivity;
import com.white.developer.photoStudio.helpers.appHelpers.PhotoStudio;

public class EraseSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    public final EraseBackgroundActivity activity;

    public EraseSeekBarListener(EraseBackgroundActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Centres the range so the middle position gives zero, then scales by 4 and by the view's
        // scale; e.g. progress 60 of max 100 at scale 1.5 gives (60 - 50) * 4 * 1.5 = 60, and the
        // int cast drops any fraction.
        PhotoStudio.eraserOffset = (int) ((EraseBackgroundActivity.getOffsetSeekBar(activity).getProgress() -
                (EraseBackgroundActivity.getOffsetSeekBar(activity).getMax() / 2)) * 4
                * EraseBackgroundActivity.getEraserView(activity).scale);
        EraseBackgroundActivity.getEraserView(activity).verticalOffset = PhotoStudio.eraserOffset;
        // Requests a redraw so the new offset shows at once.
        EraseBackgroundActivity.getEraserView(activity).invalidate();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // NOP
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // NOP
    }

}
