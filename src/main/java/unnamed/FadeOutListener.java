/*
 * Animator listener for the loading overlay's fade-out. When the animation ends, it calls the
 * manager's static removeLayout with the manager, activity and layout captured at construction.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.widget.RelativeLayout;

import com.white.developer.photoStudio.helpers.LoadingManagerNEW;

/** When the overlay has faded out, it is removed. */
public final class FadeOutListener extends AnimatorListenerAdapter {
    public final LoadingManagerNEW manager;
    public final RelativeLayout layout;
    public final Activity activity;

    public FadeOutListener(LoadingManagerNEW manager, RelativeLayout layout, Activity activity) {
        this.manager = manager;
        this.layout = layout;
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // The overlay stays until the fade finishes. onAnimationEnd is also called after a cancel,
        // so removal still happens.
        LoadingManagerNEW.removeLayout(manager, activity, layout);
    }
}
