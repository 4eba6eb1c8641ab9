/*
 * Robolectric tests for EditorActivity, the free-form editor that holds photos, stickers, texts,
 * frames and drawings on a WorkAreaView. reset() clears the singletons and statics that survive
 * between tests in one JVM. start() then sets the Constants flags for collage mode, launches the
 * activity with the photo paths, delivers focus and keeps the activity and the static
 * EditorActivity.workArea. Tests tap main-row options with footer() and tool buttons with tool(),
 * pick dialog items by calling the adapter's listener, send raw touch events to the work area, and
 * inspect its images by type or the bitmap that save() reads from PhotoStudio.finishedBitmap.
 * AsyncTask work runs inline on the calling thread unless a test overrides the executor.
 */
package com.white.developer.photoStudio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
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
import android.widget.ImageView;

import com.white.developer.photoStudio.customComponents.CustomDialog;
import com.white.developer.photoStudio.customComponents.CustomGridInfo;
import com.white.developer.photoStudio.customComponents.WorkAreaView;
import com.white.developer.photoStudio.helpers.PreferencesManager;
import com.white.developer.photoStudio.helpers.appHelpers.PhotoStudio;
import com.white.developer.photoStudio.helpers.textHelpers.TextOptions;
import com.white.developer.photoStudio.models.Constants;

import org.junit.Before;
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
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * NATIVE graphics gives real pixel operations, which the flip, filter, drawing and frame checks
 * read back.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorActivityTest {

    /**
     * Both fields are set by start(); area is taken from the static EditorActivity.workArea rather
     * than from the activity's views.
     */
    EditorActivity editor;
    WorkAreaView area;

    static String photo(String name, int color) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        // 120x90 so width and height differ. The black square covers x and y 0-29, leaving the
        // bottom-right corner in the given colour.
        Bitmap bitmap = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        // a dark square in a corner, so a filter or a flip shows in the pixels
        for (int x = 0; x < 30; x++) for (int y = 0; y < 30; y++) bitmap.setPixel(x, y, Color.BLACK);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Before
    public void reset() {
        // Constants and PhotoStudio hold static state that would otherwise carry over from the
        // previous test in the same JVM.
        Constants.clearInstance();
        PhotoStudio.reset();
        PhotoStudio.isDialogOpen = false;
        PhotoStudio.finishedBitmap = null;
    }

    // As FreeHandGallery sends it after the start screen's free-edit choice.
    void start(String... paths) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Constants c = Constants.getInstance(app);
        c.setBlender(false); c.setMirror(false); c.setPip(false); c.setFaceSwap(false);
        // The collage flag is the one left on, and the paths are set both in
        // PhotoStudio.pickedPhotoPaths and in the "all_path" extra.
        c.setSplash(false); c.setCollageNew(false); c.setBackgroundEraser(false); c.setCollage(true);
        PhotoStudio.pickedPhotoPaths = paths;
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ActivityController<EditorActivity> controller = Robolectric.buildActivity(EditorActivity.class,
                new Intent(app, EditorActivity.class).putExtra("all_path", paths)).setup();
        idle();
        controller.windowFocusChanged(true);
        // Focus can post further work, so the looper is drained again before the work area is
        // read.
        idle();
        editor = controller.get();
        area = EditorActivity.workArea;
    }

    void startTwo() throws Exception {
        start(photo("red.png", Color.RED), photo("blue.png", Color.BLUE));
    }

    // a finger on the main row's option
    void footer(int tag) {
        // Screen.tap sends a real touch to the main-row option, whereas tool() only calls
        // performClick on a tool button.
        Screen.tap(editor.findImageViewByTag(tag, true));
    }

    void tool(int tag) {
        ImageView view = editor.findImageViewByTag(tag, false);
        // The message names the tag, so a missing tool is reported as such rather than as a
        // NullPointerException.
        assertNotNull("tool " + tag, view);
        view.performClick();
        idle();
    }

    void touch(int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // A single-pointer event at the current time; it is recycled after dispatch because
        // MotionEvent.obtain draws from a pool.
        MotionEvent event = MotionEvent.obtain(t, t, action, x, y, 0);
        area.dispatchTouchEvent(event);
        event.recycle();
    }

    int count(int type) {
        // The tests use type 0 for stickers, 1 for photos, 2 for texts, 3 for frames and 4 for the
        // text cursor.
        return area.countImagesOfType(type);
    }

    Bitmap save() {
        Screen.tap(editor.finishButton);
        return PhotoStudio.finishedBitmap;
    }

    CustomDialog openDialog(int tag, boolean main) {
        // main selects how the dialog is opened: a main-row option tapped with footer(), or
        // otherwise a tool button clicked with tool().
        if (main) footer(tag); else tool(tag);
        CustomDialog dialog = editor.dialog;
        assertNotNull(dialog);
        // Focus starts the dialog's item load, and idle() hands the items to the adapter, so the
        // returned dialog has its items.
        dialog.onWindowFocusChanged(true);
        idle();
        return dialog;
    }

    CustomGridInfo item(CustomDialog dialog, int position) {
        return (CustomGridInfo) dialog.adapter.items.get(position);
    }

    @Test
    public void photosLoadInGridDragAndTapSelects() throws Exception {
        startTwo();
        assertEquals(2, count(1));
        WorkAreaView.Img first = area.getImage(0), second = area.getImage(1);
        // The grid layout places the two photos at different centres.
        assertTrue(first.getCenterX() != second.getCenterX() || first.getCenterY() != second.getCenterY());

        // one finger drags the photo under it
        WorkAreaView.Img top = area.getLastImage();
        float x = top.getCenterX(), y = top.getCenterY();
        touch(MotionEvent.ACTION_DOWN, x, y);
        // A single move of (15, 10) must move the photo by exactly that much, within half a pixel.
        touch(MotionEvent.ACTION_MOVE, x + 15, y + 10);
        touch(MotionEvent.ACTION_UP, x + 15, y + 10);
        assertEquals(x + 15, top.getCenterX(), 0.5f);
        assertEquals(y + 10, top.getCenterY(), 0.5f);

        // a tap on a sticker switches to the sticker footer, one on a photo back to photos
        editor.addImage(Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888), "sticker_1");
        WorkAreaView.Img sticker = area.findImageByType(0);
        touch(MotionEvent.ACTION_DOWN, sticker.getCenterX(), sticker.getCenterY());
        touch(MotionEvent.ACTION_UP, sticker.getCenterX(), sticker.getCenterY());
        assertEquals(PhotoStudio.toolSticker, EditorActivity.selectedFooter);
        assertEquals(sticker, area.getSelectedImage());
    }

    @Test
    public void twoFingersScaleAndRotate() throws Exception {
        start(photo("one.png", Color.GREEN));
        WorkAreaView.Img img = area.getLastImage();
        float cx = img.getCenterX(), cy = img.getCenterY(), scale = img.getScaleX();
        long t = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        props[1].id = 1;
        MotionEvent.PointerCoords a = new MotionEvent.PointerCoords(), b = new MotionEvent.PointerCoords();
        // Fingers 20 px apart on a horizontal line. The move puts them 10 px apart on a vertical
        // line, so scale halves and rotation is π/2 radians.
        a.x = cx - 10; a.y = cy; b.x = cx + 10; b.y = cy;
        touch(MotionEvent.ACTION_DOWN, a.x, a.y);
        area.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, props, new MotionEvent.PointerCoords[]{a, b}, 0, 0, 1, 1, 0, 0, 0, 0));
        // fingers half as far apart and turned a quarter
        MotionEvent.PointerCoords a2 = new MotionEvent.PointerCoords(), b2 = new MotionEvent.PointerCoords();
        a2.x = cx; a2.y = cy - 5; b2.x = cx; b2.y = cy + 5;
        area.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 2, props, new MotionEvent.PointerCoords[]{a2, b2}, 0, 0, 1, 1, 0, 0, 0, 0));
        assertEquals(scale / 2, img.getScaleX(), 0.01f);
        assertEquals(Math.PI / 2, img.getRotation(), 0.01f);
    }

    @Test
    public void photoFooterDuplicatesFlipsAndKeepsTheLastPhoto() throws Exception {
        start(photo("only.png", Color.RED));
        footer(PhotoStudio.toolPhoto);
        // the last photo is not deleted
        tool(PhotoStudio.toolDelete);
        assertEquals(1, count(1));
        assertEquals(editor.getString(R.string.delete_last_photo), ShadowToast.getTextOfLatestToast());

        tool(PhotoStudio.toolDuplicate);
        assertEquals(2, count(1));
        // The duplicate also raises PhotoStudio.photoCount, which later flips must leave at 2.
        assertEquals(2, PhotoStudio.photoCount);

        // horizontal flip: the dark corner moves right, nothing is added
        WorkAreaView.Img img = area.getSelectedImage();
        assertEquals(Color.BLACK, img.bitmap.getPixel(1, 1));
        tool(PhotoStudio.toolFlipHorizontal);
        WorkAreaView.Img flipped = area.getSelectedImage();
        assertTrue(flipped.flipHorizontal);
        // After a horizontal flip the black square sits at the top right, so x = 118 of 120 reads
        // black. After the vertical flip it is at (118, 88).
        assertEquals(Color.BLACK, flipped.bitmap.getPixel(flipped.bitmap.getWidth() - 2, 1));
        tool(PhotoStudio.toolFlipVertical);
        flipped = area.getSelectedImage();
        assertTrue(flipped.flipVertical);
        assertEquals(Color.BLACK, flipped.bitmap.getPixel(flipped.bitmap.getWidth() - 2, flipped.bitmap.getHeight() - 2));
        assertEquals(2, count(1));
        assertEquals(2, PhotoStudio.photoCount);

        // With two photos, delete is allowed and removes the selected one.
        tool(PhotoStudio.toolDelete);
        assertEquals(1, count(1));
    }

    @Test
    public void addPhotoOpensGalleryForOneAndAddsTheResult() throws Exception {
        start(photo("a.png", Color.RED));
        footer(PhotoStudio.toolPhoto);
        tool(PhotoStudio.toolAdd);
        Intent sent = shadowOf(editor).getNextStartedActivityForResult().intent;
        // The add tool opens FreeHandGallery for a result, and the returned path is added as a
        // second photo.
        assertEquals("com.white.developer.photoStudio.galleries.FreeHandGallery", sent.getComponent().getClassName());
        editor.onActivityResult(1, android.app.Activity.RESULT_OK, new Intent().putExtra("all_path", new String[]{photo("b.png", Color.BLUE)}));
        idle();
        assertEquals(2, count(1));
    }

    @Test
    public void filterDialogReplacesSelectedPhotoFromItsOriginal() throws Exception {
        start(photo("f.png", Color.RED));
        footer(PhotoStudio.toolPhoto);
        CustomDialog dialog = openDialog(PhotoStudio.toolFilter, false);
        // Every filter item has a thumbnail bitmap in the adapter.
        assertEquals(40, dialog.adapter.items.size());
        assertEquals(40, dialog.adapter.bitmaps.size());
        // grayscale: the red photo turns grey, the original is kept for the next filter
        int gray = 0;
        while (!(item(dialog, gray).data instanceof com.white.developer.photoStudio.gpuimage.GPUImageGrayscaleFilter)) gray++;
        dialog.adapter.listener.onItemSelected(item(dialog, gray), gray);
        idle();
        WorkAreaView.Img img = area.getSelectedImage();
        assertEquals(1, count(1));
        assertNotNull(img.cachedBitmap);
        // The bottom-right corner lies outside the black square, so cachedBitmap keeps pure red
        // there while the filtered bitmap does not. That shows the next filter starts from the
        // original.
        assertEquals(Color.RED, img.cachedBitmap.getPixel(img.cachedBitmap.getWidth() - 1, img.cachedBitmap.getHeight() - 1));
        assertNotEquals(Color.RED, img.bitmap.getPixel(img.bitmap.getWidth() - 1, img.bitmap.getHeight() - 1));
        assertEquals(gray, img.filterIndex);
    }

    @Test
    public void stickersAddReplaceAndStopAtTheLimit() throws Exception {
        start(photo("s.png", Color.RED));
        CustomDialog dialog = openDialog(PhotoStudio.toolSticker, true);
        dialog.adapter.listener.onItemSelected(item(dialog, 0), 0);
        idle();
        assertEquals(1, count(0));
        assertEquals("sticker_1", area.findImageByType(0).payload);

        // The edit tool on a selected sticker opens a dialog whose pick replaces the sticker in
        // place, so the count stays 1.
        tool(PhotoStudio.toolEdit);
        dialog = editor.dialog;
        dialog.onWindowFocusChanged(true);
        idle();
        dialog.adapter.listener.onItemSelected(item(dialog, 1), 1);
        idle();
        assertEquals(1, count(0));
        assertEquals("sticker_2", area.findImageByType(0).payload);

        PhotoStudio.stickerCount = PhotoStudio.maxItemsPerType;
        // isDialogOpen is cleared so that the refusal seen comes from the sticker count reaching
        // maxItemsPerType.
        PhotoStudio.isDialogOpen = false;
        tool(PhotoStudio.toolAdd);
        assertEquals(editor.getString(R.string.TooManyStickersMessage), ShadowToast.getTextOfLatestToast());
        // At the limit the add tool shows TooManyStickersMessage and leaves the dialog closed.
        assertFalse(editor.dialog.isShowing());
    }

    @Test
    public void typedTextIsDrawnStyledAndEmptyTextDropped() throws Exception {
        start(photo("t.png", Color.WHITE));
        footer(PhotoStudio.toolText);
        assertTrue(EditorActivity.inTextEditMode);
        // the cursor blinks: shown, then gone half a second later
        assertEquals(1, count(4));
        // Advancing the clock 500 ms runs the blink that removes the type-4 cursor image.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        assertEquals(0, count(4));
        // Typing into hiddenEdit creates a type-2 image whose payload is TextOptions holding the
        // typed text.
        editor.hiddenEdit.setText("Hi");
        WorkAreaView.Img text = area.findImageByType(2);
        assertNotNull(text);
        assertEquals("Hi", ((TextOptions) text.payload).text);

        // fill colour from the colour grid, then the opacity slider
        assertTrue(editor.textColorAdapter.getItemCount() > 0);
        // Index 0 of the colour grid sets the fill colour while the fill panel is the active one.
        editor.colorSelectCallback.shouldSelect(0);
        int color = editor.textColorAdapter.items.get(0).color;
        editor.opacitySeekBar.setProgress(100);
        // setProgress alone is not trusted to reach the text, so the listener is also invoked with
        // fromUser true.
        shadowOf(editor.opacitySeekBar).getOnSeekBarChangeListener().onProgressChanged(editor.opacitySeekBar, 100, true);
        TextOptions options = (TextOptions) area.findImageByType(2).payload;
        assertEquals(color, options.fillColor);
        assertEquals(100, options.fillAlpha);
        // the font button's list: a second font from assets/fonts (the row clicks once the
        // pressed state ends), and the list lays out again; as on a device, hiddenEdit has the
        // focus it asked for and the panel the keyboard's height
        shadowOf(editor).setCurrentFocus(editor.hiddenEdit);
        PhotoStudio.keyboardHeight = 300;
        Screen.tap(editor.findViewById(R.id.textOption2));
        // Child 3 of the font list is expected to be BradBunR.ttf; waiting 200 ms lets the row's
        // delayed click and the relayout run.
        Screen.tap(editor.fontListView.getChildAt(3));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        assertEquals("BradBunR.ttf", ((TextOptions) area.findImageByType(2).payload).fontName);

        // the outline button: colour and width
        editor.findViewById(R.id.textOption4).performClick();
        assertEquals(android.view.View.VISIBLE, editor.outlineSlider.getVisibility());
        // With the outline panel open, the colour callback sets the outline colour and leaves the
        // fill colour as it was.
        editor.colorSelectCallback.shouldSelect(1);
        editor.outlineSeekBar.setProgress(150);
        shadowOf(editor.outlineSeekBar).getOnSeekBarChangeListener().onProgressChanged(editor.outlineSeekBar, 150, true);
        options = (TextOptions) area.findImageByType(2).payload;
        assertEquals(editor.textColorAdapter.items.get(1).color, options.outlineColor);
        assertEquals(color, options.fillColor);
        // Progress 150 is asserted to give an outline width of 3.
        assertEquals(3f, options.outlineWidth, 0.01f);

        // Back leaves text mode and keeps the finished text.
        editor.onBackPressed();
        assertFalse(EditorActivity.inTextEditMode);
        assertEquals(1, count(2));

        // edit: the text takes the typing, back leaves text mode
        footer(PhotoStudio.toolText);
        tool(PhotoStudio.toolEdit);
        assertTrue(EditorActivity.inTextEditMode);
        // With text mode entered through edit, typing replaces the existing text instead of adding
        // a new one.
        editor.hiddenEdit.setText("Hey");
        assertEquals("Hey", ((TextOptions) area.findImageByType(2).payload).text);
        editor.onBackPressed();
        assertFalse(EditorActivity.inTextEditMode);
        assertEquals(1, count(2));

        // a second tap on Text starts a new text
        footer(PhotoStudio.toolText);
        assertTrue(EditorActivity.inTextEditMode);
        // An empty new text is dropped on back, leaving only the earlier text.
        editor.hiddenEdit.setText("");
        editor.onBackPressed();
        assertEquals(1, count(2));
    }

    @Test
    public void drawingStrokesUndoRedoAndClear() throws Exception {
        start(photo("d.png", Color.WHITE));
        footer(PhotoStudio.toolDraw);
        assertTrue(WorkAreaView.drawingMode);
        // nothing to undo yet
        tool(PhotoStudio.toolUndo);
        // An undo with no strokes leaves the path list empty.
        assertEquals(0, area.paths.size());

        // before is the photo's pixel on the row the line is drawn along. The same pixel 15 px
        // below stays unchanged with the default brush.
        int before = save().getPixel(area.getWidth() / 2, area.getHeight() / 3);
        line();
        assertEquals(1, area.paths.size());
        assertNotEquals(before, save().getPixel(area.getWidth() / 2, area.getHeight() / 3));
        assertEquals(before, save().getPixel(area.getWidth() / 2, area.getHeight() / 3 + 15));

        // Undo moves the path to undonePaths and redo moves it back.
        tool(PhotoStudio.toolUndo);
        assertEquals(0, area.paths.size());
        assertEquals(1, area.undonePaths.size());
        tool(PhotoStudio.toolRedo);
        assertEquals(1, area.paths.size());

        tool(PhotoStudio.toolClearDrawing);
        // Clear asks first. Only the positive button empties both paths and undonePaths and
        // restores the original pixel.
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(editor.getString(R.string.EraseDrawingMessage), shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(0, area.paths.size());
        assertEquals(0, area.undonePaths.size());
        assertEquals(before, save().getPixel(area.getWidth() / 2, area.getHeight() / 3));
        // the brush draws again after the clear
        line();
        assertEquals(1, area.paths.size());

        // the widest brush and a colour from their dialogs paint the next stroke, 15 px beside
        // the line too; the eraser, at a size from its dialog, takes it away where it passes
        CustomDialog brushes = openDialog(PhotoStudio.toolBrushSize, false);
        // Brush item 5, the widest, colours the pixel 15 px off the line as well.
        brushes.adapter.listener.onItemSelected(item(brushes, 5), 5);
        CustomDialog colours = openDialog(PhotoStudio.toolBrushColor, false);
        CustomGridInfo colour = item(colours, 3);
        colours.adapter.listener.onItemSelected(colour, 3);
        line();
        // The colour item is compared with its alpha forced to opaque, so a colour stored without
        // alpha still matches.
        assertEquals(colour.color | 0xFF000000, save().getPixel(area.getWidth() / 2, area.getHeight() / 3));
        assertEquals(colour.color | 0xFF000000, save().getPixel(area.getWidth() / 2, area.getHeight() / 3 + 15));
        // Picking an eraser size switches the next line to erasing, which brings back the photo's
        // pixel where it passes.
        CustomDialog sizes = openDialog(PhotoStudio.toolEraserSize, false);
        sizes.adapter.listener.onItemSelected(item(sizes, 5), 5);
        line();
        assertEquals(before, save().getPixel(area.getWidth() / 2, area.getHeight() / 3));
    }

    void line() {
        // The line spans the middle half of the width at a third of the height. At 720 px wide it
        // goes x = 180 to 360 to 540.
        float w = area.getWidth(), y = area.getHeight() / 3f;
        touch(MotionEvent.ACTION_DOWN, w / 4, y);
        touch(MotionEvent.ACTION_MOVE, w / 2, y);
        touch(MotionEvent.ACTION_MOVE, 3 * w / 4, y);
        touch(MotionEvent.ACTION_UP, 3 * w / 4, y);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void backgroundFrameAndAspectFromTheMainRow() throws Exception {
        start(photo("p1.png", Color.RED), photo("p2.png", Color.BLUE));

        CustomDialog dialog = openDialog(PhotoStudio.toolBackground, true);
        assertEquals(150, dialog.adapter.items.size());
        CustomGridInfo colour = item(dialog, 5);
        dialog.adapter.listener.onItemSelected(colour, 5);
        // The picked background colour is saved as its decimal string under "BackGroundkey".
        assertEquals(String.valueOf(colour.color), PreferencesManager.getInstance(editor).getString("BackGroundkey", ""));

        // a plain frame draws over the picture edge; no_frame takes it away
        int edge = save().getPixel(area.getWidth() / 8, area.getHeight() / 2);
        dialog = openDialog(PhotoStudio.toolFrame, true);
        // Frame item 1 is a plain frame and adds one type-3 image; item 0 removes it again.
        dialog.adapter.listener.onItemSelected(item(dialog, 1), 1);
        assertEquals(1, count(3));
        assertNotEquals(edge, save().getPixel(area.getWidth() / 8, area.getHeight() / 2));
        dialog = openDialog(PhotoStudio.toolFrame, true);
        dialog.adapter.listener.onItemSelected(item(dialog, 0), 0);
        assertEquals(0, count(3));

        // aspect 4:3: 720x540 at 360dp wide, photos re-centred, the choice saved
        WorkAreaView.Img img = area.getImage(0);
        // dx is the photo's offset from the work area centre, which re-centring must keep.
        float dx = img.getCenterX() - area.getWidth() / 2f;
        dialog = openDialog(PhotoStudio.toolAspectRatio, true);
        assertEquals("4:3", item(dialog, 1).key);
        dialog.adapter.listener.onItemSelected(item(dialog, 1), 1);
        idle();
        assertEquals(720, area.getWidth());
        assertEquals(540, area.getHeight());
        // 720 px wide at 4:3 gives 720 * 3 / 4 = 540 px high. The new centre is x = 360, and the
        // photo keeps its offset dx from it.
        assertEquals(dx, img.getCenterX() - 360, 1f);
        assertEquals("4:3", PreferencesManager.getInstance(editor).getString("AspectKey", ""));
    }

    @Test
    public void patternFrameIsRecolouredNotPlain() throws Exception {
        start(photo("pf.png", Color.WHITE));
        CustomDialog frames = openDialog(PhotoStudio.toolFrame, true);
        int pattern = -1;
        // Takes the last item whose key starts with "icon_frame_pattern_". If there is none,
        // pattern stays -1 and item() throws.
        for (int i = 0; i < frames.adapter.items.size(); i++) {
            if (item(frames, i).key != null && item(frames, i).key.startsWith("icon_frame_pattern_")) pattern = i;
        }
        frames.adapter.listener.onItemSelected(item(frames, pattern), pattern);
        idle();
        // Picking a pattern frame sets PhotoStudio.isLocked and opens a colour dialog instead of
        // applying a plain frame.
        assertTrue(PhotoStudio.isLocked);
        ArrayList<CustomDialog> open = new ArrayList<>();
        for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            if (d instanceof CustomDialog && d != frames && d.isShowing()) open.add((CustomDialog) d);
        }
        // The palette is taken as the last shown CustomDialog that is still showing, other than
        // the frame dialog itself.
        CustomDialog palette = open.get(open.size() - 1);
        palette.onWindowFocusChanged(true);
        idle();
        CustomGridInfo swatch = item(palette, 0);
        palette.adapter.listener.onItemSelected(swatch, 0);
        assertEquals(1, count(3));
        Bitmap frame = area.findImageByType(3).bitmap;
        boolean recoloured = false;
        for (int x = 0; x < frame.getWidth(); x++) {
            // The first fully opaque pixel on the frame's middle row is compared with the swatch,
            // with alpha ignored on both sides.
            if (Color.alpha(frame.getPixel(x, frame.getHeight() / 2)) == 255) {
                recoloured = (frame.getPixel(x, frame.getHeight() / 2) | 0xFF000000) == (swatch.color | 0xFF000000);
                break;
            }
        }
        assertTrue(recoloured);
    }

    @Test
    public void finishCapturesTheWorkAndBackAsksFirst() throws Exception {
        start(photo("r.png", Color.RED));
        Bitmap result = save();
        assertNotNull(result);
        // The saved bitmap is as wide as the static centerContainer.
        assertEquals(EditorActivity.centerContainer.getWidth(), result.getWidth());
        // 20 px right and below the centre avoids the black square at the photo's top left.
        assertEquals(Color.RED, result.getPixel(result.getWidth() / 2 + 20, result.getHeight() / 2 + 20));
        assertEquals(FinishActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());

        Screen.tap(editor.backButton);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(editor.getString(R.string.GoBackFromEditorMessage), shadowOf(ask).getMessage().toString());
        // The negative button keeps the editor open; back asks the same question, and its positive
        // button finishes the activity.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(editor.isFinishing());
        editor.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(editor.isFinishing());
    }

    @Test
    public void withoutStoragePermissionTheEditorCloses() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Only create() runs, with WRITE_EXTERNAL_STORAGE denied, and the activity finishes there
        // with hiddenEdit never set.
        EditorActivity activity = Robolectric.buildActivity(EditorActivity.class, new Intent(app, EditorActivity.class)).create().get();
        assertTrue(activity.isFinishing());
        assertNull(activity.hiddenEdit);
    }

    // A flip replaces the text with its mirror image, at the text cap too.
    @Test
    public void flippingATextAtTheCapKeepsIt() throws Exception {
        start(photo("c.png", Color.WHITE));
        footer(PhotoStudio.toolText);
        editor.hiddenEdit.setText("Hi");
        editor.onBackPressed();
        // textCount is put at the cap after the text exists. A flip that replaces the text must
        // neither be refused nor change the count.
        PhotoStudio.textCount = PhotoStudio.maxItemsPerType;
        tool(PhotoStudio.toolFlipHorizontal);
        assertEquals(1, count(2));
        assertTrue(area.findImageByType(2).flipHorizontal);
        assertEquals(PhotoStudio.maxItemsPerType, PhotoStudio.textCount);
    }

    // A first text refused at the text limit: the next letter is refused too, not written into a text
    @Test
    public void typingAtTheTextLimitAddsNoText() throws Exception {
        start(photo("t2.png", Color.WHITE));
        footer(PhotoStudio.toolText);
        // The cap is set after text mode starts, so the very first letter is the one refused.
        PhotoStudio.textCount = PhotoStudio.maxItemsPerType;
        editor.hiddenEdit.setText("H");
        assertEquals(editor.getString(R.string.TooManyTextMessage), ShadowToast.getTextOfLatestToast());
        editor.hiddenEdit.setText("Hi");
        assertEquals(0, count(2));
    }

    // A text whose second line is its longest is at least as wide as that line alone
    @Test
    public void textBitmapFitsItsLongestLine() throws Exception {
        start(photo("w.png", Color.WHITE));
        footer(PhotoStudio.toolText);
        // A one-line width to compare against; the two-line text has the same longest line below a
        // shorter one.
        editor.hiddenEdit.setText("WWWWWW");
        int width = area.findImageByType(2).bitmap.getWidth();
        editor.hiddenEdit.setText("i\nWWWWWW");
        assertTrue(area.findImageByType(2).bitmap.getWidth() >= width);
    }

    // A dialog's load hands its items to the grid's adapter on the main thread, with the notice
    @Test
    public void dialogItemsReachTheAdapterOnTheMainThread() throws Exception {
        start(photo("g.png", Color.RED));
        footer(PhotoStudio.toolSticker);
        // With the executor running work inline, focus completes the background load, but its
        // hand-off to the adapter is posted to the main looper.
        editor.dialog.onWindowFocusChanged(true); // the load's background part runs here
        assertEquals(0, editor.dialog.adapter.getItemCount());
        idle();
        assertTrue(editor.dialog.adapter.getItemCount() > 0);
    }

    // A cancel tapped while the filter dialog loads: no live thumbnail is left with the closed dialog's adapter
    @Test
    public void cancelDuringALoadLeavesNoThumbnailsWithTheClosedDialog() throws Exception {
        start(photo("f.png", Color.RED));
        footer(PhotoStudio.toolPhoto);
        ArrayList<Runnable> loads = new ArrayList<>();
        // From here AsyncTask work is queued in loads instead of run, so the cancel can happen
        // while the filter dialog's load is pending.
        ShadowPausedAsyncTask.overrideExecutor(loads::add);
        CustomDialog dialog = openDialog(PhotoStudio.toolFilter, false); // its load waits in loads
        Screen.tap(dialog.cancelButton);
        // The queued load runs only after the dialog is closed, and idle() delivers whatever it
        // posts.
        loads.forEach(Runnable::run);
        idle();
        for (Bitmap thumbnail : dialog.adapter.bitmaps) {
            assertTrue(thumbnail == null || thumbnail.isRecycled());
        }
    }
}
