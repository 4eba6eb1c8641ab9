/*
 * Routes the editor toolbar's two buttons by view id: back goes through the editor's own
 * onBackPressed, and finish leaves text editing, captures centerContainer into the static
 * PhotoStudio.finishedBitmap and starts FinishActivity. Any other id is ignored.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.white.developer.photoStudio.EditorActivity;
import com.white.developer.photoStudio.FinishActivity;
import com.white.developer.photoStudio.R;
import com.white.developer.photoStudio.helpers.appHelpers.PhotoStudio;

/**
 * Back asks before leaving; finish captures centerContainer into PhotoStudio.finishedBitmap and
 * opens FinishActivity, which shows and saves it.
 */
public class ToolbarClickListener implements View.OnClickListener {
    public final EditorActivity editor;

    public ToolbarClickListener(EditorActivity editor) {
        this.editor = editor;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.buttonBack) {
            editor.onBackPressed();
        } else if (v.getId() == R.id.buttonFinish) {
            // The text cursor is not part of the picture.
            editor.exitTextEditMode();
            // The capture is stored before FinishActivity starts, because that screen reads the
            // static field rather than an intent extra.
            PhotoStudio.finishedBitmap = editor.captureView(EditorActivity.centerContainer);
            // A failed capture leaves null in the field and starts nothing, so the editor stays
            // open.
            if (PhotoStudio.finishedBitmap != null) {
                editor.startActivity(new Intent(editor, FinishActivity.class));
            }
        }
    }
}
