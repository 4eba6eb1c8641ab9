/*
 * Each run toggles the cursor, then reposts itself for 500 ms later while
 * EditorActivity.blinkPending is set. Clearing that flag ends the blink after the current tick.
 */
package unnamed;

import com.white.developer.photoStudio.EditorActivity;
import com.white.developer.photoStudio.customComponents.WorkAreaView;

/**
 * The text cursor: every 500 ms a type 4 image of the shared cursor bitmap is shown beside the
 * text being typed, or taken away again. The bitmap itself is kept for the next blink.
 */
public class BlinkRunnable implements Runnable {
    public final EditorActivity editor;

    public BlinkRunnable(EditorActivity editor) {
        this.editor = editor;
    }

    @Override
    public void run() {
        WorkAreaView workArea = EditorActivity.workArea;
        // With no work area there is no repost either, so blinking stops until the runnable is
        // posted again.
        if (workArea == null) {
            return;
        }
        if (workArea.findImageByType(4) != null) {
            workArea.removeTopImageOfType(4);
        } else if (editor.cursorBitmap != null) {
            WorkAreaView.Img text = workArea.findImageByType(2);
            // Right of the text, or the middle of the work area before anything is typed.
            if (text != null) {
                // For example, text.right 200, a cursor width of 20 and scale 1.5 put the centre
                // at 230.
                WorkAreaView.lastCenterX = text.right + editor.cursorBitmap.getWidth() * text.getScaleX();
                WorkAreaView.lastCenterY = text.getCenterY();
                // The scale never drops below 0.1, even next to smaller text.
                WorkAreaView.lastScaleX = WorkAreaView.lastScaleY = Math.max(text.getScaleY(), 0.1f);
                WorkAreaView.lastRotation = 0.0f;
            } else {
                // Integer division: a container 721 pixels wide gives 360.
                WorkAreaView.lastCenterX = EditorActivity.centerContainer.getWidth() / 2;
                WorkAreaView.lastCenterY = EditorActivity.centerContainer.getHeight() / 2;
                WorkAreaView.lastScaleX = WorkAreaView.lastScaleY = 0.5f;
                WorkAreaView.lastRotation = 0.0f;
            }
            WorkAreaView.usePresetTransform = true;
            workArea.addImage(editor.cursorBitmap, 4, null);
        }
        workArea.invalidate();
        if (EditorActivity.blinkPending) {
            editor.handler.postDelayed(this, 500);
        }
    }
}
