/*
 * Checks the launcher's start screen and the older one under Robolectric. launch() starts the
 * activity named by the package's launch intent, and tile() finds menu tiles by their tag. The
 * tests click tiles, buttons and dialog buttons, then read back through the shadow activity which
 * activities were started. Permission flows are driven by calling onRequestPermissionsResult and
 * onActivityResult directly with request code 102. The shadow application and package manager
 * decide what is granted and whether a rationale is due. setUp clears static state first, so one
 * test's saving flag or loading manager does not reach the next.
 */
package com.white.developer.photoStudio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

import com.white.developer.photoStudio.galleries.BgdEraserGallery;
import com.white.developer.photoStudio.galleries.BlenderGallery;
import com.white.developer.photoStudio.galleries.ColorSplashGallery;
import com.white.developer.photoStudio.galleries.FaceSwapGallery;
import com.white.developer.photoStudio.galleries.FreeHandGallery;
import com.white.developer.photoStudio.galleries.MirrorGallery;
import com.white.developer.photoStudio.galleries.NewMainActivity;
import com.white.developer.photoStudio.galleries.PipGallery;
import com.white.developer.photoStudio.helpers.LoadingManagerNEW;
import com.white.developer.photoStudio.helpers.appHelpers.PhotoStudio;
import com.white.developer.photoStudio.models.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Start screens: overlay, menu tiles, storage permission, exit dialog, privacy link, older start. */
@RunWith(RobolectricTestRunner.class)
public class StartScreenTest {
    /**
     * The only permission these tests grant or deny.
     */
    static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    /** Feature code of each tile (NewStartActivity.onItemClick) and the screen it opens. */
    static final Class<?>[] TARGETS = {FreeHandGallery.class, BlenderGallery.class, MirrorGallery.class,
            PipGallery.class, FaceSwapGallery.class, ColorSplashGallery.class, ChoseCollageActivity.class,
            BgdEraserGallery.class};
    /**
     * The photo limit each tile must put into NewMainActivity.maxPhotos, matched by index with
     * TARGETS: 10 for free hand, 2 for blender, 1 for the rest. The -1 marks the collage entry,
     * which opens ChoseCollageActivity and is skipped by the > 0 checks.
     */
    static final int[] MAX_PHOTOS = {10, 2, 1, 1, 1, 1, -1, 1};

    Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Both are statics that live on between tests in the same process. isSaving is checked
        // false after the exit dialog, and the instance is cleared so a launch does not meet a
        // loading manager left by an earlier test.
        PhotoStudio.isSaving = false;
        LoadingManagerNEW.instance = null;
    }

    ActivityController<BeginActivity> launch() {
        // Asserts that the manifest's launcher entry is BeginActivity, so these tests start
        // exactly what a tap on the app icon starts.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(BeginActivity.class.getName(), launcher.getComponent().getClassName());
        ActivityController<BeginActivity> controller = Robolectric.buildActivity(BeginActivity.class, launcher).setup();
        // Runs only what is due now. The overlay's timed countdown moves on only with idleFor.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /**
     * Looks a tile up by its view tag, which must be an Integer equal to the feature code, not by
     * its position. Only children the RecyclerView has laid out are searched, so a tile off screen
     * gives an AssertionError.
     */
    static View tile(NewStartActivity activity, int code) {
        RecyclerView grid = activity.optionsGridView;
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (Integer.valueOf(code).equals(grid.getChildAt(i).getTag())) return grid.getChildAt(i);
        }
        throw new AssertionError("no tile " + code);
    }

    @Test
    public void overlayCountsDownAndGoesAwayThenEveryTileOpensItsFeature() {
        shadowOf(app).grantPermissions(STORAGE);
        ActivityController<BeginActivity> controller = launch();
        BeginActivity activity = controller.get();
        LoadingManagerNEW loading = LoadingManagerNEW.getInstance();
        ProgressBar bar = activity.findViewById(loading.barId);
        assertNotNull(activity.findViewById(loading.layoutId));
        // Ten seconds in, the bar must be partway through.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(bar.getProgress() > 0 && bar.getProgress() < bar.getMax());
        // After thirty more seconds the overlay layout has left the view tree, so findViewById on
        // its id gives null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertNull(activity.findViewById(loading.layoutId));

        assertEquals(8, activity.optionsGridView.getAdapter().getItemCount());
        assertNull("no missing-resources report over the menu", ShadowAlertDialog.getLatestAlertDialog());
        ShadowActivity shadow = shadowOf(activity);
        // For each code from 0 to 7, the click must start TARGETS[code]. Gallery tiles must also
        // set the static maxPhotos and the startNewActivity extra.
        for (int code = 0; code < 8; code++) {
            tile(activity, code).performClick();
            Intent started = shadow.getNextStartedActivity();
            assertEquals(TARGETS[code].getName(), started.getComponent().getClassName());
            if (MAX_PHOTOS[code] > 0) {
                assertEquals(MAX_PHOTOS[code], NewMainActivity.maxPhotos);
                assertTrue(started.getBooleanExtra("startNewActivity", false));
            }
            // The menu is paused and resumed, as when the user comes back from the opened screen,
            // before the next tile is clicked.
            controller.pause().resume();
        }
        // The menu stays open after opening features, unlike the single-feature case below.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aSingleEnabledFeatureOpensOnceInsteadOfTheMenu() {
        shadowOf(app).grantPermissions(STORAGE);
        // Codes 2 and 5 are mirror and splash; each run leaves only that feature's flag on.
        for (int code : new int[]{2, 5}) {
            BeginActivity activity = launch().get();
            Constants constants = Constants.getInstance(app);
            constants.setCollage(false);
            constants.setBlender(false);
            constants.setPip(false);
            constants.setFaceSwap(false);
            constants.setCollageNew(false);
            constants.setBackgroundEraser(false);
            constants.setMirror(code == 2);
            constants.setSplash(code == 5);
            // Called directly after the flags change, so the choice between menu and single
            // feature is made on the new flags. The one enabled feature must open exactly once,
            // and the start screen must finish.
            activity.onContentReady();
            assertEquals(Collections.singletonList(TARGETS[code].getName()), opened(activity));
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void everyStartRebuildKeepsTheAspectAndTrashIcons() {
        // Launched twice, so the icon lists are rebuilt a second time; both tools must still be
        // listed after that.
        launch();
        launch();
        assertTrue(codes(Constants.topIcons).contains(PhotoStudio.toolAspectRatio));
        assertTrue(codes(Constants.editIcons).contains(PhotoStudio.toolDelete));
    }

    /**
     * Each pair holds the tool code in second, which is what toolAspectRatio and toolDelete are
     * compared with.
     */
    static List<Integer> codes(List<android.util.Pair<Integer, Integer>> icons) {
        List<Integer> codes = new ArrayList<>();
        for (android.util.Pair<Integer, Integer> icon : icons) codes.add(icon.second);
        return codes;
    }

    @Test
    public void withoutPermissionATileAsksAndRefusalOffersTheRationale() {
        // With storage denied, tile 1 (blender) opens nothing and instead requests the permission
        // with code 102.
        shadowOf(app).denyPermissions(STORAGE);
        BeginActivity activity = launch().get();
        tile(activity, 1).performClick();
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Collections.emptyList(), opened(activity));
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        assertEquals(102, request.requestCode);

        // The rationale flag decides which dialog a refusal brings. With true, the explanation
        // message shows; with false, as in the next test, the settings message shows.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
        refuse(activity);
        AlertDialog rationale = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.permission_storage_gallery), shadowOf(rationale).getMessage());
        // The negative button closes the dialog and still opens nothing.
        click(rationale, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(rationale.isShowing());
        assertEquals(Collections.emptyList(), opened(activity));

        // A second refusal shows the dialog again. Its positive button asks once more, which
        // appears as a new request object.
        refuse(activity);
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertNotSame(request, shadow.getLastRequestedPermission());
        // Granted in the shadow application as well, so the state the activity can query matches
        // the result it receives. The blender tile clicked before the request then opens.
        shadowOf(app).grantPermissions(STORAGE);
        activity.onRequestPermissionsResult(102, new String[]{STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(Collections.singletonList(BlenderGallery.class.getName()), opened(activity));
    }

    @Test
    public void refusedForGoodTheSettingsDialogLeadsToSettingsAndBack() {
        shadowOf(app).denyPermissions(STORAGE);
        BeginActivity activity = launch().get();
        tile(activity, 2).performClick();
        // A false rationale after a denial is how Android signals that the user chose not to be
        // asked again, so a refusal now offers the settings page.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, false);
        refuse(activity);
        AlertDialog settings = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.permission_storage_gallery_settings), shadowOf(settings).getMessage());
        click(settings, DialogInterface.BUTTON_POSITIVE);
        // Settings is opened for a result under the same code 102, so the return comes back to
        // onActivityResult.
        ShadowActivity.IntentForResult forResult = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, forResult.intent.getAction());
        assertEquals(102, forResult.requestCode);

        // Both calls pass result code 0, and only the permission state changes the outcome. While
        // storage is still denied nothing opens; once it is granted, the mirror gallery that tile
        // 2 asked for opens.
        activity.onActivityResult(102, 0, null);
        assertEquals(Collections.emptyList(), opened(activity));
        shadowOf(app).grantPermissions(STORAGE);
        activity.onActivityResult(102, 0, null);
        assertEquals(Collections.singletonList(MirrorGallery.class.getName()), opened(activity));

        // Refusing again brings up a dialog whose negative button just closes it.
        refuse(activity);
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        click(again, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(again.isShowing());
    }

    /**
     * Clicks a dialog button, then drains the looper so the dismissal and any start it posts have
     * run before the next assert.
     */
    static void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The screens of this app started since the last call (the permission request is the system's). */
    static List<String> opened(Activity activity) {
        List<String> names = new ArrayList<>();
        for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; ) {
            // Each getNextStartedActivity call removes the intent it returns, which is why a later
            // call sees only newer starts.
            if (i.getComponent() != null && i.getComponent().getPackageName().equals(activity.getPackageName())) {
                names.add(i.getComponent().getClassName());
            }
        }
        return names;
    }

    /**
     * Delivers a denial for code 102, as the system does after the user refuses. Which dialog
     * follows depends on the rationale flag set on the shadow package manager.
     */
    static void refuse(StartActivity activity) {
        activity.onRequestPermissionsResult(102, new String[]{STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
    }

    @Test
    public void backAsksToExitNoStaysYesCloses() {
        BeginActivity activity = launch().get();
        // The exit dialog is the latest one shown by onBackPressed. Its no button closes it and
        // keeps the activity open.
        activity.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        exit.findViewById(R.id.btnno).performClick();
        assertFalse(exit.isShowing());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        exit = ShadowDialog.getLatestDialog();
        // Yes closes the dialog and finishes the activity, and isSaving stays false.
        exit.findViewById(R.id.btnyes).performClick();
        assertFalse(exit.isShowing());
        assertTrue(activity.isFinishing());
        assertFalse(PhotoStudio.isSaving);
    }

    @Test
    public void privacyLinksOpenTheLocalPolicyPage() {
        shadowOf(app).grantPermissions(STORAGE);
        // Both the new start screen and OldStartActivity are checked the same way through their
        // shared StartActivity type.
        StartActivity[] screens = {launch().get(), Robolectric.buildActivity(OldStartActivity.class).setup().get()};
        for (StartActivity screen : screens) {
            screen.findViewById(R.id.privacyPolicyTextView).performClick();
            Intent view = shadowOf(screen).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            // The privacy URL must point at localhost, so the link opens a local page.
            assertEquals(app.getString(R.string.privacy_policy_url), view.getDataString());
            assertEquals("localhost", view.getData().getHost());
        }
    }

    @Test
    public void olderStartButtonsOpenTheSameFeaturesAsTheTiles() {
        shadowOf(app).grantPermissions(STORAGE);
        OldStartActivity activity = Robolectric.buildActivity(OldStartActivity.class).setup().get();
        // Listed in feature-code order, so each index lines up with TARGETS and MAX_PHOTOS.
        int[] buttons = {R.id.freeEdit, R.id.blender, R.id.mirror, R.id.pip, R.id.faceSwap, R.id.splash,
                R.id.collage, R.id.backgroundEraser};
        for (int code = 0; code < 8; code++) {
            View button = activity.findViewById(buttons[code]);
            assertEquals(View.VISIBLE, button.getVisibility());
            button.performClick();
            assertEquals(TARGETS[code].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
            // The older screen must set the same limits; unlike the menu test, the
            // startNewActivity extra is not checked here.
            if (MAX_PHOTOS[code] > 0) assertEquals(MAX_PHOTOS[code], NewMainActivity.maxPhotos);
        }
    }
}
