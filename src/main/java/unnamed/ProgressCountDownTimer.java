/*
 * Drives LoadingManagerNEW's progress display from a CountDownTimer. Each tick turns the remaining
 * time into elapsed milliseconds, stores it through setProgress and shows the returned value with
 * showProgress, and the finish callback ends loading through finishProgress. showProgress is
 * static so ProgressUpdateListener can reuse the same display.
 */
package unnamed;

import android.app.Activity;
import android.os.CountDownTimer;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.white.developer.photoStudio.helpers.LoadingManagerNEW;

/**
 * Fills the loading bar over the manager's timeout, one tick every tickInterval milliseconds,
 * and finishes the loading when the time is up.
 */
public final class ProgressCountDownTimer extends CountDownTimer {
    public final LoadingManagerNEW manager;
    public final ProgressBar bar;
    public final TextView progressText;
    public final Activity activity;

    public ProgressCountDownTimer(LoadingManagerNEW manager, int timeout, int tickInterval, ProgressBar bar, TextView progressText, Activity activity) {
        // timeout is the total duration and tickInterval the tick period, both in milliseconds as
        // CountDownTimer expects.
        super(timeout, tickInterval);
        this.manager = manager;
        this.bar = bar;
        this.progressText = progressText;
        this.activity = activity;
    }

    /** Shows a progress value on the bar and in the text, as a percent or as "x of y" seconds. */
    public static void showProgress(LoadingManagerNEW manager, ProgressBar bar, TextView progressText, int progress) {
        int timeout = LoadingManagerNEW.getTimeout(manager);
        if (bar != null) bar.setProgress(progress);
        if (progressText == null) return;
        if (LoadingManagerNEW.isShowPercent(manager)) {
            // Whole percent of elapsed time over timeout, truncated: 2000 ms of a 5000 ms timeout
            // gives 2000*100/5000 = 40.
            progressText.setText(String.format(LoadingManagerNEW.getPercentFormat(manager), progress * 100 / timeout));
        } else {
            // Milliseconds become whole seconds, truncated: 2999 of 5000 shows 2 and 5.
            progressText.setText(String.format(LoadingManagerNEW.getProgressFormat(manager), progress / 1000, timeout / 1000));
        }
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Elapsed time is the timeout minus what remains: with 5000 total and 3000 left, 2000 is
        // passed on.
        showProgress(manager, bar, progressText,
                LoadingManagerNEW.setProgress(manager, LoadingManagerNEW.getTimeout(manager) - (int) millisUntilFinished));
    }

    @Override
    public void onFinish() {
        LoadingManagerNEW.finishProgress(manager, activity, true);
    }
}
