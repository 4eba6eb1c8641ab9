/*
 * Button handler on ChoseCollageActivity's rationale dialog: any click dismisses the dialog and
 * calls nothing on the activity, so no request is made.
 */
package unnamed;

import android.content.DialogInterface;

import com.white.developer.photoStudio.ChoseCollageActivity;

/**
 * Closes the dialog of ChoseCollageActivity.
 */
public class PermissionRationaleNoListener implements DialogInterface.OnClickListener {
    public ChoseCollageActivity activity;

    public PermissionRationaleNoListener(ChoseCollageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
