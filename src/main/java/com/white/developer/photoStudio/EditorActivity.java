/*
 * Runs the photo editor screen. Creation checks storage permission, loads settings into the shared
 * PhotoStudio state, and binds a main option row (slots 0..6), a tool row (slots 1..6) and a text
 * panel. The first window focus then sizes the canvas to the chosen aspect ratio and loads the
 * picked photos into the WorkAreaView. Both rows are filled from Constants' icon lists, and each
 * view is tagged with a tool id that highlightFooterTag and findImageViewByTag match against. Text
 * entry is a mode entered by enterTextEditMode and left by exitTextEditMode or back, switching
 * full screen, the keyboard and a blinking cursor run on a Handler. Much of the state is static,
 * in this class, PhotoStudio and WorkAreaView, so the order in which lifecycle methods set and
 * clear it matters.
 */
package com.white.developer.photoStudio;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.white.developer.photoStudio.adapters.FontAdapter;
import com.white.developer.photoStudio.adapters.TextColorAdapter;
import com.white.developer.photoStudio.customComponents.CustomDialog;
import com.white.developer.photoStudio.customComponents.WorkAreaView;
import com.white.developer.photoStudio.galleries.FreeHandGallery;
import com.white.developer.photoStudio.galleries.NewMainActivity;
import com.white.developer.photoStudio.gpuimage.GPUImage;
import com.white.developer.photoStudio.gpuimage.GPUImageFilter;
import com.white.developer.photoStudio.gpuimage.GPUImageView;
import com.white.developer.photoStudio.helpers.ExifUtil;
import com.white.developer.photoStudio.helpers.FontItem;
import com.white.developer.photoStudio.helpers.Frame;
import com.white.developer.photoStudio.helpers.GPUImageGLSurfaceView;
import com.white.developer.photoStudio.helpers.LoadingManagerNEW;
import com.white.developer.photoStudio.helpers.PreferencesManager;
import com.white.developer.photoStudio.helpers.appHelpers.PhotoStudio;
import com.white.developer.photoStudio.helpers.textHelpers.TextOptions;
import com.white.developer.photoStudio.models.Constants;
import com.white.developer.photoStudio.models.Font;

import java.util.ArrayList;
import java.util.Collections;

import unnamed.OutlineSeekListener;
import unnamed.EditorDialogClickListener;
import unnamed.CustomDialogCallback;
import unnamed.DialogDismissListener;
import unnamed.ToolbarClickListener;
import unnamed.ColorSelectListener;
import unnamed.FooterClickListener;
import unnamed.TextOptionClickListener;
import unnamed.GlobalLayoutListener;
import unnamed.BlinkRunnable;
import unnamed.TextChangeWatcher;
import unnamed.FontItemClickListener;
import unnamed.OpacitySeekListener;

/**
 * Implements WorkAreaView.OnSelectInterface and GPUImageView.OnPictureSavedListener.
 * onWindowFocusChanged registers it with workArea.setListener(this), while onImageSelected and
 * onPictureSaved have empty bodies in this class.
 */
public class EditorActivity extends AppCompatActivity implements WorkAreaView.OnSelectInterface, GPUImageView.OnPictureSavedListener {

    /**
     * Both flags are cleared by resetTextState and enterTextEditMode, and set by
     * restoreTextOptions once a text image's options have been loaded back.
     */
    public static boolean textModeActive;
    public static boolean textEditing;
    /**
     * Alpha values in 0..255, the same range as the opacity seek bar, whose max is 255.
     * resetTextState and initSettings put both back to 255.
     */
    public static int textOpacity;
    public static int outlineOpacity;
    /**
     * Starts at 100. computeDensity replaces it with a tenth of the screen width minus 10, which
     * gives 98 on a 1080 px wide screen.
     */
    public static int sliderStep = 100;
    public static int activeOption = PhotoStudio.defaultOptionMode;
    public static String aspectKey;
    /**
     * Static, so the static addFlippedImage can reach these views without an instance. bindViews
     * assigns them, so they always refer to the views of the most recently created editor.
     */
    public static RelativeLayout containerLayout = null;
    public static RelativeLayout centerContainer = null;
    public static ImageView previewImage = null;
    /**
     * Taken in enterTextEditMode from the tool row's height just before that row is set GONE.
     */
    public static int toolMenuHeight;
    public static int navBarHeight;
    public static boolean textPanelVisible;
    public static boolean inTextEditMode = false;
    /**
     * Bound in onCreate after the footers are first shown. onDestroy and recycleBitmaps release
     * it.
     */
    public static WorkAreaView workArea;
    /**
     * Raised by initSettings and cleared once onWindowFocusChanged has sized the canvas and loaded
     * the photos, so that setup runs only on the first focus change. While it is raised,
     * applyAspectRatio skips its final requestLayout.
     */
    public static boolean needsLayoutSetup = false;
    /**
     * Holds the tool tag of the active main option, or -1 as set in onCreate. The show*Footer
     * methods copy it to previousFooter before they change it.
     */
    public static int selectedFooter;
    public static boolean showingSubOptions = false;
    /**
     * True while blinkRunnable is meant to run for the text cursor. onPause removes the callback
     * and onResume posts it again. exitTextEditMode and showTextPanel clear the flag and remove
     * the type 4 image.
     */
    public static boolean blinkPending = false;
    public static boolean keyboardOpen = false;
    public static boolean editingOutline = false;
    public static boolean exitingTextMode = false;
    /**
     * Filled once in onCreate from getNavigationBarHeight. savedNavBarHeight and navBarHeight
     * receive the same value there.
     */
    public static int navigationBarHeight = 0;
    public static int savedNavBarHeight = 0;
    public static int selectedIndex = -1;
    // Raised when a sticker or photo is tapped; text_slider_flag keeps the footer while a text is
    // tapped during editing; textTapped marks a text taken by a tap.
    public static boolean imageTapped = false;
    public static boolean text_slider_flag = false;
    public static boolean textTapped = false;
    public boolean backgroundColorPicked;
    public String[] selectedPaths;
    public int lastMode = 0;
    public float density = 0;
    public CustomDialog dialog;
    public boolean warnLastPhoto = true;
    /**
     * Built when the field is initialised and passed to the TextColorAdapter in bindViews, so
     * colour picks in the grid reach this activity.
     */
    public TextColorAdapter.CustomDialogInterface colorSelectCallback = new ColorSelectListener(this);
    public LinearLayout mainMenuLayout;
    public LinearLayout toolMenuLayout;
    public RelativeLayout textManipulateLayout;
    public RelativeLayout gridContainer;
    public boolean firstPictureSelected = true;
    public DialogInterface.OnClickListener dialogClickListener;
    /**
     * onBackPressed resets this to 0 before showing the leave prompt, whose two buttons both go to
     * dialogClickListener.
     */
    public int confirmQuestion;
    public RecyclerView textColorGrid;
    /**
     * Passed to setContentView in onCreate. Every id that bindViews looks up must exist in the
     * layout this names.
     */
    public int layoutId = R.layout.activity_editor;
    public View.OnClickListener toolbarClickListener;
    public ImageButton backButton;
    public ImageButton finishButton;
    public LinearLayout opacitySlider;
    public LinearLayout outlineSlider;
    public SeekBar opacitySeekBar;
    public SeekBar outlineSeekBar;
    public RelativeLayout adContainer;
    public ImageView progressBar;
    public View.OnClickListener footerClickListener;
    public int textColorIndex;
    public boolean initialized;
    public int selectionBackgroundColor;
    /**
     * Created in bindViews during onCreate, so it is bound to the main thread's looper and
     * blinkRunnable runs on the UI thread.
     */
    public Handler handler;
    public Runnable blinkRunnable;
    /**
     * Receives keyboard input during text entry. bindViews attaches a TextChangeWatcher to it, and
     * the text mode methods clear it with clearingTextInput raised.
     */
    public EditText hiddenEdit;
    public boolean textOptionsDirty;
    public ListView fontListView;
    public EditorChanges editorChanges;
    public TextColorAdapter textColorAdapter;
    public FontAdapter fontAdapter;
    public RelativeLayout rootLayout, textLayout;
    public View.OnClickListener textOptionClickListener;
    public ImageView mainOption0;
    public ImageView mainOption1;
    public ImageView mainOption2;
    public ImageView mainOption3;
    public ImageView mainOption4;
    public ImageView mainOption5;
    public ImageView mainOption6;
    public ImageView toolIcon1;
    public ImageView toolIcon2;
    public ImageView toolIcon3;
    public ImageView toolIcon4;
    public ImageView toolIcon5;
    public ImageView toolIcon6;
    public ImageView textEditIcon;
    public ImageView fontIcon;
    public ImageView textColorIcon;
    public ImageView outlineIcon;
    public ImageView dropDownIcon;
    public Bitmap mirrorBitmap;
    /**
     * Decoded and scaled in bindViews, then replaced by a new bitmap on each tintCursor call. It
     * is recycled when the activity finishes, in recycleBitmaps or onDestroy.
     */
    public Bitmap cursorBitmap;
    public float cursorScaleX;
    public float cursorScaleY;
    public int previousFooter;
    public String textContent;
    /**
     * initSettings decodes it only to measure the single picked photo and recycles it there.
     * recycleBitmaps frees it if it is still set.
     */
    public Bitmap previewBitmap;
    /**
     * Guard that makes recycleBitmaps run its body only once.
     */
    public boolean recycled;

    static {
        // These defaults apply once, when the class loads. Statics outlive a single editor, so
        // initSettings resets the text values again for each new one.
        toolMenuHeight = 0;
        navBarHeight = 0;
        textPanelVisible = false;
        textOpacity = 255;
        textEditing = false;
        textModeActive = false;
        outlineOpacity = 255;
        selectedFooter = 0;
    }

    /**
     * The listeners are created here, before onCreate, so they already exist when bindViews
     * attaches them to the views.
     */
    public EditorActivity() {
        toolbarClickListener = new ToolbarClickListener(this);
        textContent = "";
        footerClickListener = new FooterClickListener(this);
        recycled = false;
        textOptionClickListener = new TextOptionClickListener(this);
    }

    /**
     * Swaps the selected image for bitmap after applying that image's stored flips. A horizontal
     * flip scales x by -1 and a vertical flip scales y by -1, each done on a mutable copy. Only a
     * selected image of type 0 is swapped: it is removed, the new bitmap is appended as the last
     * image, the old flip flags are copied onto it and a type 0 image is selected. Any exception
     * is printed and swallowed, leaving the work area in whatever state the failing step reached.
     */
    public static void addFlippedImage(Bitmap bitmap, String path) {
        try {
            WorkAreaView.Img img = workArea.getSelectedImage();
            Matrix flipMatrix = new Matrix();
            if (img.flipHorizontal) {
                flipMatrix.preScale(-1f, 1f);
                bitmap = Bitmap.createBitmap(bitmap.copy(bitmap.getConfig(), true), 0, 0, bitmap.getWidth(), bitmap.getHeight(), flipMatrix, true);
            }
            if (img.flipVertical) {
                Matrix verticalFlip = new Matrix();
                verticalFlip.preScale(1f, -1f);
                bitmap = Bitmap.createBitmap(bitmap.copy(bitmap.getConfig(), true), 0, 0, bitmap.getWidth(), bitmap.getHeight(), verticalFlip, true);
            }
            if (img.type == 0) {
                // The flags are copied before removeSelectedImage, because img leaves the work
                // area with that call.
                boolean horizontal = img.flipHorizontal;
                boolean vertical = img.flipVertical;
                // Raised before the remove-and-add. The instance addImage method lowers this flag
                // instead, so the two paths add type 0 images under different settings of it.
                WorkAreaView.usePresetTransform = true;
                workArea.removeSelectedImage();
                workArea.addImage(bitmap, 0, path);
                workArea.getImage(workArea.getNumOfImages() - 1).flipHorizontal = horizontal;
                workArea.getImage(workArea.getNumOfImages() - 1).flipVertical = vertical;
                workArea.selectImageByType(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Puts text styling back to defaults. Outline colour and width come from PhotoStudio's
     * defaults, both alphas go to 255, the opacity slider goes to 255 and the outline slider to
     * 100, which restoreTextOptions' mapping reads as an outline width of 2.0. It also hides the
     * back and finish buttons and marks the options dirty.
     */
    public void resetTextState() {
        textOptionsDirty = true;
        setButtonsVisible(false);
        PhotoStudio.textOutlineColor = PhotoStudio.defaultTextOutlineColor;
        PhotoStudio.textOutlineWidth = PhotoStudio.defaultTextOutlineWidth;
        textOpacity = 255;
        outlineOpacity = 255;
        opacitySeekBar.setProgress(255);
        outlineSeekBar.setProgress(100);
        textEditing = false;
        textModeActive = false;
        WorkAreaView.firstText = true;
    }

    /**
     * Acts only in text edit mode. Copies the TextOptions payload of the type 2 image from
     * findImageByType into PhotoStudio's current text, font, colours and outline width. It then
     * refreshes the sliders, the colour grid adapter and the font list, and marks the options
     * clean.
     */
    public void restoreTextOptions() {
        if (inTextEditMode) {
            WorkAreaView.Img img = workArea.findImageByType(2);
            TextOptions options = (TextOptions) img.payload;
            PhotoStudio.currentText = options.text;
            PhotoStudio.textFontName = options.fontName;
            PhotoStudio.textFillColor = options.fillColor;
            PhotoStudio.textOutlineColor = options.outlineColor;
            PhotoStudio.textOutlineWidth = options.outlineWidth;
            // The single opacity slider is shared between fill and outline. It shows the outline
            // alpha while editingOutline is set and the fill alpha otherwise.
            if (editingOutline) {
                opacitySeekBar.setProgress(options.outlineAlpha);
            } else {
                opacitySeekBar.setProgress(options.fillAlpha);
            }
            // The seek position is outlineWidth times 50, so an outlineWidth of 2.0 gives 100, the default
            // position.
            outlineSeekBar.setProgress((int) (options.outlineWidth * 50.0F));
            textColorGrid.setAdapter(textColorAdapter);
            fontAdapter.notifyDataSetInvalidated();
            fontAdapter.notifyDataSetChanged();
            textEditing = true;
            textModeActive = true;
            textOptionsDirty = false;
        }
    }

    /**
     * Starts a new gallery screen that allows up to 10 photos, with startNewActivity true. No
     * result is requested.
     */
    public void openFreeHandGallery() {
        Intent intent = new Intent(this, FreeHandGallery.class);
        intent.putExtra("startNewActivity", true);
        NewMainActivity.maxPhotos = 10;
        startActivity(intent);
    }

    /**
     * Picks one photo for this editor: maxPhotos 1, startNewActivity false, request code 1, which
     * onActivityResult handles. hasPendingEdit is raised here and cleared when that result
     * arrives.
     */
    public void openGalleryForResult() {
        PhotoStudio.hasPendingEdit = true;
        Intent intent = new Intent(this, FreeHandGallery.class);
        intent.putExtra("startNewActivity", false);
        NewMainActivity.maxPhotos = 1;
        startActivityForResult(intent, 1);
    }

    /**
     * Switches the screen into text entry. It hides the buttons and both option rows, shows the
     * manipulate bar, leaves full screen, opens the keyboard on hiddenEdit, empties it, lets the
     * container fill the window and starts the cursor blink at once. exitTextEditMode undoes these
     * steps.
     */
    public void enterTextEditMode() {
        setButtonsVisible(false);
        inTextEditMode = true;
        textPanelVisible = true;
        textEditing = false;
        textModeActive = false;
        keyboardOpen = false;
        resetTextState();
        highlightTextOption(textEditIcon);
        // Read while the tool row is still laid out, before it is set GONE a few steps later.
        toolMenuHeight = toolMenuLayout.getHeight();
        // Leaving full screen brings the status bar back while typing. exitTextEditMode swaps the
        // two flags back.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        // The window shrinks above the keyboard instead of being covered by it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        textManipulateLayout.setVisibility(LinearLayout.VISIBLE);
        mainMenuLayout.setVisibility(LinearLayout.GONE);
        toolMenuLayout.setVisibility(LinearLayout.GONE);
        hiddenEdit.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.showSoftInput(hiddenEdit, InputMethodManager.SHOW_IMPLICIT);
        // clearingTextInput is raised only around clearing the hidden field. exitTextEditMode uses the
        // same pairing.
        PhotoStudio.clearingTextInput = true;
        hiddenEdit.setText("");
        PhotoStudio.clearingTextInput = false;
        WorkAreaView.firstText = true;
        // Zero margins and no ABOVE rule let the container span the whole parent while typing.
        // exitTextEditMode and onBackPressed place it back above toolMenuLayout.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.setMargins(0, 0, 0, 0);
        containerLayout.setLayoutParams(layoutParams);
        containerLayout.requestLayout();
        // The flag has to be raised before posting, because onPause and exitTextEditMode remove
        // the callback only while it is set.
        blinkPending = true;
        handler.postDelayed(blinkRunnable, 0);
    }

    /**
     * Shows the drawing tools in the tool row. It turns on drawingMode with the normal brush,
     * marks slot 1 selected, fills the slots from Constants.drawToolIcons, disables undo, redo and
     * clear when there is nothing to act on, and paints slot 2 in the current brush colour.
     */
    public void showDrawFooter() {
        toolMenuLayout.setVisibility(View.VISIBLE);
        highlightFooterTag(PhotoStudio.toolDraw);
        WorkAreaView.drawingMode = true;
        workArea.setNormalBrush();
        getFooterView(1, false).setBackgroundResource(getResources().getIdentifier("sub_footer_btn_selected", "drawable", getPackageName()));
        // Constants.drawToolIcons must hold no more than 6 entries, because slots above 6 have no
        // view.
        for (int i = 1; i <= Constants.drawToolIcons.size(); i++) {
            getFooterView(i, false).setImageResource(Constants.drawToolIcons.get(i - 1).first);
            getFooterView(i, false).setTag(Constants.drawToolIcons.get(i - 1).second);
            getFooterView(i, false).setVisibility(View.VISIBLE);
        }
        // When the last draw option carries the toolClearDrawing tag and there is nothing to
        // undo or redo, its icon shows the disabled trash.
        if (((Integer) getFooterView(Constants.drawToolIcons.size(), false).getTag()) == PhotoStudio.toolClearDrawing) {
            if (workArea.undonePaths.size() == 0 && workArea.paths.size() == 0) {
                getFooterView(Constants.drawToolIcons.size(), false).setImageResource(getResources().getIdentifier("icon_trash_disabled", "drawable", getPackageName()));
            }
        }
        // Slots 4 and 5 get the undo and redo icons, shown disabled when paths or undonePaths,
        // respectively, is empty.
        toolIcon4.setImageResource(workArea.paths.size() == 0 ? getResources().getIdentifier("icon_undo_button_disabled", "drawable", getPackageName()) : getResources().getIdentifier("icon_undo_button", "drawable", getPackageName()));
        toolIcon5.setImageResource(workArea.undonePaths.size() == 0 ? getResources().getIdentifier("icon_redo_button_disabled", "drawable", getPackageName()) : getResources().getIdentifier("icon_redo_button", "drawable", getPackageName()));
        // A 120x120 swatch of PhotoStudio.brushColor is scaled onto the mask and kept only where
        // the mask is opaque (SRC_IN). icon_pick_color is then drawn underneath it (DST_OVER).
        Bitmap mainBmp = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
        mainBmp.eraseColor(PhotoStudio.brushColor);
        Canvas canvas = null;
        Paint paint = null;
        Matrix m = null;
        Bitmap maskBmp = BitmapFactory.decodeResource(getResources(), this.getResources().getIdentifier("icon_pick_color_mask", "drawable", getPackageName()));
        // The result takes the mask's own size, so the 120x120 swatch is scaled by mask width/120
        // and mask height/120. A 60x60 mask gives a scale of 0.5 on both axes.
        Bitmap destBmp = Bitmap.createBitmap(maskBmp.getWidth(), maskBmp.getHeight(), Bitmap.Config.ARGB_4444);
        canvas = new Canvas(destBmp);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(false);
        canvas.drawBitmap(maskBmp, new Matrix(), paint);
        m = new Matrix();
        float sx = (float) maskBmp.getWidth() / mainBmp.getWidth();
        float sy = (float) maskBmp.getHeight() / mainBmp.getHeight();
        m.postScale(sx, sy);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(mainBmp, m, paint);
        m = new Matrix();
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OVER));
        Bitmap pickColorBmp = BitmapFactory.decodeResource(this.getResources(), this.getResources().getIdentifier("icon_pick_color", "drawable", getPackageName()));
        canvas.drawBitmap(pickColorBmp, m, paint);
        // A copy goes on the view so that destBmp and the three source bitmaps can all be recycled
        // straight after.
        getFooterView(2, false).setImageBitmap(destBmp.copy(destBmp.getConfig(), true));
        mainBmp.recycle();
        maskBmp.recycle();
        destBmp.recycle();
        pickColorBmp.recycle();
    }

    /**
     * Prepares the tool row for the format tool and fills slots 1..topCount from
     * Constants.topIcons. With at most one top option it returns false without filling anything,
     * though the row has already been reset and made visible. The toolAspectRatio slot shows an
     * icon for the current ratio instead of its list icon.
     */
    public boolean showAspectFooter() {
        setupFooterButtons(PhotoStudio.toolFormat);
        toolMenuLayout.setVisibility(View.VISIBLE);
        if (Constants.topIcons.size() <= 1) {
            return false;
        }
        previousFooter = selectedFooter;
        // Constants.topIcons must hold at least topCount entries, and topCount must not exceed
        // 6.
        for (int index = 1; index <= Constants.getInstance(this.getApplicationContext()).topCount; index++) {
            if (Constants.topIcons.get(index - 1).second == PhotoStudio.toolAspectRatio) {
                // PhotoStudio.aspectRatio holds a ratio such as "16:9". That maps to icon_aspect_16_9_small,
                // with icon_aspect_16_9 as the fallback.
                String[] parts = PhotoStudio.aspectRatio.split(":");
                String name = parts[0] + "_" + parts[1];
                int resId = getResources().getIdentifier("icon_aspect_" + name + "_small", "drawable", getPackageName());
                // getIdentifier returns 0 when no drawable has the name, which triggers the
                // fallback name without _small. If that name is missing too, resId stays 0.
                if (resId == 0) {
                    resId = getResources().getIdentifier("icon_aspect_" + name, "drawable", getPackageName());
                }
                getFooterView(index, false).setImageResource(resId);
            } else {
                getFooterView(index, false).setImageResource(Constants.topIcons.get(index - 1).first);
            }
            getFooterView(index, false).setTag(Constants.topIcons.get(index - 1).second);
            getFooterView(index, false).setVisibility(View.VISIBLE);
            getFooterView(index, false).setAlpha(1);
        }
        return true;
    }

    /**
     * Shows the photo options when a main slot carries the toolPhoto tag. Text mode is left
     * first. Returns whether the row was shown.
     */
    public boolean showPhotoFooter() {
        previousFooter = selectedFooter;
        exitTextEditMode();
        toolMenuLayout.setVisibility(View.VISIBLE);
        if (highlightFooterTag(PhotoStudio.toolPhoto)) {
            // All six tool slots are hidden first, so options from the previous tool do not linger
            // when fewer slots are filled.
            for (int i = 1; i <= 6; i++) {
                getFooterView(i, false).setVisibility(View.GONE);
            }
            selectedFooter = PhotoStudio.toolPhoto;
            notifyOptionSelected(selectedFooter);
            toolMenuLayout.setWeightSum(6);
            int bottomCount = Constants.getInstance(getApplicationContext()).bottomCount;
            // If the collage already has images, or the first photo option is itself the
            // toolAdd action, the options fill slots from 1. Otherwise slot 1 becomes an
            // explicit add button and the options shift one slot to the right.
            if (PhotoStudio.photoCount != 0 || Constants.bottomIcons.get(0).second == PhotoStudio.toolAdd) {
                showingSubOptions = false;
                // For example, with bottomCount 4, slots 1..4 take bottomIcons[0..3] and slots 5
                // and 6 stay hidden.
                for (int i = 1; i <= bottomCount; i++) {
                    getFooterView(i, false).setImageResource(Constants.bottomIcons.get(i - 1).first);
                    getFooterView(i, false).setTag(Constants.bottomIcons.get(i - 1).second);
                    getFooterView(i, false).setVisibility(View.VISIBLE);
                }
                // With at most one image, the toolDelete option shows the disabled trash.
                if (PhotoStudio.photoCount <= 1) {
                    if (findImageViewByTag(PhotoStudio.toolDelete, false) != null) {
                        findImageViewByTag(PhotoStudio.toolDelete, false).setImageResource(getResources().getIdentifier("icon_trash_disabled", "drawable", getPackageName()));
                    }
                }
            } else {
                getFooterView(1, false).setImageResource(getResources().getIdentifier("icon_add", "drawable", getPackageName()));
                getFooterView(1, false).setTag(PhotoStudio.toolAdd);
                getFooterView(1, false).setVisibility(View.VISIBLE);
                // lastSlot is bottomCount+1 because the add button occupies slot 1. The i <= 6
                // bound drops options past slot 6, so at most five list options appear;
                // bottomCount 6 fills slots 2..6 with bottomIcons[0..4].
                int lastSlot = bottomCount + 1;
                showingSubOptions = false;
                for (int i = 2; i <= lastSlot && i <= 6; i++) {
                    getFooterView(i, false).setImageResource(Constants.bottomIcons.get(i - 2).first);
                    getFooterView(i, false).setTag(Constants.bottomIcons.get(i - 2).second);
                    getFooterView(i, false).setVisibility(View.VISIBLE);
                }
            }
            return true;
        } else {
            for (int i = 1; i <= 6; i++) {
                getFooterView(i, false).setVisibility(View.GONE);
            }
            // INVISIBLE keeps the row's space in the layout, unlike GONE.
            toolMenuLayout.setVisibility(View.INVISIBLE);
        }
        return false;
    }

    /**
     * Shows the edit options for the toolSticker entry. Text mode is left first. When no main
     * slot carries that tag, the tool row is hidden.
     */
    public void showStickerFooter() {
        previousFooter = selectedFooter;
        exitTextEditMode();
        hideFeatureOptions();
        toolMenuLayout.setVisibility(View.VISIBLE);
        if (highlightFooterTag(PhotoStudio.toolSticker)) {
            selectedFooter = PhotoStudio.toolSticker;
            notifyOptionSelected(selectedFooter);
            setupFooterButtons(selectedFooter);
            toolMenuLayout.setWeightSum(6);
            // showingSubOptions is raised here, while showPhotoFooter clears it.
            // Constants.editIcons must hold no more than 6 entries, because a seventh slot has no
            // view and getFooterView returns null for it.
            showingSubOptions = true;
            for (int i = 1; i <= Constants.editIcons.size(); i++) {
                getFooterView(i, false).setImageResource(Constants.editIcons.get(i - 1).first);
                getFooterView(i, false).setTag(Constants.editIcons.get(i - 1).second);
                getFooterView(i, false).setVisibility(View.VISIBLE);
                getFooterView(i, false).setBackgroundColor(Color.TRANSPARENT);
            }
        } else {
            for (int i = 1; i <= 6; i++) {
                getFooterView(i, false).setVisibility(View.GONE);
            }
            toolMenuLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Shows the edit options for the toolText entry. Unlike showStickerFooter, it does not
     * leave text mode, and it leaves the tool row as it is when no main slot carries the tag.
     */
    public void showTextFooter() {
        previousFooter = selectedFooter;
        toolMenuLayout.setVisibility(View.VISIBLE);
        hideFeatureOptions();
        if (highlightFooterTag(PhotoStudio.toolText)) {
            selectedFooter = PhotoStudio.toolText;
            notifyOptionSelected(selectedFooter);
            setupFooterButtons(selectedFooter);
            toolMenuLayout.setWeightSum(6);
            // Fills the same edit icons as showStickerFooter, but leaves showingSubOptions as it
            // was.
            for (int i = 1; i <= Constants.editIcons.size(); i++) {
                getFooterView(i, false).setImageResource(Constants.editIcons.get(i - 1).first);
                getFooterView(i, false).setTag(Constants.editIcons.get(i - 1).second);
                getFooterView(i, false).setVisibility(View.VISIBLE);
                getFooterView(i, false).setBackgroundColor(Color.TRANSPARENT);
            }
        }
    }

    /**
     * handleBackFooter uses this as its fallback when the topmost images cannot be read.
     */
    public void refreshFooterOptions() {
        showFooterForConfig();
    }

    public void createDialogListener() {
        // Called last in onCreate. Until then dialogClickListener is null, and the back prompt in
        // onBackPressed passes this field to both of its buttons.
        dialogClickListener = new EditorDialogClickListener(this);
    }

    public void refreshColorSplashIfExist(View v) {
    }

    /**
     * Derives a size factor from the screen diagonal in inches, which is the pixel diagonal
     * divided by densityDpi. Above 9 inches the platform density is doubled, above 6 inches it is
     * multiplied by 1.5, and otherwise it is kept. A 1080x1920 screen at 480 dpi has a diagonal of
     * about 2203 px, or 4.6 inches, so density stays at 3.0 and sliderStep becomes 1080/10 - 10 =
     * 98.
     */
    public void computeDensity() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int pixelWidth = metrics.widthPixels;
        int pixelHeight = metrics.heightPixels;
        double pixelDiagonal = Math.sqrt(pixelWidth * pixelWidth + pixelHeight * pixelHeight);
        double diagonalInches = pixelDiagonal / metrics.densityDpi;
        density = metrics.density;
        if (diagonalInches > 9) {
            density *= 2;
        } else if (diagonalInches > 6) {
            density = (float) (density * 1.5);
        }
        sliderStep = (metrics.widthPixels / 10) - 10;
    }

    /**
     * Adds a 320x50 banner AdView into the adView container and starts loading it. The placement
     * id comes from the fb_banner string resource.
     */
    public final void loadAds() {
        RelativeLayout adLayout = findViewById(R.id.adView);
        AdView adView = new AdView(EditorActivity.this, getString(R.string.fb_banner), AdSize.BANNER_320_50);
        adLayout.addView(adView);
        AdSettings.addTestDevice("HASHED ID");
        adView.loadAd();
    }

    /**
     * Tries the photo footer first. Only when no main slot carries toolPhoto, and only with
     * mainCount 4, it moves on to the aspect footer and then to the first enabled of stickers,
     * text or draw. It returns after the first of these that is tried.
     */
    public void showFooterForConfig() {
        if (showPhotoFooter()) {
            return;
        }
        if (Constants.getInstance(getApplicationContext()).mainCount == 4) {
            if (showAspectFooter()) {
                return;
            }
            if (Constants.getInstance(getApplicationContext()).getStickers()) {
                showStickerFooter();
                return;
            } else if (Constants.getInstance(getApplicationContext()).getText()) {
                showTextFooter();
                return;
            } else if (Constants.getInstance(getApplicationContext()).getDraw()) {
                showDrawFooter();
                return;
            }
        }
    }

    public void startRotateAnimation() {
        Animation imageAnim = AnimationUtils.loadAnimation(this, R.anim.rotate_picture);
        // The rotate_picture animation repeats 200 more times after its first run on the progress
        // image.
        imageAnim.setRepeatCount(200);
        progressBar.startAnimation(imageAnim);
    }

    /**
     * Called from onStop when the activity is finishing. It releases the work area and frees the
     * cursor, mirror and preview bitmaps, nulling each one so later null checks, such as the one
     * in onDestroy, skip them.
     */
    public void recycleBitmaps() {
        if (!recycled) {
            if (workArea != null) {
                workArea.release();
            }
            if (cursorBitmap != null) {
                cursorBitmap.recycle();
                cursorBitmap = null;
            }
            if (mirrorBitmap != null) {
                mirrorBitmap.recycle();
                mirrorBitmap = null;
            }
            if (previewBitmap != null) {
                previewBitmap.recycle();
                previewBitmap = null;
            }
            recycled = true;
        }
    }

    // Returns the number of columns and rows used to lay out the given number of images.
    public int[] computeGridSize(int childCount, double aspectRatio) {
        int[] dimensions = new int[2];
        // A square canvas with two images lays them side by side: 2 columns and 1 row.
        if (aspectRatio == 1 && childCount == 2) {
            dimensions[0] = 2;
            dimensions[1] = 1;
        } else if (aspectRatio == 1 && childCount > 1) {
            dimensions[0] = (int) Math.sqrt(childCount);
            dimensions[1] = (int) Math.sqrt(childCount);
            double heightBasedColumns = Math.sqrt(childCount);
            double diff = heightBasedColumns - (int) Math.sqrt(childCount);
            dimensions[0] = dimensions[1] += diff == 0 ? 0 : 1;
        } else if (childCount == 1) {
            dimensions[0] = 1;
            dimensions[1] = 1;
        } else {
            // Non-square case: rows are n/(ratio+1) rounded, and columns are n/rows rounded. Three
            // images at 16:9 (1.78) give rows = round(1.08) = 1 and 3 columns. At 9:16 (0.5625)
            // they give rows = round(1.92) = 2 and columns = round(1.5) = 2. Zero images end up as
            // 0x0.
            double widthBasedRows = ((double) childCount / (aspectRatio + 1));
            dimensions[1] = (int) (widthBasedRows + 0.5);
            double heightBasedColumns = ((float) childCount / (dimensions[1] > 0 ? dimensions[1] : 1));
            dimensions[0] = (int) (heightBasedColumns + 0.5);
        }
        // When rounding leaves too few cells, a column is added for tall ratios below 1 and a row
        // otherwise. For 10 images at ratio 0.1, rows = round(9.09) = 9 and columns = round(1.11)
        // = 1; 9 cells are too few, so the grid becomes 2 columns by 9 rows.
        if (dimensions[0] * dimensions[1] < childCount) {
            if (aspectRatio < 1) {
                dimensions[0] += 1;
            } else {
                dimensions[1] += 1;
            }
        }
        return dimensions;
    }

    /**
     * Opens the full-screen custom dialog. It does this only while PhotoStudio.isDialogOpen is false
     * and then sets it, so a second call does nothing until the flag is cleared.
     */
    public void showCustomDialog(int configId, boolean fromText) {
        if (!PhotoStudio.isDialogOpen) {
            PhotoStudio.isDialogOpen = true;
            dialog = new CustomDialog(this, this, configId, fromText, new CustomDialogCallback(this));
            dialog.show();
            // The dismiss listener is attached after show(). onPause removes it again before
            // dismissing the dialog itself.
            dialog.setOnDismissListener(new DialogDismissListener(this));
            // Sized after show().
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            hideSystemUi();
        }
    }

    /**
     * Recolours the cursor: its alpha is kept and every visible pixel takes color. This uses the
     * same SRC_IN step as the brush swatch in showDrawFooter, but without an icon drawn
     * underneath. The result is a fresh ARGB_4444 copy assigned to cursorBitmap. Nothing happens
     * while cursorBitmap is null.
     */
    public void tintCursor(int color) {
        if (cursorBitmap != null) {
            Bitmap mainBmp = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
            mainBmp.eraseColor(color);
            Bitmap destBmp = Bitmap.createBitmap(cursorBitmap.getWidth(), cursorBitmap.getHeight(), Bitmap.Config.ARGB_4444);
            Canvas canvas = new Canvas(destBmp);
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(false);
            canvas.drawBitmap(cursorBitmap, new Matrix(), paint);
            Matrix m = new Matrix();
            float sx = (float) cursorBitmap.getWidth() / mainBmp.getWidth();
            float sy = (float) cursorBitmap.getHeight() / mainBmp.getHeight();
            m.postScale(sx, sy);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(mainBmp, m, paint);
            cursorBitmap = destBmp.copy(destBmp.getConfig(), true);
            mainBmp.recycle();
            destBmp.recycle();
        }
    }

    public void notifyOptionSelected(int tag) {
        // Forwards to the listener set through setEditorChanges, and does nothing while none is
        // set.
        if (editorChanges != null) {
            editorChanges.onOptionSelected(tag);
        }
    }

    /**
     * Chooses the tool row to show after back, from the type of the topmost image, and skips
     * excludedType. A topmost type 3 image is passed over in favour of the one beneath it. The
     * draw footer comes first while selectedFooter is toolDraw. Otherwise type 2 leads to
     * showTextFooter, type 1 to showFooterForConfig and type 0 to showStickerFooter, each after
     * selecting that type. When the top type equals excludedType nothing is shown;
     * handleBackFooter(2) with a type 2 image on top is one such case.
     */
    public void handleBackFooter(int excludedType) {
        int imageType = -1;
        try {
            // Any exception while reading the topmost images, including when there are too few of
            // them, ends in refreshFooterOptions.
            imageType = workArea.imageObjects.get(workArea.getNumOfImages() - 1).type;
            if (imageType == 3) {
                try {
                    imageType = workArea.imageObjects.get(workArea.getNumOfImages() - 2).type;
                } catch (Exception e) {
                    e.printStackTrace();
                    refreshFooterOptions();
                    return;
                }
            }
            // restoreFeatureFooter returns false in this class, so the chain below runs unless a
            // subclass overrides it to return true.
            if (!restoreFeatureFooter()) {
                if (selectedFooter == PhotoStudio.toolDraw) {
                    showDrawFooter();
                } else if (imageType == 2 && excludedType != 2) {
                    workArea.selectImageByType(2);
                    showTextFooter();
                } else if (imageType == 1 && excludedType != 1) {
                    workArea.selectImageByType(1);
                    showFooterForConfig();
                } else if (imageType == 0 && excludedType != 0) {
                    workArea.selectImageByType(0);
                    showStickerFooter();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            refreshFooterOptions();
        }
    }

    public void notifyOptionChanged(int tag) {
        if (editorChanges != null) {
            editorChanges.onOptionChanged(tag);
        }
    }

    /**
     * Hook for handleBackFooter: returning true skips the default footer choice. This class always
     * returns false.
     */
    public boolean restoreFeatureFooter() {
        return false;
    }

    /**
     * Resets both rows for slots 0..6: no background, tool slots hidden at full alpha, and the
     * footer listener attached. It marks the main slot whose tag equals selectedTag as selected.
     */
    public void setupFooterButtons(int selectedTag) {
        for (int i = 0; i <= 6; i++) {
            getFooterView(i, true).setBackgroundColor(Color.TRANSPARENT);
            getFooterView(i, false).setVisibility(View.GONE);
            getFooterView(i, false).setAlpha(1f);
            if (getFooterView(i, true) != null && getFooterView(i, true).getTag() != null) {
                if (selectedTag == ((Integer) getFooterView(i, true).getTag())) {
                    getFooterView(i, true).setBackgroundResource(getResources().getIdentifier("footer_btn_selected", "drawable", getPackageName()));
                }
            }
            getFooterView(i, false).setOnClickListener(footerClickListener);
        }
    }

    /**
     * Gives every main slot whose tag equals tag the selected background and clears the background
     * of other tagged slots; untagged slots are left alone. It returns true when at least one slot
     * matched, and the show*Footer methods use that to tell whether their tool is present in the
     * main row.
     */
    public boolean highlightFooterTag(int tag) {
        int count = 0;
        for (int i = 0; i <= 6; i++) {
            if (getFooterView(i, true).getTag() != null) {
                if (tag == ((Integer) getFooterView(i, true).getTag())) {
                    getFooterView(i, true).setBackgroundResource(getResources().getIdentifier("footer_btn_selected", "drawable", getPackageName()));
                    count++;
                } else {
                    getFooterView(i, true).setBackgroundResource(android.R.color.transparent);
                }
            }
        }
        return count > 0;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1, from openGalleryForResult, is handled. hasPendingEdit is cleared
        // even when the pick was cancelled.
        switch (requestCode) {
            case 1:
                PhotoStudio.hasPendingEdit = false;
                if (resultCode == RESULT_OK) {
                    String[] newPaths = data.getStringArrayExtra("all_path");
                    final ArrayList<String> photos = new ArrayList<>();
                    // In single-photo mode outside a collage, the new photo replaces the last
                    // image. Otherwise it is added and counted in photoCount.
                    if (Constants.getInstance(this.getApplicationContext()).getSinglePhoto() && !Constants.getInstance(this.getApplicationContext()).getCollage()) {
                        workArea.removeLastImage();
                    } else {
                        PhotoStudio.photoCount++;
                    }
                    startRotateAnimation();
                    Collections.addAll(photos, newPaths);
                    // The returned paths are loaded without grid dimensions, then onGridSet(null)
                    // and a redraw run. The six tool slots are hidden before showFooterForConfig
                    // rebuilds them, and a type 1 image is selected last.
                    workArea.loadImages(photos, null);
                    workArea.onGridSet(null);
                    workArea.invalidate();
                    for (int index = 1; index <= 6; index++) {
                        getFooterView(index, false).setVisibility(View.GONE);
                    }
                    showFooterForConfig();
                    workArea.selectImageByType(1);
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // In text mode, back leaves text entry and restores the container above the tool menu.
        // Otherwise it asks for confirmation before leaving, unless isDialogOpen is set.
        if (inTextEditMode) {
            // Raised before exitTextEditMode and left set afterwards; initSettings clears it for
            // the next editor.
            exitingTextMode = true;
            exitTextEditMode();
            // When no text image can be selected, the footer falls back to the topmost image of
            // another type.
            if (workArea.selectImageByType(2) == null) {
                handleBackFooter(2);
            }
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            params.setMargins(0, 0, 0, 0);
            toolMenuLayout.setVisibility(View.VISIBLE);
            params.addRule(RelativeLayout.ABOVE, R.id.toolMenuLayout);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            containerLayout.setLayoutParams(params);
            containerLayout.requestLayout();
        } else if (PhotoStudio.isDialogOpen) {
            // With isDialogOpen set, back leaves at once without the confirmation prompt.
            super.onBackPressed();
        } else {
            // confirmQuestion is reset before the prompt. Both buttons go to the listener built in
            // createDialogListener.
            confirmQuestion = 0;
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(getString(R.string.GoBackFromEditorMessage))
                    .setPositiveButton(getString(R.string.GoBackFromEditorYes), dialogClickListener)
                    .setNegativeButton(getString(R.string.GoBackFromEditorNo), dialogClickListener).show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters. The permission check ends the activity before any setup, and initSettings
        // fills the shared settings before the layout is inflated. bindViews must run before
        // setupFooterIcons and the show*Footer calls, because they read the bound views.
        // dialogClickListener is created last.
        if (ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
            finish();
            return;
        }
        initSettings();
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(layoutId);
        Log.e("aaaaaaaaaaaaa", "111111111111111111");

        // The editor starts full screen, which is the state exitTextEditMode returns to.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        Log.e("aaaaaaaaaaaaa", "222222222222");

        hideSystemUi();
        Log.e("aaaaaaaaaaaaa", "333333333");

        Log.e("aaaaaaaaaaaaa", "444444444");
        hideSystemUi();

        Log.e("aaaaaaaaaaaaa", "5555555555");
        loadAds();

        // Measured once here, and the same height is stored in all three static fields.
        navigationBarHeight = getNavigationBarHeight(this);
        savedNavBarHeight = navBarHeight = navigationBarHeight;
        Log.e("aaaaaaaaaaaaa", "66666666");

        bindViews();
        Log.e("aaaaaaaaaaaaa", "777777777");

        setupFooterIcons();

        Log.e("aaaaaaaaaaaaa", "888888888");

        // -1 marks that no main option is selected yet, and it is reported through
        // notifyOptionSelected just after.
        selectedFooter = -1;
        previousFooter = -1;
        Log.e("aaaaaaaaaaaaa", "9999999999");

        notifyOptionSelected(selectedFooter);
        Log.e("aaaaaaaaaaaaa", "..........111111111");

        // Photo configurations go straight to showFooterForConfig. Otherwise, with mainCount 4,
        // showAspectFooter runs as part of the condition, and only when it returns false does the
        // stickers setting bring up showStickerFooter.
        if (Constants.getInstance(this.getApplicationContext()).getPhoto()) {
            showFooterForConfig();
        } else if (Constants.getInstance(getApplicationContext()).mainCount == 4 && !showAspectFooter()
                && Constants.getInstance(getApplicationContext()).getStickers()) {
            showStickerFooter();
        }
        Log.e("aaaaaaaaaaaaa", "11111111222222222222");

        // isProcessing stays raised until onDestroy clears it.
        PhotoStudio.isProcessing = true;
        // workArea is bound only here, after the footers have first been shown.
        // onWindowFocusChanged later registers this activity as its listener.
        workArea = findViewById(R.id.workArea);
        if (workArea != null) {
            workArea.setBackgroundColor(Color.TRANSPARENT);
        }
        Log.e("aaaaaaaaaaaaa", "1111113333333333");

        createDialogListener();
    }

    @Override
    public void onDestroy() {
        // Clears shared state: isProcessing, the work area's resources and PhotoStudio.reset().
        // cursorBitmap is already null here if recycleBitmaps ran in onStop.
        PhotoStudio.isProcessing = false;
        if (workArea != null) {
            workArea.release();
        }
        PhotoStudio.reset();
        if (cursorBitmap != null) {
            cursorBitmap.recycle();
            cursorBitmap = null;
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // The callback is removed but blinkPending stays raised, so onResume knows to post it
        // again.
        if (blinkPending) {
            handler.removeCallbacks(blinkRunnable);
        }
        PhotoStudio.isFaceMode = true;
        if (dialog != null && dialog.isShowing()) {
            // The listener is detached first, so this dismissal does not run
            // DialogDismissListener.
            dialog.setOnDismissListener(null);
            dialog.dismiss();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        // The loading manager's callback is cleared every time the editor resumes. The permission
        // is checked again on each resume, and the editor finishes without it.
        LoadingManagerNEW.getInstance().setCallback(null);
        if (ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
            finish();
            return;
        }
        if (blinkPending) {
            // The blink starts again 500 ms after resume when it was pending at pause.
            handler.postDelayed(blinkRunnable, 500);
        }
        if (PhotoStudio.isCollageMode) {
            PhotoStudio.isCollageMode = false;
        }
        if (centerContainer != null) {
            centerContainer.requestLayout();
        }
        super.onResume();
    }

    @Override
    public void onStop() {
        // Bitmaps are freed only when the activity is finishing. An ordinary stop keeps them for
        // when the screen comes back.
        if (isFinishing()) {
            recycleBitmaps();
        }
        super.onStop();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The canvas setup runs once, on the first focus change after initSettings raised
        // needsLayoutSetup. By then the window has been laid out, so the container sizes that
        // applyAspectRatio reads are known.
        if (needsLayoutSetup) {
            applyAspectRatio(PhotoStudio.aspectRatio);
            computeDensity();

            selectedPaths = getIntent().getStringArrayExtra("all_path");
            if (PhotoStudio.aspectRatio == null) {
                PhotoStudio.aspectRatio = "";
            }
            int count = selectedPaths == null ? 0 : selectedPaths.length;
            // With an empty ratio, both sides use the container width, which gives an aspect of 1.
            // Otherwise "4:3" gives 4/3 = 1.33, and computeGridSize turns that and the photo count
            // into grid dimensions.
            final double ratioWidth = PhotoStudio.aspectRatio.equals("") ? centerContainer.getLayoutParams().width : Integer.parseInt(PhotoStudio.aspectRatio.split(":")[0]);
            final double ratioHeight = PhotoStudio.aspectRatio.equals("") ? centerContainer.getLayoutParams().width : Integer.parseInt(PhotoStudio.aspectRatio.split(":")[1]);
            final double aspectRatio = ratioWidth / ratioHeight;
            final int[] dimensions = computeGridSize(count, aspectRatio);
            workArea.setCenterContainerHeight(centerContainer.getLayoutParams().height);
            workArea.setCenterContainerWidth(centerContainer.getLayoutParams().width);
            startRotateAnimation();
            // gridMode is raised only while the initial images load.
            WorkAreaView.gridMode = true;
            workArea.setListener(this);
            final ArrayList<String> photos = new ArrayList<>();
            if (selectedPaths != null) {
                Collections.addAll(photos, selectedPaths);
            }
            // The picked photos are loaded here, with the computed grid, only in collage mode.
            // photoCount becomes their number, or 1 when there are none.
            if (Constants.getInstance(getApplicationContext()).getCollage()) {
                if (selectedPaths != null) {
                    PhotoStudio.photoCount = selectedPaths.length;
                } else {
                    PhotoStudio.photoCount = 1;
                }
                workArea.loadImages(photos, dimensions);
            }
            WorkAreaView.gridMode = false;
            workArea.setEditorActivity(this);
            needsLayoutSetup = false;
            centerContainer.requestLayout();
            onImagesReady();
            // The background colour is applied unless the splash or background feature is on.
            if (!(Constants.getInstance(getApplicationContext()).getSplash() || Constants.getInstance(getApplicationContext()).getBackground())) {
                centerContainer.setBackgroundColor(PhotoStudio.backgroundColor);
            }
        }
    }

    /**
     * Undoes enterTextEditMode. It shows the buttons and both rows, returns to full screen, hides
     * the keyboard from the focused view, puts the container back above toolMenuLayout and hides
     * both text panels. It does nothing outside text edit mode, so the calls from showPhotoFooter
     * and showStickerFooter change nothing there.
     */
    public void exitTextEditMode() {
        if (inTextEditMode) {
            setButtonsVisible(true);
            inTextEditMode = false;
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            View view = this.getCurrentFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (view != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
            textPanelVisible = false;
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            params.addRule(RelativeLayout.ABOVE, R.id.toolMenuLayout);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            containerLayout.setLayoutParams(params);
            containerLayout.requestLayout();
            textManipulateLayout.setVisibility(LinearLayout.GONE);
            textLayout.setVisibility(LinearLayout.GONE);
            mainMenuLayout.setVisibility(LinearLayout.VISIBLE);
            toolMenuLayout.setVisibility(View.VISIBLE);
            // clearingTextInput stays raised across the text clear and the image removals below,
            // and drops only at the end.
            PhotoStudio.clearingTextInput = true;
            hiddenEdit.setText("");
            WorkAreaView.Img img = workArea.findImageByType(2);
            // An empty text image is removed and textCount is lowered with it.
            if (img != null) {
                TextOptions options = (TextOptions) img.payload;
                if (options.text.equals("")) {
                    workArea.removeTopImageOfType(2);
                    PhotoStudio.textCount--;
                }
            }
            // The type 4 image is removed together with stopping the blink, as showTextPanel also
            // does.
            if (blinkPending) {
                blinkPending = false;
                handler.removeCallbacks(blinkRunnable);
                workArea.removeTopImageOfType(4);
            }
            PhotoStudio.clearingTextInput = false;
            WorkAreaView.firstText = true;
        }
    }

    public void showTextPanel() {
        // textPanelVisible is raised by enterTextEditMode and cleared at the end of this block, so
        // the panel is laid out only once per text session.
        if (textPanelVisible) {
            if (blinkPending) {
                blinkPending = false;
                handler.removeCallbacks(blinkRunnable);
                workArea.removeTopImageOfType(4);
            }
            // The box height comes from PhotoStudio.keyboardHeight and the top offset from
            // PhotoStudio.textPanelTop. The text panel sits just below the manipulate bar, and the
            // container leaves boxHeight free at the bottom.
            int boxHeight = PhotoStudio.keyboardHeight;
            int marginTop = PhotoStudio.textPanelTop;
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(textManipulateLayout.getWidth(), boxHeight);
            params.setMargins(0, marginTop + textManipulateLayout.getHeight(), 0, 0);
            textLayout.setLayoutParams(params);
            params = new RelativeLayout.LayoutParams(textManipulateLayout.getWidth(), textManipulateLayout.getHeight());
            params.setMargins(0, marginTop, 0, 0);
            textManipulateLayout.setLayoutParams(params);
            params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            params.setMargins(0, 0, 0, boxHeight);
            containerLayout.setLayoutParams(params);
            containerLayout.requestLayout();
            textManipulateLayout.setVisibility(LinearLayout.VISIBLE);
            textLayout.setVisibility(LinearLayout.VISIBLE);
            mainMenuLayout.setVisibility(LinearLayout.INVISIBLE);
            toolMenuLayout.setVisibility(LinearLayout.INVISIBLE);
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            // The soft keyboard is closed once the panel is shown in its place.
            imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);
            textPanelVisible = false;
        }
    }

    public void hideSystemUi() {
        // API 14 and up. SYSTEM_UI_FLAG_LOW_PROFILE dims the system bars rather than hiding them.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
        }
    }

    /**
     * Fills the main row from the configuration. shownSlots counts the filled slots for the
     * row's weight sum, and footerIndex is the next free slot.
     */
    public void setupFooterIcons() {
        // Slot 0 takes the first enabled feature among pip, blender, mirror and splash, in that
        // order. When a feature takes slot 0, all option filling below is skipped and the method
        // goes straight to the final photo slot.
        if (Constants.getInstance(this.getApplicationContext()).getPip()) {
            getFooterView(0, true).setImageResource(getResources().getIdentifier("picture_in_picture", "drawable", this.getPackageName()));
            getFooterView(0, true).setTag(PhotoStudio.toolPip);
            getFooterView(0, true).setVisibility(View.VISIBLE);
        } else if (Constants.getInstance(this.getApplicationContext()).getBlender()) {
            getFooterView(0, true).setImageResource(getResources().getIdentifier("icon_blender", "drawable", this.getPackageName()));
            getFooterView(0, true).setTag(PhotoStudio.toolBlender);
            getFooterView(0, true).setVisibility(View.VISIBLE);
        } else if (Constants.getInstance(this.getApplicationContext()).getMirror()) {
            getFooterView(0, true).setImageResource(getResources().getIdentifier("icon_mirror", "drawable", this.getPackageName()));
            getFooterView(0, true).setTag(PhotoStudio.toolMirror);
            getFooterView(0, true).setVisibility(View.VISIBLE);
        } else if (Constants.getInstance(this.getApplicationContext()).getSplash()) {
            getFooterView(0, true).setImageResource(getResources().getIdentifier("color_splash", "drawable", this.getPackageName()));
            getFooterView(0, true).setTag(PhotoStudio.toolColorSplash);
            getFooterView(0, true).setVisibility(View.VISIBLE);
        } else {
            Log.e("aaaaaaaaaaaaa", "11");
            int footerIndex;
            int shownSlots;

            // With more than one top option, slots from footerIndex up to topCount take
            // topIcons[footerIndex-1]. A ratio icon, when shown, therefore sits in slot 1, and the
            // list continues from topIcons[1]. For example, topCount 3 with a ratio icon fills
            // slots 1..3 and leaves shownSlots at 3.
            if (Constants.topIcons.size() > 1) {
                Log.e("aaaaaaaaaaaaa", "22222");

                if (Constants.getInstance(this.getApplicationContext()).getAspectRatios().size() > 1) {
                    Log.e("aaaaaaaaaaaaa", "33333");
                    shownSlots = 0;
                    try {
                        // A PhotoStudio.aspectRatio without ':' throws here. The aspect icon is then skipped
                        // and the options start at slot 1.
                        String[] parts = PhotoStudio.aspectRatio.split(":");
                        String name = parts[0] + "_" + parts[1];
                        int resId = getResources().getIdentifier("icon_aspect_" + name + "_small", "drawable", getPackageName());
                        if (resId == 0) {
                            resId = getResources().getIdentifier("icon_aspect_" + name, "drawable", getPackageName());
                        }
                        shownSlots = 1;
                        getFooterView(1, true).setTag(Constants.topIcons.get(0).second);
                        getFooterView(1, true).setImageResource(resId);
                        getFooterView(1, true).setVisibility(View.VISIBLE);
                        footerIndex = 2;
                    } catch (Exception e) {
                        e.printStackTrace();
                        footerIndex = 1;
                    }
                    Log.e("aaaaaaaaaaaaa", "44444444");
                } else {
                    // With a single ratio whose first top option is the toolAspectRatio picker,
                    // that option is skipped and slot 1 is not set here.
                    if (Constants.getInstance(this.getApplicationContext()).getAspectRatios().size() == 1 && Constants.topIcons.size() > 0
                            && Constants.topIcons.get(0).second == PhotoStudio.toolAspectRatio) {
                        footerIndex = 2;
                    } else {
                        footerIndex = 1;
                    }
                    shownSlots = 0;
                }
                Log.e("aaaaaaaaaaaaa", "5555555555");
                for (; footerIndex <= Constants.getInstance(getApplicationContext()).topCount; footerIndex++) {
                    shownSlots++;
                    getFooterView(footerIndex, true).setImageResource(Constants.topIcons.get(footerIndex - 1).first);
                    getFooterView(footerIndex, true).setTag(Constants.topIcons.get(footerIndex - 1).second);
                    getFooterView(footerIndex, true).setVisibility(View.VISIBLE);
                    Log.e("aaaaaaaaaaaaa", "66666666");
                }
                Log.e("aaaaaaaaaaaaa", "7777777777");
            } else if ((Constants.getInstance(getApplicationContext()).mainCount == 4 || !Constants.getInstance(getApplicationContext()).getCollage()) && !Constants.getInstance(this.getApplicationContext()).getPip()) {
                getFooterView(0, true).setImageResource(getResources().getIdentifier("icon_format", "drawable", this.getPackageName()));
                getFooterView(0, true).setTag(PhotoStudio.toolFormat);
                getFooterView(0, true).setVisibility(View.VISIBLE);
                Log.e("aaaaaaaaaaaaa", "888888888888");
                footerIndex = 1;
                shownSlots = 1;
            } else {
                // Collage editors without mainCount 4 repeat the ratio-icon and top-option filling
                // of the first branch, inside one catch-all try.
                Log.e("aaaaaaaaaaaaa", "999999999999999");
                footerIndex = 1;
                shownSlots = 0;
                try {
                    Log.e("aaaaaaaaaaaaa", "0000000000");

                    if (Constants.getInstance(this.getApplicationContext()).getAspectRatios().size() > 1) {
                        try {
                            String[] parts = PhotoStudio.aspectRatio.split(":");
                            String name = parts[0] + "_" + parts[1];
                            int resId = getResources().getIdentifier("icon_aspect_" + name + "_small", "drawable", getPackageName());
                            if (resId == 0) {
                                resId = getResources().getIdentifier("icon_aspect_" + name, "drawable", getPackageName());
                            }
                            shownSlots = 1;
                            getFooterView(1, true).setTag(Constants.topIcons.get(0).second);
                            getFooterView(1, true).setImageResource(resId);
                            getFooterView(1, true).setVisibility(View.VISIBLE);
                            footerIndex = 2;
                        } catch (Exception e) {
                            footerIndex = 1;
                            e.printStackTrace();
                        }
                    } else if (Constants.getInstance(this.getApplicationContext()).getAspectRatios().size() == 1 && Constants.topIcons.size() > 0
                            && Constants.topIcons.get(0).second == PhotoStudio.toolAspectRatio) {
                        footerIndex = 2;
                    } else {
                        footerIndex = 1;
                    }
                    Log.e("aaaaaaaaaaaaa", "aaaaaaaaaa");
                    for (; footerIndex <= Constants.getInstance(getApplicationContext()).topCount; footerIndex++) {
                        shownSlots++;
                        getFooterView(footerIndex, true).setImageResource(Constants.topIcons.get(footerIndex - 1).first);
                        getFooterView(footerIndex, true).setTag(Constants.topIcons.get(footerIndex - 1).second);
                        getFooterView(footerIndex, true).setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            Log.e("aaaaaaaaaaaaa", "sssssssss");

            // The photo and main options are added only for a photo editor that has none of the
            // four slot-0 features.
            if (Constants.getInstance(this.getApplicationContext()).getPhoto() && !Constants.getInstance(this.getApplicationContext()).getBlender()
                    && !Constants.getInstance(this.getApplicationContext()).getPip() && !Constants.getInstance(this.getApplicationContext()).getMirror()
                    && !Constants.getInstance(this.getApplicationContext()).getSplash()) {
                if (Constants.getInstance(getApplicationContext()).bottomCount > 1 && (Constants.getInstance(getApplicationContext()).bottomCount != 1 || Constants.getInstance(getApplicationContext()).getSinglePhoto())) {
                    if (Constants.getInstance(getApplicationContext()).bottomCount == 1 && Constants.getInstance(getApplicationContext()).getSinglePhoto()) {
                        shownSlots++;
                        getFooterView(footerIndex, true).setImageResource(getResources().getIdentifier("icon_filter", "drawable", this.getPackageName()));
                        getFooterView(footerIndex, true).setTag(PhotoStudio.toolFilter);
                        getFooterView(footerIndex, true).setVisibility(View.VISIBLE);
                        footerIndex++;
                        Log.e("aaaaaaaaaaaaa", "fffffffffffffff");
                    }
                } else {
                    shownSlots++;
                    getFooterView(footerIndex, true).setImageResource(getResources().getIdentifier("icon_photo", "drawable", this.getPackageName()));
                    getFooterView(footerIndex, true).setTag(PhotoStudio.toolPhoto);
                    getFooterView(footerIndex, true).setVisibility(View.VISIBLE);
                    footerIndex++;
                    Log.e("aaaaaaaaaaaaa", "ddddddddddddd");
                }
                int firstMainIcon = 1;
                if (Constants.getInstance(this.getApplicationContext()).getPhoto() && (Constants.getInstance(this.getApplicationContext()).getBlender()
                        || Constants.getInstance(this.getApplicationContext()).getPip() || Constants.getInstance(this.getApplicationContext()).getMirror()
                        || Constants.getInstance(this.getApplicationContext()).getSplash())) {
                    firstMainIcon = 2;
                }
                Log.e("aaaaaaaaaaaaa", "gggggggggggg");

                getFooterView(footerIndex, true).setVisibility(View.VISIBLE);

                // mainCount options are read from Constants.mainIcons starting at firstMainIcon
                // and placed from footerIndex onward. Slot index above 6 gets null from
                // getFooterView, which throws and lands in the catch. For example, footerIndex 2
                // with mainCount 4 fills slots 2..5 with mainIcons[1..4].
                for (int index = 0; index < Constants.getInstance(this.getApplicationContext()).mainCount; index++) {
                    try {
                        getFooterView(footerIndex + index, true).setImageResource(Constants.mainIcons.get(firstMainIcon + index).first);
                        getFooterView(footerIndex + index, true).setTag(Constants.mainIcons.get(firstMainIcon + index).second);
                        getFooterView(footerIndex + index, true).setVisibility(View.VISIBLE);
                        shownSlots++;
                        Log.e("aaaaaaaaaaaaa", "asasasasasasas");
                    } catch (Exception e) {
                        // options without a matching footer slot are skipped
                    }
                }
                Log.e("aaaaaaaaaaaaa", "hhhhhhhhhhhhhh");
                mainMenuLayout.setWeightSum(shownSlots);
                shownSlots = firstMainIcon;
            }

            Log.e("aaaaaaaaaaaaa", "jjjjjjjjjjjj");

            getFooterView(footerIndex, true).setVisibility(View.VISIBLE);
            Log.e("aaaaaaaaaaaaa", "kkkkkkkkkkkk");
            mainMenuLayout.setWeightSum(shownSlots);
        }

        Log.e("aaaaaaaaaaaaa", "llllllllllllllll");

        // This runs after every branch. After a feature's slot 0, slot 1 becomes the photo option
        // and the row's weight sum of 2 gives room to those two only. The free editor leaves slot
        // 0 for the photo option, and a weight sum of 0 gives every shown slot the same room.
        int photoSlot = getFooterView(0, true).getTag() == null ? 0 : 1;
        getFooterView(photoSlot, true).setImageResource(getResources().getIdentifier("icon_photo", "drawable", this.getPackageName()));
        getFooterView(photoSlot, true).setTag(PhotoStudio.toolPhoto);
        getFooterView(photoSlot, true).setVisibility(View.VISIBLE);

        getFooterView(2, true).setVisibility(View.VISIBLE);
        Log.e("aaaaaaaaaaaaa", "mmmmmmmmmmmm");
        mainMenuLayout.setWeightSum(photoSlot == 0 ? 0 : 2);
    }

    public void onImagesReady() {
    }

    @Override
    public void onImageSelected(int imageID) {
    }

    @Override
    public void onPictureSaved(Uri uri) {
    }

    public void onFooterSelected() {
    }

    /**
     * Resets the per-editor statics and derives settings. Background and text colours come from
     * resources, and the brush and eraser size is the screen width divided by 50 (21 on a 1080 px
     * screen). It then sets the aspect ratio and the default font. The text and flag resets happen
     * before any step that can fail.
     */
    public void initSettings() {
        if (ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
            finish();
            return;
        }
        backgroundColorPicked = false;
        needsLayoutSetup = true;
        textEditing = false;
        textPanelVisible = false;
        textOpacity = 255;
        outlineOpacity = 255;
        keyboardOpen = false;
        editingOutline = false;
        inTextEditMode = false;
        exitingTextMode = false;
        try {
            PhotoStudio.backgroundColor = ContextCompat.getColor(this, R.color.defaultBackgroundColor);
        } catch (Exception e) {
            PhotoStudio.backgroundColor = 0;
        }
        PhotoStudio.textFillColor = ContextCompat.getColor(this, R.color.defaultFontColor);
        PhotoStudio.textOutlineColor = ContextCompat.getColor(this, R.color.defaultFontStrokeColor);
        PhotoStudio.defaultTextOutlineColor = ContextCompat.getColor(this, R.color.defaultFontStrokeColor);
        int width = getResources().getDisplayMetrics().widthPixels;
        PhotoStudio.brushSize = (int) (width / 50.0f);
        PhotoStudio.drawEraserSize = (int) (width / 50.0f);
        try {
            selectionBackgroundColor = ContextCompat.getColor(this, R.color.fontSelectionSelectedBackgroundColor);
            // With exactly one picked photo, the ratio is matched to the photo. The bitmap is
            // decoded only to measure it and is freed at once.
            if (PhotoStudio.pickedPhotoPaths.length == 1 && !Constants.getInstance(this.getApplicationContext()).getMirror()) {
                final BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                previewBitmap = BitmapFactory.decodeFile(PhotoStudio.pickedPhotoPaths[0], options);
                previewBitmap = ExifUtil.rotateByExif(this.getApplicationContext(), PhotoStudio.pickedPhotoPaths[0], previewBitmap);
                double aspectRatio = 1.0;
                if (previewBitmap != null) {
                    aspectRatio = (double) previewBitmap.getWidth() / (double) previewBitmap.getHeight();
                }
                if (previewBitmap != null) {
                    previewBitmap.recycle();
                    previewBitmap = null;
                }
                // In splash mode aspectKey is set as well. With at most one configured ratio it
                // becomes that ratio, or "1:1", and the photo is matched against five fixed
                // ratios. With several configured ratios, the best match also becomes the key.
                String bestfit = "";
                if (Constants.getInstance(this.getApplicationContext()).getSplash()) {
                    ArrayList<String> aspectList = new ArrayList<>();
                    if (Constants.getInstance(this.getApplicationContext()).getAspectRatios().size() <= 1) {
                        if (Constants.getInstance(this.getApplicationContext()).getAspectRatios().size() == 0) {
                            aspectKey = "1:1";
                        } else {
                            aspectKey = Constants.getInstance(this.getApplicationContext()).getAspectRatios().get(0);
                        }
                        aspectList.add("1:1");
                        aspectList.add("3:4");
                        aspectList.add("9:16");
                        aspectList.add("4:3");
                        aspectList.add("16:9");
                        bestfit = findClosestAspect(aspectRatio, aspectList);
                    } else {
                        bestfit = findClosestAspect(aspectRatio, Constants.getInstance(this.getApplicationContext()).getAspectRatios());
                        aspectKey = bestfit;
                    }
                } else {
                    bestfit = findClosestAspect(aspectRatio, Constants.getInstance(this.getApplicationContext()).getAspectRatios());
                }
                // An empty result falls back to the first configured ratio, or to "1:1" when
                // reading that fails.
                if (bestfit.equals("")) {
                    try {
                        bestfit = Constants.getInstance(this.getApplicationContext()).getAspectRatios().get(0);
                    } catch (Exception e) {
                        e.printStackTrace();
                        bestfit = "1:1";
                    }
                }
                // The chosen ratio is saved under AspectKey, so a later editor opened without a
                // single picked photo reuses it through the branch below.
                PreferencesManager.getInstance(this.getApplicationContext()).putString("AspectKey", bestfit);
                PhotoStudio.aspectRatio = bestfit;
            } else if (PreferencesManager.getInstance(this.getApplicationContext()).contains("AspectKey"))
                PhotoStudio.aspectRatio = PreferencesManager.getInstance(this.getApplicationContext()).getString("AspectKey", "");
            else {
                try {
                    PreferencesManager.getInstance(this.getApplicationContext()).putString("AspectKey", Constants.getInstance(this.getApplicationContext()).getAspectRatios().get(0));
                    PhotoStudio.aspectRatio = Constants.getInstance(this.getApplicationContext()).getAspectRatios().get(0);
                } catch (Exception e) {
                    PreferencesManager.getInstance(this.getApplicationContext()).putString("AspectKey", "1:1");
                    PhotoStudio.aspectRatio = "1:1";
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            // the font settings are skipped when the aspect ratio could not be set up
            return;
        }
        try {
            // The default font is the saved Fontkey. Without one it is the last configured font,
            // which is then saved. With no fonts configured, both fields stay as they were.
            if (PreferencesManager.getInstance(this.getApplicationContext()).contains("Fontkey")) {
                PhotoStudio.textFontName = PreferencesManager.getInstance(this.getApplicationContext()).getString("Fontkey", "");
                PhotoStudio.defaultFontFile = PreferencesManager.getInstance(this.getApplicationContext()).getString("Fontkey", "");
            } else {
                if (Constants.getInstance(this.getApplicationContext()).getFonts().size() != 0) {
                    PreferencesManager.getInstance(this.getApplicationContext()).putString("Fontkey", Constants.getInstance(this.getApplicationContext()).getFonts().get(Constants.getInstance(this.getApplicationContext()).getFonts().size() - 1).getFileName());
                    PhotoStudio.textFontName = Constants.getInstance(this.getApplicationContext()).getFonts().get(Constants.getInstance(this.getApplicationContext()).getFonts().size() - 1).getFileName();
                    PhotoStudio.defaultFontFile = Constants.getInstance(this.getApplicationContext()).getFonts().get(Constants.getInstance(this.getApplicationContext()).getFonts().size() - 1).getFileName();
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Binds every view field, attaches the shared listeners to main slots 0..6, tool slots 1..6
     * and the five text options, and builds the cursor bitmap, font list and colour grid. It must
     * run after setContentView and before anything calls getFooterView, which returns these
     * fields.
     */
    public void bindViews() {

        findViewById(R.id.rootLayout).setBackgroundResource(getResources().getIdentifier("bg", "drawable", getPackageName()));
        findViewById(R.id.textLayout).setBackgroundResource(getResources().getIdentifier("text_editor_bg", "drawable", getPackageName()));

        ((ImageView) findViewById(R.id.iconOpacityView)).setImageResource(getResources().getIdentifier("icon_opacity", "drawable", getPackageName()));
        ((ImageView) findViewById(R.id.iconOutlineView)).setImageResource(getResources().getIdentifier("icon_outline", "drawable", getPackageName()));
        adContainer = findViewById(R.id.adView);
        progressBar = findViewById(R.id.progressBar);
        rootLayout = findViewById(R.id.rootLayout);
        // Registered once here, this listener runs on every layout pass of the root view.
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new GlobalLayoutListener(this));
        mainMenuLayout = findViewById(R.id.mainManuLayout);
        toolMenuLayout = findViewById(R.id.toolMenuLayout);
        textManipulateLayout = findViewById(R.id.textManipulateLayout);
        textLayout = findViewById(R.id.textLayout);
        textLayout.setBackgroundResource(getResources().getIdentifier("text_editor_bg", "drawable", getPackageName()));
        containerLayout = findViewById(R.id.Container);
        centerContainer = findViewById(R.id.centerContainer);
        backButton = findViewById(R.id.buttonBack);
        backButton.setOnClickListener(toolbarClickListener);
        finishButton = findViewById(R.id.buttonFinish);
        finishButton.setOnClickListener(toolbarClickListener);

        opacitySlider = findViewById(R.id.opacitySlider);
        outlineSlider = findViewById(R.id.outlineSlider);

        mainOption0 = findViewById(R.id.mainOption0);
        mainOption1 = findViewById(R.id.mainOption1);
        mainOption2 = findViewById(R.id.mainOption2);
        mainOption3 = findViewById(R.id.mainOption3);
        mainOption4 = findViewById(R.id.mainOption4);
        mainOption5 = findViewById(R.id.mainOption5);
        mainOption6 = findViewById(R.id.mainOption6);
        for (int index = 0; index <= 6; index++) {
            getFooterView(index, true).setOnClickListener(footerClickListener);
        }
        toolIcon1 = findViewById(R.id.toolOption1);
        toolIcon2 = findViewById(R.id.toolOption2);
        toolIcon3 = findViewById(R.id.toolOption3);
        toolIcon4 = findViewById(R.id.toolOption4);
        toolIcon5 = findViewById(R.id.toolOption5);
        toolIcon6 = findViewById(R.id.toolOption6);
        for (int index = 1; index <= 6; index++) {
            getFooterView(index, false).setOnClickListener(footerClickListener);
        }
        textEditIcon = findViewById(R.id.textOption1);
        textEditIcon.setImageResource(getResources().getIdentifier("icon_edit", "drawable", getPackageName()));
        fontIcon = findViewById(R.id.textOption2);
        fontIcon.setImageResource(getResources().getIdentifier("icon_font", "drawable", getPackageName()));
        textColorIcon = findViewById(R.id.textOption3);
        textColorIcon.setImageResource(getResources().getIdentifier("icon_text_color", "drawable", getPackageName()));
        outlineIcon = findViewById(R.id.textOption4);
        outlineIcon.setImageResource(getResources().getIdentifier("icon_text_outline", "drawable", getPackageName()));
        dropDownIcon = findViewById(R.id.textOption6);
        dropDownIcon.setImageResource(getResources().getIdentifier("icon_drop_down", "drawable", getPackageName()));
        textEditIcon.setOnClickListener(textOptionClickListener);
        fontIcon.setOnClickListener(textOptionClickListener);
        textColorIcon.setOnClickListener(textOptionClickListener);
        outlineIcon.setOnClickListener(textOptionClickListener);
        dropDownIcon.setOnClickListener(textOptionClickListener);
        handler = new Handler();
        textColorIndex = 0;
        initialized = true;
        cursorBitmap = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("cursor", "drawable", getPackageName()));
        if (cursorBitmap != null) {
            // Scaled to 30x120 without filtering. tintCursor then tints it with
            // PhotoStudio.textFillColor.
            cursorBitmap = Bitmap.createScaledBitmap(cursorBitmap, 30, 120, false);
        }

        // Tinted with the fill colour that initSettings loaded, so the cursor matches the text
        // colour from the start.
        tintCursor(PhotoStudio.textFillColor);
        blinkRunnable = new BlinkRunnable(this);
        hiddenEdit = findViewById(R.id.hidenEdit);
        hiddenEdit.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        hiddenEdit.addTextChangedListener(new TextChangeWatcher(this));
        fontListView = findViewById(R.id.fontListView);
        fontListView.setOnItemClickListener(new FontItemClickListener(this));
        try {
            // Three built-in style entries come first, so configured font n lands at index n+3 and
            // gets that index as its id. Five configured fonts make an array of 8.
            FontItem[] fontItems = new FontItem[Constants.getInstance(this.getApplicationContext()).getFonts().size() + 3];
            fontItems[0] = new FontItem(-1, "normal", "normal", this.getApplicationContext());
            fontItems[1] = new FontItem(-1, "bold", "bold", this.getApplicationContext());
            fontItems[2] = new FontItem(-1, "italic", "italic", this.getApplicationContext());
            int index = 3;
            for (Font font : Constants.getInstance(this.getApplicationContext()).getFonts()) {
                fontItems[index] = new FontItem(index, "name", font.getFileName(), this.getApplicationContext());
                index++;
            }
            fontAdapter = new FontAdapter(this, R.layout.item_font, fontItems);
            ListView dummyListView = new ListView(this);
            dummyListView.setAdapter(fontAdapter);
            fontListView.setAdapter(fontAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
        gridContainer = findViewById(R.id.gridContainer);
        textColorGrid = findViewById(R.id.gridTextColor);
        // The text colour grid has 3 columns, and picks in it go to colorSelectCallback.
        textColorGrid.setLayoutManager(new GridLayoutManager(this.getApplicationContext(), 3));
        textColorAdapter = new TextColorAdapter(this.getApplicationContext(), new com.white.developer.photoStudio.helpers.appHelpers.Resources().createGridItems(-6, this.getApplicationContext(), true), colorSelectCallback);
        textColorGrid.setAdapter(textColorAdapter);

        opacitySeekBar = findViewById(R.id.opacitySeekBar);
        // Opacity maps directly onto alpha, hence the max of 255.
        opacitySeekBar.setMax(255);
        opacitySeekBar.setOnSeekBarChangeListener(new OpacitySeekListener(this));

        outlineSeekBar = findViewById(R.id.outlineSeekBar);
        // The outline range is 0..1000, starting at 100. restoreTextOptions maps outlineWidth times 50
        // onto it.
        outlineSeekBar.setMax(1000);
        outlineSeekBar.setProgress(100);
        outlineSeekBar.setOnSeekBarChangeListener(new OutlineSeekListener(this));

        ((ImageView) findViewById(R.id.iconOpacityView)).setBackgroundResource(getResources().getIdentifier("icon_opacity", "drawable", getPackageName()));
        ((ImageView) findViewById(R.id.iconOutlineView)).setBackgroundResource(getResources().getIdentifier("icon_text_outline_size", "drawable", getPackageName()));
    }

    /**
     * Returns the entry of ratios whose width/height is nearest to value. On a tie it keeps the
     * first, because only a strictly smaller difference replaces the current best. For 1.5 against
     * 1:1, 4:3 and 16:9 the differences are 0.5, 0.17 and 0.28, so the result is "4:3". An empty
     * list, or differences of 100 or more, give "", and an entry without ':' throws.
     */
    public String findClosestAspect(double value, ArrayList<String> ratios) {
        String bestfit = "";
        double closest = 100;
        double dif;
        for (String i : ratios) {
            dif = value - (Double.parseDouble(i.split(":")[0]) / (Double.parseDouble(i.split(":")[1])));
            if (Math.abs(dif) < closest) {
                bestfit = i;
                closest = Math.abs(dif);
            }
        }
        return bestfit;
    }

    public void setButtonsVisible(boolean visible) {
        // GONE rather than INVISIBLE, so the toolbar gives up the buttons' space while they are
        // hidden.
        int visibility = visible ? View.VISIBLE : View.GONE;
        backButton.setVisibility(visibility);
        finishButton.setVisibility(visibility);
    }

    /**
     * Draws the view into a new ARGB_8888 bitmap of its current size, and returns null when the
     * view has no positive laid-out size. The view is first laid out at 0,0 with its own width and
     * height. The caller owns the returned bitmap.
     */
    public Bitmap captureView(View view) {
        int width = view.getWidth();
        int height = view.getHeight();
        if (width <= 0 || height <= 0)
            return null;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.layout(0, 0, view.getWidth(), view.getHeight());
        view.draw(canvas);
        return bitmap;
    }

    public void onDialogClosed(int dialogMode) {

    }

    public void setEditorChanges(EditorChanges editorChanges) {
        this.editorChanges = editorChanges;
    }

    /**
     * Returns the first view in slots 0..6 of the chosen row whose tag equals tag, or null if
     * there is none. In the tool row, slots 0 and 1 are the same view.
     */
    public ImageView findImageViewByTag(int tag, boolean isMainMenu) {
        ImageView result = null;
        for (int index = 0; index <= 6; index++) {
            if (getFooterView(index, isMainMenu).getTag() != null) {
                if (tag == (((Integer) getFooterView(index, isMainMenu).getTag()))) {
                    result = getFooterView(index, isMainMenu);
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Resizes centerContainer to the ratio inside containerLayout, and moves existing images when
     * the ratio differs from PhotoStudio.aspectRatio. It then stores the new ratio in PhotoStudio
     * and in preferences. A null or empty ratio does nothing.
     */
    public void applyAspectRatio(String aspectRatio) {
        if (aspectRatio != null && (!aspectRatio.equals(""))) {
            String[] ratioParts = aspectRatio.split(":");
            int containerWidth = containerLayout.getWidth();
            int containerHeight = containerLayout.getHeight();
            int ratioX = Integer.parseInt(ratioParts[0]);
            int ratioY = Integer.parseInt(ratioParts[1]);
            // The old laid-out size is read before the params change, because getWidth keeps
            // reporting it until the next layout. The recentering below needs that old size.
            float virtualWidth = centerContainer.getWidth();
            float virtualHeight = centerContainer.getHeight();
            // Wide ratios take the full width, using integer division. 16:9 in a 1080 px wide
            // container gives 1080x607.
            if (ratioX > ratioY) {
                centerContainer.getLayoutParams().width = containerWidth;
                centerContainer.getLayoutParams().height = containerWidth * ratioY / ratioX;
            } else if (ratioX < ratioY) {
                float size = 1.0f;
                while (ratioX * containerHeight / ratioY * size > containerWidth) {
                    size = (float) (size - 0.05);
                }
                centerContainer.getLayoutParams().height = (int) (size * containerHeight);
                centerContainer.getLayoutParams().width = (int) (ratioX * containerHeight / ratioY * size);
            } else {
                // Square ratios use the container width for both sides.
                centerContainer.getLayoutParams().height = centerContainer.getLayoutParams().width = containerWidth;
            }
            onLayoutChanged();
            centerContainer.requestLayout();
            // Compared with PhotoStudio.aspectRatio before it is updated below, so images move only when the
            // ratio actually changes.
            if (workArea.getNumOfImages() > 0 && (!aspectRatio.equals(PhotoStudio.aspectRatio))) {
                // changingAspectRatio is raised only while the images are being rebuilt.
                PhotoStudio.changingAspectRatio = true;
                int i = 0;
                while (i < workArea.getNumOfImages()) {
                    WorkAreaView.Img image = workArea.getImage(i);
                    // A frame is rebuilt from the drawable named namePrefix + w_h_ + number for
                    // the new ratio.
                    if (image.type == 3) {
                        Frame frame = (Frame) image.payload;
                        String path = frame.getNamePrefix() + aspectRatio.split(":")[0] + "_" + aspectRatio.split(":")[1] + "_" + frame.getNumber();
                        Frame newFrame = new Frame(getResources().getIdentifier(path, "drawable", getPackageName()), path, frame.getNamePrefix(), aspectRatio, frame.getNumber(), frame.isSelected(), frame.getFillColor(), frame.getTextureResId());
                        newFrame.setHeight(centerContainer.getLayoutParams().width);
                        newFrame.setWidth(centerContainer.getLayoutParams().height);
                        workArea.addFrame(newFrame);
                        path = (frame.getNamePrefix() + frame.getNumber());
                        // frameIconResId ends up pointing at the icon_ drawable of the last frame
                        // visited.
                        PhotoStudio.frameIconResId = getResources().getIdentifier("icon_" + path, "drawable", getPackageName());
                    } else {
                        // Each non-frame image keeps its offset from the centre: new x = new
                        // width/2 - (old width/2 - centre x), with integer division on the new
                        // width. Going from 1080 to 810 px wide, an image centred at x 600 moves
                        // to 405 + 60 = 465. Scale and rotation are kept.
                        image.updateTransform(centerContainer.getLayoutParams().width / 2 - (virtualWidth / 2.0F - image.getCenterX()),
                                centerContainer.getLayoutParams().height / 2 - (virtualHeight / 2.0F - image.getCenterY()),
                                image.getScaleX(), image.getScaleY(), image.getRotation());
                        workArea.replaceImage(i, image);
                    }
                    i++;
                }
                PhotoStudio.changingAspectRatio = false;
            }
            workArea.invalidate();

            PhotoStudio.aspectRatio = aspectRatio;
            if (!EditorActivity.needsLayoutSetup) {
                centerContainer.requestLayout();
            }
            PreferencesManager.getInstance(this.getApplicationContext()).putString("AspectKey", aspectRatio);
        }
    }

    /**
     * True for the LARGE and XLARGE size classes of screenLayout.
     */
    public final boolean isLargeScreen(Context context) {
        int screenSize = context.getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK;
        return screenSize >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Replaces the selected type 1 image with a filtered copy. The filter always starts from
     * cachedBitmap, a copy of the image's bitmap taken the first time it is filtered, so
     * successive filters do not build on each other. Stored flips are applied to the working copy.
     * The result is then appended with the old path, flips, filterIndex, cached bitmap and, in
     * collage mode, payload, and only after that is the selected image removed.
     */
    public void applyFilter(Context context, GPUImageFilter filter, int filterIndex) {
        Bitmap mBitmap = null;
        if (workArea.isImageSelected() && workArea.getSelectedImage() != null && workArea.getSelectedImage().type == 1) {
            WorkAreaView.Img image = workArea.getSelectedImage();
            if (image.cachedBitmap == null) {
                mBitmap = image.bitmap.copy(image.bitmap.getConfig(), true);
                image.cachedBitmap = image.bitmap.copy(image.bitmap.getConfig(), true);
            } else {
                mBitmap = image.cachedBitmap.copy(image.cachedBitmap.getConfig(), true);
            }
            Matrix flipHorizontal = new Matrix();
            boolean isHorizontal = false;
            if (image.isFlipHorizontal()) {
                isHorizontal = true;
                flipHorizontal.preScale(-1, 1);
                mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), flipHorizontal, true);
            }
            boolean isVertical = false;
            if (image.isFlipVertical()) {
                isVertical = true;
                Matrix flipVertical = new Matrix();
                flipVertical.preScale(1, -1);
                mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), flipVertical, true);
            }
            String path = image.path;
            Object payload = image.payload;
            WorkAreaView.usePresetTransform = true;
            GPUImage gpuImage = new GPUImage(context);
            gpuImage.setGLSurfaceView(new GPUImageGLSurfaceView(context));
            gpuImage.setImage(mBitmap);
            gpuImage.setFilter(filter);
            gpuImage.getBitmapWithFilterApplied();
            // photoCount is lowered before the add and raised after the removal, so across the
            // swap it ends where it started.
            PhotoStudio.photoCount--;
            workArea.addImage(gpuImage.getBitmapWithFilterApplied(), 1, path);
            if (image.cachedBitmap != null) {
                workArea.getImage(workArea.getNumOfImages() - 1).cachedBitmap = image.cachedBitmap.copy(image.cachedBitmap.getConfig(), true);
            }
            workArea.getImage(workArea.getNumOfImages() - 1).path = path;
            workArea.getImage(workArea.getNumOfImages() - 1).flipHorizontal = isHorizontal;
            workArea.getImage(workArea.getNumOfImages() - 1).flipVertical = isVertical;
            workArea.getImage(workArea.getNumOfImages() - 1).filterIndex = filterIndex;
            if (Constants.getInstance(this.getApplicationContext()).getCollage()) {
                workArea.getImage(workArea.getNumOfImages() - 1).payload = payload;
            }
            workArea.removeSelectedImage();
            PhotoStudio.photoCount++;
            workArea.invalidate();
            mBitmap.recycle();
        }
    }

    /**
     * Adds a type 0 image and selects it, and switches the toolDelete option to the enabled
     * trash icon. usePresetTransform is false here and true in addFlippedImage.
     */
    public void addImage(final Bitmap bitmap, final String path) {
        WorkAreaView.usePresetTransform = false;
        workArea.addImage(bitmap, 0, path);
        workArea.selectImageByType(0);
        if (findImageViewByTag(PhotoStudio.toolDelete, false) != null) {
            findImageViewByTag(PhotoStudio.toolDelete, false).setImageResource(getResources().getIdentifier("icon_trash", "drawable", getPackageName()));
        }
    }

    /**
     * Maps a slot index to a view. Main row slots 0..6 are mainOption0..6, tool row slots 1..6 are
     * toolIcon1..6, and tool slot 0 also returns toolIcon1. Any other index returns null, so a
     * loop over a list longer than six slots reaches a null view.
     */
    public ImageView getFooterView(int index, boolean main) {
        switch (index) {
            case 0:
                if (main) {
                    return mainOption0;
                } else {
                    return toolIcon1;
                }
            case 1:
                if (main) {
                    return mainOption1;
                } else {
                    return toolIcon1;
                }
            case 2:
                if (main) {
                    return mainOption2;
                } else {
                    return toolIcon2;
                }
            case 3:
                if (main) {
                    return mainOption3;
                } else {
                    return toolIcon3;
                }
            case 4:
                if (main) {
                    return mainOption4;
                } else {
                    return toolIcon4;
                }
            case 5:
                if (main) {
                    return mainOption5;
                } else {
                    return toolIcon5;
                }
            case 6:
                if (main) {
                    return mainOption6;
                } else {
                    return toolIcon6;
                }
            default:
                return null;
        }
    }

    public void releaseSplashBitmaps() {

    }

    /**
     * Hook that applyAspectRatio calls right after centerContainer's size params change. It is
     * empty in this class.
     */
    public void onLayoutChanged() {
    }

    public void onFooterClicked(View v, int tag) {
    }

    public void onModeChanged(int mode) {
    }

    /**
     * Hook that showStickerFooter and showTextFooter call before they fill the tool row. It is
     * empty in this class.
     */
    public void hideFeatureOptions() {
    }

    /**
     * Gives the text_btn_selected background to the one text option whose id matches option, and
     * clears the other four.
     */
    public void highlightTextOption(ImageView option) {
        if (textEditIcon.getId() != option.getId()) {
            textEditIcon.setBackgroundColor(Color.TRANSPARENT);
        } else {
            textEditIcon.setBackgroundResource(getResources().getIdentifier("text_btn_selected", "drawable", getPackageName()));
        }

        if (fontIcon.getId() != option.getId()) {
            fontIcon.setBackgroundColor(Color.TRANSPARENT);
        } else {
            fontIcon.setBackgroundResource(getResources().getIdentifier("text_btn_selected", "drawable", getPackageName()));
        }

        if (textColorIcon.getId() != option.getId()) {
            textColorIcon.setBackgroundColor(Color.TRANSPARENT);
        } else {
            textColorIcon.setBackgroundResource(getResources().getIdentifier("text_btn_selected", "drawable", getPackageName()));
        }

        if (outlineIcon.getId() != option.getId()) {
            outlineIcon.setBackgroundColor(Color.TRANSPARENT);
        } else {
            outlineIcon.setBackgroundResource(getResources().getIdentifier("text_btn_selected", "drawable", getPackageName()));
        }

        if (dropDownIcon.getId() != option.getId()) {
            dropDownIcon.setBackgroundColor(Color.TRANSPARENT);
        } else {
            dropDownIcon.setBackgroundResource(getResources().getIdentifier("text_btn_selected", "drawable", getPackageName()));
        }
    }

    /**
     * Returns the system navigation bar dimension only on API 14 and up, and only on devices with
     * neither a permanent menu key nor a back key; otherwise it returns 0. Portrait reads
     * navigation_bar_height. Landscape reads navigation_bar_height_landscape on large screens and
     * navigation_bar_width on others. A dimen that does not exist also gives 0.
     */
    public int getNavigationBarHeight(Context context) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2) {
            boolean hasMenuKey = ViewConfiguration.get(context).hasPermanentMenuKey();
            boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
            if (!hasMenuKey && !hasBackKey) {
                Resources resources = getResources();
                int orientation = getResources().getConfiguration().orientation;
                int resourceId = 0;
                if (isLargeScreen(context)) {
                    resourceId = resources.getIdentifier(orientation == Configuration.ORIENTATION_PORTRAIT ? "navigation_bar_height" : "navigation_bar_height_landscape", "dimen", "android");
                } else {
                    resourceId = resources.getIdentifier(orientation == Configuration.ORIENTATION_PORTRAIT ? "navigation_bar_height" : "navigation_bar_width", "dimen", "android");
                }
                if (resourceId > 0) {
                    return getResources().getDimensionPixelSize(resourceId);
                }
            }
        }
        return 0;
    }

    /**
     * Callback installed through setEditorChanges. onOptionSelected receives each selected tool
     * tag, including -1 from onCreate, and onOptionChanged is reached through notifyOptionChanged.
     */
    public interface EditorChanges {
        void onOptionSelected(int tag);

        void onOptionChanged(int tag);
    }
}
