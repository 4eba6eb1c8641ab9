package unnamed;

import android.view.View;

import com.white.developer.photoStudio.PipEditorActivity;

/**
 * Switches the picture-in-picture editor between frame, background and foreground options.
 */
public class PipOptionClickListener implements View.OnClickListener {
    public final PipEditorActivity activity;

    public PipOptionClickListener(PipEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The frame and the foreground area are being rebuilt while a change runs.
        if (!activity.changeInProgress) {
            activity.populatePipOptions(v);
        }
    }
}
