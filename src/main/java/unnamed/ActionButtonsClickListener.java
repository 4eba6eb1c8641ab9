/*
 * Handles the two buttons of FinishActivity. While activity.canInteract is false every tap is
 * ignored, and clicks from any other view do nothing.
 */
package unnamed;

import android.view.View;

import com.white.developer.photoStudio.FinishActivity;
import com.white.developer.photoStudio.R;

/** New goes back to the start screen, Back closes the finish screen. */
public final class ActionButtonsClickListener implements View.OnClickListener {
    public final FinishActivity activity;

    public ActionButtonsClickListener(FinishActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (!activity.canInteract) return;
        if (v.getId() == R.id.buttonNew) {
            FinishActivity.exitToStartFromActivity(activity);
        } else if (v.getId() == R.id.buttonBack) {
            activity.finish();
        }
    }
}
