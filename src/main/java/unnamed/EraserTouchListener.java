package unnamed;

import android.content.DialogInterface;

import com.white.developer.photoStudio.EraseBackgroundActivity;
import com.white.developer.photoStudio.EraserEditorActivity;
import com.white.developer.photoStudio.helpers.appHelpers.PhotoStudio;

/**
 * The eraser editor's leave prompt: yes closes the editor and the eraser screen kept for it, no
 * stays.
 */
public class EraserTouchListener implements DialogInterface.OnClickListener {
    public final EraserEditorActivity activity;

    public EraserTouchListener(EraserEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            EraseBackgroundActivity eraser = PhotoStudio.getInstance().eraseBackgroundActivity;
            if (eraser != null) {
                eraser.finish();
                PhotoStudio.getInstance().eraseBackgroundActivity = null;
            }
            activity.finish();
        } else {
            dialog.dismiss();
        }
    }
}
