/*
 * Walks the collage flow under Robolectric: the start screen's tile gives the chooser intent, the
 * chooser opens NewCollageGallery for a template, the gallery fills slots from picks, and its OK
 * starts CollageEditorActivity with the paths in all_path. setUp grants storage and makes
 * AsyncTasks run in place; some tests swap that executor to control when loads run.
 * NewCollageGallery.collageBitmaps is static, so a gallery opened earlier leaves the slot masks
 * that editorWith's editor reads, and some tests overwrite them first. Results are read from
 * pixels of drawn views, of maskedBackground or of PhotoStudio.finishedBitmap, with the main
 * looper idled so posted work has run.
 */
package com.white.developer.photoStudio;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.white.developer.photoStudio.customComponents.CustomGridInfo;
import com.white.developer.photoStudio.galleries.NewCollageGallery;
import com.white.developer.photoStudio.helpers.appHelpers.PhotoStudio;
import com.white.developer.photoStudio.helpers.collage.CollageArea;
import com.white.developer.photoStudio.helpers.collage.CollageController;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Collage (issue 7): template chooser, slot picker, collage editor and its background dialog.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CollageTest {
    /**
     * The one permission the tests grant and deny by turns; READ is only ever granted.
     */
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private Application app;
    /**
     * Built once per test by setUp, so each chooser starts with the modes the start screen set.
     */
    private Intent chooserIntent;

    @Before
    public void setUp() {
        // Each test gets a fresh application from Robolectric, so the grants below start from
        // scratch.
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // AsyncTasks run where they are started; their onPostExecute waits for the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The start screen's collage tile (position 6) sets the modes and opens the chooser.
        NewStartActivity start = Robolectric.buildActivity(NewStartActivity.class).setup().get();
        start.onItemClick(6);
        chooserIntent = shadowOf(start).getNextStartedActivity();
    }

    @After
    public void tearDown() {
        // listed() replaces the RxJava io scheduler; the reset keeps later tests on the real
        // scheduler.
        RxJavaPlugins.reset();
    }

    /**
     * Writes a 100 by 100 PNG of one colour; the name gets a .png suffix, so two calls with the
     * same name overwrite one file.
     */
    private String photo(String name, int color) throws IOException {
        File file = new File(app.getCacheDir(), name + ".png");
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    /** A photo in the device's MediaStore, where the slot picker's grid finds it. */
    private String listed(String name, int color) throws IOException {
        // The fake MediaStore provider is registered under the real authority, so the gallery's
        // queries reach it.
        Robolectric.setupContentProvider(GalleryTest.Media.class, MediaStore.AUTHORITY);
        // The trampoline scheduler runs io work on the calling thread, so the grid's query
        // finishes before the test goes on.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        return GalleryTest.list(photo(name, color), 0);
    }

    private static View cell(RecyclerView list, int position) {
        // The idle lets the RecyclerView lay out its cells; without it
        // findViewHolderForAdapterPosition returns null and itemView throws.
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The chooser's tap on a template opens the slot picker. */
    private NewCollageGallery openGallery(int template) {
        ChoseCollageActivity chooser = Robolectric.buildActivity(ChoseCollageActivity.class, chooserIntent).setup().get();
        // The chooser is told which template was picked by its position, not by a tap, and must
        // start the gallery itself.
        chooser.onCollageSelected(template);
        Intent intent = shadowOf(chooser).getNextStartedActivity();
        // The gallery gets window focus because that is when it reads the template into its slots.
        return Robolectric.buildActivity(NewCollageGallery.class, intent).setup().windowFocusChanged(true).get();
    }

    private static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down and up share one time and position, so the view sees a tap and not a drag or a long
        // press.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }

    // Job 1: a tap on a template stores it and opens the slot picker.
    @Test
    public void choosingATemplateOpensTheSlotPicker() {
        ChoseCollageActivity chooser = Robolectric.buildActivity(ChoseCollageActivity.class, chooserIntent).setup().get();
        // The chooser shows two templates, so positions 0 and 1 are the only cells.
        assertEquals(2, chooser.collageGrid.getAdapter().getItemCount());

        // The click goes to the cell's logo view, which holds the click listener.
        cell(chooser.collageGrid, 1).findViewById(R.id.itemLogo).performClick();

        // The chosen template is stored in the shared PhotoStudio instance, where the slot picker
        // reads it.
        assertEquals((int) chooser.collageIds.get(1), PhotoStudio.getInstance().collageTemplateResId);
        Intent next = shadowOf(chooser).getNextStartedActivity();
        assertEquals(NewCollageGallery.class.getName(), next.getComponent().getClassName());
        // The startNewActivity extra must be true, so the gallery opens the editor next.
        assertTrue(next.getBooleanExtra("startNewActivity", false));
    }

    // The storage gate: request 102, a denial points to the settings, the return from there opens
    // the slot picker once access is granted.
    @Test
    public void deniedStorageGoesThroughTheSettingsAndBack() {
        // With storage denied the chooser must ask instead of opening the gallery.
        shadowOf(app).denyPermissions(STORAGE);
        ChoseCollageActivity chooser = Robolectric.buildActivity(ChoseCollageActivity.class, chooserIntent).setup().get();
        cell(chooser.collageGrid, 0).findViewById(R.id.itemLogo).performClick();

        ShadowActivity.PermissionsRequest request = shadowOf(chooser).getLastRequestedPermission();
        assertEquals(102, request.requestCode);
        // Clearing the started list makes the null check below prove the denial itself starts
        // nothing.
        shadowOf(chooser).clearNextStartedActivities();

        chooser.onRequestPermissionsResult(102, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(chooser).getNextStartedActivity());
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The dialog's positive button leads to the app's settings page, opened for a result with
        // the same code 102.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult settings = shadowOf(chooser).getNextStartedActivityForResult();
        assertEquals(102, settings.requestCode);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());

        shadowOf(chooser).clearNextStartedActivities();
        // The grant is made before the result returns, as a user turning it on in settings would.
        shadowOf(app).grantPermissions(STORAGE);
        // The result code 0 and null data are ignored: the chooser checks the permission again
        // and, now granted, opens the slot picker.
        shadowOf(chooser).receiveResult(settings.intent, 0, null);
        assertEquals(NewCollageGallery.class.getName(), shadowOf(chooser).getNextStartedActivity().getComponent().getClassName());
    }

    // Job 2: the template's transparent cells become slots; each pick is masked into the next
    // empty one; OK shows only once all are filled.
    @Test
    public void picksAreMaskedIntoTheSlotsInTurn() throws IOException {
        NewCollageGallery gallery = openGallery(R.drawable.collages_2);
        // Template collages_2 has four transparent cells, so four slot masks are made.
        assertEquals(4, NewCollageGallery.collageBitmaps.size());
        assertEquals(View.VISIBLE, gallery.indicatorsList.getVisibility());

        // Each selectImage fills the next empty slot: red slot 0, blue slot 1, green slot 2.
        gallery.galleryView.selectImage(photo("red", Color.RED));
        gallery.galleryView.selectImage(photo("blue", Color.BLUE));
        gallery.galleryView.selectImage(photo("green", Color.GREEN));
        Bitmap first = gallery.indicatorAdapter.bitmaps.get(0);
        // In slot 0 the point (20, 20) lies inside its cell and shows red, while (70, 20) lies
        // outside and stays transparent.
        assertEquals(Color.RED, first.getPixel(20, 20));
        assertEquals(0, Color.alpha(first.getPixel(70, 20)));
        assertEquals(Color.BLUE, gallery.indicatorAdapter.bitmaps.get(1).getPixel(70, 20));
        // Three of four slots are filled, so OK stays hidden.
        assertEquals(View.GONE, gallery.okButton.getVisibility());

        gallery.galleryView.selectImage(photo("white", Color.WHITE));
        // The fourth pick fills slot 3, whose cell covers (70, 70), and only now OK shows.
        assertEquals(Color.WHITE, gallery.indicatorAdapter.bitmaps.get(3).getPixel(70, 70));
        assertEquals(View.VISIBLE, gallery.okButton.getVisibility());
    }

    // A tap on a filled slot's indicator empties it and unselects its photo; the next pick fills
    // that slot again, and OK hands the paths on in slot order.
    @Test
    public void tappingAnIndicatorEmptiesItsSlot() throws IOException {
        // Only red goes through the MediaStore, so it is the one cell in the grid; blue and green
        // are selected by path.
        String red = listed("red", Color.RED), blue = photo("blue", Color.BLUE), green = photo("green", Color.GREEN);
        NewCollageGallery gallery = openGallery(R.drawable.collages_1);
        assertEquals(2, NewCollageGallery.collageBitmaps.size());
        // The grid tap selects red into slot 0; blue then fills slot 1.
        Screen.tap(cell(gallery.galleryView, 0)); // red, the one photo in the grid
        gallery.galleryView.selectImage(blue);

        cell(gallery.indicatorsList, 0).performClick();
        // An emptied slot holds the empty string as its path, and its photo is no longer selected
        // in the grid.
        assertEquals("", gallery.slotPaths.get(0));
        assertFalse(gallery.galleryView.getSelectedImages().contains(red));
        // One slot is empty again, so OK hides.
        assertEquals(View.GONE, gallery.okButton.getVisibility());

        // Green fills the emptied slot 0, not a new one, because slots fill in order of the first
        // empty.
        gallery.galleryView.selectImage(green);
        assertEquals(Color.GREEN, gallery.indicatorAdapter.bitmaps.get(0).getPixel(20, 50));
        gallery.okButton.performClick();
        String[] paths = shadowOf(gallery).getNextStartedActivity().getStringArrayExtra("all_path");
        // all_path follows slot order, not pick order: green was picked last but comes first.
        assertEquals(green, paths[0]);
        assertEquals(blue, paths[1]);
    }

    private CollageEditorActivity openEditor() throws IOException {
        // Red fills the left slot and blue the right.
        return openEditor(photo("red", Color.RED), photo("blue", Color.BLUE));
    }

    private CollageEditorActivity openEditor(String first, String second) {
        NewCollageGallery gallery = openGallery(R.drawable.collages_1);
        gallery.galleryView.selectImage(first);
        gallery.galleryView.selectImage(second);
        assertEquals(View.VISIBLE, gallery.okButton.getVisibility());
        gallery.okButton.performClick();
        Intent intent = shadowOf(gallery).getNextStartedActivity();
        ActivityController<CollageEditorActivity> controller = Robolectric.buildActivity(CollageEditorActivity.class, intent).setup();
        // The editor places its photos once it has window focus, and the idle lets their loads
        // post their results.
        controller.windowFocusChanged(true);
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    private static Bitmap render(View view) {
        // The bitmap matches the view's size, so a pixel at the view's centre is read at the same
        // coordinates.
        Bitmap out = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(out));
        return out;
    }

    // Job 3: each photo sits in its own slot; a tap in a slot selects it.
    @Test
    public void editorPutsEachPhotoInItsSlot() throws IOException {
        CollageEditorActivity editor = openEditor();
        assertEquals(2, editor.collageAreas.size());
        CollageArea left = editor.collageAreas.get(0), right = editor.collageAreas.get(1);
        // The slots are placed by translation, so the left slot's x offset is smaller.
        assertTrue(left.getTranslationX() < right.getTranslationX());
        assertEquals(Color.RED, render(left).getPixel(left.getWidth() / 2, left.getHeight() / 2));
        assertEquals(Color.BLUE, render(right).getPixel(right.getWidth() / 2, right.getHeight() / 2));

        // The right slot is selected first because its photo was placed last.
        assertSame(right, editor.selectedArea);
        tap(left, left.getWidth() / 2f, left.getHeight() / 2f);
        assertSame(left, editor.selectedArea);

        // A tap on the collage footer keeps the photos (its release belongs to recycleBitmaps).
        editor.getFooterView(0, true).performClick();
        assertEquals(Color.RED, render(left).getPixel(left.getWidth() / 2, left.getHeight() / 2));

        // Back asks before leaving.
        Screen.tap(editor.backButton);
        // The tap only shows the dialog; the positive button is what finishes the editor.
        assertFalse(editor.isFinishing());
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(editor.isFinishing());
    }

    // The photo footer's flip mirrors the selected slot's photo.
    @Test
    public void flipMirrorsTheSelectedPhoto() throws IOException {
        // Left half red, right half blue, so a mirror swaps the colour seen at a point.
        Bitmap halves = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        halves.eraseColor(Color.RED);
        Paint paint = new Paint();
        paint.setColor(Color.BLUE);
        new Canvas(halves).drawRect(50, 0, 100, 100, paint);
        File file = new File(app.getCacheDir(), "halves.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            halves.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        CollageEditorActivity editor = openEditor(file.getAbsolutePath(), photo("green", Color.GREEN));
        CollageArea left = editor.collageAreas.get(0);
        // A point 20 pixels left of the slot's centre lies in the red half before the flip.
        int x = left.getWidth() / 2 - 20, y = left.getHeight() / 2;
        // The tap selects the left slot, so the flip applies to its photo.
        tap(left, x, y);
        assertEquals(Color.RED, render(left).getPixel(x, y));

        // Footer button 3 of the photo footer is the flip.
        editor.getFooterView(3, false).performClick();
        assertEquals(Color.BLUE, render(left).getPixel(x, y));
    }

    /** The background button's dialog, with its first load done. */
    private static void openBackground(CollageEditorActivity editor) {
        // The listener is called directly with a null view.
        editor.backgroundClickListener.onClick(null);
        // The dialog loads its items when its window gains focus; the idle lets that load post
        // them.
        editor.backgroundDialog.onWindowFocusChanged(true);
        shadowOf(Looper.getMainLooper()).idle();
    }

    // The background button's dialog: a colour tap recolours the frame lines.
    @Test
    public void aColourPickSetsTheCollageBackground() throws IOException {
        CollageEditorActivity editor = openEditor();
        openBackground(editor);

        View swatch = cell(editor.backgroundDialog.gridView, 0);
        // The expected colour is read from the first item itself, so the test needs no palette of
        // its own.
        int colour = ((CustomGridInfo) editor.backgroundDialog.adapter.getItems().get(0)).color;
        swatch.performClick();

        assertEquals(colour, PhotoStudio.backgroundColor);
        // A colour pick also closes the dialog.
        assertFalse(editor.backgroundDialog.isShowing());
        // (1, 1) lies on the frame line at the template's corner, which must be opaque and in the
        // picked colour.
        int line = editor.maskedBackground.getPixel(1, 1);
        assertEquals(255, Color.alpha(line));
        // A tolerance of 17 per channel allows for rounding when the colour is drawn through the
        // mask.
        assertEquals(Color.red(colour), Color.red(line), 17);
        assertEquals(Color.blue(colour), Color.blue(line), 17);
        // A quarter of the width across and half down is inside the left cell, which stays
        // transparent so the photo shows.
        assertEquals(0, Color.alpha(editor.maskedBackground.getPixel(editor.maskedBackground.getWidth() / 4, editor.maskedBackground.getHeight() / 2)));
    }

    // The textures tab: a texture tap fills the frame lines with that texture.
    @Test
    public void aTexturePickFillsTheFrame() throws IOException {
        CollageEditorActivity editor = openEditor();
        openBackground(editor);
        // The pattern layout switches the dialog to the textures tab, whose load posts its items;
        // the idle applies them.
        editor.backgroundDialog.patternLayout.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        View texture = cell(editor.backgroundDialog.gridView, 0);
        int resId = ((CustomGridInfo) editor.backgroundDialog.adapter.getItems().get(0)).resourceId;
        // The texture's corner pixel is taken as its colour, to compare with the frame line's
        // corner.
        int colour = BitmapFactory.decodeResource(editor.getResources(), resId).getPixel(0, 0);
        texture.performClick();

        int line = editor.maskedBackground.getPixel(1, 1);
        assertEquals(Color.red(colour), Color.red(line), 17);
        assertEquals(Color.green(colour), Color.green(line), 17);
        assertEquals(0, Color.alpha(editor.maskedBackground.getPixel(editor.maskedBackground.getWidth() / 4, editor.maskedBackground.getHeight() / 2)));
    }

    // A drag inside the selected slot moves its photo.
    @Test
    public void dragMovesThePhotoInItsSlot() throws IOException {
        // Its left slot starts unselected, since the right photo was placed last.
        CollageEditorActivity editor = openEditor();
        CollageArea left = editor.collageAreas.get(0);
        float x = left.getWidth() / 2f, y = left.getHeight() / 2f;
        // The first tap selects the slot, so the drag below moves its photo.
        tap(left, x, y);
        CollageArea.Img img = left.getSelectedImage();
        float before = img.getLastPosX();
        long now = SystemClock.uptimeMillis();
        left.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        left.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, x + 20, y, 0));
        left.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, x + 20, y, 0));
        // A 20-pixel move must shift the photo by 20, within one pixel.
        assertEquals(before + 20, img.getLastPosX(), 1f);
    }

    // The photo footer: replace loads the picked photo into the selected slot; the filter turns it grey.
    @Test
    public void photoFooterReplacesAndFiltersTheSelectedPhoto() throws IOException {
        CollageEditorActivity editor = openEditor();
        CollageArea left = editor.collageAreas.get(0);
        tap(left, left.getWidth() / 2f, left.getHeight() / 2f);
        // Footer button 2 of the photo footer starts a picker for a result.
        editor.getFooterView(2, false).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        // The result carries no data: the pick is read from PhotoStudio.pickedPhotoPaths, set here
        // before the result returns.
        PhotoStudio.pickedPhotoPaths = new String[]{photo("green", Color.GREEN)};
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, new Intent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Color.GREEN, render(left).getPixel(left.getWidth() / 2, left.getHeight() / 2));

        // In the collage editor the filter sits at footer button 1.
        BlenderEditorTest.grayscale(editor, editor.getFooterView(1, false));
        int grey = render(left).getPixel(left.getWidth() / 2, left.getHeight() / 2);
        // Grey has equal red and green; pure green would not.
        assertEquals(Color.red(grey), Color.green(grey));
    }

    // Finish saves the collage as the free editor does: each photo in its slot.
    @Test
    public void finishCapturesTheCollage() throws IOException {
        CollageEditorActivity editor = openEditor();
        // The finish tap captures the whole collage into PhotoStudio.finishedBitmap.
        Screen.tap(editor.finishButton);
        Bitmap saved = PhotoStudio.finishedBitmap;
        // A quarter across lies in the left slot and three quarters in the right, so the two
        // colours prove each photo kept its place.
        assertEquals(Color.RED, saved.getPixel(saved.getWidth() / 4, saved.getHeight() / 2));
        assertEquals(Color.BLUE, saved.getPixel(saved.getWidth() * 3 / 4, saved.getHeight() / 2));
        assertEquals(FinishActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
    }

    // The chooser turned while the storage prompt shows: the grant in the new chooser opens the slot picker.
    @Test
    public void grantAfterTurningTheChooserOpensTheSlotPicker() {
        shadowOf(app).denyPermissions(STORAGE);
        ActivityController<ChoseCollageActivity> controller = Robolectric.buildActivity(ChoseCollageActivity.class, chooserIntent).setup();
        cell(controller.get().collageGrid, 0).findViewById(R.id.itemLogo).performClick();
        // recreate() builds a new chooser, as a rotation would, while the permission request is
        // still open.
        ChoseCollageActivity chooser = controller.recreate().get();
        shadowOf(app).grantPermissions(STORAGE);
        // The grant reaches only the new chooser, which must still open the slot picker.
        chooser.onRequestPermissionsResult(102, new String[]{STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(NewCollageGallery.class.getName(), shadowOf(chooser).getNextStartedActivity().getComponent().getClassName());
    }

    // The background dialog opens with no stray toast
    @Test
    public void backgroundDialogOpensWithNoToast() throws IOException {
        CollageEditorActivity editor = openEditor();
        // The count is taken first, so only toasts shown by opening the dialog would fail the
        // test.
        int toasts = ShadowToast.shownToastCount();
        editor.backgroundClickListener.onClick(null);
        assertEquals(toasts, ShadowToast.shownToastCount());
        // Cancel closes the dialog, so it is not left open after the test.
        editor.backgroundDialog.cancelButton.performClick();
    }

    // The background dialog's load hands its items to the adapter on the main thread
    @Test
    public void backgroundItemsReachTheAdapterOnTheMainThread() throws IOException {
        CollageEditorActivity editor = openEditor();
        editor.backgroundClickListener.onClick(null);
        editor.backgroundDialog.onWindowFocusChanged(true); // the load's background part runs here
        // Before the idle the adapter is empty: the items are handed over by posted main-thread
        // work, not by the background part.
        assertEquals(0, editor.backgroundDialog.adapter.getItemCount());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(editor.backgroundDialog.adapter.getItemCount() > 0);
        editor.backgroundDialog.cancelButton.performClick();
    }

    // A photo that does not decode leaves its slot empty; loading ends and the other slot gets its photo.
    @Test
    public void photoThatDoesNotDecodeLeavesItsSlotEmpty() throws Exception {
        // MirrorEditorTest.photo writes these bytes to a file, and they are not an image, so
        // decoding fails.
        String bad = MirrorEditorTest.photo("not an image".getBytes());
        // The gallery is opened only to fill collageBitmaps with the collages_1 masks that
        // editorWith needs.
        openGallery(R.drawable.collages_1);
        CollageArea right = editorWith(bad, photo("blue", Color.BLUE)).collageAreas.get(1);
        // The right slot still shows blue, so the failed left load neither stops the right one nor
        // leaves loading stuck.
        assertEquals(Color.BLUE, render(right).getPixel(right.getWidth() / 2, right.getHeight() / 2));
    }

    /** The editor on these paths, with the slot masks the last slot picker left. */
    private CollageEditorActivity editorWith(String... paths) {
        // The intent is built by hand, skipping the gallery, so the static collageBitmaps must
        // already hold one mask per path.
        Intent intent = new Intent(app, CollageEditorActivity.class).putExtra("all_path", paths);
        ActivityController<CollageEditorActivity> controller = Robolectric.buildActivity(CollageEditorActivity.class, intent).setup();
        controller.windowFocusChanged(true);
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    // A template whose cells reach its edges: each photo still fills its own cell.
    @Test
    public void cellsThatReachTheTemplateEdgesHoldTheirPhotos() throws IOException {
        openGallery(R.drawable.collages_1);
        // The gallery's masks are replaced by two plain halves with no frame between them.
        for (int i = 0; i < 2; i++) { // no frame: the left and right halves
            Bitmap mask = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
            // A default Paint is opaque black, so each mask's opaque part is exactly one 50-pixel
            // half.
            new Canvas(mask).drawRect(50 * i, 0, 50 * i + 50, 100, new Paint());
            NewCollageGallery.collageBitmaps.set(i, mask);
        }
        CollageEditorActivity editor = editorWith(photo("red", Color.RED), photo("blue", Color.BLUE));
        CollageArea left = editor.collageAreas.get(0), right = editor.collageAreas.get(1);
        // With no frame the right slot starts where the left one ends, so its offset equals the
        // left slot's width.
        assertEquals(left.getWidth(), right.getTranslationX(), 1f);
        assertEquals(Color.RED, render(left).getPixel(left.getWidth() / 2, left.getHeight() / 2));
        assertEquals(Color.BLUE, render(right).getPixel(right.getWidth() / 2, right.getHeight() / 2));
    }

    // The opaque bounds of a wide mask come from its pixels row by row, as they are stored.
    @Test
    public void opaqueBoundsOfAWideMask() {
        Bitmap mask = Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888);
        // drawRect fills columns 60 to 79 and rows 10 to 19 of a 100 by 50 bitmap.
        new Canvas(mask).drawRect(60, 10, 80, 20, new Paint());
        // The expected Rect has right 80 but bottom 19, the last opaque row.
        assertEquals(new Rect(60, 10, 80, 19), new CollageController(app).findOpaqueBounds(mask));
    }

    // A cancel tapped while the textures load: the load recycles the thumbnails it made
    @Test
    public void cancelDuringATextureLoadLeavesNoThumbnailsWithTheClosedDialog() throws IOException {
        CollageEditorActivity editor = openEditor();
        openBackground(editor);
        ArrayList<Runnable> loads = new ArrayList<>();
        // From here AsyncTasks are only collected, not run, so the cancel below happens before the
        // load.
        ShadowPausedAsyncTask.overrideExecutor(loads::add);
        Screen.tap(editor.backgroundDialog.patternLayout);
        // Cancel is tapped while the texture load is still pending.
        Screen.tap(editor.backgroundDialog.cancelButton);
        // The loads run only after the cancel, then the idle runs their main-thread part.
        loads.forEach(Runnable::run);
        shadowOf(Looper.getMainLooper()).idle();
        // The load must still have made thumbnails; otherwise the recycled check below would pass
        // on an empty list.
        assertTrue(editor.backgroundDialog.bitmaps.size() > 0);
        for (Bitmap thumbnail : editor.backgroundDialog.bitmaps) {
            assertTrue(thumbnail.isRecycled());
        }
    }

    // A slot's photo starts at its own slot's centre, though another slot's load ends on the main
    // thread while it decodes
    @Test
    public void photoDecodedWhileAnotherSlotIsSelectedStartsAtItsOwnCentre() throws Exception {
        openGallery(R.drawable.collages_1);
        // Masks 0 to 30 and 30 to 100 wide give a narrow left slot and a wide right one, so the
        // two centres differ.
        for (int i = 0; i < 2; i++) { // a narrow left slot and a wide right one
            Bitmap mask = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
            new Canvas(mask).drawRect(30 * i, 0, 30 + 70 * i, 100, new Paint());
            NewCollageGallery.collageBitmaps.set(i, mask);
        }
        // The same PNG bytes feed both pipes, so both decode to blue.
        byte[] png = Files.readAllBytes(new File(photo("blue", Color.BLUE)).toPath());
        CountDownLatch leftOpened = new CountDownLatch(1), leftGo = new CountDownLatch(1);
        CountDownLatch rightOpened = new CountDownLatch(1), rightGo = new CountDownLatch(1);
        // A single thread runs the loads one at a time, left first, off the main thread.
        ExecutorService loads = Executors.newSingleThreadExecutor();
        ShadowPausedAsyncTask.overrideExecutor(loads);
        CollageEditorActivity editor = editorWith(pipe("left", png, leftOpened, leftGo), pipe("right", png, rightOpened, rightGo));
        CollageArea right = editor.collageAreas.get(1);
        // The left load has opened its pipe and waits for its bytes.
        assertTrue(leftOpened.await(10, TimeUnit.SECONDS));
        leftGo.countDown(); // the left load ends, and the right one starts decoding
        // The right load has opened its pipe, so the left one has finished its background part.
        assertTrue(rightOpened.await(10, TimeUnit.SECONDS));
        // The left load's main-thread part runs while the right one still waits to decode.
        shadowOf(Looper.getMainLooper()).idle(); // the left load selects its photo
        rightGo.countDown();
        loads.shutdown();
        // The executor ends only once the right load's background part is done; the next idle then
        // runs its main-thread part.
        assertTrue(loads.awaitTermination(10, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();
        // The right photo's x must be the right slot's own centre, not one taken from the left
        // slot selected meanwhile.
        assertEquals(right.getWidth() / 2f, right.getLastImage().getLastPosX(), 1f);
    }

    /** A named pipe that hands these bytes to each reader, the first once go is counted down. */
    private String pipe(String name, byte[] bytes, CountDownLatch opened, CountDownLatch go) throws Exception {
        File pipe = new File(app.getCacheDir(), name);
        // mkfifo must exit with 0, so the test needs a system that has that command.
        assertEquals(0, new ProcessBuilder("mkfifo", pipe.getPath()).start().waitFor());
        Thread feeder = new Thread(() -> {
            // The loop stops once the path is gone or has become a regular file.
            while (pipe.exists() && !pipe.isFile()) {
                // Opening a FIFO for writing blocks until a reader opens it, so opened counts down
                // only when a load has started reading.
                try (FileOutputStream out = new FileOutputStream(pipe)) { // waits for a reader
                    opened.countDown();
                    go.await();
                    out.write(bytes);
                } catch (IOException | InterruptedException e) {
                    // a reader that stops early closes its end; the next one opens it again
                }
            }
        });
        // A daemon thread does not keep the JVM alive while it still waits for a reader.
        feeder.setDaemon(true);
        feeder.start();
        return pipe.getPath();
    }
}
