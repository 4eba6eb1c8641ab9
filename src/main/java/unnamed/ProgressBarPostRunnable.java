/*
 * Task posted to run after the loading bar's layout pass; it holds the manager and the bar, but
 * its run method does nothing.
 */
package unnamed;

import android.widget.ProgressBar;

import com.white.developer.photoStudio.helpers.LoadingManagerNEW;

/** Runs once the loading bar is laid out; its place is already set by its layout params. */
public final class ProgressBarPostRunnable implements Runnable {
    public final LoadingManagerNEW manager;
    public final ProgressBar bar;

    public ProgressBarPostRunnable(LoadingManagerNEW manager, ProgressBar bar) {
        this.manager = manager;
        this.bar = bar;
    }

    @Override
    public void run() {
    }
}
