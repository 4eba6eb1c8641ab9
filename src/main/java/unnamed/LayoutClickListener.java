/*
 * An empty click handler: attaching it marks the loading overlay clickable, so taps stop at the
 * overlay and never reach the views beneath.
 */
package unnamed;

import android.view.View;

import com.white.developer.photoStudio.helpers.LoadingManagerNEW;

/** Swallows taps on the loading overlay. */
public final class LayoutClickListener implements View.OnClickListener {
    public final LoadingManagerNEW manager;

    public LayoutClickListener(LoadingManagerNEW manager) {
        this.manager = manager;
    }

    @Override
    public void onClick(View v) {
    }
}
