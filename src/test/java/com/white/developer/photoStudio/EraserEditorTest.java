/*
 * Robolectric tests of EraserEditorActivity, which shows the cut-out held in EraserController over
 * the background chosen by EraserController.backgroundType, and of its back-layer swap, filters,
 * second erase and exit. setUp clears Constants and PhotoStudio, loads options, seeds a 100 by 100
 * cut-out and a yellow starting photo; open sets the type, starts the editor and runs focus and
 * posted work. pixels renders centerContainer and samples points dx to each side of its centre:
 * with dx 25 the tests expect the left point over the cut-out's erased half, showing the
 * background, and the right over its red half.
 */
package com.white.developer.photoStudio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.white.developer.photoStudio.customComponents.CustomGridInfo;
import com.white.developer.photoStudio.galleries.NewGalleryEraserActivity;
import com.white.developer.photoStudio.gpuimage.GPUImageGrayscaleFilter;
import com.white.developer.photoStudio.helpers.appHelpers.PhotoStudio;
import com.white.developer.photoStudio.helpers.eraser.EraserController;
import com.white.developer.photoStudio.models.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Background eraser, step 3: the eraser editor with the cut-out over the chosen background.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EraserEditorTest {

    /**
     * Kept so tests can drive the editor's lifecycle after open, such as pause and resume, or
     * destroy before a second open.
     */
    ActivityController<EraserEditorActivity> controller;
    EraserEditorActivity editor;

    /** A cut-out: left half erased, right half red. */
    static Bitmap cutOut() {
        // A new ARGB_8888 bitmap starts fully transparent, so columns 0 to 49 keep alpha 0 and act
        // as the erased half.
        Bitmap b = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        for (int x = 50; x < 100; x++) for (int y = 0; y < 100; y++) b.setPixel(x, y, Color.RED);
        return b;
    }

    /** A square photo of one colour, as the galleries hand it on. */
    static String photo(int color) throws Exception {
        Bitmap b = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        // Named by the colour's int value, so each colour gets its own file in the cache directory
        // and a repeat colour overwrites it.
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), color + ".png");
        FileOutputStream out = new FileOutputStream(f);
        // PNG is lossless, so the decoded photo keeps the exact colour the pixel asserts compare
        // against.
        b.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return f.getPath();
    }

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Cleared before loadOptions so the options load onto a fresh instance, not one changed by
        // an earlier test.
        Constants.clearInstance();
        PhotoStudio.reset();
        PhotoStudio.isDialogOpen = false;
        Constants.loadOptions(app);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // A new bitmap each test, since tests filter or replace the one the editor shows.
        EraserController.getInstance().bitmap = cutOut();
        EraserController.openedFromEditor = false;
        EraserController.imageEdited = false;
        // Reset so that the layer-selection checks start from mode 0.
        EraserController.eraserMode = 0;
        // the photo the eraser started from
        PhotoStudio.pickedPhotoPaths = new String[]{photo(Color.YELLOW)};
    }

    @After
    public void tearDown() {
        // the other editors' tests set up their options on a fresh instance
        Constants.clearInstance();
    }

    void open(int backgroundType, String... paths) {
        EraserController.backgroundType = backgroundType;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EraserEditorActivity.class);
        // The extra is added only when paths are given, as for the photo background, type 3.
        if (paths.length > 0) intent.putExtra("all_path", paths);
        controller = Robolectric.buildActivity(EraserEditorActivity.class, intent).setup();
        // Idle after setup, then give focus, then idle again, so work posted by each step has run
        // before a test reads views.
        shadowOf(Looper.getMainLooper()).idle();
        controller.windowFocusChanged(true);
        shadowOf(Looper.getMainLooper()).idle();
        editor = controller.get();
    }

    /** The centre container as shown: the background, the eraser area and the work area. */
    int[] pixels(int dx) {
        View c = EditorActivity.centerContainer;
        Bitmap shot = Bitmap.createBitmap(c.getWidth(), c.getHeight(), Bitmap.Config.ARGB_8888);
        c.draw(new Canvas(shot));
        int x = c.getLayoutParams().width / 2, y = c.getLayoutParams().height / 2;
        return new int[]{shot.getPixel(x - dx, y), shot.getPixel(x + dx, y)};
    }

    @Test
    public void editorShowsTheChosenColourUnderTheCutOut() {
        EraserController.backgroundColor = Color.GREEN;
        open(0);
        // A colour background adds no image layer: only the cut-out is in the eraser area.
        assertEquals(1, editor.eraserArea.images.size());
        int[] p = pixels(25);
        assertEquals(Color.GREEN, p[0]);
        assertEquals(Color.RED, p[1]);
    }

    @Test
    public void backLayerOpensTheChooserAndAPhotoBecomesTheBackLayer() throws Exception {
        open(2);
        // Footer slot 1 of the photo footer opens the chooser for a result and marks the chooser
        // as opened from the editor.
        editor.showPhotoFooter();
        View back = editor.getFooterView(1, false);
        back.performClick();
        Intent request = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(NewGalleryEraserActivity.class.getName(), request.getComponent().getClassName());
        assertTrue(EraserController.openedFromEditor);

        // Set as the chooser would set it; the photo path then becomes a second image under the
        // cut-out, which stays the last image and is the same bitmap as the controller's.
        EraserController.backgroundType = 3;
        shadowOf(editor).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("all_path", new String[]{photo(Color.BLUE)}));
        assertEquals(2, editor.eraserArea.images.size());
        assertSame(EraserController.getInstance().bitmap, editor.eraserArea.getLastImage().bitmap);
        int[] p = pixels(25);
        assertEquals(Color.BLUE, p[0]);
        assertEquals(Color.RED, p[1]);

        // a tap on the cut-out selects the front layer, a tap beside it the back layer
        tap(25);
        // +25 lands on the opaque red half, selecting the front layer (mode 1); -100 lands beside
        // the cut-out and selects the back layer (mode 0).
        assertEquals(1, EraserController.eraserMode);
        tap(-100);
        assertEquals(0, EraserController.eraserMode);
    }

    void tap(int dx) {
        // A down and an up at the same point 20 ms apart; the idle runs whatever the touch
        // handling posts.
        View c = EditorActivity.centerContainer;
        float x = c.getLayoutParams().width / 2f + dx, y = c.getLayoutParams().height / 2f;
        long t = SystemClock.uptimeMillis();
        editor.eraserArea.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        editor.eraserArea.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void eachOtherBackgroundKind() throws Exception {
        // Set before open(1), so the left sample must match the centre pixel of the same decoded
        // texture.
        EraserController.backgroundResource = R.drawable.frame_texture_1;
        open(1);
        Bitmap tile = BitmapFactory.decodeResource(editor.getResources(), R.drawable.frame_texture_1);
        assertEquals(tile.getPixel(tile.getWidth() / 2, tile.getHeight() / 2), pixels(25)[0]);
        // Destroyed before the next open because controller and editor are reassigned.
        controller.pause().stop().destroy();

        open(2);
        Bitmap empty = BitmapFactory.decodeResource(editor.getResources(), R.drawable.empty_background);
        int[] p = pixels(25);
        assertEquals(empty.getPixel(empty.getWidth() / 2, empty.getHeight() / 2), p[0]);
        assertEquals(Color.RED, p[1]);
        controller.pause().stop().destroy();

        // a photo picked in the chooser, as NewGalleryEraserActivity hands it on
        PhotoStudio.pickedPhotoPaths = new String[]{photo(Color.BLUE)};
        open(3, PhotoStudio.pickedPhotoPaths);
        assertEquals(2, editor.eraserArea.images.size());
        p = pixels(25);
        assertEquals(Color.BLUE, p[0]);
        assertEquals(Color.RED, p[1]);
    }

    @Test
    public void filterActsOnTheFrontLayerAndOnTheBackOnlyWhenItIsAPhoto() {
        open(0);
        editor.showPhotoFooter();
        editor.getFooterView(3, false).performClick();
        // With a colour back layer, filter slot 3 opens no dialog until slot 2 selects the front
        // layer; the dialog then works on the last image, the cut-out.
        assertEquals(null, editor.dialog);
        editor.getFooterView(2, false).performClick();
        assertEquals(1, EraserController.eraserMode);
        editor.getFooterView(3, false).performClick();
        assertTrue(editor.dialog.isShowing());
        assertSame(editor.eraserArea.getLastImage(), editor.eraserArea.getSelectedImage());
        // grayscale turns the red of the cut-out grey and keeps it transparent where erased
        editor.dialog.onWindowFocusChanged(true);
        shadowOf(Looper.getMainLooper()).idle();
        int gray = 0;
        while (!(((CustomGridInfo) editor.dialog.adapter.items.get(gray)).data instanceof GPUImageGrayscaleFilter)) gray++;
        editor.dialog.adapter.listener.onItemSelected((CustomGridInfo) editor.dialog.adapter.items.get(gray), gray);
        shadowOf(Looper.getMainLooper()).idle();
        Bitmap filtered = editor.eraserArea.getLastImage().bitmap;
        int red = filtered.getPixel(75, 50);
        // Grey means equal red and green channels; the erased pixel must keep alpha 0 after the
        // filter.
        assertEquals(Color.red(red), Color.green(red));
        assertEquals(0, Color.alpha(filtered.getPixel(25, 50)));
    }

    @Test
    public void eraseAgainBringsTheNewCutOutBack() {
        open(0);
        // Called with a null view; it starts EraseBackgroundActivity and marks it as opened from
        // the editor.
        editor.editClickListener.onClick(null);
        Intent eraser = shadowOf(editor).getNextStartedActivity();
        assertEquals(EraseBackgroundActivity.class.getName(), eraser.getComponent().getClassName());
        assertTrue(EraserController.openedFromEditor);

        Bitmap again = cutOut();
        EraserController.getInstance().bitmap = again;
        EraserController.imageEdited = true;
        // With imageEdited true, a pause and resume are enough for the editor to take the new
        // controller bitmap as its last image.
        controller.pause().resume();
        assertSame(again, editor.eraserArea.getLastImage().bitmap);
    }

    @Test
    public void backAsksBeforeLeaving() {
        open(0);
        // The negative button of the leave prompt keeps the editor open; finish starts
        // FinishActivity, and onBackPressed asks again, where the positive button finishes the
        // editor once posted work has run.
        Screen.tap(editor.backButton);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(!editor.isFinishing());
        Screen.tap(editor.finishButton);
        assertEquals(FinishActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
        editor.onBackPressed();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(editor.isFinishing());
    }

    // Without the eraser icon (and with no single format icon) the top options fill the row from slot 0.
    @Test
    public void topOptionsStartAtTheFirstSlotWithoutTheEraserIcon() {
        Constants c = Constants.getInstance(RuntimeEnvironment.getApplication());
        // Turned off on the shared instance before open, so the editor builds its top row from
        // these options; tearDown clears the instance afterwards.
        c.setBackgroundEraser(false);
        c.setStickers(false);
        open(0);
        for (int i = 0; i < c.topCount; i++)
            assertEquals(Constants.topIcons.get(i).second, editor.getFooterView(i, true).getTag());
    }
}
