/*
 * Click handler for the exit dialog's confirm view. The dialog is dismissed first, then the start
 * activity finishes and the shared saving flag is reset.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

import com.white.developer.photoStudio.NewStartActivity;
import com.white.developer.photoStudio.helpers.appHelpers.PhotoStudio;

/** Yes of the exit dialog: closes the app as StartActivity.onBackPressed does. */
public final class ExitDialogConfirmListener implements View.OnClickListener {
    public final NewStartActivity activity;
    public final Dialog dialog;

    public ExitDialogConfirmListener(NewStartActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Dismissing before finish closes the dialog while its window still belongs to a running
        // activity.
        dialog.dismiss();
        activity.finish();
        PhotoStudio.isSaving = false;
    }
}
