/*
 * Click handler for the collage editor's two flip buttons; the view's Integer tag chooses the
 * axis. The selected image's bitmap is replaced by a mirrored copy, its drawable is rebuilt from
 * that copy, and the area is redrawn.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.white.developer.photoStudio.CollageEditorActivity;
import com.white.developer.photoStudio.helpers.appHelpers.PhotoStudio;
import com.white.developer.photoStudio.helpers.collage.CollageArea;

/**
 * Mirrors the photo of the selected slot: tag toolFlipHorizontal left to right (recorded in
 * Img.flippedHorizontally), tag toolFlipVertical top to bottom (recorded in Img.flippedVertically), the flags
 * applyFilter reads.
 */
public class FlipClickListener implements View.OnClickListener {
    public CollageEditorActivity editor;

    public FlipClickListener(CollageEditorActivity editor) {
        this.editor = editor;
    }

    @Override
    public void onClick(View v) {
        // Taps with no selected image are ignored.
        if (editor.selectedArea.getSelectedImage() == null)
            return;
        CollageArea.Img img = editor.selectedArea.getSelectedImage();
        // applyFilter starts from maskBitmap, the unflipped original, and applies the flags itself.
        if (img.maskBitmap == null)
            img.maskBitmap = img.bitmap.copy(img.bitmap.getConfig(), true);
        Matrix matrix = new Matrix();
        // Any tag other than toolFlipHorizontal flips vertically. preScale(-1, 1) maps x to -x,
        // and createBitmap shifts the result back into its bounds, so a 100×50 image stays 100×50,
        // mirrored.
        if ((Integer) v.getTag() == PhotoStudio.toolFlipHorizontal) {
            matrix.preScale(-1, 1);
            // Each flip toggles its flag, so two flips on one axis cancel out.
            img.flippedHorizontally = !img.flippedHorizontally;
        } else {
            matrix.preScale(1, -1);
            img.flippedVertically = !img.flippedVertically;
        }
        Bitmap old = img.bitmap;
        img.bitmap = Bitmap.createBitmap(old, 0, 0, old.getWidth(), old.getHeight(), matrix, true);
        img.drawable = new BitmapDrawable(editor.getResources(), img.bitmap);
        // The old bitmap is recycled only after the image and drawable point at the new one.
        old.recycle();
        editor.selectedArea.invalidate();
    }
}
