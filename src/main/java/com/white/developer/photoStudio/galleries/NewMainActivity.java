/*
 * Runs a photo picker screen. onCreate checks storage permission, sets the layout and builds the
 * grid through initViews and setupGallery; the grid then reports loading and selection events back
 * to this activity. A finished selection is copied into PhotoStudio.pickedPhotoPaths and, when
 * pickIntent is set, into its all_path extra before the screen closes. A camera result comes back
 * through onActivityResult, which keeps the new file's path so onLoadingFinished can select it
 * once the grid has reloaded. Static PhotoStudio flags are read and reset in onCreate, onResume
 * and onBackPressed.
 */
package com.white.developer.photoStudio.galleries;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.AdSettings;
import com.gallery.PickConfig;
import com.gallery.adapter.ThumbPhotoAdapter;
import com.gallery.views.CustomPickPhotoView;
import com.white.developer.photoStudio.R;
import com.white.developer.photoStudio.StartActivity;
import com.white.developer.photoStudio.helpers.CameraHelper;
import com.white.developer.photoStudio.helpers.GalleryHelper;
import com.white.developer.photoStudio.helpers.appHelpers.PhotoStudio;
import com.white.developer.photoStudio.helpers.appHelpers.Resources;
import com.white.developer.photoStudio.models.Constants;

import java.io.File;
import java.util.ArrayList;

import unnamed.ButtonClickListener;
import unnamed.OkDialogClickListener;
import unnamed.PrivacyPolicyClickListener;

/**
 * Gallery picker screen. It takes item callbacks from the thumbnail adapter and load callbacks
 * from the pick view, then hands the selected paths to pickIntent.
 */
public class NewMainActivity extends AppCompatActivity implements ThumbPhotoAdapter.IItemsListener, CustomPickPhotoView.IProgressSetter{

    /**
     * Null unless set before finishWithSelection runs; while it is null, the paths are only stored
     * statically and no result intent is sent.
     */
    public Intent pickIntent; //pendingIntent
    public CustomPickPhotoView galleryView;
    public Button okButton, btnCamera;
    public ImageView imgProgressBar, imgNoMedia;
    public RelativeLayout adContainer;
    public Handler mHandler;
    public Activity mContext;
    public GalleryHelper pickGallery = null;
    public CameraHelper cameraHelper;
    public int mode;
    public boolean confirmed = false;
    /**
     * Makes the single-photo collage auto-submit in onPhotoSelected run finishWithSelection at
     * most once per visit.
     */
    public boolean submitted = false;
    /**
     * The value -1 selects the default activity_new_main layout in onCreate; any other value is
     * used as the content layout instead.
     */
    public int layoutResId = -1;
    /**
     * Static, so every instance shares it. A value of 1 or less makes setupGallery use single
     * pick, and only exactly 1 keeps the OK button hidden in onPhotoSelected.
     */
    public static int maxPhotos = 10;
    /**
     * When false, finishWithSelection sets the result on pickIntent without starting it. onCreate
     * fills it from the startNewActivity extra, which defaults to true.
     */
    public boolean startNewActivity = true;
    /**
     * Comes from the path_share extra and is selected in the grid after the first load only.
     */
    public String sharedPath = null;
    public TextView privacyPolicyTextView;

    public DialogInterface.OnClickListener ok = new OkDialogClickListener(this);

    /**
     * Limits the sharedPath selection to the first onLoadingFinished, so later reloads, such as
     * after a camera shot, skip it.
     */
    public boolean initialPathPending = true;
    public View.OnClickListener btnClick = new ButtonClickListener(this);

    /**
     * Guards releaseResources so the grid is released no more than once.
     */
    public boolean released = false;
    /**
     * Absolute path of the camera photo to select after the grid reloads. A null or empty value is
     * ignored.
     */
    public String path_after = null;

    public void setStartNewActivity(boolean b){
        startNewActivity = b;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without write-storage permission the activity closes before any layout is set, so the
        // galleries return after this call when isFinishing(). onResume repeats this check because
        // the permission can be revoked while paused.
        int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED){
            finish();
            return;
        }
        // The report is built only when StartActivity is not active and the sticky flag is off. An
        // empty report string shows no dialog.
        if(!StartActivity.isActive && ! PhotoStudio.isSticky) {
            String report = new Resources().getMissingResourcesReport(this.getApplicationContext());
            if (!report.equals("")) {
                new AlertDialog.Builder(this)
                        .setMessage(report)
                        .setNeutralButton("OK", ok)
                        .show();
            }
        }
        // Cleared after the check, so the flag suppresses the report for this one creation only.
        PhotoStudio.isSticky = false;
        // A window feature has to be requested before setContentView, which is why this call comes
        // before the layout is chosen.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (layoutResId != -1) {
            setContentView(layoutResId);
        } else {
            setContentView(R.layout.activity_new_main);
        }
        Intent i = getIntent();
        setStartNewActivity(i.getBooleanExtra("startNewActivity", true));
        sharedPath = i.getStringExtra("path_share");
        mContext = this;
        mode = 0;
        initViews();
        loadBannerAd();
        privacyPolicyTextView = findViewById(R.id.privacyPolicyTextView);
        // The underline flag is ORed in, so the paint flags already set stay in place.
        privacyPolicyTextView.setPaintFlags(privacyPolicyTextView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        privacyPolicyTextView.setTextColor(ContextCompat.getColor(this, R.color.privacyPolicyTextColor));
        privacyPolicyTextView.setOnClickListener(new PrivacyPolicyClickListener(this));
    }

    @Override
    public void onPause() {
        super.onPause();
        // path_after is dropped on pause, so onLoadingFinished() only passes on a value set after
        // coming back (the camera's photo, set in onActivityResult).
        path_after = null;
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Reads back the thumbnail that onSaveInstanceState stored under the same viewbitmap key.
        cameraHelper.thumbnail = savedInstanceState.getParcelable("viewbitmap");
    }

    @Override
    public void onResume() {
        // Cleared before the permission check so that an auto-submit in onPhotoSelected() can happen
        // again after returning to this screen.
        submitted = false;
        super.onResume();
        int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED){
            finish();
            return;
        }
        // Both mode flags are cleared whenever either one is set, so coming back to this screen
        // always leaves face and collage mode off.
        if (PhotoStudio.isFaceMode || PhotoStudio.isCollageMode) {
            PhotoStudio.isFaceMode = false;
            PhotoStudio.isCollageMode = false;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable("viewbitmap", cameraHelper.thumbnail);
        outState.putBoolean("imageviewvisibility", cameraHelper.thumbnail != null);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStop() {
        // Resources are released only when finishing; a plain stop calls
        // galleryView.onScreenStopped(false, null) instead.
        if (isFinishing()) {
            if (isFinishing()) {
                releaseResources();
            }
        }
        else {
            if(galleryView != null) galleryView.onScreenStopped(false, null);
        }
        super.onStop();
    }

    public boolean bBottomPad = true;

    @Override
    public void onWindowFocusChanged(boolean hasFocus){
        super.onWindowFocusChanged(hasFocus);
        // Layout heights are known by the time the window gains focus, so the info text height is
        // read here. The flag makes this run once even when blender mode is off.
        if (bBottomPad) {
            if(Constants.getInstance(getApplicationContext()).getBlender())
                galleryView.setPadding(0, 0, 0, findViewById(R.id.infoTextView).getHeight());
            bBottomPad = false;//one-time action
        }
    }

    @Override
    public void onBackPressed(){
        PhotoStudio.isEraserMode = true;
        // The photo count is reset on back only when no edit is pending.
        if(!PhotoStudio.hasPendingEdit)
            PhotoStudio.photoCount = 0;
        finish();
    }

    public final void initViews() {
        cameraHelper = new CameraHelper(this);
        setupGallery();
        // The background drawable is looked up at run time by the name bg, not through a compiled
        // R id.
        findViewById(R.id.content).setBackgroundResource(getResources().getIdentifier("bg", "drawable", getPackageName()));
        adContainer = findViewById(R.id.adView);
        mHandler = new Handler();
        imgNoMedia = findViewById(R.id.imgNoMedia);
        okButton = findViewById(R.id.btnGalleryOk);
        okButton.setOnClickListener(btnClick);
        btnCamera = findViewById(R.id.btnCamera);
        btnCamera.setOnClickListener(btnClick);
        pickGallery = new GalleryHelper();
    }

    public final void setupGallery() {
        imgProgressBar = findViewById(R.id.progressBar);
        galleryView = findViewById(R.id.gridGallery);
        if(galleryView != null)
            galleryView.setProgressSetter(this);
        int noMediaRes = getResources().getIdentifier("no_picture", "drawable", getPackageName());
        int selectedRes = getResources().getIdentifier("picture_thumb_selected", "drawable", getPackageName());
        // Example: maxPhotos 10 gives MULTI_PICK with a limit of 10, and maxPhotos 1 gives
        // SINGLE_PICK.
        boolean singleImage = maxPhotos <= 1;
        galleryView.setup(CustomPickPhotoView.TYPE.GALLERY_WITH_IMAGES, null, R.layout.custom_item_pickphoto_view, 4,
                (singleImage ? PickConfig.SINGLE_PICK : PickConfig.MULTI_PICK), maxPhotos, true, noMediaRes, selectedRes, 0, 7, 2);
    }

    public boolean getStartNewActivity(){
        return startNewActivity;
    }

    @Override
    public void onPhotoSelected(Object item) {
        // When collage and single-photo mode are both on, the first selection submits at once.
        // Further calls do nothing until onResume clears submitted.
        if(Constants.getInstance(getApplicationContext()).getCollage() && Constants.getInstance(getApplicationContext()).getSinglePhoto()) {
            if(!submitted) {
                submitted = true;
                finishWithSelection();
            }
        }
        // The OK button appears only for multi-select outside blender mode; onPhotoDeselected()
        // hides it again when the selection becomes empty.
        if (maxPhotos != 1 && !Constants.getInstance(getApplicationContext()).getBlender()) {
            okButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void b(Object item) {

    }

    @Override
    public void onPhotoDeselected(Object item) {
        // Checks the view's current selection, so the button is hidden only after the last
        // selected photo is removed.
        if(galleryView.getSelectedImages().size() == 0)
            okButton.setVisibility(View.GONE);
    }

    @Override
    public void d(Object item) {
    }

    @Override
    public void onPhotoPicked(Object item) {
        finishWithSelection();
        findViewById(R.id.infoTextView).setVisibility(View.GONE);
    }

    @Override
    public void onSelectionLimitReached(Object item) {
        Toast.makeText(getApplicationContext(), getString(R.string.MoreThenXPhotosSelectedMessage), Toast.LENGTH_SHORT).show();
    }
    public void finishWithSelection(){
        // The list is copied into an array for the intent extra. An empty selection gives a
        // zero-length array.
        ArrayList<String> imgs = galleryView.getSelectedImages();
        String[] all_path = new String[imgs.size()];
        for (int i = 0; i < all_path.length; i++) {
            all_path[i] = imgs.get(i);
        }
        // Stored statically, so code that reads PhotoStudio gets the paths whether or not
        // pickIntent is set.
        PhotoStudio.pickedPhotoPaths = all_path;
        // With no pickIntent, the selection is still stored in pickedPhotoPaths and the activity just
        // finishes.
        if (pickIntent != null) {
            pickIntent.putExtra("all_path", all_path);
            // setResult hands the paths to a caller that started this screen for a result.
            // startActivity also opens the target when startNewActivity is true.
            setResult(RESULT_OK, pickIntent);
            if (getStartNewActivity()) {
                startActivity(pickIntent);
            }
        }
        // Clears the returned list only after its contents are in all_path, which keeps the paths.
        imgs.clear();
        finish();
    }
    @Override
    public void onLoadingFinished() {
        imgProgressBar.setVisibility(View.GONE);
        imgProgressBar.clearAnimation();
        if (initialPathPending) {
            initialPathPending = false;
            // Example: a path_share extra holding a file path is selected after the first load. On
            // a second load initialPathPending is already false, so it is skipped.
            if (sharedPath != null && !sharedPath.equals(""))
                galleryView.selectImage(sharedPath);
        }
        // path_after is not cleared here, so every reload before the next pause selects the same
        // photo again.
        if (path_after != null && !path_after.equals(""))
            galleryView.selectImage(path_after);
    }
    @Override
    public void c() {
    }
    /**
     * Hides the spinner as onLoadingFinished does, but also refreshes the grid and does no
     * preselection.
     */
    public void stopLoading() {
        imgProgressBar.setVisibility(View.GONE);
        imgProgressBar.clearAnimation();
        galleryView.refresh();
    }
    @Override
    public void onLoadingStarted() {
        imgProgressBar.setVisibility(View.VISIBLE);
        Animation rAnim = AnimationUtils.loadAnimation(this, R.anim.rotate_picture);
        // A repeat count of 20 plays the rotation 21 times, so the spin stops on its own even if
        // the spinner is never hidden.
        rAnim.setRepeatCount(20);
        imgProgressBar.startAnimation(rAnim);

    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On success the spinner runs while cameraHelper.startMediaInit works, and the photo
        // becomes path_after, which onLoadingFinished() selects once the grid has reloaded. On
        // cancel, cameraHelper.imageFile is deleted if it is set.
        if (requestCode == 1313) {
            PhotoStudio.isBlurred = false;
            // On success the file path is recorded before startMediaInit runs, so it is ready when
            // onLoadingFinished fires.
            if (resultCode == RESULT_OK) {
                if (cameraHelper.imageFile != null)
                    path_after = cameraHelper.imageFile.getAbsolutePath();
                // Same spinner setup as in onLoadingStarted: shown, then rotated with 20 repeats.
                imgProgressBar.setVisibility(View.VISIBLE);
                Animation rAnim = AnimationUtils.loadAnimation(this, R.anim.rotate_picture);
                rAnim.setRepeatCount(20);
                imgProgressBar.startAnimation(rAnim);
                cameraHelper.startMediaInit();
            } else if (resultCode == RESULT_CANCELED) {
                File imageFile = cameraHelper.imageFile;
                if (imageFile != null) {
                    imageFile.delete();
                }
            }
        }
    }

    public final void loadBannerAd() {
        // Looks up the same adView container that initViews already stored in adContainer, and
        // adds the banner to it.
        RelativeLayout container = findViewById(R.id.adView);
        com.facebook.ads.AdView adView;
        // Builds a 320 by 50 banner whose placement id comes from the fb_banner string resource.
        adView = new com.facebook.ads.AdView(this, getString(R.string.fb_banner), com.facebook.ads.AdSize.BANNER_320_50);
        // Add the ad view to your activity layout
        container.addView(adView);
        AdSettings.addTestDevice("HASHED ID");
        // Request an ad
        adView.loadAd();
    }

    public void releaseResources() {
        // The released flag turns a second call into a no-op, so the grid release and animation
        // clearing happen only once.
        if (!released) {
            if (galleryView != null) galleryView.release();

            if (imgProgressBar != null)
                imgProgressBar.clearAnimation();

            released = true;
        }

    }
}
