/*
 * Dismisses the tutorial overlay by hiding the tapped view itself; GONE also frees the space it
 * took in the layout.
 */
package unnamed;

import android.view.View;

import com.white.developer.photoStudio.SwapFacesActivity;

public class SwapFacesTutorialListener implements View.OnClickListener {
    public final SwapFacesActivity activity;

    public SwapFacesTutorialListener(SwapFacesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        v.setVisibility(View.GONE);
    }
}
