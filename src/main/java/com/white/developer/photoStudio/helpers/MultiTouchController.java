/*
 * Each event is read into currPt, and the gesture is measured against a snapshot that anchor
 * takes: the object's PositionAndScale from the canvas and the touch at that moment. anchor runs
 * on the first down and whenever a finger is added or lifted. Each move therefore computes the new
 * position, scale and angle from that snapshot rather than adding up small steps. The canvas fills
 * the snapshot through PositionAndScale.set, and its update flags decide what move may change.
 * selectedObject is null outside a gesture, and the later steps do nothing then.
 */
package com.white.developer.photoStudio.helpers;

import android.view.MotionEvent;

/**
 * Turns the touches on a view into moves of the object under the finger: one finger drags it, two
 * fingers scale it (as one, or X and Y apart) and rotate it. The canvas finds, selects and moves
 * the objects; a move it refuses leaves the object where the canvas put it back.
 */
public class MultiTouchController<T> {

    /**
     * The view whose objects are moved. Angles are in radians.
     */
    public interface MultiTouchObjectCanvas<T> {
        T getDraggableObjectAtPoint(PointInfo touchPoint);

        /**
         * Called with the object at the start of a gesture and with null when the fingers lift.
         */
        void selectObject(T obj, PointInfo touchPoint);

        void getPositionAndScale(T obj, PositionAndScale objPosAndScaleOut);

        boolean setPositionAndScale(T obj, PositionAndScale newObjPosAndScale, PointInfo touchPoint);
    }

    /**
     * The touch: one finger, or the middle of two with their spread and angle.
     */
    public static class PointInfo {
        private int numPoints;
        private float x, y, dx, dy, angle;

        public void set(PointInfo other) {
            this.numPoints = other.numPoints;
            this.x = other.x;
            this.y = other.y;
            this.dx = other.dx;
            this.dy = other.dy;
            this.angle = other.angle;
        }

        /**
         * Reads the event's first two pointers, leaving out the one that lifts.
         */
        void set(MotionEvent event) {
            // On a pointer-up the event still lists the lifting finger. Skipping it makes the
            // anchor taken on that event describe the fingers that remain. Example: with three
            // fingers down, if the second lifts (index 1), pointers 0 and 2 are used.
            int skip = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
            int[] idx = new int[2];
            int n = 0;
            for (int i = 0; i < event.getPointerCount() && n < 2; i++) {
                if (i != skip) {
                    idx[n++] = i;
                }
            }
            this.numPoints = n;
            // With no pointer left only the count changes, and the old coordinates are kept.
            if (n == 0) {
                return;
            }
            float x0 = event.getX(idx[0]);
            float y0 = event.getY(idx[0]);
            if (n == 1) {
                this.x = x0;
                this.y = y0;
                // One finger has no spread. angle keeps its last value and is read only when two
                // fingers are down.
                this.dx = 0;
                this.dy = 0;
                return;
            }
            float x1 = event.getX(idx[1]);
            float y1 = event.getY(idx[1]);
            this.x = (x0 + x1) / 2.0f;
            this.y = (y0 + y1) / 2.0f;
            this.dx = x1 - x0;
            this.dy = y1 - y0;
            // Angle of the line from the first finger to the second, in radians between -PI and
            // PI.
            this.angle = (float) Math.atan2(this.dy, this.dx);
        }

        public float getX() {
            return this.x;
        }

        public float getY() {
            return this.y;
        }

        private boolean isMultiTouch() {
            return this.numPoints >= 2;
        }

        private float getMultiTouchDiameter() {
            return (float) Math.hypot(this.dx, this.dy);
        }
    }

    /**
     * An object's centre, scale (one and per axis) and angle, and which of them may change.
     */
    public static class PositionAndScale {
        private float xOff, yOff, scale, scaleX, scaleY, angle;
        private boolean updateScale, updateScaleXY, updateAngle;

        public void set(float xOff, float yOff, boolean updateScale, float scale, boolean updateScaleXY, float scaleX, float scaleY, boolean updateAngle, float angle) {
            this.xOff = xOff;
            this.yOff = yOff;
            this.updateScale = updateScale;
            // A zero scale becomes 1, so a canvas that leaves a scale at 0 still scales from 1
            // instead of staying at 0.
            this.scale = scale == 0.0f ? 1.0f : scale;
            this.updateScaleXY = updateScaleXY;
            this.scaleX = scaleX == 0.0f ? 1.0f : scaleX;
            this.scaleY = scaleY == 0.0f ? 1.0f : scaleY;
            this.updateAngle = updateAngle;
            this.angle = angle;
        }

        public float getXOff() {
            return this.xOff;
        }

        public float getYOff() {
            return this.yOff;
        }

        public float getScale() {
            return this.scale;
        }

        public float getScaleX() {
            return this.scaleX;
        }

        public float getScaleY() {
            return this.scaleY;
        }

        public float getAngle() {
            return this.angle;
        }
    }

    // Below this finger spread (px) on an axis, that axis keeps its scale.
    private static final float MIN_SPREAD = 30.0f;

    private final MultiTouchObjectCanvas<T> canvas;
    private final PointInfo currPt = new PointInfo();
    /**
     * Touch and object state at the last anchor, which move measures from.
     */
    private final PointInfo startPt = new PointInfo();
    private final PositionAndScale startPos = new PositionAndScale();
    /**
     * Reused for every move, so the canvas must copy the values it keeps rather than keep this
     * object.
     */
    private final PositionAndScale newPos = new PositionAndScale();
    private T selectedObject = null;

    public MultiTouchController(MultiTouchObjectCanvas<T> canvas) {
        this.canvas = canvas;
    }

    public boolean onTouchEvent(MotionEvent event) {
        this.currPt.set(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The canvas may return null. selectObject is still called, so it can clear its
                // selection, and nothing moves until the next down.
                this.selectedObject = this.canvas.getDraggableObjectAtPoint(this.currPt);
                this.canvas.selectObject(this.selectedObject, this.currPt);
                anchor();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                // The finger count changed, so the gesture restarts from where the object is now.
                // This keeps the object from jumping when going from one finger to two.
                anchor();
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves are skipped while the count differs from the anchored one, so a two-finger
                // snapshot is never compared with one-finger data.
                if (this.selectedObject != null && this.currPt.numPoints == this.startPt.numPoints) {
                    move();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (this.selectedObject != null) {
                    this.selectedObject = null;
                    // The canvas is told the gesture ended only if the gesture had an object.
                    this.canvas.selectObject(null, this.currPt);
                }
                break;
        }
        // Always true, so the view keeps receiving the rest of the event stream.
        return true;
    }

    /**
     * A new finger count starts the gesture again from the object's present place.
     */
    private void anchor() {
        if (this.selectedObject != null) {
            this.canvas.getPositionAndScale(this.selectedObject, this.startPos);
            this.startPt.set(this.currPt);
        }
    }

    private void move() {
        PositionAndScale s = this.startPos;
        float scale = s.scale, scaleX = s.scaleX, scaleY = s.scaleY, angle = s.angle;
        if (this.currPt.isMultiTouch()) {
            float startDiameter = this.startPt.getMultiTouchDiameter();
            // A zero start spread, from two fingers on one spot, would divide by zero, so the
            // scale is left as it was.
            if (s.updateScale && startDiameter > 0.0f) {
                scale = s.scale * this.currPt.getMultiTouchDiameter() / startDiameter;
            }
            if (s.updateScaleXY && Math.abs(this.startPt.dx) >= MIN_SPREAD) {
                // The present spread is held at no less than MIN_SPREAD. Example: scaleX 1, a
                // start dx of 120 and fingers pinched to dx 10 use 30 instead, giving 0.25 rather
                // than 0.08.
                scaleX = s.scaleX * Math.max(Math.abs(this.currPt.dx), MIN_SPREAD) / Math.abs(this.startPt.dx);
            }
            if (s.updateScaleXY && Math.abs(this.startPt.dy) >= MIN_SPREAD) {
                scaleY = s.scaleY * Math.max(Math.abs(this.currPt.dy), MIN_SPREAD) / Math.abs(this.startPt.dy);
            }
            if (s.updateAngle) {
                // Example: a start angle of 3.1 and a present angle of -3.1 give a turn of -6.2.
                // atan2 turns this into about +0.083, a small turn instead of nearly a full one.
                double turn = this.currPt.angle - this.startPt.angle;
                // The shorter way round, so crossing the +-PI line does not spin the object.
                angle = (float) (s.angle + Math.atan2(Math.sin(turn), Math.cos(turn)));
            }
        }
        // The object moves by as much as the finger, or the two-finger midpoint, has moved since
        // the anchor. Example: xOff 100 at the anchor, with the midpoint going from 400 to 450,
        // gives 150.
        this.newPos.set(s.xOff + this.currPt.x - this.startPt.x, s.yOff + this.currPt.y - this.startPt.y, s.updateScale, scale, s.updateScaleXY, scaleX, scaleY, s.updateAngle, angle);
        this.canvas.setPositionAndScale(this.selectedObject, this.newPos, this.currPt);
    }
}
