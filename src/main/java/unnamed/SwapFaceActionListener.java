/*
 * One click handler for all the SwapFacesActivity buttons, told apart by identity: back, shuffle,
 * two flips and next. Shuffle and next work through the FaceSwap and PhotoStudio singletons, and
 * next hands the composed picture on to FaceSwapEditorActivity.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.white.developer.photoStudio.FaceSwapEditorActivity;
import com.white.developer.photoStudio.SwapFacesActivity;
import com.white.developer.photoStudio.helpers.appHelpers.PhotoStudio;
import com.white.developer.photoStudio.helpers.faceSwap.FaceSwap;

public class SwapFaceActionListener implements View.OnClickListener {
    public final SwapFacesActivity activity;

    public SwapFaceActionListener(SwapFacesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (v == activity.backButton) {
            activity.onBackPressed();
        } else if (v == activity.shuffleButton) {
            SwapFacesActivity.shuffleFromActivity(activity);
            // After the shuffle every image is placed again with the face properties at the same
            // index, so faceProperties needs at least as many entries as swapArea has images.
            for (int i = 0; i < activity.swapArea.getImages().size(); i++)
                activity.swapArea.placeFace(activity.swapArea.getImages().get(i), FaceSwap.getInstance().faceProperties.get(i));
        } else if (v == activity.flipXButton) {
            SwapFacesActivity.flipSelectedImage(activity, PhotoStudio.FLIP_HORIZONTAL);
        } else if (v == activity.flipYButton) {
            SwapFacesActivity.flipSelectedImage(activity, PhotoStudio.FLIP_VERTICAL);
        } else if (v == activity.nextButton) {
            // The capture is stored before the editor starts, and the activity is kept in
            // PhotoStudio.
            FaceSwap.getInstance().resultBitmap = SwapFacesActivity.captureViewOf(activity, activity.swapArea);
            PhotoStudio.getInstance().swapFacesActivity = activity;
            activity.startActivity(new Intent(activity, FaceSwapEditorActivity.class));
        }
    }
}
