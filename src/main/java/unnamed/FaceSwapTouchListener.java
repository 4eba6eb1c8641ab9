package unnamed;

import android.content.DialogInterface;

import com.white.developer.photoStudio.FaceSwapEditorActivity;

public class FaceSwapTouchListener implements DialogInterface.OnClickListener {
    public final FaceSwapEditorActivity activity;

    public FaceSwapTouchListener(FaceSwapEditorActivity activity) {
        this.activity = activity;
    }

    // yes leaves the editor for the swap screen; no stays
    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            activity.finish();
        } else {
            dialog.dismiss();
        }
    }
}
