/*
 * Robolectric tests walk the background chooser NewGalleryEraserActivity into DialogActivity,
 * which the chooser starts for a result, and check what a grid pick or a cancel leaves in
 * EraserController's static fields and what the chooser starts next. open builds the dialog from
 * the captured request intent, gives it window focus so its load starts, then idles the main
 * looper so the posted part fills the adapter. pick lays out the grid and clicks its first item.
 * EraserController's fields are static and outlive each test, so setUp resets openedFromEditor,
 * and AsyncTask work runs inline unless a test swaps the executor.
 */
package com.white.developer.photoStudio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;

import com.white.developer.photoStudio.customComponents.CustomGridInfo;
import com.white.developer.photoStudio.galleries.NewGalleryEraserActivity;
import com.white.developer.photoStudio.helpers.eraser.EraserController;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;

/**
 * Background eraser, step 2: the background chooser and its colour / pattern dialog.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EraserBackgroundTest {

    @Before
    public void setUp() {
        // Granted before any activity is built, so a permission check made while the chooser or
        // dialog loads sees both as granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Each AsyncTask's background part runs on the calling thread as soon as it is executed,
        // which leaves only its main-thread part for a looper idle; the cancel test replaces this
        // executor with a queue.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // A test below sets this true, and with it the chooser returns a result instead of
        // starting the editor, so it must start false for each test.
        EraserController.openedFromEditor = false;
    }

    /**
     * The request intent carries the chooser's "type" extra; setup runs create, start and resume,
     * the focus change starts the load, and the idle runs the posted part so the grid has items on
     * return.
     */
    static DialogActivity open(ShadowActivity.IntentForResult request) {
        DialogActivity d = Robolectric.buildActivity(DialogActivity.class, request.intent).setup().get();
        d.onWindowFocusChanged(true);
        shadowOf(Looper.getMainLooper()).idle();
        return d;
    }

    /** Picks the first item of the dialog's grid. */
    static DialogActivity pick(DialogActivity d) {
        // A RecyclerView has no child views until it is measured and laid out, so without these
        // two calls findViewHolderForAdapterPosition(0) would return null; the exact 320 by 400
        // size leaves room for the first item.
        d.gridView.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        d.gridView.layout(0, 0, 320, 400);
        d.gridView.findViewHolderForAdapterPosition(0).itemView.performClick();
        return d;
    }

    @Test
    public void colourPickReturnsToTheChooserWhichOpensTheEditor() {
        // Tile 1 is the colour tile: it starts the dialog with request code 123 and type -6, and
        // the pick stores background type 0 with the first item's colour.
        NewGalleryEraserActivity chooser = Robolectric.buildActivity(NewGalleryEraserActivity.class).setup().get();
        chooser.onCustomItemClick(1);
        ShadowActivity.IntentForResult request = shadowOf(chooser).getNextStartedActivityForResult();
        assertEquals(123, request.requestCode);
        assertEquals(-6, request.intent.getIntExtra("type", 0));

        DialogActivity d = pick(open(request));
        CustomGridInfo first = (CustomGridInfo) d.adapter.getItems().get(0);
        assertEquals(Activity.RESULT_OK, shadowOf(d).getResultCode());
        assertTrue(d.isFinishing());
        assertEquals(0, EraserController.backgroundType);
        assertEquals(first.color, EraserController.backgroundColor);

        // Robolectric does not pass a finished activity's result back on its own, so the test
        // delivers RESULT_OK to the chooser, which then starts the editor and finishes.
        shadowOf(chooser).receiveResult(request.intent, Activity.RESULT_OK, null);
        assertEquals(EraserEditorActivity.class.getName(), shadowOf(chooser).getNextStartedActivity().getComponent().getClassName());
        assertTrue(chooser.isFinishing());
    }

    @Test
    public void eachTileSetsItsBackgroundKind() {
        NewGalleryEraserActivity chooser = Robolectric.buildActivity(NewGalleryEraserActivity.class).setup().get();
        // Tile 2 opens the pattern list: a pick stores type 1 and the first item's non-zero
        // drawable resource.
        chooser.onCustomItemClick(2);
        DialogActivity d = pick(open(shadowOf(chooser).getNextStartedActivityForResult()));
        CustomGridInfo first = (CustomGridInfo) d.adapter.getItems().get(0);
        assertEquals(1, EraserController.backgroundType);
        assertEquals(first.resourceId, EraserController.backgroundResource);
        assertTrue(EraserController.backgroundResource != 0);

        // no background: straight to the editor, or back to it with a result
        chooser.onCustomItemClick(0);
        // Tile 0 opens no dialog at all: it stores type 2 and starts the editor at once.
        assertEquals(2, EraserController.backgroundType);
        assertEquals(EraserEditorActivity.class.getName(), shadowOf(chooser).getNextStartedActivity().getComponent().getClassName());

        // Set before the second chooser is built; that chooser then answers tile 0 with RESULT_OK
        // and finishes, returning to the editor instead of starting it.
        EraserController.openedFromEditor = true;
        NewGalleryEraserActivity fromEditor = Robolectric.buildActivity(NewGalleryEraserActivity.class).setup().get();
        fromEditor.onCustomItemClick(0);
        assertEquals(Activity.RESULT_OK, shadowOf(fromEditor).getResultCode());
        assertTrue(fromEditor.isFinishing());
    }

    @Test
    public void dialogTabsSwitchColoursAndPatternsAndCancelPicksNothing() {
        NewGalleryEraserActivity chooser = Robolectric.buildActivity(NewGalleryEraserActivity.class).setup().get();
        chooser.onCustomItemClick(1);
        ShadowActivity.IntentForResult request = shadowOf(chooser).getNextStartedActivityForResult();
        DialogActivity d = open(request);
        // The dialog opens on colours; the pattern tab swaps the list, and the idle lets that
        // reload post its items before the pick, which therefore stores type 1.
        assertTrue(((CustomGridInfo) d.adapter.getItems().get(0)).isColor);
        d.patternLayout.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        pick(d);
        assertEquals(1, EraserController.backgroundType);

        // Reopening the same request builds a new dialog; cancel finishes it with RESULT_CANCELED,
        // and the chooser stays open when that result reaches it.
        d = open(request);
        d.cancelButton.performClick();
        assertTrue(d.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(d).getResultCode());
        shadowOf(chooser).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        assertTrue(!chooser.isFinishing());
    }

    // The grid's adapter changes on the main thread, after the background part of the load; after a
    // trip to the home screen the grid is filled again and a pick works.
    @Test
    public void dialogLoadsOnTheMainThreadAndAgainAfterHome() {
        NewGalleryEraserActivity chooser = Robolectric.buildActivity(NewGalleryEraserActivity.class).setup().get();
        chooser.onCustomItemClick(1);
        ActivityController<DialogActivity> controller = Robolectric.buildActivity(DialogActivity.class, shadowOf(chooser).getNextStartedActivityForResult().intent).setup();
        DialogActivity d = controller.get();
        d.onWindowFocusChanged(true); // the background part runs here, its main-thread part is posted
        // Still empty straight after focus, because filling the adapter is posted to the main
        // looper.
        assertEquals(0, d.adapter.getItemCount());
        shadowOf(Looper.getMainLooper()).idle();
        int items = d.adapter.getItemCount();
        assertTrue(items > 0);

        // A full trip through the background and back; the renewed focus starts the load again,
        // and the grid must end with the same item count as before and still take a pick.
        controller.pause().stop().restart().start().resume();
        d.onWindowFocusChanged(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(items, d.gridView.getAdapter().getItemCount());
        pick(d);
        assertEquals(Activity.RESULT_OK, shadowOf(d).getResultCode());
    }

    // A cancel tapped while the dialog loads: the load recycles the thumbnails it made
    @Test
    public void cancelDuringALoadLeavesNoThumbnailsWithTheClosedDialog() {
        NewGalleryEraserActivity chooser = Robolectric.buildActivity(NewGalleryEraserActivity.class).setup().get();
        chooser.onCustomItemClick(2); // patterns, with thumbnails
        ArrayList<Runnable> loads = new ArrayList<>();
        // The load's background part is now only queued, so it has not run when cancel is tapped.
        ShadowPausedAsyncTask.overrideExecutor(loads::add);
        DialogActivity d = open(shadowOf(chooser).getNextStartedActivityForResult()); // its load waits in loads
        Screen.tap(d.cancelButton);
        // Running the queued work after the cancel lets the load finish against a closed dialog;
        // it must still have made thumbnails, and every one must be recycled.
        loads.forEach(Runnable::run);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(d.thumbnails.size() > 0);
        for (Bitmap thumbnail : d.thumbnails) {
            assertTrue(thumbnail.isRecycled());
        }
    }
}
