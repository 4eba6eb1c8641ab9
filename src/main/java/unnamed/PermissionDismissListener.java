/*
 * Dismiss listener for the start screen's permission rationale dialog; its callback is empty, so
 * closing the dialog leaves StartActivity's state as it was.
 */
package unnamed;

import android.content.DialogInterface;

import com.white.developer.photoStudio.StartActivity;

/** The rationale dialog closing needs nothing more. */
public final class PermissionDismissListener implements DialogInterface.OnDismissListener {
    public final StartActivity activity;

    public PermissionDismissListener(StartActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
    }
}
