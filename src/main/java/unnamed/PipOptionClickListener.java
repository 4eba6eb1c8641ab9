/*
 * Routes taps on the picture-in-picture editor's option buttons to populatePipOptions and passes
 * the tapped view itself along.
 */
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
        activity.populatePipOptions(v);
    }
}
