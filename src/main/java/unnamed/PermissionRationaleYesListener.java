/*
 * Asks for WRITE_EXTERNAL_STORAGE again from ChoseCollageActivity when the rationale's positive
 * button is pressed.
 */
package unnamed;

import android.Manifest;
import android.content.DialogInterface;
import android.support.v4.app.ActivityCompat;

import com.white.developer.photoStudio.ChoseCollageActivity;

/**
 * Asks for the storage permission again (request 102).
 */
public class PermissionRationaleYesListener implements DialogInterface.OnClickListener {
    public ChoseCollageActivity activity;

    public PermissionRationaleYesListener(ChoseCollageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The answer reaches the activity's onRequestPermissionsResult under request code 102, the
        // same code SettingsYesListener uses for the settings return.
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 102);
    }
}
