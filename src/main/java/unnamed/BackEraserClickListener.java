/*
 * Sets the eraser flags, then launches NewGalleryEraserActivity with request code
 * PhotoStudio.toolEraserBackground so its result can be told apart from others.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.white.developer.photoStudio.EraserEditorActivity;
import com.white.developer.photoStudio.galleries.NewGalleryEraserActivity;
import com.white.developer.photoStudio.helpers.appHelpers.PhotoStudio;
import com.white.developer.photoStudio.helpers.eraser.EraserController;

/**
 * Selects the back layer and opens the background chooser, whose pick comes back to
 * EraserEditorActivity.onActivityResult.
 */
public class BackEraserClickListener implements View.OnClickListener {
    public final EraserEditorActivity activity;

    public BackEraserClickListener(EraserEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The flags are set before the launch so the chooser finds them when it starts.
        EraserController.openedFromEditor = true;
        EraserController.awaitingResult = true;
        activity.startActivityForResult(new Intent(activity, NewGalleryEraserActivity.class), PhotoStudio.toolEraserBackground);
        // startActivityForResult returns at once, so the back layer is selected on this screen
        // before the chooser covers it.
        activity.selectBackEraser();
    }
}
