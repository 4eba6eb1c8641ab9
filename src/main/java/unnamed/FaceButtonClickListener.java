/*
 * Click handler for the buttons of the face selection screen. It matches the clicked view against
 * the activity's button fields: back, add a face marker, delete a marker, and go on to the swap
 * screen.
 */
package unnamed;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.View;

import com.white.developer.photoStudio.SelectFacesActivity;
import com.white.developer.photoStudio.SwapFacesActivity;
import com.white.developer.photoStudio.helpers.appHelpers.PhotoStudio;

/**
 * A click on any view that is not one of the four buttons does nothing.
 */
public class FaceButtonClickListener implements View.OnClickListener {
    public final SelectFacesActivity activity;

    public FaceButtonClickListener(SelectFacesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (v == activity.backButton) {
            activity.onBackPressed();
        } else if (v == activity.addFaceButton) {
            // Each tap decodes the face_select drawable again and adds it to the face area as a
            // new image.
            activity.faceArea.addImage(BitmapFactory.decodeResource(activity.getResources(),
                    activity.getResources().getIdentifier("face_select", "drawable", activity.getPackageName())), null);
        } else if (v == activity.deleteFaceButton) {
            // the selected marker is kept last, so this deletes it
            activity.faceArea.removeLastImage();
            activity.faceArea.invalidate();
        } else if (v == activity.nextButton) {
            // Faces are extracted first. The activity is then stored in the shared PhotoStudio
            // instance before the swap screen starts.
            activity.extractFaces();
            PhotoStudio.getInstance().selectFacesActivity = activity;
            activity.startActivity(new Intent(activity, SwapFacesActivity.class));
        }
    }
}
