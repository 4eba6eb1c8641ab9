/*
 * Robolectric tests that drive the finish screen through its buttons and check what each action
 * leaves behind: PNG files in the album folder, media-scanner paths, toasts, started intents and
 * the storage permission dialogs. setUp puts an 8x6 red bitmap into PhotoStudio.finishedBitmap for
 * the screen to show and save. It also makes AsyncTask work run inline and grants storage access,
 * so tests that need a refusal deny it themselves. Saving finishes through the main looper, so
 * file assertions come only after the looper is idled.
 */
package com.white.developer.photoStudio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;

import com.white.developer.photoStudio.helpers.appHelpers.PhotoStudio;
import com.white.developer.photoStudio.helpers.appHelpers.Resources;
import com.white.developer.photoStudio.helpers.faceSwap.FaceSwap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Finish screen: save, share, new, back and the save's permission dialogs. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FinishActivityTest {
    /**
     * The one permission every save path checks; tests grant or deny it through the application
     * shadow.
     */
    static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    Application app;
    File album;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Saved pictures are looked for in a folder named after the app, directly under the
        // external storage root.
        album = new File(Environment.getExternalStorageDirectory(), app.getString(R.string.app_name));
        // A fixed size and colour let the save test check the decoded file: width 8 and red at (3,
        // 3).
        PhotoStudio.finishedBitmap = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
        PhotoStudio.finishedBitmap.eraseColor(Color.RED);
        // The save task runs at once on the test thread; its result comes through the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        shadowOf(app).grantPermissions(STORAGE);
    }

    FinishActivity open() {
        // setup() runs create, start and resume, so the views and their click listeners exist when
        // the activity is returned.
        return Robolectric.buildActivity(FinishActivity.class).setup().get();
    }

    File[] savedPngs() {
        // listFiles returns null while the folder does not exist, for example before any save, so
        // an empty array is returned and tests can assert a count of 0.
        File[] files = album.listFiles((dir, name) -> name.endsWith(".png"));
        return files == null ? new File[0] : files;
    }

    @Test
    public void saveWritesThePictureToTheAlbumScansItAndSaysSo() {
        FinishActivity activity = open();
        // The image view must hold the same bitmap that PhotoStudio.finishedBitmap refers to.
        assertEquals(PhotoStudio.finishedBitmap, ((android.graphics.drawable.BitmapDrawable) activity.finishImageView.getDrawable()).getBitmap());
        activity.findViewById(R.id.mainOption5).performClick();
        // Idling delivers the save task's result, which is when the scan request and the toast
        // appear.
        shadowOf(Looper.getMainLooper()).idle();

        File[] saved = savedPngs();
        assertEquals(1, saved.length);
        // Decoding the file back proves the pixels were written, not only that a file was created.
        Bitmap read = BitmapFactory.decodeFile(saved[0].getPath());
        assertEquals(8, read.getWidth());
        assertEquals(Color.RED, read.getPixel(3, 3));
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved[0].getAbsolutePath()));
        assertEquals(app.getString(R.string.ImageSavedToGalleryMessage), ShadowToast.getTextOfLatestToast());
        // The busy flag must be cleared once the result has arrived.
        assertFalse(activity.isSaving);
    }

    @Test
    public void saveWithoutPermissionAsksAndRefusalLeadsToRationaleOrSettings() {
        FinishActivity activity = open();
        // Access is denied only after the screen is open, so the save click is what finds it
        // missing and asks for it.
        shadowOf(app).denyPermissions(STORAGE);
        activity.findViewById(R.id.mainOption5).performClick();
        ShadowActivity shadow = shadowOf(activity);
        // Code 102 is the one the activity asks with; refuse and the settings round trip reuse it.
        assertEquals(102, shadow.getLastRequestedPermission().requestCode);
        assertEquals(0, savedPngs().length);

        // With a rationale allowed, a refusal shows the explanation dialog; at 106, without one,
        // the same refusal leads to the settings dialog instead.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
        refuse(activity);
        AlertDialog rationale = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.permission_storage_gallery), shadowOf(rationale).getMessage());
        // The negative button only dismisses the dialog, so the folder stays empty.
        click(rationale, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(rationale.isShowing());
        assertEquals(0, savedPngs().length);

        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, false);
        refuse(activity);
        AlertDialog settings = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.permission_storage_gallery_settings), shadowOf(settings).getMessage());
        click(settings, DialogInterface.BUTTON_POSITIVE);
        // Settings is opened for a result under the same code 102, so the return goes back through
        // the save check.
        ShadowActivity.IntentForResult forResult = shadow.getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, forResult.intent.getAction());
        assertEquals(102, forResult.requestCode);
        // Granting before the result arrives mimics the user enabling access in settings; the
        // returning result then saves without another click, leaving one PNG.
        shadowOf(app).grantPermissions(STORAGE);
        shadow.receiveResult(forResult.intent, 0, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, savedPngs().length);
    }

    /**
     * Idling after the click runs whatever the button posted, such as closing the dialog or
     * starting the settings screen.
     */
    static void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void refuse(FinishActivity activity) {
        // Calls the activity's callback directly, as the system would after a refusal, with the
        // same code 102 as the request.
        activity.onRequestPermissionsResult(102, new String[]{STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
    }

    @Test
    public void otherOptionsShareTheSavedPictureThroughTheChooser() {
        FinishActivity activity = open();
        activity.findViewById(R.id.mainOption2).performClick();
        // Interaction stays blocked while the chooser is open; it is restored only by the result
        // at 145.
        assertFalse(activity.canInteract);
        ShadowActivity.IntentForResult forResult = shadowOf(activity).getNextStartedActivityForResult();
        // 8000 is the share request code; the chooser wraps the ACTION_SEND intent in its
        // EXTRA_INTENT.
        assertEquals(8000, forResult.requestCode);
        assertEquals(Intent.ACTION_CHOOSER, forResult.intent.getAction());
        Intent send = forResult.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream goes out as a content uri under the app's provider authority, not as a file
        // path.
        assertEquals("com.white.developer.photoStudio.provider", uri.getAuthority());
        assertTrue(uri.getPath().endsWith(".share.jpg"));
        // The picture is first written as a hidden .share.jpg file in the album folder, and the
        // uri points at that file.
        assertTrue(new File(album, ".share.jpg").length() > 0);

        // Set to true first, so the assertion at 147 shows that the share result clears it.
        FaceSwap.getInstance().isSharing = true;
        shadowOf(activity).receiveResult(forResult.intent, 0, null);
        assertTrue(activity.canInteract);
        assertFalse(FaceSwap.getInstance().isSharing);
    }

    @Test
    public void newStartsTheStartScreenInACleanTaskAndBackCloses() {
        // Start menu case: the editor lies below, so the task must be cleared.
        Resources.singleAspect = true;
        FinishActivity activity = open();
        Screen.tap(activity.findViewById(R.id.buttonNew));
        Intent start = shadowOf(activity).getNextStartedActivity();
        assertEquals(BeginActivity.class.getName(), start.getComponent().getClassName());
        int cleared = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        // Masking with both flags checks that each of them is set, whatever other flags the intent
        // carries.
        assertEquals(cleared, start.getFlags() & cleared);
        assertTrue(activity.isFinishing());

        activity = open();
        activity.findViewById(R.id.buttonBack).performClick();
        // Back starts nothing and only finishes the screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }

    // Opened without storage access, the screen stays while the prompt comes and goes, so a refusal shows its dialog.
    @Test
    public void withoutStorageTheScreenStaysAndSaveAsks() {
        shadowOf(app).denyPermissions(STORAGE);
        ActivityController<FinishActivity> controller = Robolectric.buildActivity(FinishActivity.class).setup();
        FinishActivity activity = controller.get();
        Screen.tap(activity.findViewById(R.id.mainOption5));
        assertEquals(102, shadowOf(activity).getLastRequestedPermission().requestCode);
        // Pausing and resuming around the refusal mimics the system prompt covering the screen.
        controller.pause();
        refuse(activity);
        controller.resume();
        assertFalse(activity.isFinishing());
        // The dialog made during the refusal must still be showing after the resume.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }
}
