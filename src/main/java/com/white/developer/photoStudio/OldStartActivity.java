/*
 * Builds the home screen from the feature flags in Constants. It either shows one button per
 * enabled feature or, when exactly one feature is enabled, sets up shared state for that feature
 * and leaves the screen at once. onCreate inflates the layout, bindViews finds the views and hooks
 * every option button to one shared OptionClickListener, and onContentReady then counts the
 * enabled flags and picks a case. Launches other than the collage one go through the inherited
 * openActivity, which checks storage permission first. bindViews must run before onContentReady,
 * because onContentReady writes to the buttons and to optionHolder.
 */
package com.white.developer.photoStudio;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.white.developer.photoStudio.galleries.NewMainActivity;
import com.white.developer.photoStudio.helpers.appHelpers.PhotoStudio;
import com.white.developer.photoStudio.helpers.appHelpers.Resources;
import com.white.developer.photoStudio.models.Constants;

import unnamed.OptionClickListener;
import unnamed.OldStartPrivacyPolicyClickListener;

public class OldStartActivity extends StartActivity {

    /**
     * Created in the constructor with this activity and attached to all eight option buttons in
     * bindViews, so one listener instance handles every option click.
     */
    public View.OnClickListener optionClickListener;

    public OldStartActivity() {
        optionClickListener = new OptionClickListener(this);
    }

    @Override
    public void onContentReady() {
        // Runs first so that the base class sets loaded to true. StartActivity.onLoadingStart only
        // calls onContentReady while loaded is false, which keeps the counts below from being
        // added twice.
        super.onContentReady();

        // Each flag is read into its field and, when true, adds one to enabledOptionCount, which
        // starts at the int default of zero. For example, collage, mirror and splash enabled give
        // a count of 3 and lead to the default branch.
        freeEditEnabled = Constants.getInstance(getApplicationContext()).getCollage();
        if (freeEditEnabled)
            enabledOptionCount++;
        blendersEnabled = Constants.getInstance(getApplicationContext()).getBlender();
        if (blendersEnabled)
            enabledOptionCount++;
        mirrorEnabled = Constants.getInstance(getApplicationContext()).getMirror();
        if (mirrorEnabled)
            enabledOptionCount++;
        pipEnabled = Constants.getInstance(getApplicationContext()).getPip();
        if (pipEnabled)
            enabledOptionCount++;
        faceSwapEnabled = Constants.getInstance(getApplicationContext()).getFaceSwap();
        if (faceSwapEnabled)
            enabledOptionCount++;
        splashEnabled = Constants.getInstance(getApplicationContext()).getSplash();
        if (splashEnabled)
            enabledOptionCount++;
        collageEnabled = Constants.getInstance(getApplicationContext()).getCollageNew();
        if (collageEnabled)
            enabledOptionCount++;
        backgroundEraserEnabled = Constants.getInstance(getApplicationContext()).getBackgroundEraser();
        if (backgroundEraserEnabled)
            enabledOptionCount++;

        // With zero enabled options every button keeps its layout state. With one option the menu
        // is skipped and that feature is set up directly. Two or more options show a menu of
        // buttons.
        switch (enabledOptionCount) {
            case 0:
                break;
            case 1: {
                // Exactly one flag is true here, so at most one of the branches below applies.
                // Free edit, blender or background eraser alone fall through all of them to
                // openActivity. singleAspect is false in this case and true in the menu case.
                Resources.singleAspect = false;
                if (Constants.getInstance(getBaseContext()).getMirror()) {
                    Constants.getInstance(getApplicationContext()).setSinglePhoto(true);
                    Constants.getInstance(getApplicationContext()).setBackground(false);
                    // Removes every background tool entry and keeps topCount in step. Stepping i
                    // back after a removal rechecks the element that shifted into slot i: for [A,
                    // BG, BG, C], removal at 1 gives [A, BG, C], i returns to 1, and the second BG
                    // is removed too.
                    for (int i = 0; i < Constants.topIcons.size(); i++) {
                        if (Constants.topIcons.get(i).second == PhotoStudio.toolBackground) {
                            Constants.topIcons.remove(i);
                            Constants.getInstance(getApplicationContext()).topCount--;
                            i--;
                        }
                    }
                } else if (pipEnabled) {
                    Constants.getInstance(getApplicationContext()).setSinglePhoto(true);
                    // Walks the aspect ratio list backwards so that removing an entry never shifts
                    // one not yet checked; a list of 1:1, 4:3 and 16:9 ends as just 1:1.
                    for (int i = Constants.getInstance(getApplicationContext()).getAspectRatios().size() - 1;
                         i >= 0; i--) {
                        if (!Constants.getInstance(getApplicationContext()).getAspectRatios().get(i).equals("1:1"))
                            Constants.getInstance(getApplicationContext()).getAspectRatios().remove(i);
                    }
                    for (int i = 0; i < Constants.topIcons.size(); i++) {

                        // Same removal as in the mirror branch, so topCount again drops by one per
                        // removed entry.
                        if (Constants.topIcons.get(i).second == PhotoStudio.toolBackground) {
                            Constants.topIcons.remove(i);
                            Constants.getInstance(getApplicationContext()).topCount--;
                            i--;
                        }
                    }
                }
                if (faceSwapEnabled) {
                    Constants.getInstance(getApplicationContext()).setSinglePhoto(true);
                }
                if (collageEnabled) {
                    //keep only the 1:1 aspect ratio
                    for (int i = Constants.getInstance(getApplicationContext()).getAspectRatios().size() - 1;
                         i >= 0; i--) {
                        if (!Constants.getInstance(getApplicationContext()).getAspectRatios().get(i).equals("1:1"))
                            Constants.getInstance(getApplicationContext()).getAspectRatios().remove(i);
                    }
                    // The collage case starts ChoseCollageActivity directly rather than through
                    // openActivity. No storage permission check runs, this activity is not
                    // finished, and the return skips setWeightSum. launchPending stays true until
                    // StartActivity.onResume resets it on return from an eraser, face or collage
                    // mode.
                    startActivity(new Intent(this, ChoseCollageActivity.class));
                    launchPending = true;
                    return;
                }
                // Splash, like mirror, forces single photo mode, turns off the background option
                // and strips the background tool from topIcons.
                if (splashEnabled) {
                    Constants.getInstance(getApplicationContext()).setSinglePhoto(true);
                    Constants.getInstance(getApplicationContext()).setBackground(false);
                    for (int i = 0; i < Constants.topIcons.size(); i++) {
                        if (Constants.topIcons.get(i).second == PhotoStudio.toolBackground) {
                            Constants.topIcons.remove(i);
                            Constants.getInstance(getApplicationContext()).topCount--;
                            i--;
                        }
                    }
                }
                // openActivity stores the target and the finish flag, then checks storage
                // permission, so NewMainActivity may start only after a grant. isActive is static;
                // StartActivity.onCreate and onResume set it back to true.
                openActivity(NewMainActivity.class, true);
                isActive = false;
                break;
            }
            default: {
                // In the menu case, each enabled option's button is made visible and given its
                // drawable. The drawable is looked up by name at runtime through getIdentifier,
                // which returns 0 when the package has no drawable of that name.
                Resources.singleAspect = true;
                if (freeEditEnabled) {
                    freeEditButton.setVisibility(View.VISIBLE);
                    freeEditButton.setImageResource(getResources().getIdentifier("free_edit_btn", "drawable", getPackageName()));
                }
                if (blendersEnabled) {
                    blenderButton.setVisibility(View.VISIBLE);
                    blenderButton.setImageResource(getResources().getIdentifier("blenders_btn", "drawable", getPackageName()));
                }
                if (mirrorEnabled) {
                    mirrorButton.setVisibility(View.VISIBLE);
                    mirrorButton.setImageResource(getResources().getIdentifier("mirrors_btn", "drawable", getPackageName()));
                }
                if (pipEnabled) {
                    pipButton.setVisibility(View.VISIBLE);
                    pipButton.setImageResource(getResources().getIdentifier("picture_in_picture_btn", "drawable", getPackageName()));
                }
                if (faceSwapEnabled) {
                    faceSwapButton.setVisibility(View.VISIBLE);
                    faceSwapButton.setImageResource(getResources().getIdentifier("face_swap_btn", "drawable", getPackageName()));
                }
                if (splashEnabled) {
                    splashButton.setVisibility(View.VISIBLE);
                    splashButton.setImageResource(getResources().getIdentifier("color_splash_btn", "drawable", getPackageName()));
                }
                if (collageEnabled) {
                    collageButton.setVisibility(View.VISIBLE);
                    collageButton.setImageResource(getResources().getIdentifier("collage_btn", "drawable", getPackageName()));
                }
                if (backgroundEraserEnabled) {
                    backgroundEraserButton.setVisibility(View.VISIBLE);
                    backgroundEraserButton.setImageResource(getResources().getIdentifier("bgd_eraser_btn", "drawable", getPackageName()));
                }
                // Resources here is the app's own helper class, not android.content.res.Resources.
                // Its report gets one message per flagged button drawable, chosen through the
                // Constants getters rather than the local fields. The dialog appears only when the
                // combined text is not empty.
                Resources resources = new Resources();
                String missingResources = resources.getMissingResourcesReport(getApplicationContext());
                if (Constants.getInstance(getApplicationContext()).getCollage())
                    missingResources += resources.getMissingResourceMessage("free_edit_btn");
                if (Constants.getInstance(getApplicationContext()).getMirror())
                    missingResources += resources.getMissingResourceMessage("mirrors_btn");
                if (Constants.getInstance(getApplicationContext()).getBlender())
                    missingResources += resources.getMissingResourceMessage("blenders_btn");
                if (Constants.getInstance(getApplicationContext()).getCollageNew())
                    missingResources += resources.getMissingResourceMessage("collage_btn");
                if (Constants.getInstance(getApplicationContext()).getBackgroundEraser())
                    missingResources += resources.getMissingResourceMessage("bgd_eraser_btn");
                if (!missingResources.equals("")) {
                    new AlertDialog.Builder(this)
                            .setMessage(missingResources)
                            .setNeutralButton("OK", neutralClickListener)
                            .show();
                }
            }
        }
        // Sets the option row's total weight to the number of enabled options, for example 3 for
        // three visible buttons. The one-option case also reaches this line; the collage launch
        // returns before it.
        optionHolder.setWeightSum(enabledOptionCount);
    }

    public final void bindViews() {
        // Background and logo are resolved by name through getIdentifier, so the image used is
        // whichever drawable of that name the package provides.
        findViewById(R.id.root).setBackgroundResource(getResources().getIdentifier("bg_home", "drawable", getPackageName()));

        ImageView logo = findViewById(R.id.logo);
        logo.setImageResource(getResources().getIdentifier("logo", "drawable", getPackageName()));

        // All option buttons share optionClickListener; which ones become visible is decided later
        // in onContentReady.
        adView = findViewById(R.id.adView);
        optionHolder = findViewById(R.id.optionHolder);
        freeEditButton = findViewById(R.id.freeEdit);
        freeEditButton.setOnClickListener(optionClickListener);
        blenderButton = findViewById(R.id.blender);
        blenderButton.setOnClickListener(optionClickListener);
        mirrorButton = findViewById(R.id.mirror);
        mirrorButton.setOnClickListener(optionClickListener);
        pipButton = findViewById(R.id.pip);
        pipButton.setOnClickListener(optionClickListener);
        faceSwapButton = findViewById(R.id.faceSwap);
        faceSwapButton.setOnClickListener(optionClickListener);
        splashButton = findViewById(R.id.splash);
        splashButton.setOnClickListener(optionClickListener);
        collageButton = findViewById(R.id.collage);
        collageButton.setOnClickListener(optionClickListener);
        backgroundEraserButton = findViewById(R.id.backgroundEraser);
        backgroundEraserButton.setOnClickListener(optionClickListener);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        // The layout must be set before bindViews can find views, and bindViews must run before
        // onContentReady, which changes button visibility and optionHolder's weight.
        setContentView(R.layout.activity_start);
        bindViews();
        onContentReady();
        privacyPolicyView = findViewById(R.id.privacyPolicyTextView);
        // ORs the underline flag into the existing paint flags so that flags already set on the
        // TextView are kept.
        privacyPolicyView.setPaintFlags(privacyPolicyView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        privacyPolicyView.setTextColor(ContextCompat.getColor(this, R.color.privacyPolicyTextColor));
        privacyPolicyView.setOnClickListener(new OldStartPrivacyPolicyClickListener(this));

    }
}
