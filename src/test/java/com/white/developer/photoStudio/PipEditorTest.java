/*
 * Drives the picture-in-picture editor under Robolectric with native graphics. start() sets the
 * shared Constants flags and PhotoStudio statics to a PiP-only, one-photo state, builds the
 * activity and gives it focus. idle() drains the main looper, and finish() waits for the frame
 * drawable before handing over to BlenderEditorTest.finish for the composed bitmap. Each test
 * clicks option and footer views, feeds gallery results back through the shadow activity and
 * compares colours taken from the result. PhotoStudio.pipFrame and pickedPhotoPaths are static, so
 * start() must run first in every test before anything reads them.
 */
package com.white.developer.photoStudio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.white.developer.photoStudio.galleries.MirrorGallery;
import com.white.developer.photoStudio.helpers.appHelpers.PhotoStudio;
import com.white.developer.photoStudio.helpers.pip.PipAreaView;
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

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp") // a phone: the square work area fits under the bars
public class PipEditorTest {

    /**
     * Runs every task already queued on the paused main looper. Robolectric runs posted work only
     * when told to, so any step that posts must be followed by this.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    // As the PiP gallery sends it: one photo, PiP mode only.
    static PipEditorActivity start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Granted before setup(), so any permission check made while the activity is created
        // already sees them.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Constants c = Constants.getInstance(app);
        // Every mode but PiP is switched off, so the editor starts as it does when opened from the
        // PiP gallery.
        c.setCollage(false); c.setBlender(false); c.setMirror(false); c.setFaceSwap(false);
        c.setSplash(false); c.setCollageNew(false); c.setBackgroundEraser(false); c.setPip(true);
        // AsyncTask background work now runs at once on the calling thread, but its result step
        // still goes through the main looper, so the tests idle after each click that starts a
        // task.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Earlier tests move this static to frame 2, so it is reset to frame 1 on every start.
        PhotoStudio.pipFrame = 1; // as in a new process
        // The picked photo is made in red by BlenderEditorTest.photo, so any red in the result
        // comes from the user's photo.
        PhotoStudio.pickedPhotoPaths = new String[]{BlenderEditorTest.photo("pip.png", Color.RED)};
        Intent intent = new Intent(app, PipEditorActivity.class).putExtra("all_path", PhotoStudio.pickedPhotoPaths);
        // setup() takes the activity through create, start and resume. Focus is then sent on its
        // own, and the looper is drained before and after so that work posted by each step has
        // run.
        ActivityController<PipEditorActivity> controller = Robolectric.buildActivity(PipEditorActivity.class, intent).setup();
        idle();
        controller.windowFocusChanged(true);
        idle();
        return controller.get();
    }

    // Glide sets the frame from its own threads; a new load first clears the view (null) at once.
    static Bitmap finish(PipEditorActivity activity, Drawable previousFrame) throws Exception {
        // Polls up to 500 times, 20 ms apart (about ten seconds), while the top image still shows
        // previousFrame or nothing. Passing null waits only for a first frame, and passing the old
        // drawable waits for a new one. After the limit it goes on anyway, so a frame that never
        // arrives shows up as a colour mismatch, not a hang. Each sleep gives Glide's threads
        // time, and each idle delivers what they posted.
        for (int i = 0; i < 500 && (activity.topImageView.getDrawable() == previousFrame || activity.topImageView.getDrawable() == null); i++) {
            Thread.sleep(20);
            idle();
        }
        return BlenderEditorTest.finish(activity);
    }

    @Test
    public void framesPhotoThroughMaskAndReplacesForeground() throws Exception {
        PipEditorActivity activity = start();
        assertEquals(2, activity.pipCount);
        // pip_1: a ring frame; its circle mask shows the foreground inside, the background at the corners
        Bitmap result = finish(activity, null);
        // Red at both the centre and the corner means the same photo fills foreground and
        // background before any replacement. The brown sample at (0.5, 0.1) falls on the ring
        // itself.
        assertEquals(Color.RED, BlenderEditorTest.at(result, 0.5f, 0.5f));
        assertEquals(Color.RED, BlenderEditorTest.at(result, 0.02f, 0.02f));
        assertEquals(0xFF8B4513, BlenderEditorTest.at(result, 0.5f, 0.1f));

        // Option 3 selects the foreground, so footer item 2 then asks for a new foreground photo
        // rather than a new background.
        activity.pipOption3View.performClick();
        activity.getFooterView(2, false).performClick(); // replace the foreground photo
        Intent gallery = shadowOf(activity).getNextStartedActivity();
        assertEquals(MirrorGallery.class.getName(), gallery.getComponent().getClassName());
        // The gallery's answer comes back as RESULT_OK with a green photo under all_path, the same
        // key the editor was started with.
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK,
                new Intent().putExtra("all_path", new String[]{BlenderEditorTest.photo("front.png", Color.GREEN)}));
        idle();
        // Called directly, without waiting on the top image, because only the foreground changes
        // and the frame drawable stays as it was.
        result = BlenderEditorTest.finish(activity);
        // Green now fills the centre while the corner stays red, so only the part under the mask
        // took the new photo.
        assertEquals(Color.GREEN, BlenderEditorTest.at(result, 0.5f, 0.5f));
        assertEquals(Color.RED, BlenderEditorTest.at(result, 0.02f, 0.02f));
    }

    @Test
    public void previousStopsAtFirstFrameAndNextAtLast() throws Exception {
        PipEditorActivity activity = start();
        // Previous from the first frame is ignored, which leaves pipFrame at 1.
        activity.getFooterView(1, false).performClick(); // previous
        assertEquals(1, PhotoStudio.pipFrame);
        finish(activity, null);
        Drawable first = activity.topImageView.getDrawable();
        // Next is clicked twice with an idle after each. pipFrame still ends at 2, so the second
        // click must not go past the last frame.
        activity.getFooterView(2, false).performClick(); // next: ChangeTask to pip_2
        idle();
        activity.getFooterView(2, false).performClick();
        idle();
        assertEquals(2, PhotoStudio.pipFrame);
        // pip_2: a square window in an opaque blue frame
        Bitmap result = finish(activity, first);
        // The blue sample at the middle of the left edge is the pip_2 frame, and the centre shows
        // the red photo through its window.
        assertEquals(0xFF1E3CA0, BlenderEditorTest.at(result, 0.1f, 0.5f));
        assertEquals(Color.RED, BlenderEditorTest.at(result, 0.5f, 0.5f));
    }

    // The edit button opens the frame dialog; a pick changes the frame.
    @Test
    public void frameDialogPicksAFrame() throws Exception {
        PipEditorActivity activity = start();
        finish(activity, null);
        Drawable first = activity.topImageView.getDrawable();
        // Picking index 1 in the dialog must lead to pipFrame 2, one more than the index.
        BlenderEditorTest.pickMask(activity, 1);
        assertEquals(2, PhotoStudio.pipFrame);
        assertEquals(0xFF1E3CA0, BlenderEditorTest.at(finish(activity, first), 0.1f, 0.5f));
    }

    // Background option: two fingers scale the background up, then one finger moves it.
    @Test
    public void backgroundScalesAndMoves() throws Exception {
        PipEditorActivity activity = start();
        // Option 2 selects the background area; its last image is the one the gestures below must
        // change.
        activity.pipOption2View.performClick();
        PipAreaView area = activity.backgroundPipArea;
        PipAreaView.Img img = area.getLastImage();
        // The starting scale and the area size are read first, so the pinch and the drag can be
        // placed and checked relative to them.
        float scale = img.scaleX, w = area.getWidth(), h = area.getHeight();
        // A pinch centred in the area must leave scaleX larger than before.
        BlenderEditorTest.pinch(area, w / 2, h / 2, w / 4, w / 2);
        assertTrue(img.scaleX > scale);
        float x = img.centerX;
        long t = SystemClock.uptimeMillis() + 1000;
        area.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w / 2, h / 2, 0));
        area.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, w / 2 + 20, h / 2, 0));
        area.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, w / 2 + 20, h / 2, 0));
        // A one-finger drag of 20 px to the right must move centerX by the same 20 px, with 1 px
        // allowed for rounding.
        assertEquals(x + 20, img.centerX, 1f);
    }

    // Foreground option: the filter turns the framed photo grey; the background keeps its colour.
    @Test
    public void foregroundFilterTurnsTheFramedPhotoGrey() throws Exception {
        PipEditorActivity activity = start();
        activity.pipOption3View.performClick();
        // In foreground mode, footer item 1 is the filter that BlenderEditorTest.grayscale
        // applies.
        BlenderEditorTest.grayscale(activity, activity.getFooterView(1, false));
        Bitmap result = finish(activity, null);
        int grey = BlenderEditorTest.at(result, 0.5f, 0.5f);
        // A grey pixel has equal channels, so red equal to blue shows the filter reached the
        // framed photo. The corner staying pure red shows the background was not filtered.
        assertEquals(Color.red(grey), Color.blue(grey));
        assertEquals(Color.RED, BlenderEditorTest.at(result, 0.02f, 0.02f));
    }

    // Previous while the change to the next frame still runs is dropped whole: index and frame stay on pip_2.
    @Test
    public void previousDuringAFrameChangeKeepsIndexAndFrameTogether() throws Exception {
        PipEditorActivity activity = start();
        finish(activity, null);
        Drawable first = activity.topImageView.getDrawable();
        activity.getFooterView(2, false).performClick(); // next: its change ends on the main looper
        activity.getFooterView(1, false).performClick(); // previous, before that
        // Checked before any idle: the next click's background work has already run and set
        // pipFrame to 2, while its result step is still queued.
        assertEquals(2, PhotoStudio.pipFrame);
        assertEquals(0xFF1E3CA0, BlenderEditorTest.at(finish(activity, first), 0.1f, 0.5f));
    }

    // A photo that does not decode: loading still ends, the frame shows over empty areas; such a
    // photo picked for the foreground leaves it empty as well.
    @Test
    public void photoThatDoesNotDecodeStillShowsTheFrame() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A file whose bytes are plain text, so decoding it as a bitmap fails.
        String bad = MirrorEditorTest.photo("not an image".getBytes());
        // Beyond the grants and modes, this also resets pipFrame and the AsyncTask executor, which
        // this test relies on as well.
        start(); // the grants and modes
        // Only the intent's all_path carries the bad file. PhotoStudio.pickedPhotoPaths still
        // holds the red photo that start() put there.
        Intent intent = new Intent(app, PipEditorActivity.class).putExtra("all_path", new String[]{bad});
        ActivityController<PipEditorActivity> controller = Robolectric.buildActivity(PipEditorActivity.class, intent).setup();
        idle();
        controller.windowFocusChanged(true);
        idle();
        PipEditorActivity activity = controller.get();
        // The brown ring at (0.5, 0.1) shows the frame still drew although the photo areas had
        // nothing to show.
        assertEquals(0xFF8B4513, BlenderEditorTest.at(finish(activity, null), 0.5f, 0.1f));

        activity.pipOption3View.performClick();
        activity.getFooterView(2, false).performClick();
        // The same bad file comes back as the new foreground. No idle follows, and the ring colour
        // must still be there.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("all_path", new String[]{bad}));
        assertEquals(0xFF8B4513, BlenderEditorTest.at(BlenderEditorTest.finish(activity), 0.5f, 0.1f));

        activity.pipOption2View.performClick(); // and for the background, which a pick blurs
        activity.getFooterView(2, false).performClick();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("all_path", new String[]{bad}));
        assertEquals(0xFF8B4513, BlenderEditorTest.at(BlenderEditorTest.finish(activity), 0.5f, 0.1f));
    }
}
