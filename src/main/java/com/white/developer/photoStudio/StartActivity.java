/*
 * Base home-screen activity that gates feature launches behind the write-storage permission.
 * openActivity stores the target class and whether to finish, then checkStoragePermission either
 * starts the target at once or requests the permission with code 102. onRequestPermissionsResult
 * and onActivityResult with that code start the stored target once the permission is granted. In
 * this class onContentReady only marks loaded; subclasses extend it, and onLoadingStart runs it
 * only while loaded is false.
 */
package com.white.developer.photoStudio;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.white.developer.photoStudio.helpers.LoadingManagerNEW;
import com.white.developer.photoStudio.helpers.appHelpers.PhotoStudio;
import com.white.developer.photoStudio.models.Constants;

import unnamed.NeutralDialogListener;
import unnamed.PermissionYesListener;
import unnamed.PermissionNoListener;
import unnamed.PermissionDismissListener;
import unnamed.SettingsYesListener;
import unnamed.SettingsNoListener;
import unnamed.SettingsDismissListener;

public class StartActivity extends FragmentActivity implements LoadingManagerNEW.ILoadingManagerCallback {
    public RelativeLayout adView;
    public LinearLayout optionHolder;
    public ImageView freeEditButton,blenderButton,mirrorButton,pipButton,faceSwapButton,splashButton,collageButton,backgroundEraserButton;
    public TextView privacyPolicyView;
    public final int modeOne = 1, modeFour = 4, modeFive = 5, modeTwo = 2, modeSix = 6, modeAll = 7, modeNone = 0, modeThree = 3;
    public int enabledOptionCount;
    public boolean freeEditEnabled;
    public boolean blendersEnabled;
    public boolean mirrorEnabled;
    public boolean pipEnabled;
    public boolean faceSwapEnabled;
    public boolean splashEnabled;
    public boolean collageEnabled;
    public boolean backgroundEraserEnabled;
    public boolean launchPending = false;
    /**
     * Static, so its value is shared by every instance. onCreate and onResume set it to true, and
     * OldStartActivity clears it after launching its single enabled feature.
     */
    public static boolean isActive = true;
    public Class<?> targetClass;
    public DialogInterface.OnClickListener neutralClickListener = new NeutralDialogListener(this);
    public String sharePath;
    /**
     * Set by openActivity and read by startTargetActivity, which finishes this activity after
     * starting the target when it is true.
     */
    public boolean finishAfterLaunch = false;

    public void openActivity(Class<?> activityClass, boolean finish) {
        finishAfterLaunch = finish;
        targetClass = activityClass;
        checkStoragePermission();
    }

    @Override
    public void onLoadingStart() {
        PhotoStudio.isSaving = true;
        // Runs onContentReady only if it has not run yet, since subclass versions add to counters
        // each time they run.
        if (!loaded) {
            onContentReady();
        }
    }
    public void checkStoragePermission() {
        //check permission for write
        int hasStoragePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (hasStoragePermission != PackageManager.PERMISSION_GRANTED) {
            String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
            // Request code 102 is the one both result handlers below check for.
            ActivityCompat.requestPermissions(this, permissions, 102);
        } else {
            startTargetActivity(targetClass);
        }
    }
    public boolean loaded = false;
    public void onContentReady() {
        loaded=true;
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 102: {
                // On a result with code 102, re-checks the permission and launches the stored
                // target only if it is now granted; otherwise nothing happens.
                int hasStoragePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (hasStoragePermission == PackageManager.PERMISSION_GRANTED) {
                    startTargetActivity(targetClass);
                }
                break;
            }
        }
    }
    @Override
    public void onBackPressed() {
        finish();
        PhotoStudio.isSaving = false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Drops and recreates the Constants singleton so that this screen starts from fresh
        // values.
        Constants.clearInstance();
        Constants.getInstance(getApplicationContext());
        isActive = true;
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // An empty result array means the request was interrupted, so nothing is launched and no
        // dialog is shown.
        if (grantResults.length <= 0)
            return;

        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {

            switch (requestCode) {
                case 102:
                    startTargetActivity(targetClass);
                    break;
            }

        } else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {

            switch (requestCode) {
                case 102: {
                    // The rationale check returns false once the user has chosen not to be asked
                    // again. In that case the second dialog is shown instead, with its
                    // go-to-settings button.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setTitle(getString(R.string.permission_denied));
                        builder.setMessage(getString(R.string.permission_storage_gallery));
                        builder.setPositiveButton(getString(R.string.yes), new PermissionYesListener(this));
                        builder.setNegativeButton(getString(R.string.no), new PermissionNoListener(this));
                        // AlertDialog.Builder.setOnDismissListener exists only from API 17, hence
                        // the version check.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                            builder.setOnDismissListener(new PermissionDismissListener(this));
                        }
                        builder.show();
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setTitle(getString(R.string.permission_denied));
                        builder.setMessage(getString(R.string.permission_storage_gallery_settings));
                        builder.setPositiveButton(getString(R.string.goToSettings), new SettingsYesListener(this));
                        builder.setNegativeButton(getString(R.string.cancel), new SettingsNoListener(this));
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                            builder.setOnDismissListener(new SettingsDismissListener(this));
                        }
                        builder.show();
                    }
                    break;
                }
            }
        }
    }
    @Override
    public void onResume() {
        // On return from eraser, face or collage mode, the Constants singleton is cleared and
        // launchPending is reset; only isEraserMode itself is cleared here.
        if (PhotoStudio.isEraserMode || PhotoStudio.isFaceMode || PhotoStudio.isCollageMode) {
            isActive = true;
            Constants.clearInstance();
            PhotoStudio.isEraserMode = false;
            launchPending = false;
        }
        super.onResume();
    }

    public final void startTargetActivity(Class<?> activityClass) {
        Intent intent = new Intent(this, activityClass);
        intent.putExtra("startNewActivity", true);
        // sharePath is passed once as path_share and then cleared, so a later launch does not
        // carry a stale path.
        if (sharePath != null) {
            intent.putExtra("path_share", sharePath);
        }
        sharePath = null;
        startActivity(intent);
        // finish runs after startActivity, so the target is started before this screen closes.
        if (finishAfterLaunch) {
            finish();
        }
    }
}
