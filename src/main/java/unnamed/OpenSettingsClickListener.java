package unnamed;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.white.developer.photoStudio.FinishActivity;

/** Go to settings: opens this app's settings; the result under 102 saves if now allowed. */
public final class OpenSettingsClickListener implements DialogInterface.OnClickListener {
    public final FinishActivity activity;

    public OpenSettingsClickListener(FinishActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivityForResult(intent, 102);
    }
}
