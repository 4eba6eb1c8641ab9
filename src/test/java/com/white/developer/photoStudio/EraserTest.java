/*
 * Robolectric tests that run with native graphics and drive the background eraser screen from
 * start to finish. Each test opens EraseBackgroundActivity on a generated striped PNG, feeds
 * synthetic MotionEvents into its EraserView, and reads the alpha of resultBitmap after drawing a
 * frame. The helpers build on one another: open writes the photo and starts the activity, touch
 * and stroke dispatch events and then redraw, and alpha redraws before it samples, so every read
 * sees the latest state. Besides pixels, the tests check the undo and redo stacks, the alpha of
 * the buttons, and the static EraserController fields that hand the cut-out to the next screen.
 */
package com.white.developer.photoStudio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.white.developer.photoStudio.galleries.NewGalleryEraserActivity;
import com.white.developer.photoStudio.helpers.eraser.EraserController;
import com.white.developer.photoStudio.helpers.eraser.EraserView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Background eraser: the eraser screen's tools, through the screen and its EraserView.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EraserTest {

    /** A photo of three vertical stripes: grey, grey + 20 red, grey + 21 red. */
    static String stripes() throws Exception {
        // Color.rgb always gives alpha 255, so every pixel starts opaque. Columns 0–9 are plain
        // grey, columns 10–19 differ from it by 20 in red, and columns 20–29 differ by 21.
        Bitmap b = Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 30; x++)
            for (int y = 0; y < 30; y++)
                b.setPixel(x, y, x < 10 ? Color.rgb(100, 100, 100) : x < 20 ? Color.rgb(120, 100, 100) : Color.rgb(121, 100, 100));
        // PNG is lossless, even at quality 100, so the red difference of 20 against 21 reaches the
        // activity exactly; the tolerance tests depend on that one step.
        File f = File.createTempFile("stripes", ".png");
        FileOutputStream out = new FileOutputStream(f);
        b.compress(Bitmap.CompressFormat.PNG, 100, out);
        // The stream is closed before the path is returned, so the file is complete when the
        // activity decodes it.
        out.close();
        return f.getPath();
    }

    static EraseBackgroundActivity open() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EraseBackgroundActivity.class);
        // The path is passed as a one-element array under the "all_path" extra.
        intent.putExtra("all_path", new String[]{stripes()});
        EraseBackgroundActivity a = Robolectric.buildActivity(EraseBackgroundActivity.class, intent).setup().get();
        // Focus is delivered by hand and the main looper is idled, so work the activity posts runs
        // before the first frame is drawn and before any test reads the view's size.
        a.onWindowFocusChanged(true);
        shadowOf(Looper.getMainLooper()).idle();
        frame(a.eraserView);
        return a;
    }

    /** Draws one frame, as the screen does after each touch. */
    static void frame(EraserView v) {
        // What is drawn on the throwaway canvas is discarded. Only the effect of draw on the
        // view's own fields, such as resultBitmap, is used.
        v.draw(new Canvas(Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /** The alpha of the composed cut-out at (x, y) of the view. */
    static int alpha(EraserView v, float x, float y) {
        frame(v);
        // View coordinates index resultBitmap directly, truncated to int.
        return Color.alpha(v.resultBitmap.getPixel((int) x, (int) y));
    }

    static void touch(EraserView v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // Down time and event time are equal, and meta state is 0. Each event is followed by a
        // frame, as on the device.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
        frame(v);
    }

    /**
     * A horizontal sweep that keeps 2 px inside both edges. With a width of 800, the moves land at
     * x = 98, 198, … 798, and the up event lands at 798.
     */
    static void stroke(EraserView v, float y) {
        float w = v.getWidth();
        touch(v, MotionEvent.ACTION_DOWN, 2, y);
        for (int i = 1; i <= 8; i++) touch(v, MotionEvent.ACTION_MOVE, w * i / 8 - 2, y);
        touch(v, MotionEvent.ACTION_UP, w - 2, y);
    }

    /**
     * Down and up at one point, 10 ms apart, with no frame drawn; alpha draws one before it reads.
     */
    static void tap(EraserView v, float x, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void eraseBrushClearsPixelsAndRestoreBrushBringsThemBack() throws Exception {
        EraseBackgroundActivity a = open();
        EraserView v = a.eraserView;
        // The middle row is the stroke line. Row 2, checked below, lies well away from it, so it
        // shows the brush erases only near its path.
        float y = v.getHeight() / 2f;
        assertEquals(255, alpha(v, v.getWidth() / 2f, y));
        stroke(v, y);
        assertEquals(0, alpha(v, v.getWidth() / 2f, y));
        assertEquals(255, alpha(v, v.getWidth() / 2f, 2));
        // One whole stroke, from down to up, adds exactly one undo entry.
        assertEquals(1, a.undoStack.size());

        // reverseErase switches the brush to restoring, so the same path becomes opaque again.
        a.reverseErase.performClick();
        stroke(v, y);
        assertEquals(255, alpha(v, v.getWidth() / 2f, y));
    }

    @Test
    public void floodEraseClearsTheRegionWithinToleranceAndUndoRestoresIt() throws Exception {
        EraseBackgroundActivity a = open();
        EraserView v = a.eraserView;
        // If the photo spans the view's width, w/6, w/2 and 5w/6 are the centres of the three
        // stripes.
        float w = v.getWidth(), y = v.getHeight() / 2f;
        // nothing to undo yet: the buttons stay dimmed and nothing changes
        a.undo.performClick();
        a.redo.performClick();
        // The button alpha marks its state: 0.5 when dimmed, 1 when enabled.
        assertEquals(0.5f, a.undo.getAlpha(), 0);
        assertEquals(255, alpha(v, w / 6, y));

        a.selectArea.performClick();
        tap(v, w / 6, y);
        // grey and grey + 20 are one region, grey + 21 is not
        assertEquals(0, alpha(v, w / 6, y));
        assertEquals(0, alpha(v, w / 2, y));
        assertEquals(255, alpha(v, w * 5 / 6, y));
        assertEquals(1f, a.undo.getAlpha(), 0);

        // One undo brings back both stripes of the region. Redo becomes enabled, and undo dims
        // again because its stack is now empty.
        a.undo.performClick();
        assertEquals(255, alpha(v, w / 6, y));
        assertEquals(255, alpha(v, w / 2, y));
        assertEquals(1f, a.redo.getAlpha(), 0);
        assertEquals(0.5f, a.undo.getAlpha(), 0);

        // Redo moves the entry back, leaving one entry on the undo stack and none on the redo
        // stack.
        a.redo.performClick();
        assertEquals(0, alpha(v, w / 6, y));
        assertEquals(1, a.undoStack.size());
        assertEquals(0, a.redoStack.size());
    }

    @Test
    public void colourEraseClearsTheNearColourOnly() throws Exception {
        EraseBackgroundActivity a = open();
        EraserView v = a.eraserView;
        float w = v.getWidth(), y = v.getHeight() / 2f;
        // Colour mode, tapped on the middle stripe.
        a.selectColor.performClick();
        tap(v, w / 2, y);
        // within 9 of grey + 20: grey + 21 goes too, plain grey stays
        assertEquals(0, alpha(v, w / 2, y));
        assertEquals(0, alpha(v, w * 5 / 6, y));
        assertEquals(255, alpha(v, w / 6, y));
        // A single undo also brings back the third stripe, so one colour erase is one undo entry.
        a.undo.performClick();
        assertEquals(255, alpha(v, w * 5 / 6, y));
    }

    @Test
    public void nextKeepsTheCutOutAndOpensTheBackgroundChooser() throws Exception {
        EraseBackgroundActivity a = open();
        // With the flag false, next takes the gallery route.
        EraserController.openedFromEditor = false;
        // The stroke runs along row 10, near the top; the centre of the view stays untouched.
        stroke(a.eraserView, 10);
        a.next.performClick();
        // The kept cut-out has the view's width, so pixels can be compared at view coordinates.
        Bitmap cut = EraserController.getInstance().bitmap;
        assertEquals(a.eraserView.getWidth(), cut.getWidth());
        assertEquals(0, Color.alpha(cut.getPixel(cut.getWidth() / 2, 10)));
        assertEquals(255, Color.alpha(cut.getPixel(cut.getWidth() / 2, cut.getHeight() / 2)));
        // getNextStartedActivity consumes the intent it returns, so the second check below sees
        // only the second start.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(NewGalleryEraserActivity.class.getName(), next.getComponent().getClassName());

        // erasing again for the editor: the new cut-out goes back to it
        EraserController.openedFromEditor = true;
        // With the flag set, next sets imageEdited, clears the flag again, and starts the editor
        // screen.
        a.next.performClick();
        assertTrue(EraserController.imageEdited);
        assertFalse(EraserController.openedFromEditor);
        assertEquals(EraserEditorActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void slidersSetTheWidthAndLiftTheStrokeAboveTheFinger() throws Exception {
        EraseBackgroundActivity a = open();
        EraserView v = a.eraserView;
        // A width progress of 100 gives 2 × sizeUnit, and an offset progress of 60 gives a lift of
        // 40 px.
        a.widthSeekBar.setProgress(100);
        assertEquals(2f * EraseBackgroundActivity.sizeUnit, v.getScratchWidth(), 0.01f);
        a.offsetSeekBar.setProgress(60);
        assertEquals(40, v.verticalOffset);
        // a stroke drawn 40 px lower erases at y 10
        stroke(v, 50);
        // The finger is at y 50; minus the 40 px lift, the erase lands at y 10, while y 90 stays
        // opaque.
        assertEquals(0, alpha(v, v.getWidth() / 2f, 10));
        assertEquals(255, alpha(v, v.getWidth() / 2f, 50 + 40));
    }

    @Test
    public void twoFingersZoomAndPan() throws Exception {
        EraseBackgroundActivity a = open();
        EraserView v = a.eraserView;
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(pinch(t, MotionEvent.ACTION_DOWN, 1, 100, 100));
        // The pointer index 1 is shifted into the action, so the second finger goes down at the
        // same x as the first.
        v.dispatchTouchEvent(pinch(t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, 100, 100));
        // the fingers spread up to 800 px apart (wider than the platform's minimum span) and
        // the first one moves left
        for (int i = 1; i <= 10; i++) v.dispatchTouchEvent(pinch(t + i * 20, MotionEvent.ACTION_MOVE, 2, 100 - i * 40, 100 + i * 40));
        // By step 10, x0 is −300 and x1 is 500, a span of 800 that started from 0. The second
        // finger then lifts.
        v.dispatchTouchEvent(pinch(t + 220, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, -300, 500));
        frame(v);
        // Spreading the fingers grows scale past 1.5, and moving the left finger shifts panX to a
        // positive value.
        assertTrue(v.scale > 1.5f);
        assertTrue(v.panX > 0);
        // two fingers draw nothing
        assertEquals(0, a.undoStack.size());
    }

    /** Two fingers on a line through (100, 100): the first at x0, the second at x1. */
    static MotionEvent pinch(long t, int action, int count, float x0, float x1) {
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        float[] xs = {x0, x1};
        for (int i = 0; i < count; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xs[i];
            coords[i].y = 100;
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        // Both pointers share one event time. Precision is 1, and device, edge flags, source and
        // flags are all 0.
        return MotionEvent.obtain(t, t, action, count, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }
}
