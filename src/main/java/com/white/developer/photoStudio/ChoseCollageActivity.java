/*
 * Shows a four-column grid of collage templates, found by scanning drawable names that start with
 * collages_, along with a banner ad, an underlined privacy link and a back button. Picking a
 * template stores its id in the PhotoStudio singleton, limits the gallery to 4 photos and opens
 * NewCollageGallery once write storage permission is granted. Request code 102 links the
 * permission request, the rationale and settings dialogs, and the later return.
 * Resources.singleAspect decides whether the back button shows, whether back-press clears
 * skipLoadingScreen, and whether the loading screen appears.
 */
package com.white.developer.photoStudio;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.white.developer.photoStudio.adapters.ChoseCollageAdapter;
import com.white.developer.photoStudio.galleries.NewCollageGallery;
import com.white.developer.photoStudio.galleries.NewMainActivity;
import com.white.developer.photoStudio.helpers.LoadingManagerNEW;
import com.white.developer.photoStudio.helpers.appHelpers.PhotoStudio;
import com.white.developer.photoStudio.helpers.appHelpers.Resources;

import java.lang.reflect.Field;
import java.util.ArrayList;

import unnamed.CollageNeutralListener;
import unnamed.CollagePrivacyPolicyClickListener;
import unnamed.CollageBackClickListener;
import unnamed.PermissionRationaleYesListener;
import unnamed.PermissionRationaleNoListener;
import unnamed.SettingsPermissionYesListener;
import unnamed.SettingsPermissionCancelListener;

public class ChoseCollageActivity extends AppCompatActivity implements ChoseCollageAdapter.ChooseCollageAdapterListener {

    public RelativeLayout rootLayout, adContainer, container;
    public RecyclerView collageGrid;
    public ChoseCollageAdapter collageAdapter;
    public ArrayList<Integer> collageIds;
    public TextView privacyPolicyText;
    public String cmsBackText;
    public Class<?> targetActivity = NewCollageGallery.class; // also after the activity is recreated
    public ArrayList<String> collageNames;
    public ImageView backButton;
    public DialogInterface.OnClickListener okListener = new CollageNeutralListener(this);
    /**
     * Makes clearCollageCache do its work at most once.
     */
    public boolean collagesCleared = false;

    /**
     * Collects the ids and names of all drawables whose name starts with the given prefix.
     */
    public void loadCollageThumbnails(String prefix) {
        // Scans R.drawable by reflection and keeps each field whose name starts with prefix,
        // storing its name and id at the same index in collageNames and collageIds.
        // Class.getFields returns fields in no set order, so the grid order is not fixed here.
        // Each call replaces both lists with new ones, and no match leaves them empty.
        Field[] fields = R.drawable.class.getFields();
        if (collageIds != null) {
            collageIds.clear();
        }
        collageIds = new ArrayList<>();

        if (collageNames != null) {
            collageNames.clear();
        }
        collageNames = new ArrayList<>();

        for (Field field : fields) {
            if (field.getName().startsWith(prefix)) {
                // The id is looked up again by the field's name instead of being read from the
                // field.
                int resId = getResources().getIdentifier(field.getName(), "drawable", getPackageName());
                collageNames.add(field.getName());
                collageIds.add(resId);
            }
        }
    }

    @Override
    public void onCollageSelected(int collageId) {
        // The template id and the 4-photo limit are set before the permission check, so they are
        // in place whichever path finally opens the gallery.
        PhotoStudio.getInstance().collageTemplateResId = collageId;
        NewMainActivity.maxPhotos = 4;

        targetActivity = NewCollageGallery.class;
        startGalleryWithPermission();
    }

    /**
     * This method is called when our Activity(ChoseCollageActivity) receives a result from another Activity(for example:Gallery)
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 102 is the code of the storage permission request; when that code comes back, the
        // permission is checked again and the gallery opens only if it is now granted.
        if (requestCode == 102) {
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                startGalleryActivity(targetActivity);
            }
        }
    }

    /**
     * When we press on back key then this method will call.
     */
    @Override
    public void onBackPressed() {
        // doneEffect is always set and the activity always finishes; skipLoadingScreen is cleared
        // only when Resources.singleAspect is false.
        PhotoStudio.doneEffect = true;
        if (!Resources.singleAspect) {
            PhotoStudio.skipLoadingScreen = false;
        }
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chose_collage);

        // loadBannerAd looks up its container on its own, so it does not depend on bindViews;
        // backButton and collageGrid do, which is why bindViews runs before they are used below.
        loadBannerAd();

        bindViews();

        privacyPolicyText = findViewById(R.id.privacyPolicyTextView);
        // The underline flag is ORed into the existing paint flags so the others are kept.
        privacyPolicyText.setPaintFlags(privacyPolicyText.getPaintFlags()
                | Paint.UNDERLINE_TEXT_FLAG
        );

        privacyPolicyText.setTextColor(ContextCompat.getColor(this,
                R.color.privacyPolicyTextColor));

        privacyPolicyText.setOnClickListener(new CollagePrivacyPolicyClickListener(this));

        backButton.setOnClickListener(new CollageBackClickListener(this));

        backButton.setImageResource(getResources().getIdentifier("back_btn", "drawable", this.getPackageName()));

        if (!Resources.singleAspect) {
            backButton.setVisibility(View.GONE);
        }

        loadCollageThumbnails("collages_");

        /**
         * This is a RecyclerView of a Chose Collage Activity used to display collages for choosing
         */
        collageAdapter = new ChoseCollageAdapter(getApplicationContext(), collageIds);
        collageAdapter.setListener(this);
        // Four columns per row.
        collageGrid.setLayoutManager(new GridLayoutManager(getApplicationContext(), 4));
        collageGrid.setAdapter(collageAdapter);

        String message = (new Resources()).getMissingResourcesReport(getApplicationContext());

        // The dialog appears only when the report is non-empty, and its button is handled by
        // okListener.
        if (!message.equals("")) {
            new AlertDialog.Builder(this).setMessage(message)
                    .setNeutralButton("OK", okListener).show();
        }

        if ((Resources.singleAspect)) {
            cmsBackText = getString(R.string.cms_back);

        }

        // The loading screen is shown only outside single-aspect mode and when it has not been
        // told to skip.
        if (!Resources.singleAspect && !PhotoStudio.skipLoadingScreen) {
            LoadingManagerNEW.getInstance().show(ChoseCollageActivity.this);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // An empty result array does nothing. Only the first entry is read, since only
        // WRITE_EXTERNAL_STORAGE is ever requested.
        if (grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (requestCode == 102) {
                    startGalleryActivity(targetActivity);
                }
            } else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                if (requestCode == 102) {
                    {
                        // If Android says a rationale should be shown, the user gets a yes/no
                        // dialog. Otherwise, as after a denial with don't ask again, the dialog
                        // offers to go to the app settings.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(ChoseCollageActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(ChoseCollageActivity.this);
                            builder.setTitle(getString(R.string.permission_denied));
                            builder.setMessage(getString(R.string.permission_storage_gallery));
                            builder.setPositiveButton(getString(R.string.yes), new PermissionRationaleYesListener(this));
                            builder.setNegativeButton(getString(R.string.no), new PermissionRationaleNoListener(this));

                            builder.show();
                        } else {
                            AlertDialog.Builder builder = new AlertDialog.Builder(ChoseCollageActivity.this);
                            builder.setTitle(getString(R.string.permission_denied));
                            builder.setMessage(getString(R.string.permission_storage_gallery_settings));
                            builder.setPositiveButton(getString(R.string.goToSettings), new SettingsPermissionYesListener(this));

                            builder.setNegativeButton(getString(R.string.cancel), new SettingsPermissionCancelListener(this));

                            builder.show();
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * When SO is in background then this method will call
     */
    @Override
    public void onStop() {
        // The lists are cleared only when the activity is finishing, not when it is merely stopped
        // in the background.
        if (isFinishing()) {

            clearCollageCache();
        }
        super.onStop();
    }

    public void startGalleryWithPermission() {
        {
            // When the permission is missing it is requested with code 102, and the gallery then
            // opens from onRequestPermissionsResult; when it is already granted, the gallery opens
            // at once.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        102);
            } else {
                startGalleryActivity(targetActivity);
            }
        }
    }

    public final void bindViews() {
        rootLayout = findViewById(R.id.root);
        adContainer = findViewById(R.id.adView);
        container = findViewById(R.id.container);

        backButton = findViewById(R.id.back);

        collageGrid = findViewById(R.id.collageGridView);
    }

    public final void loadBannerAd() {
        // Find the Ad Container
        RelativeLayout adContainerBanner = findViewById(R.id.adView);

        AdView adView = new AdView(this, this.getString(R.string.fb_banner), AdSize.BANNER_320_50);

        // Add the ad view to your activity layout
        adContainerBanner.addView(adView);

        AdSettings.addTestDevice("HASHED ID");

        adView.loadAd();

    }

    public void clearCollageCache() {
        if (collagesCleared) {
            return;
        }
        if (collageIds != null) {
            collageIds.clear();
        }
        if (collageNames != null) {
            collageNames.clear();
        }
        collagesCleared = true;
    }

    public final void startGalleryActivity(Class<?> cls) {
        Intent intent = new Intent(this, cls);
        // A share path received by this activity is forwarded to the gallery only when present.
        intent.putExtra("startNewActivity", true);

        String shareFilePath = getIntent().getStringExtra("path_share");

        if (shareFilePath != null) {
            intent.putExtra("path_share", shareFilePath);
        }

        // The PhotoStudio singleton keeps a reference to this activity before the gallery starts.
        PhotoStudio.getInstance().choseCollageActivity = ChoseCollageActivity.this;

        startActivity(intent);
    }
}
