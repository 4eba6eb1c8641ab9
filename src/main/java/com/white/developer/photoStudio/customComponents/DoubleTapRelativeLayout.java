/*
 * A relative layout that zooms its own drawing around a pivot, switching between that zoom and the
 * plain view each time onTransformChanged is called. onTransformChanged stores or resets the pivot
 * and scale, flips zoomed and invalidates. onDraw then scales and translates the canvas before
 * drawing. Touch events pass through a gesture detector whose callbacks all return false, so the
 * layout's normal touch handling still decides the result.
 */
package com.white.developer.photoStudio.customComponents;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.support.v4.view.GestureDetectorCompat;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class DoubleTapRelativeLayout extends RelativeLayout implements GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener, FaceArea.OnSelectInterface, SwapFaceArea.OnSelectInterface {
    public GestureDetectorCompat gestureDetector;

    public DoubleTapRelativeLayout(Context context) {
        super(context);
        gestureDetector = new GestureDetectorCompat(context, this);
        gestureDetector.setOnDoubleTapListener(this);
        // A ViewGroup skips onDraw by default; clearing this flag makes onDraw, and so the zoom,
        // run.
        setWillNotDraw(false);
    }

    public float pivotX = 0;
    public float pivotY = 0;

    public boolean zoomed = false;
    public final Matrix matrix = new Matrix();
    /**
     * A value of 1 means unzoomed, and onDraw translates only when the scale differs from 1.
     */
    public float zoomScale = 1;


    public DoubleTapRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        gestureDetector = new GestureDetectorCompat(context, this);
        gestureDetector.setOnDoubleTapListener(this);
        setWillNotDraw(false);
    }

    public DoubleTapRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetectorCompat(context, this);
        gestureDetector.setOnDoubleTapListener(this);
        setWillNotDraw(false);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }


    @Override
    public void onDraw(Canvas canvas) {
        //zoom canvas
        canvas.scale(zoomScale, zoomScale);
        //set position for canvas
        if (zoomScale != 1) {
            // Moves the pivot to the centre of the zoomed view. Example: with width 1000,
            // zoomScale 2 and pivotX 700, the shift is -(700 - 250) = -450 in scaled units, so x
            // 700 lands at (700 - 450) * 2 = 500.
            canvas.translate(-(pivotX - getWidth() / zoomScale / 2), -(pivotY - getHeight() / zoomScale / 2));
        }
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector only observes the event; its result is dropped and super decides the return
        // value.
        gestureDetector.onTouchEvent(event);
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onDown(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent motionEvent) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent motionEvent) {
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public boolean onDoubleTap(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public void onTransformChanged(float pivotX, float pivotY, float zoomScale) {
        // Each call flips the state. The first stores the given pivot and scale, and the next
        // resets to pivot 0,0 and scale 1 whatever its arguments are.
        if (zoomed) {
            this.pivotX = 0;
            this.pivotY = 0;
            this.zoomScale = 1;
        } else {
            this.pivotX = pivotX;
            this.pivotY = pivotY;
            this.zoomScale = zoomScale;
        }
        zoomed = !zoomed;
        // Schedules onDraw so the new pivot and scale take effect.
        invalidate();
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public void onImageSelected(int position) {
    }
}
