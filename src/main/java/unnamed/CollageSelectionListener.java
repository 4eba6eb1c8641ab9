/*
 * Called by CollageDialogAdapter when an item is picked. It reads the editor from the dialog,
 * updates the background and closes the dialog in every case.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

import com.white.developer.photoStudio.CollageEditorActivity;
import com.white.developer.photoStudio.adapters.CollageDialogAdapter;
import com.white.developer.photoStudio.customComponents.CollageBackgroundDialog;
import com.white.developer.photoStudio.customComponents.CustomGridInfo;
import com.white.developer.photoStudio.helpers.appHelpers.PhotoStudio;

/**
 * Sets the collage background from a pick in the background dialog: a colour swatch (isColor,
 * colour in color) becomes PhotoStudio.backgroundColor, the frame's fill; a texture is drawn into the
 * frame's shape. Then the dialog closes.
 */
public class CollageSelectionListener implements CollageDialogAdapter.CollageDialogInterface {
    public CollageBackgroundDialog dialog;

    public CollageSelectionListener(CollageBackgroundDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onItemSelected(CustomGridInfo info) {
        // The dialog must have been opened from CollageEditorActivity, or this cast throws
        // ClassCastException.
        CollageEditorActivity editor = (CollageEditorActivity) dialog.editor;
        if (info.isColor)
            PhotoStudio.backgroundColor = info.color;
        // Reloads the preview for both kinds of pick, before any texture is drawn.
        editor.loadFramePreview();
        if (!info.isColor && editor.maskedBackground != null) {
            Bitmap texture = BitmapFactory.decodeResource(editor.getResources(), info.resourceId);
            Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
            // SRC_IN keeps the texture only where the frame is opaque.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            // The texture is stretched over the whole maskedBackground, and that bitmap must be
            // mutable for a Canvas to draw on it.
            new Canvas(editor.maskedBackground).drawBitmap(texture, null,
                    new Rect(0, 0, editor.maskedBackground.getWidth(), editor.maskedBackground.getHeight()), paint);
            // Its pixels are already drawn into the frame, so the decoded texture is freed at
            // once.
            texture.recycle();
            editor.framePreview.invalidate();
        }
        dialog.dismiss();
    }
}
