/*
 * Makes the on-screen back button act exactly like the system back press of ChoseCollageActivity.
 */
package unnamed;

import android.view.View;

import com.white.developer.photoStudio.ChoseCollageActivity;

public class CollageBackClickListener implements View.OnClickListener {
    public ChoseCollageActivity activity;

    public CollageBackClickListener(ChoseCollageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
