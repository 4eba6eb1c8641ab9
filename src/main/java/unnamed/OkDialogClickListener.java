/*
 * Button handler for a dialog on NewMainActivity: whichever button it is attached to, a click just
 * dismisses the dialog.
 */
package unnamed;

import android.content.DialogInterface;

import com.white.developer.photoStudio.galleries.NewMainActivity;

public class OkDialogClickListener implements DialogInterface.OnClickListener {
    public final NewMainActivity activity;

    public OkDialogClickListener(NewMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
