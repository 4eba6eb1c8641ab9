/*
 * Only dismisses the dialog that was clicked, whichever button index which holds.
 */
package unnamed;

import android.content.DialogInterface;

import com.white.developer.photoStudio.FinishActivity;

/** Closes the dialog; nothing is saved. */
public final class CancelSettingsClickListener implements DialogInterface.OnClickListener {
    public final FinishActivity activity;

    public CancelSettingsClickListener(FinishActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
