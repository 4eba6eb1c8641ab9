/*
 * Serves two screens through two constructors. The View click path reads only DialogActivity
 * fields, and the dialog button path reads only CollageEditorActivity fields. Each instance has
 * just the field set by its constructor, and the other field is null.
 */
package unnamed;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.View;

import com.white.developer.photoStudio.CollageEditorActivity;
import com.white.developer.photoStudio.DialogActivity;

/**
 * In DialogActivity: back and cancel close the dialog; the palette and pattern tabs reload the grid
 * with colours or patterns. In the collage editor: answers the "leave the editor?" question
 * (confirmQuestion 0); yes leaves.
 */
public class DialogClickListener implements View.OnClickListener, DialogInterface.OnClickListener {
    public DialogActivity activity;
    public CollageEditorActivity editor;

    public DialogClickListener(DialogActivity activity) {
        this.activity = activity;
    }

    public DialogClickListener(CollageEditorActivity editor) {
        this.editor = editor;
    }

    @Override
    public void onClick(View v) {
        // Back and cancel close the screen even while a load is running.
        if (v == activity.backButton || v == activity.cancelButton) {
            activity.finish();
        } else if (!activity.loading && (v == activity.paletteLayout || v == activity.patternLayout)) {
            activity.wideLayout = v == activity.paletteLayout;
            // The grid is hidden before it is reloaded. INVISIBLE keeps its space in the layout.
            activity.gridView.setVisibility(View.INVISIBLE);
            // The chosen tab gets a transparent background, and the other tab gets the button
            // drawable for its side, looked up by name at run time.
            if (activity.wideLayout) {
                activity.paletteLayout.setBackgroundColor(Color.TRANSPARENT);
                activity.patternLayout.setBackgroundResource(activity.getResources().getIdentifier("pop_up_btn_right", "drawable", activity.getPackageName()));
            } else {
                activity.patternLayout.setBackgroundColor(Color.TRANSPARENT);
                activity.paletteLayout.setBackgroundResource(activity.getResources().getIdentifier("pop_up_btn_left", "drawable", activity.getPackageName()));
            }
            // The reload runs on AsyncTask's shared thread pool instead of its default serial
            // executor.
            activity.new InitTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only the positive button with question 0 leaves the editor. Any other button or question
        // leaves the editor open, and the dialog is dismissed in every case.
        if (which == DialogInterface.BUTTON_POSITIVE && editor.confirmQuestion == 0) {
            editor.finish();
        }
        dialog.dismiss();
    }
}
