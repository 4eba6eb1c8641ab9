/*
 * Works inside BlenderController's scale detector, which BlenderTouchListener feeds. The pinching
 * flag set here keeps drag moves off while two fingers act.
 */
package unnamed;

import android.view.ScaleGestureDetector;

import com.white.developer.photoStudio.helpers.blender.BlenderController;

/**
 * Pinch on the blender mask: changes the strength of the current mask within its type's range.
 */
public class BlenderScaleListener implements ScaleGestureDetector.OnScaleGestureListener {
    public final BlenderController controller;

    public BlenderScaleListener(BlenderController controller) {
        this.controller = controller;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        controller.currentScale *= detector.getScaleFactor();
        // For example, currentScale 1.0 with a factor of 1.2 gives 1.2, which is then clamped
        // between masks.minScale and masks.maxScale.
        controller.currentScale = Math.max(controller.masks.minScale, Math.min(controller.currentScale, controller.masks.maxScale));
        // -1 redraws the same mask type with the new strength.
        controller.masks.setMaskType(-1, controller.currentScale);
        // The mask is rendered again at the current blenderX and blenderY, so it stays in place
        // while its strength changes.
        controller.secondArea.setFinalMask(controller.renderMask(controller.blenderX, controller.blenderY));
        controller.secondArea.invalidate();
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        controller.pinching = true;
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        controller.pinching = false;
    }
}
