package com.white.developer.photoStudio;

import static org.junit.Assert.assertEquals;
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
        Bitmap b = Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 30; x++)
            for (int y = 0; y < 30; y++)
                b.setPixel(x, y, x < 10 ? Color.rgb(100, 100, 100) : x < 20 ? Color.rgb(120, 100, 100) : Color.rgb(121, 100, 100));
        File f = File.createTempFile("stripes", ".png");
        FileOutputStream out = new FileOutputStream(f);
        b.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return f.getPath();
    }

    static EraseBackgroundActivity open() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EraseBackgroundActivity.class);
        intent.putExtra("all_path", new String[]{stripes()});
        EraseBackgroundActivity a = Robolectric.buildActivity(EraseBackgroundActivity.class, intent).setup().get();
        a.onWindowFocusChanged(true);
        shadowOf(Looper.getMainLooper()).idle();
        frame(a.eraserView);
        return a;
    }

    /** Draws one frame, as the screen does after each touch. */
    static void frame(EraserView v) {
        v.draw(new Canvas(Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /** The alpha of the composed cut-out at (x, y) of the view. */
    static int alpha(EraserView v, float x, float y) {
        frame(v);
        return Color.alpha(v.resultBitmap.getPixel((int) x, (int) y));
    }

    static void touch(EraserView v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
        frame(v);
    }

    static void stroke(EraserView v, float y) {
        float w = v.getWidth();
        touch(v, MotionEvent.ACTION_DOWN, 2, y);
        for (int i = 1; i <= 8; i++) touch(v, MotionEvent.ACTION_MOVE, w * i / 8 - 2, y);
        touch(v, MotionEvent.ACTION_UP, w - 2, y);
    }

    static void tap(EraserView v, float x, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void eraseBrushClearsPixelsAndRestoreBrushBringsThemBack() throws Exception {
        EraseBackgroundActivity a = open();
        EraserView v = a.eraserView;
        float y = v.getHeight() / 2f;
        assertEquals(255, alpha(v, v.getWidth() / 2f, y));
        stroke(v, y);
        assertEquals(0, alpha(v, v.getWidth() / 2f, y));
        assertEquals(255, alpha(v, v.getWidth() / 2f, 2));
        assertEquals(1, a.undoStack.size());

        a.eraseRegion.performClick();
        stroke(v, y);
        assertEquals(255, alpha(v, v.getWidth() / 2f, y));
    }

    @Test
    public void floodEraseClearsTheRegionWithinToleranceAndUndoRestoresIt() throws Exception {
        EraseBackgroundActivity a = open();
        EraserView v = a.eraserView;
        float w = v.getWidth(), y = v.getHeight() / 2f;
        // nothing to undo yet: the buttons stay dimmed and nothing changes
        a.undo.performClick();
        a.redo.performClick();
        assertEquals(0.5f, a.undo.getAlpha(), 0);
        assertEquals(255, alpha(v, w / 6, y));

        a.selectArea.performClick();
        tap(v, w / 6, y);
        // grey and grey + 20 are one region, grey + 21 is not
        assertEquals(0, alpha(v, w / 6, y));
        assertEquals(0, alpha(v, w / 2, y));
        assertEquals(255, alpha(v, w * 5 / 6, y));
        assertEquals(1f, a.undo.getAlpha(), 0);

        a.undo.performClick();
        assertEquals(255, alpha(v, w / 6, y));
        assertEquals(255, alpha(v, w / 2, y));
        assertEquals(1f, a.redo.getAlpha(), 0);
        assertEquals(0.5f, a.undo.getAlpha(), 0);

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
        a.selectColor.performClick();
        tap(v, w / 2, y);
        // within 9 of grey + 20: grey + 21 goes too, plain grey stays
        assertEquals(0, alpha(v, w / 2, y));
        assertEquals(0, alpha(v, w * 5 / 6, y));
        assertEquals(255, alpha(v, w / 6, y));
        a.undo.performClick();
        assertEquals(255, alpha(v, w * 5 / 6, y));
    }

    @Test
    public void nextKeepsTheCutOutAndOpensTheBackgroundChooser() throws Exception {
        EraseBackgroundActivity a = open();
        EraserController.openedFromEditor = false;
        stroke(a.eraserView, 10);
        a.next.performClick();
        Bitmap cut = EraserController.getInstance().bitmap;
        assertEquals(a.eraserView.getWidth(), cut.getWidth());
        assertEquals(0, Color.alpha(cut.getPixel(cut.getWidth() / 2, 10)));
        assertEquals(255, Color.alpha(cut.getPixel(cut.getWidth() / 2, cut.getHeight() / 2)));
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(NewGalleryEraserActivity.class.getName(), next.getComponent().getClassName());
    }
}
