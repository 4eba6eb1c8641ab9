/*
 * Dismisses only the dialog whose button was pressed; ChoseCollageActivity stays open and
 * unchanged.
 */
package unnamed;

import android.content.DialogInterface;

import com.white.developer.photoStudio.ChoseCollageActivity;

/**
 * Closes the dialog of ChoseCollageActivity.
 */
public class CollageNeutralListener implements DialogInterface.OnClickListener {
    public ChoseCollageActivity activity;

    public CollageNeutralListener(ChoseCollageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
