/*
 * GONE hides the overlay and also takes it out of layout and out of touch handling.
 */
package unnamed;

import android.view.View;

import com.white.developer.photoStudio.BlenderEditorActivity;

/**
 * Hides the blender tutorial overlay when it is tapped.
 */
public class BlenderTutorialClickListener implements View.OnClickListener {
    public final BlenderEditorActivity activity;

    public BlenderTutorialClickListener(BlenderEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.tutorialView.setVisibility(View.GONE);
    }
}
