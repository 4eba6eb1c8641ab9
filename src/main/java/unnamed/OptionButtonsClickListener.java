/*
 * Handles taps on the finish screen's option buttons, sending them either into the
 * storage-permission request or into ShareManager with a freshly saved file.
 */
package unnamed;

import android.view.View;

import com.white.developer.photoStudio.FinishActivity;
import com.white.developer.photoStudio.R;
import com.white.developer.photoStudio.helpers.share.ShareManager;

/** Save (mainOption5) asks for storage and saves; every other option shares the picture. */
public final class OptionButtonsClickListener implements View.OnClickListener {
    public final FinishActivity activity;

    public OptionButtonsClickListener(FinishActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Taps are dropped while interaction is off or a save is running.
        if (!activity.canInteract || activity.isSaving) return;
        if (v.getId() == R.id.mainOption5) {
            activity.requestStoragePermission();
        } else {
            // Cleared before sharing, so further taps are ignored until canInteract is set true
            // again.
            activity.canInteract = false;
            ShareManager.getInstance().share(activity, activity.saveBitmapToFile(true), activity);
        }
    }
}
