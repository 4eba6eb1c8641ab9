/*
 * Every event goes to the scale detector first. The switch then tracks one finger, adds each
 * move's delta to blenderX and blenderY, and renders the mask again at the new place.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.white.developer.photoStudio.helpers.blender.BlenderController;

/**
 * Drag on the blender mask layout: moves the mask over the second picture.
 */
public class BlenderTouchListener implements View.OnTouchListener {
    public final BlenderController controller;

    public BlenderTouchListener(BlenderController controller) {
        this.controller = controller;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        controller.scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Start and last touch are both reset, so the first move adds only its own
                // distance.
                controller.lastTouchX = controller.startX = event.getX();
                controller.lastTouchY = controller.startY = event.getY();
                controller.dragging = true;
                break;
            case MotionEvent.ACTION_MOVE:
                if (controller.dragging && !controller.pinching) {
                    // For example, lastTouchX 100 and a move to 112 shift blenderX by 12.
                    controller.blenderX += event.getX() - controller.lastTouchX;
                    controller.blenderY += event.getY() - controller.lastTouchY;
                    controller.secondArea.setFinalMask(controller.renderMask(controller.blenderX, controller.blenderY));
                    controller.secondArea.invalidate();
                    controller.moved = true;
                }
                // Updated even during a pinch, so the drag resumes from the finger's current place
                // without a jump.
                controller.lastTouchX = event.getX();
                controller.lastTouchY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                controller.dragging = false;
                break;
        }
        // Returning true claims the whole gesture, so MOVE and UP events keep arriving after DOWN.
        return true;
    }
}
