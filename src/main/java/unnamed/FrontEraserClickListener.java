/*
 * Click handler that hands every click to the eraser editor's selectFrontEraser, without looking
 * at the clicked view.
 */
package unnamed;

import android.view.View;

import com.white.developer.photoStudio.EraserEditorActivity;

/**
 * Selects the front layer, the cut-out.
 */
public class FrontEraserClickListener implements View.OnClickListener {
    public final EraserEditorActivity activity;

    public FrontEraserClickListener(EraserEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.selectFrontEraser();
    }
}
