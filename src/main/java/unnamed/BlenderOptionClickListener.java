/*
 * Hands the tapped view to populateBlenderOptions, which chooses the mode from it, so one listener
 * can serve every option button.
 */
package unnamed;

import android.view.View;

import com.white.developer.photoStudio.BlenderEditorActivity;

/**
 * Switches the blender editor between mask mode and the two picture modes.
 */
public class BlenderOptionClickListener implements View.OnClickListener {
    public final BlenderEditorActivity activity;

    public BlenderOptionClickListener(BlenderEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.populateBlenderOptions(v);
    }
}
