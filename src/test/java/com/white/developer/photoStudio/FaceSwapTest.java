/*
 * Robolectric tests of the face swap flow: placing markers on SelectFacesActivity, rearranging cut
 * faces on SwapFacesActivity, then FaceSwapEditorActivity. setUp clears the FaceSwap singleton and
 * writes a 200x100 red-and-blue PNG. open builds a screen, settles the looper, gives focus and
 * settles again. Touches are built with explicit pointer arrays, and drag and doubleTap compose
 * them with spaced event times. Results are read from the FaceSwap.getInstance() fields that the
 * select screen fills on next. Each later screen is opened from the intent the screen before it
 * started, so the tests follow the real hand-off.
 */
package com.white.developer.photoStudio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.white.developer.photoStudio.customComponents.FaceArea;
import com.white.developer.photoStudio.customComponents.SwapFaceArea;
import com.white.developer.photoStudio.galleries.FaceSwapGallery;
import com.white.developer.photoStudio.helpers.faceSwap.FaceProperties;
import com.white.developer.photoStudio.helpers.faceSwap.FaceSwap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FaceSwapTest {
    /**
     * The photo written in setUp, passed to each test's select screen.
     */
    private String photoPath;

    // a 200x100 photo: red left half, blue right half
    @Before
    public void setUp() throws Exception {
        // Cleared so that getInstance gives each test a fresh FaceSwap, not one left by an earlier
        // test.
        FaceSwap.instance = null;
        Bitmap photo = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(photo);
        Paint paint = new Paint();
        paint.setColor(Color.RED);
        canvas.drawRect(0, 0, 100, 100, paint);
        paint.setColor(Color.BLUE);
        canvas.drawRect(100, 0, 200, 100, paint);
        // A lossless PNG keeps the red and blue exact, which the equality checks on Color.RED and
        // Color.BLUE rely on.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        FileOutputStream out = new FileOutputStream(file);
        photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        photoPath = file.getPath();
    }

    private static void settle() {
        // Advances the main looper's clock by 500 ms and runs the tasks due by then, so delayed
        // posts finish before the next step.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private static <T extends android.app.Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        settle();
        // Focus comes between two settles, so work posted at setup and at focus has both run
        // before the activity is returned.
        controller.windowFocusChanged(true);
        settle();
        return controller.get();
    }

    private SelectFacesActivity openSelectFaces() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectFacesActivity.class);
        intent.putExtra("all_path", new String[]{photoPath});
        return open(SelectFacesActivity.class, intent);
    }

    /**
     * xy holds x,y pairs, one pair per pointer, so n = length / 2. The down time is taken fresh on
     * every call, so only time orders the steps of a gesture: doubleTap uses 0, 50, 150 and 200
     * ms.
     */
    private static void touch(View view, int action, long time, float... xy) {
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + time, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    /**
     * A single move goes straight to the target, and the up event lands on the same point.
     */
    private static void drag(View view, float x1, float y1, float x2, float y2) {
        touch(view, MotionEvent.ACTION_DOWN, 0, x1, y1);
        touch(view, MotionEvent.ACTION_MOVE, 10, x2, y2);
        touch(view, MotionEvent.ACTION_UP, 20, x2, y2);
    }

    /**
     * Two 50 ms taps, with the second down coming 100 ms after the first up.
     */
    private static void doubleTap(View view, float x, float y) {
        touch(view, MotionEvent.ACTION_DOWN, 0, x, y);
        touch(view, MotionEvent.ACTION_UP, 50, x, y);
        touch(view, MotionEvent.ACTION_DOWN, 150, x, y);
        touch(view, MotionEvent.ACTION_UP, 200, x, y);
    }

    // adds n markers by hand; they start on one spot, and the top one there goes to spot i
    private static FaceArea mark(SelectFacesActivity activity, int n) {
        FaceArea area = activity.faceArea;
        for (int i = 0; i < n; i++) activity.addFaceButton.performClick();
        // All new markers share the spot of marker 0. Each drag carries the top one to the centre
        // of column i of n. With n = 2 that is width/4 and 3·width/4, and with n = 3 it is
        // width/6, width/2 and 5·width/6.
        float x = area.getImageAt(0).getCenterX(), y = area.getImageAt(0).getCenterY();
        for (int i = 0; i < n; i++)
            drag(area, x, y, area.getWidth() * (2 * i + 1) / (2f * n), area.getHeight() / 2f);
        return area;
    }

    private static int pixel(Bitmap bitmap, float x, float y) {
        // Coordinates are truncated to a pixel index.
        return bitmap.getPixel((int) x, (int) y);
    }

    @Test
    public void markFaces() {
        SelectFacesActivity activity = openSelectFaces();
        FaceArea area = activity.faceArea;
        // the photo is fitted, 2:1, and the detector finds no face here
        assertEquals(area.getWidth() / 2, area.getHeight(), 1);
        View tutorial = activity.findViewById(R.id.tutorial);
        tutorial.performClick();
        assertEquals(View.GONE, tutorial.getVisibility());

        activity.addFaceButton.performClick();
        FaceArea.Img marker = area.getImageAt(0);
        float cx = area.getWidth() / 2f, cy = area.getHeight() / 2f;
        drag(area, marker.getCenterX(), marker.getCenterY(), cx, cy);
        assertEquals(cx, marker.getCenterX(), 1);
        assertEquals(cy, marker.getCenterY(), 1);

        // two fingers spread along X scale X only, then a quarter turn rotates
        touch(area, MotionEvent.ACTION_DOWN, 0, cx - 20, cy);
        touch(area, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 5, cx - 20, cy, cx + 20, cy);
        touch(area, MotionEvent.ACTION_MOVE, 10, cx - 30, cy, cx + 30, cy);
        // The finger span goes from 40 to 60, and 60 / 40 = 1.5 on X only.
        assertEquals(1.5f, marker.getScaleX(), 0.01f);
        assertEquals(1f, marker.getScaleY(), 0.01f);
        // The span turns from horizontal to vertical at the same length, so the scale holds and
        // the angle becomes π/2.
        touch(area, MotionEvent.ACTION_MOVE, 20, cx, cy - 30, cx, cy + 30);
        assertEquals(Math.PI / 2, marker.getAngle(), 0.01);
        // The second finger lifts first, then the first finger.
        touch(area, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 30, cx, cy - 30, cx, cy + 30);
        touch(area, MotionEvent.ACTION_UP, 40, cx, cy - 30);

        // A double tap on the selected marker zooms the container.
        doubleTap(area, cx, cy);
        assertTrue(activity.container.zoomed);

        activity.addFaceButton.performClick();
        assertEquals(2, area.getNumOfImages());
        activity.deleteFaceButton.performClick();
        assertEquals(1, area.getNumOfImages());

        // Back opens the gallery with startNewActivity set.
        activity.backButton.performClick();
        Intent gallery = shadowOf(activity).getNextStartedActivity();
        assertEquals(FaceSwapGallery.class.getName(), gallery.getComponent().getClassName());
        assertTrue(gallery.getBooleanExtra("startNewActivity", false));
    }

    @Test
    public void twoFacesSwapAndReachTheEditor() {
        SelectFacesActivity select = openSelectFaces();
        FaceArea area = mark(select, 2);
        // The marker centres that mark(select, 2) produced.
        float leftX = area.getWidth() / 4f, rightX = area.getWidth() * 3 / 4f, y = area.getHeight() / 2f;
        select.nextButton.performClick();

        // each face is cut from under its marker, and paired with the other marker's position
        FaceSwap faceSwap = FaceSwap.getInstance();
        assertEquals(2, faceSwap.faceBitmaps.size());
        Bitmap left = faceSwap.faceBitmaps.get(0);
        assertEquals(Color.RED, left.getPixel(left.getWidth() / 2, left.getHeight() / 2));
        assertEquals(Color.TRANSPARENT, left.getPixel(0, 0));
        // Face 0, cut from the left, is placed at the right marker, and face 1 at the left marker,
        // so the two faces trade places.
        assertEquals(rightX, faceSwap.faceProperties.get(0).centerX, 1);
        assertEquals(leftX, faceSwap.faceProperties.get(1).centerX, 1);

        SwapFacesActivity swap = open(SwapFacesActivity.class, shadowOf(select).getNextStartedActivity());
        // Hidden with two faces; the three-face test expects it to be visible.
        assertEquals(View.GONE, swap.shuffleButton.getVisibility());
        SwapFaceArea swapArea = swap.swapArea;

        // select the red face, now on the right, and flip it; a double tap zooms to it
        drag(swapArea, rightX, y, rightX, y);
        assertTrue(swapArea.hasSelectedImage());
        swap.flipXButton.performClick();
        assertTrue(swapArea.getSelectedImage().flippedHorizontally);
        doubleTap(swapArea, rightX, y);
        assertTrue(swap.container.zoomed);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        swap.nextButton.performClick();
        // The red face now covers the right centre and the blue face the left. x 2 lies outside
        // the left marker, so it keeps the photo's red.
        Bitmap result = faceSwap.resultBitmap;
        assertEquals(Color.RED, pixel(result, rightX, y));
        assertEquals(Color.BLUE, pixel(result, leftX, y));
        assertEquals(Color.RED, pixel(result, 2, y));

        Intent editorIntent = shadowOf(swap).getNextStartedActivity();
        assertEquals(FaceSwapEditorActivity.class.getName(), editorIntent.getComponent().getClassName());
        FaceSwapEditorActivity editor = open(FaceSwapEditorActivity.class, editorIntent);
        // The editor opens with one image object.
        assertEquals(1, EditorActivity.workArea.imageObjects.size());

        // back asks first; yes leaves the editor
        Screen.tap(editor.backButton);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The positive button confirms, and the settle lets the finish go through.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertTrue(editor.isFinishing());
    }

    @Test
    public void threeFacesShuffleWithNoneInPlace() {
        SelectFacesActivity select = openSelectFaces();
        mark(select, 3);
        select.nextButton.performClick();
        FaceSwap faceSwap = FaceSwap.getInstance();
        assertEquals(3, faceSwap.faceBitmaps.size());
        // No face stays at its own position.
        for (int i = 0; i < 3; i++) assertNotEquals(i, faceSwap.faceProperties.get(i).faceIndex);

        SwapFacesActivity swap = open(SwapFacesActivity.class, shadowOf(select).getNextStartedActivity());
        assertEquals(View.VISIBLE, swap.shuffleButton.getVisibility());
        // Twenty rounds repeat the check across shuffles. After each one, every position's
        // properties must equal the params of the matching image in the swap area.
        for (int round = 0; round < 20; round++) {
            swap.shuffleButton.performClick();
            for (int i = 0; i < 3; i++) {
                FaceProperties position = faceSwap.faceProperties.get(i);
                assertNotEquals(i, position.faceIndex);
                assertEquals(position, swap.swapArea.getImages().get(i).params);
            }
        }
    }

    @Test
    public void deleteWithNoMarkerThenOneFaceKeepsItsPlace() {
        SelectFacesActivity select = openSelectFaces();
        // Delete with no marker is a no-op, and the count stays 0.
        select.deleteFaceButton.performClick();
        assertEquals(0, select.faceArea.getNumOfImages());

        select.addFaceButton.performClick();
        select.nextButton.performClick();
        assertEquals(1, FaceSwap.getInstance().faceBitmaps.size());
        // A single face keeps index 0, its own place, yet the flow still moves on to
        // SwapFacesActivity.
        assertEquals(0, FaceSwap.getInstance().faceProperties.get(0).faceIndex);
        assertEquals(SwapFacesActivity.class.getName(), shadowOf(select).getNextStartedActivity().getComponent().getClassName());
    }

    // Fingers level within a pixel, their angle crossing from 177 to -178 degrees: no turn, so X scales
    @Test
    public void levelFingersAcrossTheHalfTurnStillScale() {
        FaceArea area = mark(openSelectFaces(), 1);
        FaceArea.Img marker = area.getImageAt(0);
        float cx = marker.getCenterX(), cy = marker.getCenterY();
        touch(area, MotionEvent.ACTION_DOWN, 0, cx - 20, cy + 1);
        touch(area, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 5, cx - 20, cy + 1, cx + 20, cy - 1);
        // The span grows from about 40 to 60 while the fingers stay level, so X scales by 1.5 with
        // no turn.
        touch(area, MotionEvent.ACTION_MOVE, 10, cx - 30, cy - 1, cx + 30, cy + 1);
        assertEquals(1.5f, marker.getScaleX(), 0.01f);
    }

    // A double tap with markers but none selected zooms nothing, and a marker still takes a drag
    @Test
    public void doubleTapWithNoMarkerSelectedKeepsTouchesInPlace() {
        SelectFacesActivity activity = openSelectFaces();
        activity.addFaceButton.performClick();
        FaceArea area = activity.faceArea;
        FaceArea.Img marker = area.getImageAt(0);
        // The bottom-right corner, away from the marker.
        doubleTap(area, area.getWidth() - 2, area.getHeight() - 2);
        assertFalse(activity.container.zoomed);
        float x = marker.getCenterX(), y = marker.getCenterY();
        drag(area, x, y, x + 10, y + 5);
        // The marker follows the drag by 10 px in x.
        assertEquals(x + 10, marker.getCenterX(), 1);
    }

    // A drag past the border is refused: the red marker stays on red, and its face is red
    @Test
    public void refusedDragCutsTheFaceWhereTheMarkerShows() {
        SelectFacesActivity select = openSelectFaces();
        FaceArea area = mark(select, 2);
        FaceArea.Img red = area.getImageAt(0);
        float x = red.getCenterX(), y = red.getCenterY();
        // The target is three widths to the right, far outside the area, so the marker stays where
        // it was.
        drag(area, x, y, area.getWidth() * 3, y);
        assertEquals(x, red.getCenterX(), 1);
        select.nextButton.performClick();
        FaceSwap faceSwap = FaceSwap.getInstance();
        assertEquals(2, faceSwap.faceBitmaps.size());
        // The face at index 1 is cut where the marker stayed, so its centre is red.
        Bitmap face = faceSwap.faceBitmaps.get(1);
        assertEquals(Color.RED, face.getPixel(face.getWidth() / 2, face.getHeight() / 2));
    }
}
