package unnamed;

import android.support.transition.Slide;
import android.view.View;
import android.view.ViewGroup;

public final class BottomSlideCalculator extends Slide.c {
    public BottomSlideCalculator() {
        super(null);
    }

    // Position past the bottom edge of the scene root
    @Override
    public float a(ViewGroup sceneRoot, View view) {
        // For example, translation 0 and a root height of 1920 give 1920.
        return view.getTranslationY() + sceneRoot.getHeight();
    }
}
