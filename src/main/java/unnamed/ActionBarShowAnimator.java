package unnamed;

import android.support.v7.widget.ActionBarOverlayLayout;

/**
 * Animates top action bar show.
 */
public class ActionBarShowAnimator implements Runnable {
    public final ActionBarOverlayLayout layout;

    public ActionBarShowAnimator(ActionBarOverlayLayout layout) {
        this.layout = layout;
    }

    @Override
    public void run() {
        // Running bar animations are halted first so this one does not fight them.
        layout.haltActionBarHideOffsetAnimations();

        // translationY 0 is fully shown; the animator is kept in mCurrentActionBarTopAnimator.
        layout.mCurrentActionBarTopAnimator = layout.mActionBarTop.animate().translationY(0)
                .setListener(layout.mTopAnimatorListener);
    }

}
