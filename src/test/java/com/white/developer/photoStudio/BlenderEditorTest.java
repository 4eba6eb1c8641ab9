/*
 * Drives BlenderEditorActivity under Robolectric with two solid-colour photos, started as the
 * blender gallery would start it, and checks the finished picture pixel by pixel. start() sets the
 * Constants flags to blender only, makes AsyncTasks run in place, writes the photos, builds the
 * activity, idles the main looper, gives the window focus and taps the tutorial away; every test
 * begins there or from its intent. finish() taps the finish button and returns
 * PhotoStudio.finishedBitmap, which at() samples at fractions of its size. pinch, grayscale and
 * pickMask send raw touches or drive the editor's CustomDialog through its adapter's listener,
 * idling the main looper after each step.
 */
package com.white.developer.photoStudio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.white.developer.photoStudio.customComponents.CustomDialog;
import com.white.developer.photoStudio.customComponents.CustomGridInfo;
import com.white.developer.photoStudio.gpuimage.GPUImageGrayscaleFilter;
import com.white.developer.photoStudio.helpers.blender.BlenderArea;
import com.white.developer.photoStudio.helpers.PreferencesManager;
import com.white.developer.photoStudio.helpers.appHelpers.PhotoStudio;
import com.white.developer.photoStudio.models.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Native graphics mode makes bitmaps really draw and compress, so getPixel on the captured picture
 * reads the true colours.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp") // a phone: the square work area fits under the bars
public class BlenderEditorTest {

    /**
     * Writes a 200 by 200 PNG of one colour into the cache directory and returns its path, so the
     * editor decodes a real file.
     */
    static String photo(String name, int color) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    static void idle() {
        // Runs everything queued on the main looper, such as AsyncTask results and posted layout
        // work; the tests call this after each step that posts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    // As the blender gallery sends it: two photos, blender mode only.
    static BlenderEditorActivity start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Granting storage first keeps the editor from stopping at a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Constants c = Constants.getInstance(app);
        // Every mode flag is set explicitly, because Constants is a shared instance and an earlier
        // test may have left another mode on.
        c.setCollage(false); c.setMirror(false); c.setPip(false); c.setFaceSwap(false);
        c.setSplash(false); c.setCollageNew(false); c.setBackgroundEraser(false); c.setBlender(true);
        // AsyncTask background work runs on the calling thread; its onPostExecute still waits for
        // idle().
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // the gallery keeps its pick in pickedPhotoPaths too
        PhotoStudio.pickedPhotoPaths = new String[]{photo("first.png", Color.RED), photo("second.png", Color.BLUE)};
        Intent intent = new Intent(app, BlenderEditorActivity.class).putExtra("all_path", PhotoStudio.pickedPhotoPaths);
        ActivityController<BlenderEditorActivity> controller = Robolectric.buildActivity(BlenderEditorActivity.class, intent).setup();
        idle();
        // The window focus is what loads the images into the work area, as
        // maskOptionBeforeTheImagesLoadKeepsTheEditor relies on.
        controller.windowFocusChanged(true);
        Screen.tap(controller.get().tutorialView); // the first tap puts the tutorial away
        return controller.get();
    }

    /**
     * Returns the static finishedBitmap that the finish tap filled, so each call gives a fresh
     * capture.
     */
    static Bitmap finish(EditorActivity activity) {
        Screen.tap(activity.finishButton);
        return PhotoStudio.finishedBitmap;
    }

    /**
     * Samples at fractions of the size: on a 300-pixel-wide bitmap, x 0.25 reads column 75; x 1
     * would be past the edge.
     */
    static int at(Bitmap b, float x, float y) {
        return b.getPixel((int) (x * b.getWidth()), (int) (y * b.getHeight()));
    }

    // Two fingers on a horizontal line through (cx, y), from span `from` to span `to`.
    static void pinch(View view, float cx, float y, float from, float to) {
        // All events share one down time t and step 20 ms apart, so the gesture detectors see one
        // continuous gesture.
        long t = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        // The second finger needs its own pointer id, 1; both PointerProperties start at id 0.
        props[1].id = 1;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, cx - from / 2, y, 0));
        // The pointer index is packed into the action bits, so these events name pointer 1 going
        // down and up.
        int[] actions = {MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE,
                MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT)};
        // With from 180 and to 324 the spans are 180, 252, 324, 324: two moves spread the fingers,
        // then the second lifts at the final span.
        float[] spans = {from, (from + to) / 2, to, to};
        for (int i = 0; i < actions.length; i++) {
            MotionEvent.PointerCoords a = new MotionEvent.PointerCoords(), b = new MotionEvent.PointerCoords();
            a.x = cx - spans[i] / 2; b.x = cx + spans[i] / 2; a.y = b.y = y;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * (i + 1), actions[i], 2, props, new MotionEvent.PointerCoords[]{a, b}, 0, 0, 1, 1, 0, 0, 0, 0));
        }
        // The final up at 120 ms lifts the first finger where the last span put it.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, cx - to / 2, y, 0));
    }

    @Test
    public void blendsSecondPhotoThroughMaskSwitchesAndFinishes() throws Exception {
        BlenderEditorActivity activity = start();
        // The tap in start() must have hidden the tutorial, or the later taps would land on it.
        assertEquals(View.GONE, activity.tutorialView.getVisibility());

        // mask 1 (index 0) at its centre: the first photo on the left, the second on the right
        Bitmap result = finish(activity);
        // At mask 1's centre the boundary is at half width, so a quarter in is left of it and
        // three quarters in is right of it.
        assertEquals(Color.RED, at(result, 0.25f, 0.5f));
        assertEquals(Color.BLUE, at(result, 0.75f, 0.5f));
        assertEquals(FinishActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // a drag on the mask layout moves the mask a quarter to the left
        float w = activity.maskLayout.getWidth();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            // Down at half width, then move and up at a quarter: a drag of w / 4 to the left.
            float x = action == MotionEvent.ACTION_DOWN ? w / 2 : w / 4;
            activity.maskLayout.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 100, 0));
        }
        result = finish(activity);
        // With the edge now at a quarter, 0.1 stays left of it and 0.375 falls right of it; before
        // the drag 0.375 showed red.
        assertEquals(Color.RED, at(result, 0.1f, 0.5f));
        assertEquals(Color.BLUE, at(result, 0.375f, 0.5f));

        // picture mode, switch: the photos trade places under the same mask
        activity.blenderOption2View.performClick();
        activity.getFooterView(1, false).performClick();
        idle();
        result = finish(activity);
        // The colours are the reverse of the first check: blue on the left of the moved edge, red
        // on the right.
        assertEquals(Color.BLUE, at(result, 0.1f, 0.5f));
        assertEquals(Color.RED, at(result, 0.75f, 0.5f));
    }

    @Test
    public void previousFromFirstMaskWrapsToLastAndNextBackToFirst() throws Exception {
        BlenderEditorActivity activity = start();
        // In blender mode footer button 1 steps to the previous mask.
        activity.getFooterView(1, false).performClick(); // previous
        idle();
        // From maskType 0 the step back wraps to 19, the last of the 20 masks; the stored key
        // counts from 1, hence blender_20.
        assertEquals(19, activity.blenderController.masks.maskType);
        assertEquals("blender_20", PreferencesManager.getInstance(activity).getString("Blenderkey", ""));
        // the last mask shows the second photo at half strength over the whole first photo
        int mixed = at(finish(activity), 0.25f, 0.5f);
        // Above 60 in both red and blue shows a mix: neither pure photo would have both channels
        // set.
        assertTrue(Color.red(mixed) > 60 && Color.blue(mixed) > 60);

        // Footer button 2 steps forward, wrapping from 19 to 0.
        activity.getFooterView(2, false).performClick(); // next
        idle();
        assertEquals(0, activity.blenderController.masks.maskType);
        assertEquals("blender_1", PreferencesManager.getInstance(activity).getString("Blenderkey", ""));
        assertEquals(Color.RED, at(finish(activity), 0.25f, 0.5f));
    }

    // Spread fingers on the mask widen its hard edge into a gradient: beside the centre, the
    // photos now mix.
    @Test
    public void pinchOnTheMaskSoftensItsEdge() throws Exception {
        BlenderEditorActivity activity = start();
        float w = activity.maskLayout.getWidth();
        // Fingers centred on the mask spread from half to nine tenths of its width, widening the
        // edge's gradient.
        pinch(activity.maskLayout, w / 2, activity.maskLayout.getHeight() / 2f, w / 2, w * 0.9f);
        // 0.55 is just right of the centre edge: with a hard edge it would be pure blue, so mixed
        // channels prove the gradient.
        int mixed = at(finish(activity), 0.55f, 0.5f);
        assertTrue(Color.red(mixed) > 60 && Color.blue(mixed) > 60);
    }

    // The edit button opens the mask dialog; a pick selects that mask.
    @Test
    public void maskDialogPicksTheLastMask() throws Exception {
        BlenderEditorActivity activity = start();
        // Footer button 3 opens the mask dialog.
        activity.getFooterView(3, false).performClick();
        CustomDialog dialog = activity.dialog;
        // The dialog loads its items when its window gains focus, so the test gives it focus and
        // idles before reading them.
        dialog.onWindowFocusChanged(true);
        idle();
        // One item per mask: 20, matching maskType 0 to 19.
        assertEquals(20, dialog.adapter.items.size());
        // The pick is sent straight to the adapter's listener, as a tap on grid cell 19 would send
        // it.
        dialog.adapter.listener.onItemSelected((CustomGridInfo) dialog.adapter.items.get(19), 19);
        idle();
        assertEquals(19, activity.blenderController.masks.maskType);
    }

    // Opens the filter dialog through the given footer button and picks grayscale.
    static void grayscale(EditorActivity activity, View button) {
        button.performClick();
        CustomDialog dialog = activity.dialog;
        dialog.onWindowFocusChanged(true);
        idle();
        int i = 0;
        while (!(((CustomGridInfo) dialog.adapter.items.get(i)).data instanceof GPUImageGrayscaleFilter)) i++;
        dialog.adapter.listener.onItemSelected((CustomGridInfo) dialog.adapter.items.get(i), i);
        idle();
    }

    // Picture mode of the first photo: a drag moves it, the filter turns it grey.
    @Test
    public void pictureModeMovesAndFiltersTheFirstPhoto() throws Exception {
        BlenderEditorActivity activity = start();
        activity.blenderOption2View.performClick();
        BlenderArea area = activity.firstArea;
        BlenderArea.Img img = area.getLastImage();
        float x = img.getPosX(), y = area.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        area.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
        area.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 140, y, 0));
        area.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 140, y, 0));
        assertEquals(x + 40, img.getPosX(), 1f);

        grayscale(activity, activity.getFooterView(2, false));
        // A grey pixel has equal red and blue, which neither a pure red nor a blended red and blue
        // pixel would show.
        int grey = at(finish(activity), 0.25f, 0.5f);
        assertEquals(Color.red(grey), Color.blue(grey));
    }

    // The back button, which shows its word as the finish button does, asks before leaving; yes leaves.
    @Test
    public void backButtonAsksBeforeLeaving() throws Exception {
        BlenderEditorActivity activity = start();
        // The drawables are checked by the resource they were created from, to prove both buttons
        // show the images given here.
        assertEquals(R.drawable.back_btn, shadowOf(activity.backButton.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.next_btn, shadowOf(activity.finishButton.getDrawable()).getCreatedFromResId());
        Screen.tap(activity.backButton);
        // A tap on back only shows the dialog; the activity finishes after the positive button.
        assertFalse(activity.isFinishing());
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }

    // Before the window has focus the images are not loaded: a tap on the mask option or the blender
    // footer keeps the editor open.
    @Test
    public void maskOptionBeforeTheImagesLoadKeepsTheEditor() throws Exception {
        // start() is called only to get its intent; the second controller gets no window focus, so
        // its images stay unloaded.
        ActivityController<BlenderEditorActivity> controller = Robolectric.buildActivity(BlenderEditorActivity.class, start().getIntent()).setup();
        BlenderEditorActivity activity = controller.get();
        // The tutorial covers the screen, so it is tapped away before the option taps can reach
        // their buttons.
        Screen.tap(activity.tutorialView);
        Screen.tap(activity.blenderOption1View); // in mask mode: the options dialog
        // Each dialog is cancelled so the next tap is not blocked by it.
        activity.dialog.cancel();
        Screen.tap(activity.getFooterView(0, true)); // the blender footer, already selected: the dialog too
        activity.dialog.cancel();
        // Focus arrives last: the images load now, and the finished picture shows the first photo,
        // proving the editor stayed usable.
        controller.windowFocusChanged(true);
        idle();
        assertEquals(Color.RED, at(finish(activity), 0.25f, 0.5f));
    }

    // On a tablet the 200-pixel photos need a cover scale over 3: they still show, at scale 3.
    @Test
    @Config(qualifiers = "w800dp-h1280dp")
    public void photosNeedingAScaleOverThreeStillShow() throws Exception {
        // The class-wide phone qualifier is replaced here by a tablet size, so the 200-pixel
        // photos are much smaller than the work area.
        BlenderEditorActivity activity = start();
        Bitmap result = finish(activity);
        assertEquals(Color.RED, at(result, 0.25f, 0.5f));
        assertEquals(Color.BLUE, at(result, 0.75f, 0.5f));
        // The assertion fixes the scale at exactly 3, the cap the images reach on this screen.
        assertEquals(3f, activity.firstArea.getLastImage().getScaleX(), 0f);
    }

    // Picks mask (in PiP: frame) number index + 1 in the edit button's dialog.
    static void pickMask(EditorActivity activity, int index) {
        activity.getFooterView(3, false).performClick();
        CustomDialog dialog = activity.dialog;
        dialog.onWindowFocusChanged(true);
        idle();
        // As in maskDialogPicksTheLastMask, the pick goes straight to the adapter's listener, then
        // idle lets it apply.
        dialog.adapter.listener.onItemSelected((CustomGridInfo) dialog.adapter.items.get(index), index);
        idle();
    }

    // The radial mask (18) is solid inside half its radius and fades out to its edge: between the
    // two the photos mix.
    @Test
    public void radialMaskFadesOutToItsEdge() throws Exception {
        BlenderEditorActivity activity = start();
        // Index 17 picks mask 18, the radial one.
        pickMask(activity, 17);
        // 0.875 of the width lies between half the radius and the edge, where the fade mixes both
        // photos.
        int mixed = at(finish(activity), 0.875f, 0.5f);
        assertTrue(Color.red(mixed) > 60 && Color.blue(mixed) > 60);
    }

    // On a portrait work area (3:4) the row stripes (mask 11) slid all the way up still stripe the
    // lower part of the view.
    @Test
    public void rowStripesSlidUpReachTheBottomOfAPortraitArea() throws Exception {
        // The aspect preference must be stored before start() builds the activity, which reads it
        // when it sizes the work area.
        PreferencesManager.getInstance(RuntimeEnvironment.getApplication()).putString("AspectKey", "3:4");
        BlenderEditorActivity activity = start();
        // Index 10 picks mask 11, the row stripes.
        pickMask(activity, 10);
        float w = activity.maskLayout.getWidth(), h = activity.maskLayout.getHeight();
        assertTrue(h > w);
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            // The move and the up go to y = -2h, far above the view, so the stripes are dragged up
            // past any limit.
            float y = action == MotionEvent.ACTION_DOWN ? h / 2 : -2 * h;
            activity.maskLayout.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, w / 2, y, 0));
        }
        Bitmap result = finish(activity);
        boolean striped = false;
        // A single row may land on a stripe edge, so rows from 0.6 to 0.95 of the height are
        // scanned, and any blue pixel in them passes.
        for (float y = 0.6f; y < 0.95f; y += 0.01f) striped |= at(result, 0.5f, y) == Color.BLUE;
        assertTrue(striped);
    }
}
