/*
 * Reads each event into current and snapshots the object and fingers in anchor, on the first down
 * and on every finger added or lifted. move then derives the new state from that snapshot. The X
 * and Y scales come from the finger spread projected onto the object's axes at the anchored angle,
 * so spreading the fingers along the face's width widens it without changing its height.
 * selectObject is called only when a down finds an object, and again with null at the end.
 */
package com.white.developer.photoStudio.helpers;

import android.view.MotionEvent;

/**
 * Drags an object with one finger; with two it also scales and rotates it, with a separate scale
 * for the object's own X and Y axes, from the finger spread measured along those axes.
 */
public class MultiTouchControllerForFace<T> {

    public interface MultiTouchObjectCanvas<T> {
        T getDraggableObjectAtPoint(PointInfo touchPoint);

        void getPositionAndScale(T obj, PositionAndScale objPosAndScaleOut);

        boolean setPositionAndScale(T obj, PositionAndScale newObjPosAndScale, PointInfo touchPoint);

        void selectObject(T obj, PointInfo touchPoint);
    }

    public static class PointInfo {
        private float x, y, x2, y2;
        private int numPoints;

        public float getX() {
            return x;
        }

        public float getY() {
            return y;
        }

        public void set(PointInfo other) {
            x = other.x;
            y = other.y;
            x2 = other.x2;
            y2 = other.y2;
            numPoints = other.numPoints;
        }

        void set(MotionEvent event) {
            // Only the first two pointers are read. With one finger the second point copies the
            // first, so the midpoint is that finger and angle() is atan2(0, 0) = 0.
            numPoints = Math.min(event.getPointerCount(), 2);
            x = event.getX(0);
            y = event.getY(0);
            x2 = numPoints > 1 ? event.getX(1) : x;
            y2 = numPoints > 1 ? event.getY(1) : y;
        }

        float midX() {
            return (x + x2) / 2;
        }

        float midY() {
            return (y + y2) / 2;
        }

        float angle() {
            return (float) Math.atan2(y2 - y, x2 - x);
        }
    }

    public static class PositionAndScale {
        private float centerX, centerY, scale, scaleX, scaleY, angle;
        private boolean updateScale, updateScaleXY, updateAngle;

        public void set(float centerX, float centerY, boolean updateScale, float scale, boolean updateScaleXY, float scaleX, float scaleY,
                        boolean updateAngle, float angle) {
            this.centerX = centerX;
            this.centerY = centerY;
            this.updateScale = updateScale;
            this.scale = scale;
            this.updateScaleXY = updateScaleXY;
            this.scaleX = scaleX;
            this.scaleY = scaleY;
            this.updateAngle = updateAngle;
            this.angle = angle;
        }

        public float getCenterX() {
            return centerX;
        }

        public float getCenterY() {
            return centerY;
        }

        public float getScaleX() {
            return scaleX;
        }

        public float getScaleY() {
            return scaleY;
        }

        // radians
        public float getAngle() {
            return angle;
        }
    }

    // a finger spread below this many pixels along an axis does not scale that axis
    private static final float MIN_SPAN = 20;

    private final MultiTouchObjectCanvas<T> objectCanvas;
    private final PointInfo current = new PointInfo();
    private final PointInfo start = new PointInfo();
    private final PositionAndScale startPos = new PositionAndScale();
    private final PositionAndScale newPos = new PositionAndScale();
    private T selectedObject;
    /**
     * Finger spans along the object's X and Y axes at the last anchor, used as the divisors of the
     * per-axis scale.
     */
    private float startSpanX, startSpanY;

    public MultiTouchControllerForFace(MultiTouchObjectCanvas<T> objectCanvas) {
        this.objectCanvas = objectCanvas;
    }

    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        current.set(event);
        // Handled only when exactly two pointers are down. Example: with fingers at (100,100) and
        // (300,100), if the first lifts, current becomes the single point (300,100). The anchor
        // below starts from it, so the face does not jump to the old midpoint.
        if (action == MotionEvent.ACTION_POINTER_UP && event.getPointerCount() == 2) {
            // the finger that lifts leaves the remaining one as the first point
            int keep = event.getActionIndex() == 0 ? 1 : 0;
            current.numPoints = 1;
            current.x = current.x2 = event.getX(keep);
            current.y = current.y2 = event.getY(keep);
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                selectedObject = objectCanvas.getDraggableObjectAtPoint(current);
                // A down on empty space leaves selectedObject null, and then no other event does
                // anything until the next down.
                if (selectedObject != null) {
                    objectCanvas.selectObject(selectedObject, current);
                    anchor();
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                if (selectedObject != null) anchor();
                break;
            case MotionEvent.ACTION_MOVE:
                if (selectedObject != null) move();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (selectedObject != null) {
                    selectedObject = null;
                    objectCanvas.selectObject(null, current);
                }
                break;
        }
        return true;
    }

    // the gesture continues from the object's present state and the present fingers
    private void anchor() {
        objectCanvas.getPositionAndScale(selectedObject, startPos);
        start.set(current);
        // Start spans are measured along the object's angle at the anchor and are kept for every
        // move until the next anchor.
        float[] span = spans(start, startPos.angle);
        startSpanX = span[0];
        startSpanY = span[1];
    }

    private void move() {
        // The centre follows the midpoint of the fingers; with one finger that is the finger
        // itself.
        float centerX = startPos.centerX + current.midX() - start.midX();
        float centerY = startPos.centerY + current.midY() - start.midY();
        float scale = startPos.scale, scaleX = startPos.scaleX, scaleY = startPos.scaleY, angle = startPos.angle;
        // Scale and angle change only when both the anchor and the present event have two fingers,
        // so a one-finger drag keeps them.
        if (current.numPoints > 1 && start.numPoints > 1) {
            // Measured along the anchored angle, not the present one, so the same axes are
            // compared throughout the gesture.
            float[] span = spans(current, startPos.angle);
            if (startPos.updateScaleXY) {
                // Example: a startSpanX of 100 and a present span of 150 make scaleX 1.5 times its
                // start value. A start span of 20 px or less leaves that axis unchanged.
                if (startSpanX > MIN_SPAN) scaleX = startPos.scaleX * span[0] / startSpanX;
                if (startSpanY > MIN_SPAN) scaleY = startPos.scaleY * span[1] / startSpanY;
            }
            // The object turns by as much as the line between the fingers has turned since the
            // anchor.
            if (startPos.updateAngle) angle = startPos.angle + current.angle() - start.angle();
        }
        // scale is passed on as read in anchor; only the per-axis scales and the angle change
        // here.
        newPos.set(centerX, centerY, startPos.updateScale, scale, startPos.updateScaleXY, scaleX, scaleY, startPos.updateAngle, angle);
        objectCanvas.setPositionAndScale(selectedObject, newPos, current);
    }

    // the distance between the fingers along the object's rotated X and Y axes
    private static float[] spans(PointInfo p, float angle) {
        float dx = p.x2 - p.x, dy = p.y2 - p.y;
        double cos = Math.cos(angle), sin = Math.sin(angle);
        // Projects the finger offset onto the object's unit axes. Example: angle 0 with dx 150 and
        // dy 40 gives spans of 150 and 40, and at angle PI/2 the two swap.
        return new float[]{(float) Math.abs(dx * cos + dy * sin), (float) Math.abs(-dx * sin + dy * cos)};
    }
}
