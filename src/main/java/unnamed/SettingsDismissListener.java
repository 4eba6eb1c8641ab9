/*
 * Dismiss listener for the start screen's settings dialog; its callback is empty, so closing the
 * dialog leaves StartActivity's state as it was.
 */
package unnamed;

import android.content.DialogInterface;

import com.white.developer.photoStudio.StartActivity;

/** The settings dialog closing needs nothing more. */
public final class SettingsDismissListener implements DialogInterface.OnDismissListener {
    public final StartActivity activity;

    public SettingsDismissListener(StartActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
    }
}
