/*
 * Base handler that opens the system details screen for this app; subclasses only fix which
 * activity launches it.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/** Go to settings: opens this app's settings; the screen's result under 102 checks the permission again. */
public class SettingsYesListener implements DialogInterface.OnClickListener {
    public final Activity activity;

    public SettingsYesListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The data URI uses the package scheme and this app's package name, which the settings
        // action uses to choose the app.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        // Started for a result with request code 102, so returning from settings reaches the
        // activity's onActivityResult under that code.
        activity.startActivityForResult(intent, 102);
    }
}
