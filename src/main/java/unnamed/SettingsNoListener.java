/*
 * Negative button of the start screen's settings dialog: it dismisses the dialog and calls nothing
 * on StartActivity, so settings are not opened.
 */
package unnamed;

import android.content.DialogInterface;

import com.white.developer.photoStudio.StartActivity;

/** Cancel of the settings dialog: closes it. */
public final class SettingsNoListener implements DialogInterface.OnClickListener {
    public final StartActivity activity;

    public SettingsNoListener(StartActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
