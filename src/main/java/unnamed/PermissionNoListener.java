/*
 * Negative button of the start screen's storage rationale: it dismisses the dialog and calls
 * nothing on StartActivity, so no permission request follows.
 */
package unnamed;

import android.content.DialogInterface;

import com.white.developer.photoStudio.StartActivity;

/** No of the storage rationale: closes the dialog, nothing is opened. */
public final class PermissionNoListener implements DialogInterface.OnClickListener {
    public final StartActivity activity;

    public PermissionNoListener(StartActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
