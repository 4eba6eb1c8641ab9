/*
 * The photo editor's start screen shows one button for each enabled editing feature, or opens a
 * feature straight away when only one is on. onCreate binds the views, starts the banner and
 * native ads, and then calls onContentReady. It calls it at once when PhotoStudio.isSaving is set;
 * otherwise it hands this activity to the loading manager. onContentReady reads the feature flags
 * from the Constants singleton and builds the menu list. It then either fills a three-column grid
 * or launches the single feature. A grid tap comes back to onItemClick, which rewrites the shared
 * Constants flags, tool icons, aspect ratios and NewMainActivity's static photo limit before
 * opening that feature's gallery.
 */
package com.white.developer.photoStudio;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.Pair;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.NativeAd;
import com.white.developer.photoStudio.adapters.NewStartAdapter;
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
import com.white.developer.photoStudio.helpers.appHelpers.Resources;
import com.white.developer.photoStudio.models.Constants;

import java.util.ArrayList;

import unnamed.ExitDialogCancelListener;
import unnamed.ExitDialogConfirmListener;
import unnamed.ExitDialogNativeAdListener;
import unnamed.InterstitialAdLoadListener;
import unnamed.NativeAdLoadListener;
import unnamed.NewStartPrivacyPolicyClickListener;

/**
 * Uses fields that are not declared here, from the StartActivity hierarchy: the feature booleans,
 * enabledOptionCount, launchPending, isActive, sharePath, adView, privacyPolicyView and
 * neutralClickListener. Being the adapter's listener is how grid taps reach onItemClick.
 */
public class NewStartActivity extends StartActivity implements NewStartAdapter.NewStartAdapterListener {

    public RelativeLayout rootLayout;
    public RecyclerView optionsGridView;
    public NewStartAdapter adapter;
    /**
     * Rebuilt by onContentReady. Each pair holds a button name and the code onItemClick switches
     * on. The entries are added in the order mirrors, collage, PIP, blenders, free edit,
     * background eraser, color splash, face swap, so list order differs from code order.
     */
    public ArrayList<Pair<String, Integer>> menuItems;

    public boolean initialized = false;


    // FACEBOOK
    public NativeAd nativeAd;
    /**
     * Each loadInterstitialAd call replaces this with a fresh instance, so it always refers to the
     * most recent request.
     */
    public InterstitialAd interstitialAd;
    public RelativeLayout nativeAdContainer;

    /**
     * Static accessors let code that holds the activity reach its current ad objects. They return
     * whatever instance the last load call stored.
     */
    static public InterstitialAd getInterstitialAd(NewStartActivity activity) {
        return activity.interstitialAd;
    }

    /**
     * Both loadNativeAd and loadExitDialogNativeAd overwrite this field, so after a back press it
     * returns the exit dialog's ad rather than the one requested in onCreate.
     */
    static public NativeAd getNativeAd(NewStartActivity activity) {
        return activity.nativeAd;
    }


    /**
     * Cases 0 to 7 match the integer codes stored with each button in menuItems. Each case turns
     * off every feature flag that onContentReady reads, other than the chosen one, then sets
     * NewMainActivity.maxPhotos and opens that feature's screen. The flags live in the Constants
     * singleton, so these changes outlast this screen.
     */
    @Override
    public void onItemClick(int position) {
        // launchPending blocks a second launch from repeated taps; it is set after every launch and
        // cleared again only in onResume, when this screen is back in front.
        if (!launchPending) {
            // A new interstitial is requested on every accepted tap, before the target screen
            // opens, and replaces the previous one.
            loadInterstitialAd();
            switch (position) {
                case 0:
                    // FREE EDITION
                    Constants.getInstance(getApplicationContext()).setBlender(false);
                    Constants.getInstance(getApplicationContext()).setMirror(false);
                    Constants.getInstance(getApplicationContext()).setPip(false);
                    Constants.getInstance(getApplicationContext()).setFaceSwap(false);
                    Constants.getInstance(getApplicationContext()).setSplash(false);
                    Constants.getInstance(getApplicationContext()).setCollageNew(false);
                    Constants.getInstance(getApplicationContext()).setBackgroundEraser(false);
                    // Free edit allows up to ten photos. The collage flag, which onContentReady
                    // reads as free edit, is left as it is here.
                    NewMainActivity.maxPhotos = 10;
                    openActivity(FreeHandGallery.class, false);
                    launchPending = true;
                    break;
                case 1:
                    // BLENDERS
                    Constants.getInstance(getApplicationContext()).setCollage(false);
                    Constants.getInstance(getApplicationContext()).setMirror(false);
                    Constants.getInstance(getApplicationContext()).setPip(false);
                    Constants.getInstance(getApplicationContext()).setFaceSwap(false);
                    Constants.getInstance(getApplicationContext()).setSplash(false);
                    Constants.getInstance(getApplicationContext()).setCollageNew(false);
                    Constants.getInstance(getApplicationContext()).setBackgroundEraser(false);
                    NewMainActivity.maxPhotos = 2;
                    openActivity(BlenderGallery.class, false);
                    launchPending = true;
                    break;
                case 2:
                    // MIRRORS
                    Constants.getInstance(getApplicationContext()).setCollage(false);
                    Constants.getInstance(getApplicationContext()).setBlender(false);
                    Constants.getInstance(getApplicationContext()).setPip(false);
                    // Mirrors, like color splash, switch single-photo mode on and the background
                    // flag off.
                    Constants.getInstance(getApplicationContext()).setSinglePhoto(true);
                    Constants.getInstance(getApplicationContext()).setBackground(false);
                    Constants.getInstance(getApplicationContext()).setFaceSwap(false);
                    Constants.getInstance(getApplicationContext()).setSplash(false);
                    Constants.getInstance(getApplicationContext()).setCollageNew(false);
                    Constants.getInstance(getApplicationContext()).setBackgroundEraser(false);
                    // Drops only the first top icon whose code is PhotoStudio.toolBackground and
                    // lowers topCount to match. The launch happens inside the loop and then
                    // returns, so the copy of the launch after the loop runs only when no such
                    // icon was found. Either way, exactly one gallery opens.
                    for (int i = 0; i < Constants.topIcons.size(); i++) {
                        if (Constants.topIcons.get(i).second == PhotoStudio.toolBackground) {
                            Constants.topIcons.remove(i);
                            Constants.getInstance(getApplicationContext()).topCount--;
                            NewMainActivity.maxPhotos = 1;
                            openActivity(MirrorGallery.class, false);
                            launchPending = true;
                            return;
                        }
                    }
                    NewMainActivity.maxPhotos = 1;
                    openActivity(MirrorGallery.class, false);
                    launchPending = true;
                    break;
                case 3:
                    // PIP
                    Constants.getInstance(getApplicationContext()).setCollage(false);
                    Constants.getInstance(getApplicationContext()).setBlender(false);
                    Constants.getInstance(getApplicationContext()).setMirror(false);
                    Constants.getInstance(getApplicationContext()).setFaceSwap(false);
                    Constants.getInstance(getApplicationContext()).setSplash(false);
                    Constants.getInstance(getApplicationContext()).setCollageNew(false);
                    Constants.getInstance(getApplicationContext()).setBackgroundEraser(false);
                    // Walks the aspect-ratio list from the end, so a removal never shifts an entry
                    // not yet checked. Every entry except "1:1" is dropped: for example, ["1:1",
                    // "4:3", "16:9"] becomes ["1:1"], and a list without "1:1" ends up empty.
                    for (int i = Constants.getInstance(getApplicationContext()).getAspectRatios().size() - 1; i >= 0; i--) {
                        if (!Constants.getInstance(getApplicationContext()).getAspectRatios().get(i).equals("1:1")) {
                            Constants.getInstance(getApplicationContext()).getAspectRatios().remove(i);
                        }
                    }
                    // Removes only the first top icon whose code equals
                    // PhotoStudio.toolBackground, and decrements topCount in step so the two
                    // stay equal. The branch returns right after launching, so the launch code
                    // below runs only when no such icon exists.
                    for (int i = 0; i < Constants.topIcons.size(); i++) {
                        if (Constants.topIcons.get(i).second == PhotoStudio.toolBackground) {
                            Constants.topIcons.remove(i);
                            Constants.getInstance(getApplicationContext()).topCount--;
                            NewMainActivity.maxPhotos = 1;
                            openActivity(PipGallery.class, false);
                            launchPending = true;
                            return;
                        }
                    }
                    NewMainActivity.maxPhotos = 1;
                    openActivity(PipGallery.class, false);
                    launchPending = true;
                    break;
                case 4:
                    // FACESWAP
                    Constants.getInstance(getApplicationContext()).setCollage(false);
                    Constants.getInstance(getApplicationContext()).setBlender(false);
                    Constants.getInstance(getApplicationContext()).setPip(false);
                    // Face swap works on a single photo and, unlike the mirror branch, leaves the
                    // tool icons untouched.
                    Constants.getInstance(getApplicationContext()).setSinglePhoto(true);
                    Constants.getInstance(getApplicationContext()).setMirror(false);
                    Constants.getInstance(getApplicationContext()).setSplash(false);
                    Constants.getInstance(getApplicationContext()).setCollageNew(false);
                    Constants.getInstance(getApplicationContext()).setBackgroundEraser(false);
                    NewMainActivity.maxPhotos = 1;
                    openActivity(FaceSwapGallery.class, false);
                    launchPending = true;
                    break;
                case 5:
                    // COLOR SPLASH
                    Constants.getInstance(getApplicationContext()).setCollage(false);
                    Constants.getInstance(getApplicationContext()).setBlender(false);
                    Constants.getInstance(getApplicationContext()).setPip(false);
                    Constants.getInstance(getApplicationContext()).setSinglePhoto(true);
                    Constants.getInstance(getApplicationContext()).setMirror(false);
                    Constants.getInstance(getApplicationContext()).setFaceSwap(false);
                    Constants.getInstance(getApplicationContext()).setBackground(false);
                    Constants.getInstance(getApplicationContext()).setCollageNew(false);
                    Constants.getInstance(getApplicationContext()).setBackgroundEraser(false);
                    // Same first-match removal and single launch as the mirror branch, opening the
                    // color splash gallery.
                    for (int i = 0; i < Constants.topIcons.size(); i++) {
                        if (Constants.topIcons.get(i).second == PhotoStudio.toolBackground) {
                            Constants.topIcons.remove(i);
                            Constants.getInstance(getApplicationContext()).topCount--;
                            NewMainActivity.maxPhotos = 1;
                            openActivity(ColorSplashGallery.class, false);
                            launchPending = true;
                            return;
                        }
                    }
                    NewMainActivity.maxPhotos = 1;
                    openActivity(ColorSplashGallery.class, false);
                    launchPending = true;
                    break;
                case 6:
                    //COLLAGE
                    Constants.getInstance(getApplicationContext()).setCollage(false);
                    Constants.getInstance(getApplicationContext()).setBlender(false);
                    Constants.getInstance(getApplicationContext()).setPip(false);
                    // Collage is the only branch that turns single-photo mode off. collageNew is
                    // the flag left on here, while setCollage(false) clears the free-edit flag.
                    Constants.getInstance(getApplicationContext()).setSinglePhoto(false);
                    Constants.getInstance(getApplicationContext()).setMirror(false);
                    Constants.getInstance(getApplicationContext()).setSplash(false);
                    Constants.getInstance(getApplicationContext()).setFaceSwap(false);
                    Constants.getInstance(getApplicationContext()).setBackgroundEraser(false);
                    // Same square-only trim of the aspect ratios as the PIP branch.
                    for (int i = Constants.getInstance(getApplicationContext()).getAspectRatios().size() - 1; i >= 0; i--) {
                        if (!Constants.getInstance(getApplicationContext()).getAspectRatios().get(i).equals("1:1")) {
                            Constants.getInstance(getApplicationContext()).getAspectRatios().remove(i);
                        }
                    }
                    // Collage opens ChoseCollageActivity directly rather than through
                    // openActivity, and it leaves NewMainActivity.maxPhotos at its previous value.
                    Intent collageIntent = new Intent(NewStartActivity.this, ChoseCollageActivity.class);
                    // A shared image path is passed on as the "path_share" extra only when one
                    // exists. Clearing sharePath afterwards keeps a later tap from forwarding the
                    // same image again.
                    if (sharePath != null) {
                        collageIntent.putExtra("path_share", sharePath);
                    }
                    sharePath = null;
                    startActivity(collageIntent);
                    launchPending = true;
                    break;

                case 7:
                    // BACKGROUND ERASER
                    Constants.getInstance(getApplicationContext()).setCollage(false);
                    Constants.getInstance(getApplicationContext()).setBlender(false);
                    Constants.getInstance(getApplicationContext()).setPip(false);
                    Constants.getInstance(getApplicationContext()).setSinglePhoto(true);
                    Constants.getInstance(getApplicationContext()).setMirror(false);
                    Constants.getInstance(getApplicationContext()).setSplash(false);
                    Constants.getInstance(getApplicationContext()).setCollageNew(false);
                    Constants.getInstance(getApplicationContext()).setFaceSwap(false);
                    Constants.getInstance(getApplicationContext()).setPip(false);
                    // The background eraser is the only branch that explicitly sets its own flag
                    // to true.
                    Constants.getInstance(getApplicationContext()).setBackgroundEraser(true);
                    NewMainActivity.maxPhotos = 1;
                    openActivity(BgdEraserGallery.class, false);
                    launchPending = true;
                    break;

                // Codes outside 0 to 7 open NewMainActivity and leave the feature flags, tool
                // icons and photo limit unchanged.
                default:
                    openActivity(NewMainActivity.class, false);
                    launchPending = true;
                    break;
            }

        }
    }


    /**
     * Needs bindViews to have run, because the multi-option path fills optionsGridView. onCreate
     * guarantees this by binding the views before any call.
     */
    @Override
    public void onContentReady() {
        super.onContentReady();
        // A new list on each call, so entries never accumulate across repeated calls.
        menuItems = new ArrayList<>();

        // Each enabled flag adds one menu entry and adds one to the count, so enabledOptionCount
        // equals menuItems.size() when the adapter is built. For example, with mirror, PIP and
        // face swap on, the count is 3 and the list is mirrors (2), PIP (3), face swap (4).
        enabledOptionCount = 0;
        mirrorEnabled = Constants.getInstance(getApplicationContext()).getMirror();
        if (mirrorEnabled) {
            enabledOptionCount++;
            menuItems.add(new Pair<String, Integer>("mirrors_btn", 2));
        }
        collageEnabled = Constants.getInstance(getApplicationContext()).getCollageNew();
        if (collageEnabled) {
            enabledOptionCount++;
            menuItems.add(new Pair<String, Integer>("collage_btn", 6));
        }
        pipEnabled = Constants.getInstance(getApplicationContext()).getPip();
        if (pipEnabled) {
            enabledOptionCount++;
            menuItems.add(new Pair<String, Integer>("picture_in_picture_btn", 3));
        }
        blendersEnabled = Constants.getInstance(getApplicationContext()).getBlender();
        if (blendersEnabled) {
            enabledOptionCount++;
            menuItems.add(new Pair<String, Integer>("blenders_btn", 1));
        }
        // The free-edit button is driven by the collage flag, while the collage button is driven
        // by collageNew.
        freeEditEnabled = Constants.getInstance(getApplicationContext()).getCollage();
        if (freeEditEnabled) {
            enabledOptionCount++;
            menuItems.add(new Pair<String, Integer>("free_edit_btn", 0));
        }

        backgroundEraserEnabled = Constants.getInstance(getApplicationContext()).getBackgroundEraser();
        if (backgroundEraserEnabled) {
            enabledOptionCount++;
            menuItems.add(new Pair<String, Integer>("bgd_eraser_btn", 7));
        }

        splashEnabled = Constants.getInstance(getApplicationContext()).getSplash();
        if (splashEnabled) {
            enabledOptionCount++;
            menuItems.add(new Pair<String, Integer>("color_splash_btn", 5));
        }
        faceSwapEnabled = Constants.getInstance(getApplicationContext()).getFaceSwap();
        if (faceSwapEnabled) {
            enabledOptionCount++;
            menuItems.add(new Pair<String, Integer>("face_swap_btn", 4));
        }
        // The interstitial is requested before the count is checked, so it loads even when no
        // option is enabled.
        loadInterstitialAd();

        // With no feature enabled the method stops here: no adapter is attached and nothing is
        // launched.
        if (enabledOptionCount == 0) {
            return;
        }

        // With exactly one feature the menu is skipped and that feature opens at once. The second
        // openActivity argument is true here and false for menu taps, and the collage launch calls
        // finish() itself.
        if (enabledOptionCount == 1) {                //PRZY-PADEK TYLKO JEDNEJ OPCJI
            isActive = false;
            Resources.singleAspect = false;
            // Blender, mirror and PIP are tested by reading Constants again, while the remaining
            // features use the booleans cached above. Because only one flag was counted, only one
            // of the launches below runs.
            if (Constants.getInstance(getBaseContext()).getBlender()) {
                NewMainActivity.maxPhotos = 2;
                openActivity(BlenderGallery.class, true);
                launchPending = true;
            } else if (Constants.getInstance(getBaseContext()).getMirror()) {
                Constants.getInstance(getApplicationContext()).setSinglePhoto(true);
                Constants.getInstance(getApplicationContext()).setBackground(false);
                // Unlike the menu path, this loop removes every top icon with the background code,
                // not just the first, and lowers topCount once per removal.
                for (int i = 0; i < Constants.topIcons.size(); i++) {
                    if (Constants.topIcons.get(i).second == PhotoStudio.toolBackground) {
                        Constants.topIcons.remove(i);
                        Constants.getInstance(getApplicationContext()).topCount--;
                        // stay on the same index after the removal
                        i--;
                    }
                }
                NewMainActivity.maxPhotos = 1;
                openActivity(MirrorGallery.class, true);
                launchPending = true;
            } else if (Constants.getInstance(getBaseContext()).getPip()) {
                Constants.getInstance(getApplicationContext()).setSinglePhoto(true);
                for (int i = Constants.getInstance(getApplicationContext()).getAspectRatios().size() - 1; i >= 0; i--) {
                    if (!Constants.getInstance(getApplicationContext()).getAspectRatios().get(i).equals("1:1")) {
                        Constants.getInstance(getApplicationContext()).getAspectRatios().remove(i);
                    }
                }
                // Both PIP exits set isActive themselves before returning, because the return
                // skips the reset at the end of the method.
                for (int i = 0; i < Constants.topIcons.size(); i++) {
                    if (Constants.topIcons.get(i).second == PhotoStudio.toolBackground) {
                        Constants.topIcons.remove(i);
                        Constants.getInstance(getApplicationContext()).topCount--;
                        NewMainActivity.maxPhotos = 1;
                        openActivity(PipGallery.class, true);
                        launchPending = true;
                        isActive = false;
                        return;
                    }
                }
                NewMainActivity.maxPhotos = 1;
                openActivity(PipGallery.class, true);
                launchPending = true;
                isActive = false;
                return;
            }
            if (faceSwapEnabled) {
                Constants.getInstance(getApplicationContext()).setSinglePhoto(true);
                NewMainActivity.maxPhotos = 1;
                openActivity(FaceSwapGallery.class, true);
                launchPending = true;

            }

            // Only the collage launch finishes this activity explicitly. It does so before setting
            // launchPending.
            if (collageEnabled) {
                for (int i = Constants.getInstance(getApplicationContext()).getAspectRatios().size() - 1; i >= 0; i--) {
                    if (!Constants.getInstance(getApplicationContext()).getAspectRatios().get(i).equals("1:1")) {
                        Constants.getInstance(getApplicationContext()).getAspectRatios().remove(i);
                    }
                }
                Intent collageIntent = new Intent(NewStartActivity.this, ChoseCollageActivity.class);
                if (sharePath != null) {
                    collageIntent.putExtra("path_share", sharePath);
                }
                sharePath = null;
                startActivity(collageIntent);
                finish();
                launchPending = true;
            }

            if (splashEnabled) {
                Constants.getInstance(getApplicationContext()).setSinglePhoto(true);
                Constants.getInstance(getApplicationContext()).setBackground(false);
                // As in the single-option mirror path, all background icons are removed, not just
                // the first.
                for (int i = 0; i < Constants.topIcons.size(); i++) {
                    if (Constants.topIcons.get(i).second == PhotoStudio.toolBackground) {
                        Constants.topIcons.remove(i);
                        Constants.getInstance(getApplicationContext()).topCount--;
                        // stay on the same index after the removal
                        i--;
                    }
                }
                NewMainActivity.maxPhotos = 1;
                openActivity(ColorSplashGallery.class, true);
                launchPending = true;
            }

            if (freeEditEnabled) {
                // Same ten-photo limit as a free-edit tap from the menu.
                NewMainActivity.maxPhotos = 10;
                openActivity(FreeHandGallery.class, true);
                launchPending = true;
            }

            if (backgroundEraserEnabled) {
                Constants.getInstance(getApplicationContext()).setSinglePhoto(true);
                NewMainActivity.maxPhotos = 1;
                openActivity(BgdEraserGallery.class, true);
            }

            // Reached by every single-option launch except PIP, which has already returned.
            isActive = false;
        } else {
            // The adapter receives both the count and the list, and setting this activity as its
            // listener routes taps to onItemClick.
            adapter = new NewStartAdapter(getApplicationContext(), enabledOptionCount, menuItems);
            adapter.setListener(this);
            // Three columns per row, so eight options fill three rows: two full and one with two
            // buttons.
            optionsGridView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 3));
            optionsGridView.setAdapter(adapter);
            optionsGridView.setNestedScrollingEnabled(false);
            Resources resources = new Resources();

            // singleAspect is true on the menu path and false on the single-option path. Here it
            // is set before the missing-resource report is built.
            Resources.singleAspect = true;
            String missingResourcesReport = resources.getMissingResourcesReport(getApplicationContext());

            // An empty report means no dialog is shown. Otherwise the report text appears with a
            // single OK button handled by neutralClickListener.
            if (!missingResourcesReport.equals("")) {
                new AlertDialog.Builder(this).setMessage(missingResourcesReport).setNeutralButton("OK", neutralClickListener).show();
            }
        }
    }

    /**
     * The banner is started as soon as its container is found, before the native ad and the
     * content are set up in onCreate.
     */
    public final void bindViews() {

        rootLayout = findViewById(R.id.root);
        // The inherited adView field holds the container layout. loadBannerAd looks the same
        // container up again and adds a separate AdView inside it.
        adView = findViewById(R.id.adView);

        optionsGridView = findViewById(R.id.optionsGridView);
        nativeAdContainer = findViewById(R.id.nativeAd);

        loadBannerAd();

    }


    /**
     * The superclass is never called, so a back press does not close the activity by itself. The
     * yes and no listeners, each given this activity and the dialog, decide what happens.
     */
    @Override
    public void onBackPressed() {

        // Inflate the dialog with custom view
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.adview_layout_exit);

        Button btnyes = dialog.findViewById(R.id.btnyes);
        Button btnno = dialog.findViewById(R.id.btnno);

        // The dialog's native ad is requested before the dialog is shown, and the request replaces
        // the nativeAd field.
        loadExitDialogNativeAd(dialog);


        btnno.setOnClickListener(new ExitDialogCancelListener(this, dialog));
        btnyes.setOnClickListener(new ExitDialogConfirmListener(this, dialog));

        dialog.show();
    }


    /**
     * Order matters: views are bound before onContentReady can touch the grid, and sharePath is
     * read before any collage launch forwards it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_start);
        bindViews();
        loadNativeAd();

        // Null when the activity was started without a "path_share" extra.
        sharePath = getIntent().getStringExtra("path_share");

        // The drawable is looked up by name at run time. If bg_home does not exist, getIdentifier
        // returns 0 and setBackgroundResource(0) leaves the root with no background.
        rootLayout.setBackgroundResource(getResources().getIdentifier("bg_home", "drawable", getPackageName()));


        // When PhotoStudio.isSaving is true the content is built at once, without the loading
        // screen. Otherwise this activity is registered as the loading manager's callback before
        // the loading screen is shown.
        if (PhotoStudio.isSaving) {
            onContentReady();
        } else {
            LoadingManagerNEW.getInstance().setCallback(this);
            LoadingManagerNEW.getInstance().show(this);
        }

        privacyPolicyView = findViewById(R.id.privacyPolicyTextView);
        // OR-ing in UNDERLINE_TEXT_FLAG underlines the text while keeping any paint flags already
        // set.
        privacyPolicyView.setPaintFlags(privacyPolicyView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        privacyPolicyView.setTextColor(ContextCompat.getColor(this, R.color.privacyPolicyTextColor));
        privacyPolicyView.setOnClickListener(new NewStartPrivacyPolicyClickListener(this));


    }


    /**
     * launchPending is cleared before the superclass call, re-enabling taps each time the screen
     * comes back. This activity is also registered again as the loading manager's callback on
     * every resume.
     */
    @Override
    public void onResume() {
        launchPending = false;
        super.onResume();
        LoadingManagerNEW.getInstance().setCallback(this);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    // Load interstitial ad (make interstitial ad ready to be shown)
    public final void loadInterstitialAd() {
        // Each call builds a new ad from the fb_full string resource with the application context,
        // and its listener is given this activity.
        interstitialAd = new InterstitialAd(getApplicationContext(), getString(R.string.fb_full));
        interstitialAd.setAdListener(new InterstitialAdLoadListener(this));
        interstitialAd.loadAd();
    }

    // Load native ad
    public final void loadNativeAd() {
        // Uses the activity as context, unlike the interstitial, which uses the application
        // context.
        nativeAd = new NativeAd(this, getString(R.string.fb_nativ));
        AdSettings.addTestDevice("00000000-0000-0000-0000-000000000000");
        nativeAd.setAdListener(new NativeAdLoadListener(this));
        nativeAd.loadAd();
    }

    // Load banner ad
    public final void loadBannerAd() {
        final RelativeLayout adContainer = findViewById(R.id.adView);
        // A local 320x50 AdView, separate from the inherited adView field, is the view that
        // actually loads the banner inside the container.
        AdView adView = new AdView(this, getString(R.string.fb_banner), AdSize.BANNER_320_50);
        adContainer.addView(adView);
        AdSettings.addTestDevice("HASHED ID");
        adView.loadAd();
    }


    public final void loadExitDialogNativeAd(final Dialog dialog) {
        // Uses the same fb_nativ ad unit as loadNativeAd, but with a listener that is also given
        // the exit dialog.
        nativeAd = new NativeAd(this, getString(R.string.fb_nativ));
        nativeAd.setAdListener(new ExitDialogNativeAdListener(this, dialog));
        nativeAd.loadAd();
    }
}
