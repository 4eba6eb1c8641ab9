/*
 * Scale-gesture callback built for either an EraserView or a ScratchView; each constructor sets
 * one field and leaves the other null.
 */
package unnamed;

import android.view.ScaleGestureDetector;
import android.view.View;

import com.white.developer.photoStudio.customComponents.ScratchView;
import com.white.developer.photoStudio.helpers.eraser.EraserView;

/**
 * Pinch zoom of EraserView and ScratchView: the gesture's scale goes into the view's pinchScale,
 * which the view folds in when a finger lifts.
 */
public class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
    public EraserView eraserView;
    public ScratchView scratchView;

    public ScaleListener(EraserView view) {
        this.eraserView = view;
    }

    public ScaleListener(ScratchView view) {
        this.scratchView = view;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        View view;
        // EraserView is checked first, so the ScratchView branch runs only for a listener built
        // with the second constructor.
        if (eraserView != null) {
            // Factors multiply in: starting from 1.0, steps of 1.1 and 1.1 give 1.21.
            eraserView.pinchScale *= detector.getScaleFactor();
            view = eraserView;
        } else {
            scratchView.pinchScale *= detector.getScaleFactor();
            view = scratchView;
        }
        view.invalidate();
        // Returning true tells the detector the step was used, so the next factor is measured from
        // here and multiplying them stays correct.
        return true;
    }
}
