/*
 * Sends a down and an up at the centre of a view through its root view, so the touch is routed as
 * a real one is and lands on whatever lies on top at that point.
 */
package com.white.developer.photoStudio;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

/** A finger on the screen: taps go to the window at the centre of the view, as a user's do. */
class Screen {

    static void tap(View view) {
        shadowOf(Looper.getMainLooper()).idle(); // laid out before the tap
        // Fails the test for a hidden or zero-sized view, whose centre would mean nothing.
        assertTrue(view + " shows", view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Window coordinates plus half the size give the centre point that the root view
        // dispatches from.
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        View window = view.getRootView();
        long now = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
