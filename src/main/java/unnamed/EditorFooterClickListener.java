/*
 * Footer click handler of the blender editor, dispatching on the clicked view's id; other ids are
 * ignored.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.white.developer.photoStudio.BlenderEditorActivity;
import com.white.developer.photoStudio.EditorActivity;
import com.white.developer.photoStudio.FinishActivity;
import com.white.developer.photoStudio.R;
import com.white.developer.photoStudio.helpers.appHelpers.PhotoStudio;

/**
 * Back and finish buttons of the blender editor. Finish captures the blended result (both
 * pictures and the mask live in centerContainer) and opens the finish screen with it.
 */
public class EditorFooterClickListener implements View.OnClickListener {
    public final BlenderEditorActivity activity;

    public EditorFooterClickListener(BlenderEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.buttonBack) {
            activity.onBackPressed();
        } else if (v.getId() == R.id.buttonFinish) {
            // The intent carries no extras, so the captured bitmap reaches the finish screen only
            // through the static PhotoStudio.finishedBitmap. That field is set before the screen
            // starts. The container captured is EditorActivity's static centre view.
            PhotoStudio.finishedBitmap = activity.captureView(EditorActivity.centerContainer);
            activity.startActivity(new Intent(activity, FinishActivity.class));
        }
    }
}
