/*
 * Robolectric tests of the mirror editor on a phone-sized screen, started the way the mirror
 * gallery starts it, with one photo path. The photo is a 100x100 PNG, blue with a red block in its
 * top-left corner. The finished bitmap's colour at chosen fractions of its size shows which tiles
 * are flipped, how a layout splits the area, and whether a pan or a filter took effect. start sets
 * the Constants flags to mirror only, runs AsyncTasks inline and builds the activity, then reports
 * window focus between idles. finish taps the finish button and reads PhotoStudio.finishedBitmap.
 * Layouts are stepped with the footer's previous and next views, or set directly through
 * PhotoStudio.mirrorType.
 */
package com.white.developer.photoStudio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.white.developer.photoStudio.customComponents.CustomDialog;
import com.white.developer.photoStudio.customComponents.CustomGridInfo;
import com.white.developer.photoStudio.helpers.PreferencesManager;
import com.white.developer.photoStudio.helpers.appHelpers.PhotoStudio;
import com.white.developer.photoStudio.helpers.mirror.MaskableFrameLayout;
import com.white.developer.photoStudio.models.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp") // a phone: the square work area fits under the bars
public class MirrorEditorTest {

    // Red only in the top-left corner (x < 50, y < 30), blue elsewhere.
    static String photo(byte[] bytes) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "mirror.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Given bytes are written unchanged, so a test can pass data that is not an image;
            // null builds the red and blue PNG instead.
            if (bytes != null) {
                out.write(bytes);
            } else {
                Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
                bitmap.eraseColor(Color.BLUE);
                for (int x = 0; x < 50; x++)
                    for (int y = 0; y < 30; y++)
                        bitmap.setPixel(x, y, Color.RED);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        return file.getAbsolutePath();
    }

    // As the mirror gallery sends it: one photo, mirror mode only.
    static ActivityController<MirrorEditorActivity> start(byte[] bytes) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Both storage permissions are granted so the editor can open the photo.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Constants c = Constants.getInstance(app);
        // Every mode flag is set explicitly on the shared singleton, so values left by other tests
        // cannot change which editor behaviour runs.
        c.setCollage(false); c.setBlender(false); c.setPip(false); c.setFaceSwap(false);
        c.setSplash(false); c.setCollageNew(false); c.setBackgroundEraser(false); c.setMirror(true);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run); // the filter dialog fills its grid before a pick
        // The path goes both into the static field and into the intent, the two places a gallery
        // pick publishes it.
        PhotoStudio.pickedPhotoPaths = new String[]{photo(bytes)};
        Intent intent = new Intent(app, MirrorEditorActivity.class).putExtra("all_path", PhotoStudio.pickedPhotoPaths);
        ActivityController<MirrorEditorActivity> controller = Robolectric.buildActivity(MirrorEditorActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // Focus is given only after the first idle and is followed by another idle, so whatever
        // the activity does on gaining focus has run before the test goes on.
        controller.windowFocusChanged(true);
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    static Bitmap finish(EditorActivity activity) {
        Screen.tap(activity.finishButton);
        return PhotoStudio.finishedBitmap;
    }

    static int at(Bitmap b, float x, float y) {
        // Fractions keep the checks independent of the finished bitmap's size; on a 600-pixel-wide
        // result, x 0.9 reads column 540.
        return b.getPixel((int) (x * b.getWidth()), (int) (y * b.getHeight()));
    }

    static void touch(MirrorEditorActivity activity, int action, float x) {
        // A single-pointer event at y 100 in which only x varies, sent to mirrorHolder so its
        // tiles see the drag.
        activity.mirrorHolder.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, 100, 0));
    }

    @Test
    public void firstLayoutMirrorsPhotoIntoTwoTilesAndDragPansThem() throws Exception {
        MirrorEditorActivity activity = start(null).get();
        // The editor starts on layout 1, which has two tiles.
        assertEquals(1, PhotoStudio.mirrorType);
        assertEquals(2, activity.mirrorHolder.getChildCount());
        // the right tile is the left one flipped: its top-right corner is red, the photo's is blue
        Bitmap result = finish(activity);
        assertEquals(Color.RED, at(result, 0.9f, 0.1f));
        assertEquals(Color.BLUE, at(result, 0.9f, 0.9f));

        // previous at the first layout changes nothing
        activity.getFooterView(1, false).performClick();
        assertEquals(1, PhotoStudio.mirrorType);
        // At layout 1 the previous view is dimmed to half alpha.
        assertEquals(0.5f, activity.getFooterView(1, false).getAlpha(), 0f);

        // Trace: down at 100, move to 130, up at 140 leaves an offset of 40, the distance from
        // down to up, so the up event's position counts too.
        touch(activity, MotionEvent.ACTION_DOWN, 100);
        touch(activity, MotionEvent.ACTION_MOVE, 130);
        touch(activity, MotionEvent.ACTION_UP, 140);
        assertEquals(40f, ((MaskableFrameLayout) activity.mirrorHolder.getChildAt(1)).offsetX, 0f);
    }

    @Test
    public void nextReachesLastLayoutAndStopsThere() throws Exception {
        MirrorEditorActivity activity = start(null).get();
        // Starting at 27 skips clicking through every layout; the first next reaches 28, and the
        // second shows that next stops there.
        PhotoStudio.mirrorType = 27;
        activity.getFooterView(2, false).performClick();
        activity.getFooterView(2, false).performClick();
        assertEquals(28, PhotoStudio.mirrorType);
        // At the last layout the next view is dimmed.
        assertEquals(0.5f, activity.getFooterView(2, false).getAlpha(), 0f);
        // layout 28: a centred half-size triangle tile over the whole photo; inside it the
        // red corner reaches lower than in the photo
        Bitmap result = finish(activity);
        assertEquals(2, activity.mirrorHolder.getChildCount());
        assertEquals(Color.RED, at(result, 0.475f, 0.35f));
        assertEquals(Color.BLUE, at(result, 0.2f, 0.35f));
    }

    @Test
    public void photoThatDoesNotDecodeClosesEditor() throws Exception {
        // Bytes that do not decode make the editor show error_photos and finish.
        MirrorEditorActivity activity = start("not an image".getBytes()).get();
        assertEquals(activity.getString(R.string.error_photos), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    // The edit button opens the layout dialog; picking layout 3 gives three tiles, the middle one flipped.
    @Test
    public void layoutDialogPicksALayout() throws Exception {
        MirrorEditorActivity activity = start(null).get();
        activity.findImageViewByTag(PhotoStudio.toolMirrorLayout, false).performClick();
        CustomDialog dialog = activity.dialog;
        // Focus and an idle let the dialog build its items before one is picked.
        dialog.onWindowFocusChanged(true);
        shadowOf(Looper.getMainLooper()).idle();
        // The listener is called directly with the item at index 2, layout 3, as a tap on it
        // would.
        dialog.adapter.listener.onItemSelected((CustomGridInfo) dialog.adapter.items.get(2), 2);
        assertEquals(3, PhotoStudio.mirrorType);
        assertEquals(3, activity.mirrorHolder.getChildCount());
        Bitmap result = finish(activity);
        assertEquals(Color.RED, at(result, 0.1f, 0.1f));
        assertEquals(Color.BLUE, at(result, 0.4f, 0.1f));
        assertEquals(Color.RED, at(result, 0.6f, 0.1f));
    }

    // Filter: grayscale turns the blue of every tile grey.
    @Test
    public void filterTurnsTheTilesGrey() throws Exception {
        MirrorEditorActivity activity = start(null).get();
        BlenderEditorTest.grayscale(activity, activity.findImageViewByTag(PhotoStudio.toolMirrorFilter, false));
        Bitmap result = finish(activity);
        // Grey means equal red and blue channels; both samples sit low in the picture, where the
        // photo is blue.
        assertEquals(Color.red(at(result, 0.25f, 0.9f)), Color.blue(at(result, 0.25f, 0.9f)));
        assertEquals(Color.red(at(result, 0.75f, 0.9f)), Color.blue(at(result, 0.75f, 0.9f)));
    }

    // One finger on the mirror holder from (x, y) to (x + dx, y + dy).
    static void drag(MirrorEditorActivity activity, float x, float y, float dx, float dy) {
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            // f is 0 for the down event and 1 for move and up, so both of those land on the end
            // point and the pan is exactly (dx, dy).
            float f = action == MotionEvent.ACTION_DOWN ? 0 : 1;
            activity.mirrorHolder.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x + f * dx, y + f * dy, 0));
        }
    }

    // After a change of layout a pan survives a rebuild of that layout, such as the filter's.
    @Test
    public void panSurvivesTheFilterAfterALayoutChange() throws Exception {
        MirrorEditorActivity activity = start(null).get();
        activity.getFooterView(2, false).performClick(); // next: layout 2, one tile above the other
        // A drag of 40 straight down on the stacked tiles of layout 2.
        drag(activity, 100, 100, 0, 40);
        BlenderEditorTest.grayscale(activity, activity.findImageViewByTag(PhotoStudio.toolMirrorFilter, false));
        assertEquals(2, PhotoStudio.mirrorType);
        // Tile 0 keeps the offset of 40 after the filter rebuilds the tiles, and the layout stays
        // 2.
        assertEquals(40f, ((MaskableFrameLayout) activity.mirrorHolder.getChildAt(0)).offsetY, 0f);
    }

    // On a portrait work area (3:4) the quarters of layout 11 are tall: they pan along x only, the
    // flipped ones too, so a drag down leaves no gap at the top of a quarter.
    @Test
    public void dragDownLeavesTallQuartersInPlace() throws Exception {
        // The 3:4 aspect is stored before start, so the work area comes out portrait.
        PreferencesManager.getInstance(RuntimeEnvironment.getApplication()).putString("AspectKey", "3:4");
        MirrorEditorActivity activity = start(null).get();
        // Set to 10, so one next reaches 11.
        PhotoStudio.mirrorType = 10;
        activity.getFooterView(2, false).performClick(); // next: layout 11, the lower left quarter upside down
        ViewGroup.LayoutParams quarter = activity.mirrorHolder.getChildAt(2).getLayoutParams();
        // Child 2 is one of the quarters, and on this area it is taller than it is wide.
        assertTrue(quarter.height > quarter.width);
        drag(activity, 100, 100, 0, 60);
        // After a drag of 60 down, the top of the lower-left quarter must still be blue; the
        // upside-down quarter shows the photo's blue bottom there.
        assertEquals(Color.BLUE, at(finish(activity), 0.25f, 0.55f));
    }

    // Layout 11 mirrors the photo into four quarters; after a drag down the right half is still
    // the left half mirrored.
    @Test
    public void dragKeepsTheQuartersMirrored() throws Exception {
        MirrorEditorActivity activity = start(null).get();
        PhotoStudio.mirrorType = 10;
        activity.getFooterView(2, false).performClick(); // next: layout 11
        drag(activity, 100, 100, 0, 20);
        Bitmap result = finish(activity);
        // Samples rows from 0.01 in steps of 0.07 down the height; in each row, x 0.2 and its
        // mirror point 0.8 must match.
        for (float y = 0.01f; y < 1; y += 0.07f)
            assertEquals(at(result, 0.2f, y), at(result, 0.8f, y));
    }
}
