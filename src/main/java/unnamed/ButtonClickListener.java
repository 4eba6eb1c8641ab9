/*
 * Routes the two buttons of NewMainActivity's gallery screen; clicks from any other view do
 * nothing.
 */
package unnamed;

import android.view.View;

import com.white.developer.photoStudio.R;
import com.white.developer.photoStudio.galleries.NewMainActivity;

public class ButtonClickListener implements View.OnClickListener {
    public final NewMainActivity activity;

    public ButtonClickListener(NewMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // OK goes on with the selection; the camera button hands the capture to the camera app,
        // whose result comes back to onActivityResult as request 1313.
        if (v.getId() == R.id.btnGalleryOk) {
            activity.finishWithSelection();
        } else if (v.getId() == R.id.btnCamera) {
            activity.cameraHelper.startCapture(1313);
        }
    }
}
