/*
 * A gesture listener that claims each double tap by returning true and leaves every other gesture
 * to the defaults.
 */
package com.white.developer.photoStudio.customComponents;

import android.view.GestureDetector;
import android.view.MotionEvent;

public class GestureDoubleTap extends GestureDetector.SimpleOnGestureListener {

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        return true;
    }

}
