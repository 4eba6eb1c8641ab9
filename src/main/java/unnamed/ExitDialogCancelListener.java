/*
 * Click handler for the exit dialog's cancel view. It is built with the start activity and the
 * dialog it closes, and only the dialog is touched.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

import com.white.developer.photoStudio.NewStartActivity;

/** No of the exit dialog: stays on the start screen. */
public final class ExitDialogCancelListener implements View.OnClickListener {
    public final NewStartActivity activity;
    public final Dialog dialog;

    public ExitDialogCancelListener(NewStartActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
