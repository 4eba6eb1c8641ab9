package unnamed;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.white.developer.photoStudio.StartActivity;

/** Go to settings: opens this app's settings; the result under 102 checks the permission again. */
public final class SettingsYesListener implements DialogInterface.OnClickListener {
    public final StartActivity activity;

    public SettingsYesListener(StartActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivityForResult(intent, 102);
    }
}
