/*
 * Handles the eraser screen's back and next buttons: back only goes back, while any other view
 * snapshots the EraserView into the EraserController singleton, keeps the activity in PhotoStudio
 * and then returns to the editor or starts the gallery.
 */
package unnamed;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import com.white.developer.photoStudio.EraseBackgroundActivity;
import com.white.developer.photoStudio.galleries.NewGalleryEraserActivity;
import com.white.developer.photoStudio.helpers.appHelpers.PhotoStudio;
import com.white.developer.photoStudio.helpers.eraser.EraserController;
import com.white.developer.photoStudio.helpers.eraser.EraserView;

/**
 * Back leaves the eraser. Next keeps the cut-out in EraserController and goes on: back to the
 * editor when it opened the eraser, otherwise to the background chooser.
 */
public class NavigationClickListener implements View.OnClickListener {
    public final EraseBackgroundActivity activity;

    public NavigationClickListener(EraseBackgroundActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Compared by identity; every view that is not back takes the next path below.
        if (v == activity.back) {
            activity.onBackPressed();
            return;
        }
        EraserView eraserView = EraseBackgroundActivity.getEraserView(activity);
        // the cursor rings are not part of the cut-out
        eraserView.cursorVisible = false;
        // Drawn after the cursor is hidden; if no bitmap comes back the method stops here, nothing
        // is stored and the cursor stays hidden.
        Bitmap bitmap = EraseBackgroundActivity.drawViewToBitmap(activity, eraserView);
        if (bitmap == null) return;
        EraserController.getInstance().bitmap = bitmap;
        // kept alive, so the editor can bring it back to erase again
        PhotoStudio.getInstance().eraseBackgroundActivity = activity;
        // openedFromEditor is static, so it reflects how the eraser was last opened; imageEdited
        // is set before going back so it is already true when the editor resumes.
        if (EraserController.openedFromEditor) {
            EraserController.imageEdited = true;
            activity.onBackPressed();
        } else {
            activity.startActivity(new Intent(activity, NewGalleryEraserActivity.class));
        }
    }
}
