/*
 * Robolectric tests for the photo-picker galleries, all built on NewMainActivity: grid order, the
 * empty state, single and multi picks, result mode, a preselected shared photo, camera capture,
 * back handling and refused storage. Photos come from an in-memory SQLite table published under
 * MediaStore's authority by the nested Media provider. Tests write small PNGs to the cache
 * directory and insert rows for them, and each row's date_added sets its place in the grid. setUp
 * clears shared static state (FileProvider's root cache, Constants, PhotoStudio.pickedPhotoPaths)
 * and makes RxJava's io scheduler run inline, so only the main looper needs idling. Tests that
 * need an empty gallery simply never register the provider.
 */
package com.white.developer.photoStudio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;

import com.white.developer.photoStudio.galleries.BgdEraserGallery;
import com.white.developer.photoStudio.galleries.BlenderGallery;
import com.white.developer.photoStudio.galleries.CollageGallery;
import com.white.developer.photoStudio.galleries.ColorSplashGallery;
import com.white.developer.photoStudio.galleries.FaceSwapGallery;
import com.white.developer.photoStudio.galleries.FreeHandGallery;
import com.white.developer.photoStudio.galleries.MirrorGallery;
import com.white.developer.photoStudio.galleries.NewCollageGallery;
import com.white.developer.photoStudio.galleries.NewGalleryEraserActivity;
import com.white.developer.photoStudio.galleries.NewMainActivity;
import com.white.developer.photoStudio.galleries.PipGallery;
import com.white.developer.photoStudio.helpers.appHelpers.PhotoStudio;
import com.white.developer.photoStudio.models.Constants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.file.Path;
import java.util.Map;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryTest {

    /** The device's MediaStore images table, as far as the gallery's query reads it. */
    public static class Media extends ContentProvider {
        SQLiteDatabase db;

        @Override public boolean onCreate() {
            // create(null) opens an in-memory database, so each registration starts with an empty
            // table that is gone with the provider.
            db = SQLiteDatabase.create(null);
            // Only the columns the gallery reads or sorts by; INTEGER PRIMARY KEY gives each
            // inserted row its own id.
            db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT, date_added INTEGER)");
            return true;
        }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The caller's projection, selection and sort order go straight to SQLite, so the
            // grid's order comes from the gallery's own sort clause.
            return db.query("images", projection, selection, args, null, null, order);
        }
        @Override public Uri insert(Uri uri, ContentValues values) {
            // The insert result is the given uri with the new row id appended; the uri's path
            // picks no table, since there is only one.
            return ContentUris.withAppendedId(uri, db.insert("images", null, values));
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    Application app;

    /**
     * FileProvider keeps the first storage root it sees for the process: each test starts and
     * leaves it unset, as in a new process.
     */
    static void forgetFileProviderRoots() throws ReflectiveOperationException {
        // Reads FileProvider's private static cache by reflection; clearing the map it holds drops
        // every stored root.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    @Before
    public void setUp() throws ReflectiveOperationException {
        // Cleared before any uri is made, so a root cached by an earlier test with other storage
        // settings is not reused.
        forgetFileProviderRoots();
        app = RuntimeEnvironment.getApplication();
        // Granted by default because every gallery closes at create without it, as
        // withoutStorageAccessEachGalleryCloses shows.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The photo query runs at once instead of on the io pool; its result still comes back
        // through the main looper.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        // The Constants singleton and the picked paths are static and outlive a test; clearing
        // them keeps one test's blender flag or picks out of the next.
        Constants.clearInstance();
        PhotoStudio.pickedPhotoPaths = null;
    }

    @After
    public void tearDown() throws ReflectiveOperationException {
        // Restores the default schedulers, so the inline io scheduler does not reach other test
        // classes.
        RxJavaPlugins.reset();
        forgetFileProviderRoots();
    }

    void registerMedia() {
        // Registering under MediaStore.AUTHORITY routes the gallery's image queries to this
        // in-memory table.
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
    }

    /**
     * Writes a real 4x4 PNG so the grid has something it can decode, then lists it; returns the
     * path that tests compare against.
     */
    String photo(String name, long added) throws IOException {
        File file = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return list(file.getPath(), added);
    }

    /** Lists the photo in the device's MediaStore, where the galleries' grid finds it. */
    static String list(String path, long added) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, path);
        values.put(MediaStore.Images.Media.DATE_ADDED, added);
        // Goes through the application's resolver to the registered Media provider; any uri under
        // the authority lands in the single images table.
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        return path;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    <T extends NewMainActivity> T open(Class<T> gallery, int maxPhotos, boolean startNewActivity) {
        // maxPhotos is static and caps how many photos the gallery accepts, so every open sets it.
        NewMainActivity.maxPhotos = maxPhotos;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), gallery)
                .putExtra("startNewActivity", startNewActivity);
        T activity = Robolectric.buildActivity(gallery, intent).setup().get();
        // Idling delivers the query result posted to the main looper, so the grid is filled when
        // open returns.
        idle();
        return activity;
    }

    static void tap(NewMainActivity activity, int position) {
        // Uses the view holder laid out at that adapter position; positions follow the
        // newest-first order, so position 0 is the highest date_added.
        Screen.tap(activity.galleryView.findViewHolderForAdapterPosition(position).itemView);
    }

    static String[] paths(NewMainActivity activity) {
        // Reads the adapter's list rather than the child views, so the order is checked for every
        // photo.
        String[] paths = new String[activity.galleryView.adapter.photos.size()];
        for (int i = 0; i < paths.length; i++)
            paths[i] = activity.galleryView.adapter.photos.get(i).getPath();
        return paths;
    }

    @Test
    public void gridShowsMediaStorePhotosNewestFirst() throws IOException {
        registerMedia();
        // Inserted with dates 100, 300, 200, out of order, so the expected newest, middle, old
        // order can come only from sorting by date_added descending.
        String old = photo("old.png", 100), newest = photo("newest.png", 300), middle = photo("middle.png", 200);
        NewMainActivity activity = open(NewMainActivity.class, 10, true);
        assertArrayEquals(new String[] { newest, middle, old }, paths(activity));
        assertEquals(3, activity.galleryView.getChildCount());
        assertEquals(View.GONE, activity.imgProgressBar.getVisibility());
        // With photos found the grid has no background; the empty-state picture appears only when
        // there are none.
        assertNull(activity.galleryView.getBackground());
    }

    @Test
    public void noPhotosShowsTheNoMediaPicture() {
        // No MediaStore provider: the query gives no cursor.
        NewMainActivity activity = open(NewMainActivity.class, 10, true);
        assertEquals(0, activity.galleryView.adapter.getItemCount());
        assertEquals(View.GONE, activity.imgProgressBar.getVisibility());
        // The empty state is the no_picture drawable set as the grid's background; its id is
        // looked up by name and matched against the resource the drawable was made from.
        assertEquals(app.getResources().getIdentifier("no_picture", "drawable", app.getPackageName()),
                shadowOf(activity.galleryView.getBackground()).getCreatedFromResId());
    }

    @Test
    public void singlePickOpensEachGallerysEditor() throws IOException {
        registerMedia();
        String path = photo("a.png", 1);
        // Each row pairs a single-pick gallery with the editor its tap must start; maxPhotos 1
        // makes one tap complete the pick.
        Class<?>[][] table = {
                { PipGallery.class, PipEditorActivity.class },
                { MirrorGallery.class, MirrorEditorActivity.class },
                { FaceSwapGallery.class, SelectFacesActivity.class },
                { ColorSplashGallery.class, ColorSplashActivity.class },
                { BgdEraserGallery.class, EraseBackgroundActivity.class },
        };
        for (Class<?>[] row : table) {
            @SuppressWarnings("unchecked")
            NewMainActivity activity = open((Class<? extends NewMainActivity>) row[0], 1, true);
            tap(activity, 0);
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(row[1].getName(), next.getComponent().getClassName());
            assertArrayEquals(new String[] { path }, next.getStringArrayExtra("all_path"));
            // The pick is published both in the intent's all_path extra and in the static
            // PhotoStudio.pickedPhotoPaths.
            assertArrayEquals(new String[] { path }, PhotoStudio.pickedPhotoPaths);
        }
    }

    @Test
    public void multiPickCapDeselectAndOk() throws IOException {
        registerMedia();
        // Dates 3, 2, 1 put 0.png at position 0, 1.png at 1 and 2.png at 2.
        String p2 = photo("2.png", 1), p1 = photo("1.png", 2), p0 = photo("0.png", 3);
        FreeHandGallery activity = open(FreeHandGallery.class, 2, true);
        tap(activity, 0);
        assertEquals(View.VISIBLE, activity.okButton.getVisibility());
        tap(activity, 1);
        tap(activity, 2);
        // The third tap goes past the cap of 2, so a toast is shown and the selection stays at
        // two.
        assertEquals(app.getString(R.string.MoreThenXPhotosSelectedMessage), ShadowToast.getTextOfLatestToast());
        assertEquals(2, activity.galleryView.getSelectedImages().size());
        // Trace: deselecting positions 0 and 1 empties the selection and hides OK; the next tap
        // selects position 2, the photo refused before, so OK sends only p2.
        tap(activity, 0);
        tap(activity, 1);
        assertEquals(View.GONE, activity.okButton.getVisibility());
        tap(activity, 2);
        activity.okButton.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditorActivity.class.getName(), next.getComponent().getClassName());
        assertArrayEquals(new String[] { p2 }, next.getStringArrayExtra("all_path"));
        // In start mode the gallery finishes once it has handed the pick on.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void blenderShowsOkAtTwoPhotos() throws IOException {
        registerMedia();
        photo("a.png", 1);
        photo("b.png", 2);
        // Blender mode is set on the shared Constants singleton before opening; in it OK waits for
        // a second photo.
        Constants.getInstance(app).setBlender(true);
        BlenderGallery activity = open(BlenderGallery.class, 2, true);
        View info = activity.findViewById(R.id.infoTextView);
        tap(activity, 0);
        // One photo keeps OK GONE; at two it becomes VISIBLE and the info text hides; dropping
        // back to one makes OK INVISIBLE, not GONE, and shows the info text again.
        assertEquals(View.GONE, activity.okButton.getVisibility());
        tap(activity, 1);
        assertEquals(View.VISIBLE, activity.okButton.getVisibility());
        assertEquals(View.GONE, info.getVisibility());
        tap(activity, 1);
        assertEquals(View.INVISIBLE, activity.okButton.getVisibility());
        assertEquals(View.VISIBLE, info.getVisibility());
    }

    @Test
    public void resultModeReturnsThePathsToTheCaller() throws IOException {
        registerMedia();
        String path = photo("a.png", 1);
        MirrorGallery activity = open(MirrorGallery.class, 1, false);
        tap(activity, 0);
        // In result mode nothing is started: the paths go back as the result under all_path, with
        // RESULT_OK, and the gallery finishes.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertArrayEquals(new String[] { path }, shadowOf(activity).getResultIntent().getStringArrayExtra("all_path"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void sharedPhotoIsPreselectedOnce() throws IOException {
        registerMedia();
        photo("a.png", 1);
        String shared = photo("shared.png", 2);
        // Set by hand because this activity is built directly, with path_share in its intent,
        // rather than through open.
        NewMainActivity.maxPhotos = 10;
        Intent intent = new Intent(app, FreeHandGallery.class).putExtra("path_share", shared);
        FreeHandGallery activity = Robolectric.buildActivity(FreeHandGallery.class, intent).setup().get();
        idle();
        // The shared photo is selected on arrival, so OK shows without any tap.
        assertEquals(View.VISIBLE, activity.okButton.getVisibility());
        // shared.png has the later date, so it sits at position 0 and this tap deselects it; the
        // refresh must not select it again, so the preselection happens only once.
        tap(activity, 0);
        activity.galleryView.refresh();
        idle();
        assertEquals(0, activity.galleryView.getSelectedImages().size());
    }

    /** Storage as on a device: mounted, the public folders under its root. */
    static void mountStorage() {
        // A folder under java.io.tmpdir serves as both the storage root and the public
        // directories, so the camera file and the provider's paths resolve to real files.
        Path root = new File(System.getProperty("java.io.tmpdir"), "storage").toPath();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.setExternalStorageDirectory(root);
        ShadowEnvironment.setExternalStoragePublicDirectory(root);
    }

    @Test
    public void cameraPhotoIsScannedShownAndOpensTheEditor() throws IOException {
        registerMedia();
        mountStorage();
        PipGallery activity = open(PipGallery.class, 1, true);
        Screen.tap(activity.btnCamera);
        ShadowActivity.IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // 1313 is the capture request code; the result at 490 is delivered back with the same
        // intent.
        assertEquals(1313, capture.requestCode);
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera gets a content uri under the app's provider authority, not a file path.
        assertEquals(app.getPackageName() + ".provider", output.getAuthority());
        // The camera app writes the photo through the given uri; the device's scanner indexes it.
        try (OutputStream out = app.getContentResolver().openOutputStream(output)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        String path = activity.cameraHelper.imageFile.getAbsolutePath();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, path);
        app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        // Still empty: the grid's query ran before the photo existed, and nothing reloads until
        // the camera result arrives.
        assertEquals(0, activity.galleryView.adapter.getItemCount());

        // Set here so the work that starts on the camera result runs inline.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, null);
        // The progress bar shows while the reload is pending, and the scan request for the new
        // file has already been made.
        assertEquals(View.VISIBLE, activity.imgProgressBar.getVisibility());
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(path));
        // Idling delivers the reloaded query, which now has the camera photo as its only row.
        idle();
        assertArrayEquals(new String[] { path }, paths(activity));
        assertEquals(View.GONE, activity.imgProgressBar.getVisibility());
        // The single pick hands the photo on to the editor, as a tap on it would.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(new ComponentName(app, PipEditorActivity.class), next.getComponent());
        assertArrayEquals(new String[] { path }, next.getStringArrayExtra("all_path"));
    }

    @Test
    public void cameraCancelDeletesTheEmptyFile() {
        mountStorage();
        NewMainActivity activity = open(NewMainActivity.class, 10, true);
        activity.btnCamera.performClick();
        ShadowActivity.IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
        // The empty file is created before the capture intent goes out, so it already exists at
        // this point.
        File file = activity.cameraHelper.imageFile;
        assertTrue(file.exists());
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_CANCELED, null);
        // A cancelled capture removes the unused file.
        assertFalse(file.exists());
    }

    @Test
    public void backResetsTheCollageCountUnlessAnEditIsPending() {
        NewMainActivity activity = open(NewMainActivity.class, 10, true);
        // Trace: with an edit pending, back keeps photoCount at 3; once that flag is false, back
        // resets it to 0, sets isEraserMode and finishes.
        PhotoStudio.photoCount = 3;
        PhotoStudio.hasPendingEdit = true;
        activity.onBackPressed();
        assertEquals(3, PhotoStudio.photoCount);
        PhotoStudio.hasPendingEdit = false;
        activity.onBackPressed();
        assertEquals(0, PhotoStudio.photoCount);
        assertTrue(PhotoStudio.isEraserMode);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void privacyPolicyOpensTheUrl() {
        NewMainActivity activity = open(NewMainActivity.class, 10, true);
        activity.privacyPolicyTextView.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        // The link comes from the privacy_policy_url string resource and is sent as the intent's
        // data.
        assertEquals(app.getString(R.string.privacy_policy_url), next.getDataString());
    }

    @Test
    public void withoutStorageAccessEachGalleryCloses() {
        // Access is denied before any gallery opens.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Class<?>[] galleries = { BgdEraserGallery.class, BlenderGallery.class, CollageGallery.class,
                ColorSplashGallery.class, FaceSwapGallery.class, FreeHandGallery.class, MirrorGallery.class,
                NewCollageGallery.class, NewGalleryEraserActivity.class, PipGallery.class };
        for (Class<?> gallery : galleries)
            assertTrue(gallery.getSimpleName(), Robolectric.buildActivity(gallery.asSubclass(Activity.class)).create().get().isFinishing());
    }

    @Test
    public void blenderKeepsOkWhileTwoPhotosStaySelected() throws IOException {
        registerMedia();
        photo("a.png", 1);
        photo("b.png", 2);
        photo("c.png", 3);
        Constants.getInstance(app).setBlender(true);
        // A cap of 3 lets a third photo be picked.
        BlenderGallery activity = open(BlenderGallery.class, 3, true);
        // Trace: taps on 0, 1 and 2 select three photos, and a second tap on 2 deselects it,
        // leaving two; at two, OK stays visible and the info text stays hidden.
        tap(activity, 0);
        tap(activity, 1);
        tap(activity, 2);
        tap(activity, 2);
        assertEquals(View.VISIBLE, activity.okButton.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.infoTextView).getVisibility());
    }
}
