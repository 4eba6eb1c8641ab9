/*
 * Maps each option button id on OldStartActivity to a screen: it first sets the static photo limit
 * NewMainActivity.maxPhotos, then opens the matching gallery through openActivity with false, or
 * starts ChoseCollageActivity for collage.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.white.developer.photoStudio.ChoseCollageActivity;
import com.white.developer.photoStudio.OldStartActivity;
import com.white.developer.photoStudio.R;
import com.white.developer.photoStudio.galleries.BgdEraserGallery;
import com.white.developer.photoStudio.galleries.BlenderGallery;
import com.white.developer.photoStudio.galleries.ColorSplashGallery;
import com.white.developer.photoStudio.galleries.FaceSwapGallery;
import com.white.developer.photoStudio.galleries.FreeHandGallery;
import com.white.developer.photoStudio.galleries.MirrorGallery;
import com.white.developer.photoStudio.galleries.NewMainActivity;
import com.white.developer.photoStudio.galleries.PipGallery;

/**
 * An option button of the older start screen: opens the same gallery, with the same photo
 * count, as the new start screen's tile of that feature (collage opens its chooser directly).
 */
public final class OptionClickListener implements View.OnClickListener {
    public final OldStartActivity activity;

    public OptionClickListener(OldStartActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Set on every tap before any screen starts: freeEdit gives 10, blender 2, and every other
        // id 1, including collage and ids that match no branch, which change the limit but open
        // nothing. Example: a tap on blender stores 2 and then opens BlenderGallery.
        NewMainActivity.maxPhotos = id == R.id.freeEdit ? 10 : id == R.id.blender ? 2 : 1;
        if (id == R.id.freeEdit) {
            activity.openActivity(FreeHandGallery.class, false);
        } else if (id == R.id.blender) {
            activity.openActivity(BlenderGallery.class, false);
        } else if (id == R.id.mirror) {
            activity.openActivity(MirrorGallery.class, false);
        } else if (id == R.id.pip) {
            activity.openActivity(PipGallery.class, false);
        } else if (id == R.id.faceSwap) {
            activity.openActivity(FaceSwapGallery.class, false);
        } else if (id == R.id.splash) {
            activity.openActivity(ColorSplashGallery.class, false);
        } else if (id == R.id.collage) {
            // Collage skips openActivity and starts its chooser with a plain intent, so no false
            // flag is passed for it.
            activity.startActivity(new Intent(activity, ChoseCollageActivity.class));
        } else if (id == R.id.backgroundEraser) {
            activity.openActivity(BgdEraserGallery.class, false);
        }
    }
}
