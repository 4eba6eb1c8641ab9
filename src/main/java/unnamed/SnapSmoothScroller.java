package unnamed;

import android.content.Context;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;

public class SnapSmoothScroller extends LinearSmoothScroller {
    public final PagerSnapHelper snapHelper;

    public SnapSmoothScroller(PagerSnapHelper snapHelper, Context context) {
        super(context);
        this.snapHelper = snapHelper;
    }

    @Override
    public float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
        // 100 ms per inch: at 400 dpi each pixel takes 0.25 ms.
        return 100f / displayMetrics.densityDpi;
    }

    @Override
    public int calculateTimeForScrolling(int dx) {
        // Scrolling is capped at 100 ms however far the target is.
        return Math.min(100, super.calculateTimeForScrolling(dx));
    }

    @Override
    public void onTargetFound(View targetView, RecyclerView.State state, RecyclerView.SmoothScroller.Action action) {
        // Once the target is laid out, its distance to the snap position replaces the linear
        // scroll.
        int[] snapDistances = snapHelper.calculateDistanceToFinalSnap(snapHelper.mRecyclerView.getLayoutManager(), targetView);

        int dx = snapDistances[0];
        int dy = snapDistances[1];
        // The longer axis sets the deceleration time; a zero time leaves the action unchanged.
        final int dimDiff = Math.max(Math.abs(dx), Math.abs(dy));
        final int time = calculateTimeForDeceleration(dimDiff);
        if (time > 0) {
            action.update(dx, dy, time, mDecelerateInterpolator);
        }
    }

}
