/*
 * When the animator ends, calls LoadingManagerNEW.fadeOut with the stored manager and activity;
 * the other fields are only kept.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;

import com.white.developer.photoStudio.helpers.LoadingManagerNEW;

/** When the bar is full, the overlay fades out. */
public final class AnimationEndListener extends AnimatorListenerAdapter {
    public final LoadingManagerNEW manager;
    public final ValueAnimator animator;
    public final boolean addSplash;
    public final Activity activity;

    public AnimationEndListener(LoadingManagerNEW manager, ValueAnimator animator, boolean addSplash, Activity activity) {
        this.manager = manager;
        this.animator = animator;
        this.addSplash = addSplash;
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        LoadingManagerNEW.fadeOut(manager, activity);
    }
}
