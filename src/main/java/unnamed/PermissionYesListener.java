/*
 * Positive button of StartActivity's storage rationale; it leaves the request itself to
 * StartActivity.checkStoragePermission.
 */
package unnamed;

import android.content.DialogInterface;

import com.white.developer.photoStudio.StartActivity;

/** Yes of the storage rationale: asks for the permission again. */
public final class PermissionYesListener implements DialogInterface.OnClickListener {
    public final StartActivity activity;

    public PermissionYesListener(StartActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.checkStoragePermission();
    }
}
