/*
 * Item callback of the background dialog when it chooses the eraser background. The picked grid
 * item is written into static EraserController fields, and the screen closes with RESULT_OK.
 */
package unnamed;

import android.app.Activity;

import com.white.developer.photoStudio.DialogActivity;
import com.white.developer.photoStudio.adapters.CollageDialogAdapter;
import com.white.developer.photoStudio.customComponents.CustomGridInfo;
import com.white.developer.photoStudio.helpers.eraser.EraserController;

/**
 * A pick in the background dialog: a colour swatch (isColor, colour in color) or a pattern
 * (its drawable) becomes the eraser background, and the dialog returns it to the chooser.
 */
public class EraserBackgroundCallback implements CollageDialogAdapter.CollageDialogInterface {
    public final DialogActivity activity;

    public EraserBackgroundCallback(DialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(CustomGridInfo info) {
        if (info.isColor) {
            // backgroundType 0 marks a colour and 1 a pattern resource. Only the field for the
            // chosen type is written, so the other keeps its previous value.
            EraserController.backgroundType = 0;
            EraserController.backgroundColor = info.color;
        } else {
            EraserController.backgroundType = 1;
            EraserController.backgroundResource = info.resourceId;
        }
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }
}
