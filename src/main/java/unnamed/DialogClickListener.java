package unnamed;

import android.os.AsyncTask;
import android.view.View;

import com.white.developer.photoStudio.DialogActivity;

/**
 * Back and cancel close the dialog; the palette and pattern tabs reload the grid with colours or
 * patterns.
 */
public class DialogClickListener implements View.OnClickListener {
    public final DialogActivity activity;

    public DialogClickListener(DialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (v == activity.backButton || v == activity.cancelButton) {
            activity.finish();
        } else if (!activity.loading && (v == activity.paletteLayout || v == activity.patternLayout)) {
            activity.wideLayout = v == activity.paletteLayout;
            activity.gridView.setVisibility(View.INVISIBLE);
            if (activity.wideLayout) {
                activity.paletteLayout.setBackgroundColor(0);
                activity.patternLayout.setBackgroundResource(activity.getResources().getIdentifier("pop_up_btn_right", "drawable", activity.getPackageName()));
            } else {
                activity.patternLayout.setBackgroundColor(0);
                activity.paletteLayout.setBackgroundResource(activity.getResources().getIdentifier("pop_up_btn_left", "drawable", activity.getPackageName()));
            }
            activity.new InitTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }
}
