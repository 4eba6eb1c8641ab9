/*
 * Button handler for a dialog shown from the finish screen. Whatever button it is attached to, it
 * only dismisses that dialog.
 */
package unnamed;

import android.content.DialogInterface;

import com.white.developer.photoStudio.FinishActivity;

/** Closes the dialog; nothing is saved. */
public final class DeclinePermissionClickListener implements DialogInterface.OnClickListener {
    public final FinishActivity activity;

    public DeclinePermissionClickListener(FinishActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The which argument is never checked.
        dialog.dismiss();
    }
}
