package unnamed;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.white.developer.photoStudio.ChoseCollageActivity;

/**
 * Opens the app's settings page; the return comes back to onActivityResult with request 102.
 */
public class SettingsPermissionYesListener implements DialogInterface.OnClickListener {
    public ChoseCollageActivity activity;

    public SettingsPermissionYesListener(ChoseCollageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivityForResult(intent, 102);
    }
}
