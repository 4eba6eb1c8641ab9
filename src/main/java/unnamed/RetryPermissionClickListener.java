/*
 * Positive button of the finish screen's storage rationale; it hands the request to
 * FinishActivity.requestStoragePermission, the same entry point the save button uses.
 */
package unnamed;

import android.content.DialogInterface;

import com.white.developer.photoStudio.FinishActivity;

/** Yes of the storage rationale: asks for the permission again. */
public final class RetryPermissionClickListener implements DialogInterface.OnClickListener {
    public final FinishActivity activity;

    public RetryPermissionClickListener(FinishActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.requestStoragePermission();
    }
}
