/*
 * Robolectric tests for ColorSplashActivity. start() writes a one-colour photo, or a file that
 * does not decode, into the cache and sets the Constants flags and PhotoStudio statics the
 * activity reads. It then builds the activity with the path in "all_path" and taps away the
 * tutorial. The tests drive the ScratchView with synthetic strokes and pinches and tap tools found
 * by tag. They read the output from PhotoStudio.finishedBitmap through the finish button, judging
 * it with gray() for the uncoloured layer and equality with PHOTO for revealed colour. AsyncTask
 * work runs inline, and the main looper is idled after each action so posted work has finished
 * before any assertion.
 */
package com.white.developer.photoStudio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.white.developer.photoStudio.customComponents.CustomDialog;
import com.white.developer.photoStudio.customComponents.CustomGridInfo;
import com.white.developer.photoStudio.customComponents.ScratchView;
import com.white.developer.photoStudio.galleries.ColorSplashGallery;
import com.white.developer.photoStudio.galleries.NewMainActivity;
import com.white.developer.photoStudio.gpuimage.GPUImageColorInvertFilter;
import com.white.developer.photoStudio.helpers.appHelpers.PhotoStudio;
import com.white.developer.photoStudio.models.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * NATIVE graphics mode makes Bitmap compression, decoding, drawing and getPixel work on real
 * pixels, which every pixel assertion here depends on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ColorSplashTest {
    /**
     * A saturated red, so a revealed pixel can never pass gray(): its red and green channels
     * differ by 160, far beyond the tolerance of 4.
     */
    static final int PHOTO = Color.rgb(200, 40, 40);

    static void idle() {
        // Robolectric's paused main looper only runs posted work when told to, so clicks and
        // touches are followed by this call before anything is checked.
        shadowOf(Looper.getMainLooper()).idle();
    }

    // As ColorSplashGallery sends it: one picked photo, colour splash mode only.
    static ColorSplashActivity start(boolean realPhoto) throws Exception {
        // All shared static state is set here rather than in a @Before, so every test must begin
        // by calling start().
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Constants c = Constants.getInstance(app);
        c.setCollage(false); c.setMirror(false); c.setPip(false); c.setFaceSwap(false); c.setBlender(false);
        c.setCollageNew(false); c.setBackgroundEraser(false); c.setBackground(false); c.setSinglePhoto(true); c.setSplash(true);
        // Runs AsyncTask background work synchronously on the calling thread, so the photo load
        // completes within setup() and idle() instead of on another thread.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        File file = new File(app.getCacheDir(), "splash.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (realPhoto) {
                Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
                bitmap.eraseColor(PHOTO);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } else {
                // These bytes do not decode as an image, which is the case
                // unreadablePhotoClosesWithError relies on.
                out.write("not an image".getBytes());
            }
        }
        String[] paths = {file.getAbsolutePath()};
        PhotoStudio.pickedPhotoPaths = paths;
        PhotoStudio.photoCount = 0; // as the gallery leaves it
        PhotoStudio.isDialogOpen = false; // no dialog open, as in a new process
        Intent intent = new Intent(app, ColorSplashActivity.class).putExtra("all_path", paths);
        // setup() takes the activity through create, start, resume and visible before the main
        // looper is drained.
        ActivityController<ColorSplashActivity> controller = Robolectric.buildActivity(ColorSplashActivity.class, intent).setup();
        idle();
        // Focus is delivered before the tutorial tap, in the order a device would give them.
        controller.windowFocusChanged(true);
        Screen.tap(controller.get().tutorialView); // the first tap puts the tutorial away
        return controller.get();
    }

    static Bitmap capture(EditorActivity activity) {
        // Each call also starts FinishActivity. The bitmap is read from a static, so if the tap
        // stored nothing, a previous capture would be returned.
        Screen.tap(activity.finishButton);
        return PhotoStudio.finishedBitmap;
    }

    // One finger across the view at height y (fraction of the view), with a frame drawn before
    // the touch and after each move, as the screen does.
    static void stroke(ScratchView v, float y) {
        // The scratch frame is sized to the view. Drawing into it before the touch and after every
        // move mimics the frames the screen would draw between events.
        Canvas frame = new Canvas(Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888));
        v.draw(frame);
        long t = SystemClock.uptimeMillis();
        float py = y * v.getHeight();
        // The finger goes down at 10% of the width and moves in 10% steps to 90%, 1 ms apart. For
        // a 500 px wide view that is x = 50, 100, ..., 450 on one row.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0.1f * v.getWidth(), py, 0));
        for (int i = 2; i <= 9; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, i * 0.1f * v.getWidth(), py, 0));
            v.draw(frame);
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 0.9f * v.getWidth(), py, 0));
        idle();
    }

    // Two fingers: the first stays at the centre, the second moves from `from` to `to` px right of it.
    static void pinch(ScratchView v, float from, float to) {
        // Pointer 0 stays at the centre while pointer 1 is interpolated over 11 events. With from
        // = 200 and to = 400 it sits at +200, +220, ..., +400 px, so the finger spacing doubles.
        float cx = v.getWidth() / 2f, cy = v.getHeight() / 2f;
        MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        props[1].id = 1;
        MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        at[0].x = cx; at[0].y = cy; at[1].y = cy;
        long t = SystemClock.uptimeMillis();
        // With a pointer count of 1, only the first entries of props and at are used for the
        // initial ACTION_DOWN.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, props, at, 0, 0, 1, 1, 0, 0, 0, 0));
        for (int i = 0; i <= 10; i++) {
            at[1].x = cx + from + (to - from) * i / 10;
            // The first event brings the second finger down; its pointer index 1 is encoded in the
            // action bits, as Android requires for ACTION_POINTER_DOWN.
            int action = i == 0 ? MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT) : MotionEvent.ACTION_MOVE;
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, action, 2, props, at, 0, 0, 1, 1, 0, 0, 0, 0));
        }
        // The fingers lift in reverse order, second pointer first and then the first with
        // ACTION_UP, ending the gesture.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, props, at, 0, 0, 1, 1, 0, 0, 0, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 1, props, at, 0, 0, 1, 1, 0, 0, 0, 0));
        idle();
    }

    static int at(Bitmap b, float x, float y) {
        // Fractions map to pixel indices, so 0.5 on a 100 px bitmap reads x = 50. A fraction of
        // 1.0 would index one past the edge and make getPixel throw.
        return b.getPixel((int) (x * b.getWidth()), (int) (y * b.getHeight()));
    }

    static boolean gray(int c) {
        // Only red-green and green-blue are compared, so red and blue may differ by up to 6. The
        // slack absorbs rounding in a grayscale conversion.
        return Math.abs(Color.red(c) - Color.green(c)) < 4 && Math.abs(Color.green(c) - Color.blue(c)) < 4;
    }

    static void tap(ColorSplashActivity a, int tag) {
        // The false argument is the one every tool button lookup uses in these tests; the main-row
        // photo option is looked up with true.
        a.findImageViewByTag(tag, false).performClick();
        idle();
    }

    // The icon an ImageView shows, by its centre pixel.
    static int icon(ImageView v) {
        // Icons are compared by their centre pixel alone. The cast requires a BitmapDrawable, and
        // any other drawable type throws ClassCastException.
        Bitmap b = ((BitmapDrawable) v.getDrawable()).getBitmap();
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    static int art(ColorSplashActivity a, String name) {
        // The drawable is looked up by resource name. An unknown name yields id 0, and getDrawable
        // then throws Resources.NotFoundException.
        Bitmap b = ((BitmapDrawable) a.getResources().getDrawable(
                a.getResources().getIdentifier(name, "drawable", a.getPackageName()))).getBitmap();
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    @Test
    public void strokeRevealsColourUndoAndRedo() throws Exception {
        ColorSplashActivity a = start(true);
        assertEquals(View.GONE, a.tutorialView.getVisibility());

        Bitmap result = capture(a);
        // Before any stroke the whole picture is the gray layer.
        assertTrue(gray(at(result, 0.5f, 0.5f)));
        assertEquals(FinishActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // A stroke along the middle row reveals the photo's colour on that row only; 0.2 of the
        // height, well away from it, stays gray.
        stroke(a.scratchView, 0.5f);
        result = capture(a);
        assertEquals(PHOTO, at(result, 0.5f, 0.5f));
        assertTrue(gray(at(result, 0.5f, 0.2f)));
        // Undo is the button tagged requestCodeFaceGallery and redo the one tagged
        // requestCodeFaceSwap.
        ImageView undo = a.findImageViewByTag(PhotoStudio.requestCodeFaceGallery, false);
        ImageView redo = a.findImageViewByTag(PhotoStudio.requestCodeFaceSwap, false);
        assertEquals(art(a, "icon_undo_button"), icon(undo));
        assertEquals(art(a, "icon_redo_button_disabled"), icon(redo));

        tap(a, PhotoStudio.requestCodeFaceGallery);
        assertTrue(gray(at(capture(a), 0.5f, 0.5f)));
        assertEquals(art(a, "icon_undo_button_disabled"), icon(undo));
        assertEquals(art(a, "icon_redo_button"), icon(redo));
        // Checks that the enabled and disabled undo art differ at the centre pixel, so the icon
        // equality checks above cannot pass trivially.
        assertNotEquals(icon(undo), art(a, "icon_undo_button"));

        tap(a, PhotoStudio.requestCodeFaceSwap);
        assertEquals(PHOTO, at(capture(a), 0.5f, 0.5f));
        assertEquals(art(a, "icon_redo_button_disabled"), icon(redo));

        // a new stroke drops what was undone
        tap(a, PhotoStudio.requestCodeFaceGallery);
        stroke(a.scratchView, 0.3f);
        // After the undo, a new stroke at 0.3 empties the redo history, so the redo that follows
        // restores nothing and the middle row stays gray.
        assertEquals(art(a, "icon_redo_button_disabled"), icon(redo));
        tap(a, PhotoStudio.requestCodeFaceSwap);
        result = capture(a);
        assertTrue(gray(at(result, 0.5f, 0.5f)));
        assertEquals(PHOTO, at(result, 0.5f, 0.3f));
    }

    @Test
    public void eraserPaintsGrayBackAndUndoWithNothingLeftChangesNothing() throws Exception {
        ColorSplashActivity a = start(true);
        // An undo with an empty history must not change the gray picture.
        tap(a, PhotoStudio.requestCodeFaceGallery); // nothing to undo
        assertTrue(gray(at(capture(a), 0.5f, 0.5f)));

        stroke(a.scratchView, 0.5f);
        // Tapping the eraser-size tool both opens a dialog and switches the view to erase mode, so
        // the dialog is dismissed without a pick.
        tap(a, PhotoStudio.toolSplashEraserSize);
        a.dialog.dismiss();
        idle();
        assertTrue(a.scratchView.eraseMode);
        // Erasing over the coloured stroke paints the gray layer back.
        stroke(a.scratchView, 0.5f);
        assertTrue(gray(at(capture(a), 0.5f, 0.5f)));

        // back to the brush: colour again
        tap(a, PhotoStudio.toolSplashBrushSize);
        a.dialog.dismiss();
        idle();
        assertFalse(a.scratchView.eraseMode);
        stroke(a.scratchView, 0.5f);
        assertEquals(PHOTO, at(capture(a), 0.5f, 0.5f));
    }

    // Opens the tool's dialog and picks the item the test names, as a tap on it does.
    static void pick(ColorSplashActivity a, int tag, java.util.function.Predicate<CustomGridInfo> which) {
        // Focus starts the dialog's item load, and idle() delivers the items to the adapter before
        // they are searched.
        tap(a, tag);
        CustomDialog dialog = a.dialog;
        dialog.onWindowFocusChanged(true);
        idle();
        int i = 0;
        while (!which.test((CustomGridInfo) dialog.adapter.items.get(i))) i++;
        // The adapter's listener is called directly with the item and its position, as a tap on
        // the grid cell would do.
        dialog.adapter.listener.onItemSelected((CustomGridInfo) dialog.adapter.items.get(i), i);
        idle();
    }

    @Test
    public void brushSizePickedInDialogWidensTheStroke() throws Exception {
        ColorSplashActivity a = start(true);
        // off is 15 px below the middle row as a fraction of the height; for a 600 px view that is
        // 0.5 + 0.025 = 0.525.
        float off = 0.5f + 15f / a.scratchView.getHeight();
        stroke(a.scratchView, 0.5f);
        // The default brush does not reach 15 px from the line, and the undo afterwards removes
        // this stroke before the wider one is drawn.
        assertTrue(gray(at(capture(a), 0.5f, off)));
        tap(a, PhotoStudio.requestCodeFaceGallery);

        // The widest size is keyed by a fifth of the screen width in pixels; on a 300 px wide
        // screen that key is "60".
        int widest = a.getResources().getDisplayMetrics().widthPixels / 5;
        pick(a, PhotoStudio.toolSplashBrushSize, item -> item.key.equals(String.valueOf(widest)));
        stroke(a.scratchView, 0.5f);
        assertEquals(PHOTO, at(capture(a), 0.5f, off));
    }

    @Test
    public void filterRecoloursOnlyTheColourLayer() throws Exception {
        ColorSplashActivity a = start(true);
        pick(a, PhotoStudio.toolSplashFilter, item -> item.data instanceof GPUImageColorInvertFilter);
        Bitmap result = capture(a);
        assertTrue(gray(at(result, 0.5f, 0.5f)));
        stroke(a.scratchView, 0.5f);
        result = capture(a);
        // Only the colour layer is inverted: 255 - 200 = 55 and 255 - 40 = 215 give (55, 215,
        // 215). The gray layer at 0.2 is untouched.
        assertEquals(Color.rgb(55, 215, 215), at(result, 0.5f, 0.5f));
        assertTrue(gray(at(result, 0.5f, 0.2f)));
    }

    @Test
    public void pinchZoomsInSoTheSameStrokeRevealsAWiderBand() throws Exception {
        ColorSplashActivity a = start(true);
        // the default brush is 1/50 of the screen width: 6 px, so 4 px off the line stays gray
        pinch(a.scratchView, 200, 400);
        stroke(a.scratchView, 0.5f);
        Bitmap result = capture(a);
        // mid is a view pixel row, and the result is read at view coordinates, so the check
        // assumes the captured bitmap is the size of the scratch view.
        int mid = (int) (0.5f * a.scratchView.getHeight());
        assertEquals(PHOTO, result.getPixel(result.getWidth() / 2, mid + 4));
        assertTrue(gray(result.getPixel(result.getWidth() / 2, mid + 15)));
    }

    @Test
    public void unreadablePhotoClosesWithError() throws Exception {
        ColorSplashActivity a = start(false);
        // The decode failure surfaces as the error_photos toast, and the activity finishes.
        assertEquals(a.getString(R.string.error_photos), ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
    }

    @Test
    public void secondTapOnPhotoOpensSplashGalleryAndThePickReplacesThePhoto() throws Exception {
        ColorSplashActivity a = start(true);
        ImageView photo = a.findImageViewByTag(PhotoStudio.toolPhoto, true);
        // The first click on the photo option does not open the gallery; only the second does,
        // which is what this test checks.
        photo.performClick();
        photo.performClick();
        idle();
        Intent next = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(ColorSplashGallery.class.getName(), next.getComponent().getClassName());
        // The gallery is opened for a single photo without starting a new editor, and the result
        // comes back to this activity.
        assertFalse(next.getBooleanExtra("startNewActivity", true));
        assertEquals(1, NewMainActivity.maxPhotos);

        // the picked photo replaces the splash photo, gray again and without the old strokes
        stroke(a.scratchView, 0.5f);
        File file = new File(a.getCacheDir(), "picked.png");
        Bitmap picked = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        picked.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            picked.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Request code 1 with the new path stands for the gallery's result. The blue photo then
        // shows gray until a fresh stroke reveals it.
        a.onActivityResult(1, android.app.Activity.RESULT_OK, new Intent().putExtra("all_path", new String[]{file.getAbsolutePath()}));
        idle();
        assertTrue(gray(at(capture(a), 0.5f, 0.5f)));
        stroke(a.scratchView, 0.5f);
        assertEquals(Color.BLUE, at(capture(a), 0.5f, 0.5f));
    }
}
