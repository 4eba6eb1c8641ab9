/*
 * Feeds each frame of the closing animation into ProgressCountDownTimer.showProgress, so the bar
 * and text match the display of the timer ticks.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.white.developer.photoStudio.helpers.LoadingManagerNEW;

/** Moves the bar and its text along the closing animation. */
public final class ProgressUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final LoadingManagerNEW manager;
    public final ProgressBar bar;
    public final TextView progressText;

    public ProgressUpdateListener(LoadingManagerNEW manager, ProgressBar bar, TextView progressText) {
        this.manager = manager;
        this.bar = bar;
        this.progressText = progressText;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The cast needs an int-valued animator, such as one built with ValueAnimator.ofInt; float
        // values would throw.
        ProgressCountDownTimer.showProgress(manager, bar, progressText, (Integer) animation.getAnimatedValue());
    }
}
