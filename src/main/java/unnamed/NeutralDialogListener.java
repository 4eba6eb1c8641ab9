/*
 * Button handler for the start screen's missing-resources report; any click only dismisses the
 * dialog and leaves StartActivity untouched.
 */
package unnamed;

import android.content.DialogInterface;

import com.white.developer.photoStudio.StartActivity;

/** OK of the missing-resources report: closes it. */
public final class NeutralDialogListener implements DialogInterface.OnClickListener {
    public final StartActivity activity;

    public NeutralDialogListener(StartActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
