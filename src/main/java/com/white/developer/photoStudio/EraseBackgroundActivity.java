/*
 * Loads the first image named in the "all_path" intent extra and scales it to fit the eraser view
 * the first time the window gains focus, when that view has a measured size. It hands the eraser
 * view its source, mask, cache and work bitmaps and attaches listener objects to the tool icons,
 * navigation buttons and seek bars. Through the EraseInterface callbacks it keeps the undo and
 * redo stacks and dims or lights the undo and redo icons. Back navigation depends on static flags
 * in EraserController, and bitmaps are recycled once the activity is finishing.
 */
package com.white.developer.photoStudio;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.facebook.ads.AdSettings;
import com.white.developer.photoStudio.helpers.ExifUtil;
import com.white.developer.photoStudio.helpers.ImageHelper;
import com.white.developer.photoStudio.helpers.LoadingManagerNEW;
import com.white.developer.photoStudio.helpers.appHelpers.PhotoStudio;
import com.white.developer.photoStudio.helpers.eraser.EraserController;
import com.white.developer.photoStudio.helpers.eraser.EraserView;

import java.util.ArrayList;

import unnamed.EraseSeekBarListener;
import unnamed.NavigationClickListener;
import unnamed.ToolClickListener;
import unnamed.WidthSeekBarListener;

public class EraseBackgroundActivity extends AppCompatActivity implements EraserView.EraseInterface {
    /**
     * Stays 0 until updateDensity runs in the first onWindowFocusChanged; it sets the decode
     * target size there.
     */
    public float density = 0;
    public Bitmap sourceBitmap;
    /**
     * Static and shared by every instance; updateDensity overwrites it with widthPixels / 10 - 10,
     * so a 1080-pixel-wide screen gives 98.
     */
    public static int sizeUnit = 100;
    public RelativeLayout root;
    public RelativeLayout adContainer;
    public RelativeLayout container;
    public RelativeLayout eraserContainer;
    public ImageView back, next;
    public LinearLayout seekBarsContainer, seekBarWidth, seekBarOffset;
    public LinearLayout footer;
    public ImageView erase, reverseErase, selectArea, selectColor, undo, redo;
    public ImageView widthTextView, offsetTextView;
    public SeekBar widthSeekBar, offsetSeekBar;
    /**
     * Focus changes many times during the activity's life, so this flag limits the bitmap setup to
     * the first one.
     */
    public boolean needsInit = true;
    /**
     * Entries record only the kind of edit: 0 for a path, 1 for a flood fill, 2 for a
     * similar-colour erase, as pushed by the callbacks below.
     */
    public ArrayList<UndoRedoComponent> undoStack = new ArrayList<>();
    public ArrayList<UndoRedoComponent> redoStack = new ArrayList<>();

    public ImageView eraserBackground;
    public EraserView eraserView;

    public String[] imagePaths;

    public View.OnClickListener navigationClickListener = new NavigationClickListener(this);

    /**
     * Makes releaseResources run its recycling once, however often it is called.
     */
    public boolean released = false;

    /**
     * The static accessors return the field as it stands, so each is null until initViews has
     * bound the views.
     */
    public static EraserView getEraserView(EraseBackgroundActivity activity) {
        return activity.eraserView;
    }

    public static ImageView getSelectColor(EraseBackgroundActivity activity) {
        return activity.selectColor;
    }

    public static ImageView getErase(EraseBackgroundActivity activity) {
        return activity.erase;
    }

    public static ImageView getReverseErase(EraseBackgroundActivity activity) {
        return activity.reverseErase;
    }

    public static ImageView getSelectArea(EraseBackgroundActivity activity) {
        return activity.selectArea;
    }

    public static ImageView getUndo(EraseBackgroundActivity activity) {
        return activity.undo;
    }

    public static ImageView getRedo(EraseBackgroundActivity activity) {
        return activity.redo;
    }

    public static SeekBar getOffsetSeekBar(EraseBackgroundActivity activity) {
        return activity.offsetSeekBar;
    }

    /**
     * Delegates to the instance method of the same name.
     */
    public static Bitmap drawViewToBitmap(EraseBackgroundActivity activity, View view) {
        return activity.drawViewToBitmap(view);
    }

    /**
     * The eraser view's scaledBitmap is the same object as sourceBitmap, so recycling here also
     * recycles the bitmap that view draws. After this call sourceBitmap is null.
     */
    public void releaseResources() {
        if (!released) {
            if (sourceBitmap != null) {
                sourceBitmap.recycle();
                sourceBitmap = null;
            }

            if (eraserView != null) {
                eraserView.recycleBitmaps();
            }
            released = true;
        }
    }

    @Override
    public void onBackPressed() {
        // When the eraser was opened from the editor, back brings the existing editor to the front
        // instead of finishing, and the activity is stored on the PhotoStudio singleton.
        if (EraserController.openedFromEditor) {
            PhotoStudio.getInstance().eraseBackgroundActivity = this;
            Intent intent = new Intent(this, EraserEditorActivity.class);
            setResult(RESULT_OK, intent);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
            EraserController.returningFromEraser = true;
        } else super.onBackPressed();
        // Cleared after either branch, so a later back press finishes the activity unless the flag
        // is set again.
        EraserController.openedFromEditor = false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_erase_background);
        initViews();

        // initViews must already have bound eraserView, or this call dereferences null.
        eraserView.setMyInstance(EraseBackgroundActivity.this);

        setupIcons();
        initSeekBars();
        // Read here and again in onWindowFocusChanged if it is still null.
        imagePaths = getIntent().getStringArrayExtra("all_path");
    }

    @Override
    public void onResume() {
        LoadingManagerNEW.getInstance().setCallback(null);
        super.onResume();
    }

    @Override
    public void onStop() {
        // A stop caused by moving to the background keeps the bitmaps; they are recycled only when
        // the activity is really finishing.
        if (isFinishing())
            releaseResources();
        super.onStop();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (needsInit) {
            updateDensity();
            needsInit = false;
            if (imagePaths == null) {
                imagePaths = getIntent().getStringArrayExtra("all_path");
            }
            // Both target sides are 125 * density rounded to the nearest pixel, so density 3 asks
            // for about 375 × 375.
            sourceBitmap = ImageHelper.decodeSampledFile(imagePaths[0], (int) (125 * density + 0.5f), (int) (125 * density + 0.5f));
            if (sourceBitmap != null) {
                sourceBitmap = ExifUtil.rotateByExif(getApplicationContext(), imagePaths[0], sourceBitmap);
                if (sourceBitmap != null) {
                    float imageWidth = sourceBitmap.getWidth();
                    float imageHeight = sourceBitmap.getHeight();
                    float viewWidth = eraserView.getWidth(), viewHeight = eraserView.getHeight();
                    // Fit-inside scale: if the image is relatively wider than the view it is
                    // fitted to the view's width, otherwise to its height. A 400×300 image (ratio
                    // 1.33) in a 1080×1440 view (0.75) gets 1080 / 400 = 2.7, giving 1080×810.
                    float scale = imageWidth / imageHeight > viewWidth / viewHeight ? viewWidth / imageWidth : viewHeight / imageHeight;
                    int scaledWidth = (int) (imageWidth * scale);
                    int scaledHeight = (int) (imageHeight * scale);
                    sourceBitmap = Bitmap.createScaledBitmap(sourceBitmap, scaledWidth, scaledHeight, true);
                    // One centred size for both the eraser view and the background image, so the
                    // backdrop covers exactly the image area.
                    RelativeLayout.LayoutParams eraserLp = new RelativeLayout.LayoutParams(scaledWidth, scaledHeight);
                    eraserLp.addRule(RelativeLayout.CENTER_IN_PARENT);
                    eraserView.setLayoutParams(eraserLp);
                    eraserBackground.setLayoutParams(eraserLp);
                    // The mask is a mutable copy; the cache bitmap is ARGB_4444 and tempCanvas
                    // draws into it.
                    eraserView.maskBitmap = sourceBitmap.copy(sourceBitmap.getConfig(), true);
                    eraserView.cachedBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), Bitmap.Config.ARGB_4444);
                    eraserView.tempCanvas = new Canvas(eraserView.cachedBitmap);
                    eraserView.scaledBitmap = sourceBitmap;
                    eraserView.setScratchWidth(PhotoStudio.eraserSize);


                    // A full-size ARGB_8888 bitmap cleared to transparent before the first redraw.
                    eraserView.workBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                    eraserView.workBitmap.eraseColor(Color.TRANSPARENT);
                    refreshEraserIfExist(null);

                    // Marks erase as the selected tool at start and clears the reverse-erase
                    // highlight.
                    erase.setBackgroundResource(getResources().getIdentifier("sub_footer_btn_selected", "drawable", getPackageName()));
                    reverseErase.setBackgroundColor(Color.TRANSPARENT);
                }
            }
        }
    }

    /**
     * initAds runs first; setupIcons and initSeekBars dereference the fields bound here, so this
     * must come before them. selectArea is bound to floodFill and selectColor to colorFill.
     */
    public final void initViews() {
        initAds();
        root = findViewById(R.id.root);
        adContainer = findViewById(R.id.adView);
        container = findViewById(R.id.container);
        eraserContainer = findViewById(R.id.eraserContainer);
        eraserBackground = findViewById(R.id.eraserBackground);
        eraserView = findViewById(R.id.eraserView);
        back = findViewById(R.id.back);
        next = findViewById(R.id.next);
        seekBarsContainer = findViewById(R.id.seekBarsContainer);
        seekBarWidth = findViewById(R.id.seekBarWidth);
        widthTextView = findViewById(R.id.widthTextView);
        widthSeekBar = findViewById(R.id.widthSeekBar);
        seekBarOffset = findViewById(R.id.seekBarOffset);
        offsetTextView = findViewById(R.id.offsetTextView);
        offsetSeekBar = findViewById(R.id.offsetSeekBar);
        footer = findViewById(R.id.footer);
        erase = findViewById(R.id.erase);
        reverseErase = findViewById(R.id.reverseErase);
        selectArea = findViewById(R.id.floodFill);
        selectColor = findViewById(R.id.colorFill);

        undo = findViewById(R.id.undo);
        redo = findViewById(R.id.redo);
    }

    /**
     * Drawables are looked up by name through getIdentifier. Undo and redo start at half opacity
     * because both stacks are empty.
     */
    public final void setupIcons() {
        erase.setImageResource(getResources().getIdentifier("icon_bg_eraser", "drawable", getPackageName()));
        erase.setOnClickListener(toolClickListener);
        reverseErase.setImageResource(getResources().getIdentifier("icon_undo_eraser", "drawable", getPackageName()));
        reverseErase.setOnClickListener(toolClickListener);
        selectArea.setImageResource(getResources().getIdentifier("icon_select_area", "drawable", getPackageName()));
        selectArea.setOnClickListener(toolClickListener);
        selectColor.setImageResource(getResources().getIdentifier("icon_select_color", "drawable", getPackageName()));
        selectColor.setOnClickListener(toolClickListener);
        undo.setImageResource(getResources().getIdentifier("icon_undo_button", "drawable", getPackageName()));
        undo.setOnClickListener(toolClickListener);
        redo.setImageResource(getResources().getIdentifier("icon_redo_button", "drawable", getPackageName()));
        redo.setOnClickListener(toolClickListener);
        redo.setAlpha(0.5f);
        undo.setAlpha(0.5f);
        eraserBackground.setImageResource(getResources().getIdentifier("empty_background", "drawable", getPackageName()));
        widthTextView.setImageResource(getResources().getIdentifier("width", "drawable", getPackageName()));
        offsetTextView.setImageResource(getResources().getIdentifier("offset", "drawable", getPackageName()));
        back.setImageResource(getResources().getIdentifier("back_btn", "drawable", getPackageName()));
        next.setImageResource(getResources().getIdentifier("next_btn", "drawable", getPackageName()));

        next.setOnClickListener(navigationClickListener);
        back.setOnClickListener(navigationClickListener);
    }

    /**
     * Instance field initializers run during construction, so this listener already exists when
     * setupIcons attaches it in onCreate.
     */
    public View.OnClickListener toolClickListener = new ToolClickListener(this);




    /**
     * Both branches apply the same PhotoStudio.eraserSize; the redraw flag plus invalidate makes
     * the view repaint on its next frame.
     */
    public void refreshEraserIfExist(View view) {
        eraserView.needsRedraw = true;
        if (eraserView.erasing) {
            eraserView.setScratchWidth(PhotoStudio.eraserSize);
        } else eraserView.setScratchWidth(PhotoStudio.eraserSize);
        refreshPreview();
        eraserView.invalidate();
    }

    // Intentionally empty.
    public final void refreshPreview() {
    }

    public void updateDensity() {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // Screen diagonal in inches. For 1080×1920 at 480 dpi: sqrt(1166400 + 3686400) ≈ 2203, and
        // 2203 / 480 ≈ 4.6, so density stays as reported.
        double screenInches = Math.sqrt(displayMetrics.widthPixels * displayMetrics.widthPixels + displayMetrics.heightPixels * displayMetrics.heightPixels) / (double) displayMetrics.densityDpi;
        density = displayMetrics.density;
        // Diagonals above 9 inches double the factor and above 6 inches raise it by half, which
        // enlarges the decode target on bigger screens.
        if (screenInches > 9) density *= 2;
        else if (screenInches > 6) density *= 1.5;
        sizeUnit = displayMetrics.widthPixels / 10 - 10;
    }

    public final void initSeekBars() {
        widthSeekBar.setMax(100);
        offsetSeekBar.setMax(100);

        // Both bars run from 0 to 100, and the offset bar starts at the midpoint, 50.
        offsetSeekBar.setProgress(offsetSeekBar.getMax() / 2);

        widthSeekBar.setOnSeekBarChangeListener(new WidthSeekBarListener(this));
        offsetSeekBar.setOnSeekBarChangeListener(new EraseSeekBarListener(this));

    }



    public final void initAds() {
        RelativeLayout bannerContainer = findViewById(R.id.adView);
        // A 320×50 Facebook Audience Network banner whose placement id comes from the fb_banner
        // string resource, added to the ad container and loaded at once.
        com.facebook.ads.AdView adView = new com.facebook.ads.AdView(this, getString(R.string.fb_banner), com.facebook.ads.AdSize.BANNER_320_50);
        bannerContainer.addView(adView);
        AdSettings.addTestDevice("HASHED ID");
        adView.loadAd();

    }

    /**
     * Holds only the operation code; the bitmap data for undoing it is not stored here.
     */
    public class UndoRedoComponent {
        public int type;

        public UndoRedoComponent(int type) {
            this.type = type;
        }
    }

    @Override
    public void onPathStart(float x, float y) {
        // Starting a new stroke discards the redo history.
        redoStack.clear();

    }

    @Override
    public void onPathAdded() {
        // Each finished path enables undo at full opacity and dims redo, because any new edit
        // empties the redo stack.
        undoStack.add(new UndoRedoComponent(0));
        undo.setAlpha(1.0f);
        redoStack.clear();
        redo.setAlpha(0.5f);
    }

    @Override
    public void onFloodFill(boolean isInitialFillCleaning) {
        // The automatic initial fill is not recorded, so the user cannot undo it.
        if (!isInitialFillCleaning) {
            undoStack.add(new UndoRedoComponent(1));
            undo.setAlpha(1.0f);
            redoStack.clear();
            redo.setAlpha(0.5f);
        }
    }

    @Override
    public void onSimilarErase(boolean isInitialTransparencyMasking) {
        // The same rule applies to the initial transparency masking.
        if (!isInitialTransparencyMasking) {
            undoStack.add(new UndoRedoComponent(2));
            undo.setAlpha(1.0f);
            redoStack.clear();
            redo.setAlpha(0.5f);
        }
    }


    /**
     * Turns on the view's drawing cache with a transparent background, copies the cache, then
     * restores the view's previous caching flag and background colour.
     */
    public final Bitmap drawViewToBitmap(View view) {
        view.clearFocus();
        view.setPressed(false);

        boolean willNotCache = view.willNotCacheDrawing();
        view.setWillNotCacheDrawing(false);

        int color = view.getDrawingCacheBackgroundColor();
        view.setDrawingCacheBackgroundColor(Color.TRANSPARENT);
        // A cache built with a non-transparent background colour would be reused as is, so it is
        // destroyed to force a rebuild on transparent.
        if (color != Color.TRANSPARENT) {
            view.destroyDrawingCache();
        }
        view.buildDrawingCache();
        Bitmap cacheBitmap = view.getDrawingCache();
        // Returns null when the view cannot produce a drawing cache, with the settings restored.
        if (cacheBitmap == null) {
            view.setWillNotCacheDrawing(willNotCache);
            view.setDrawingCacheBackgroundColor(color);
            return null;
        }

        // Copied because the cache bitmap is destroyed on the next line.
        Bitmap bitmap = Bitmap.createBitmap(cacheBitmap);
        view.destroyDrawingCache();
        view.setWillNotCacheDrawing(willNotCache);
        view.setDrawingCacheBackgroundColor(color);

        return bitmap;

    }


}
