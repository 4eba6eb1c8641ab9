/*
 * Builds a grid of choices whose column count, items and thumbnails depend on dialogType, and
 * gives the host editor back its footer and brush state when it closes. onCreate inflates the
 * layout and runs initViews, which creates the layout manager, the adapter and the tab bar. The
 * first window focus callback then sizes the grid and starts loading. Loading happens in InitTask:
 * onPreExecute shows a spinner and picks the selected cell, doInBackground builds items and
 * thumbnails off the UI thread, and onPostExecute hands them to the adapter. The loading flag is
 * shared between the task and onClick, so a tab tap is ignored while a load runs.
 */
package com.white.developer.photoStudio.customComponents;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.white.developer.photoStudio.BlenderEditorActivity;
import com.white.developer.photoStudio.CollageEditorActivity;
import com.white.developer.photoStudio.ColorSplashActivity;
import com.white.developer.photoStudio.EditorActivity;
import com.white.developer.photoStudio.EraserEditorActivity;
import com.white.developer.photoStudio.MirrorEditorActivity;
import com.white.developer.photoStudio.PipEditorActivity;
import com.white.developer.photoStudio.R;
import com.white.developer.photoStudio.adapters.DialogAdapter;
import com.white.developer.photoStudio.gpuimage.GPUImage;
import com.white.developer.photoStudio.helpers.ExifUtil;
import com.white.developer.photoStudio.helpers.Frame;
import com.white.developer.photoStudio.helpers.ImageHelper;
import com.white.developer.photoStudio.helpers.appHelpers.PhotoStudio;
import com.white.developer.photoStudio.helpers.appHelpers.Resources;
import com.white.developer.photoStudio.helpers.eraser.EraserController;
import com.white.developer.photoStudio.helpers.faceSwap.FaceSwap;
import com.white.developer.photoStudio.models.Constants;

import java.lang.reflect.Field;
import java.util.ArrayList;

import unnamed.DialogItemHandler;
import unnamed.DialogSpanSizeLookup;

/**
 * Pop-up grid of editor options with a palette tab and a pattern tab. The constructor sets
 * PhotoStudio.isDialogOpen and dismiss clears it. Items load on a background InitTask that first runs
 * on first window focus and again on each tab tap.
 */
public class CustomDialog extends Dialog implements View.OnClickListener {
    /**
     * Supplies resources, the package name and the Constants lookups, and is the context given to
     * the adapter.
     */
    public Activity activity;
    /**
     * Host editor that dismiss and onPreExecute call into. onPreExecute casts it to the editor
     * class that the active Constants mode names; a failed cast throws there and is caught.
     */
    public EditorActivity editor;

    /**
     * Replaced in initViews and, in pattern mode, before each load. Each new instance needs
     * attachSpanSizeLookup again, because the lookup is set on the manager object and not on the
     * grid.
     */
    public GridLayoutManager layoutManager;

    public RecyclerView gridView;
    /**
     * Compared against PhotoStudio tool constants. It chooses the grid width, the items that
     * createGridItems builds and the thumbnails.
     */
    public int dialogType;
    /**
     * Read in initViews to decide whether to look for frame textures and show the tab bar.
     */
    public boolean showTabs;
    /**
     * Stays true until the first window focus callback, the first point at which the view heights
     * are known.
     */
    public boolean firstFocus;
    public Frame frame;
    /**
     * Filled by loadFrames as a parallel list to frameNames: index i of each list describes the
     * same drawable.
     */
    public ArrayList<Integer> frameIds;
    public ArrayList<String> frameNames;
    public CustomDialog parentDialog;
    public CustomDialog selfDialog;
    public Handler handler;
    public RelativeLayout headLayout;
    public LinearLayout bottomContainer;
    public LinearLayout palleteLayout;
    public LinearLayout patternLayout;
    public ImageView palleteButton;
    public ImageView patternButton;
    public ImageView backButton;
    public ImageView cancelButton;
    public ImageView progressBar;
    /**
     * True for the palette tab and false for the pattern tab. It is passed to createGridItems and
     * copied to adapter.textColorMode.
     */
    public boolean paletteSelected;
    /**
     * Set in onPreExecute and cleared only at the end of a successful onPostExecute. While it is
     * true, onClick ignores taps on the tabs.
     */
    public boolean loading = false;

    /**
     * Static, so it holds the column count of the most recently configured dialog, 6 or 4, as set
     * in initViews and onPreExecute.
     */
    public static int spanCount = 4;
    public static int lastSelectedPosition = -1;

    public DialogAdapter adapter;

    /**
     * Static entry point used from inside InitTask. It forwards to the instance method of the
     * given dialog.
     */
    public static void attachSpanSizeLookupTo(final CustomDialog dialog) {
        dialog.attachSpanSizeLookup();
    }

    /**
     * Called from onCreate after setContentView, so every findViewById here resolves against
     * custom_dialog. progressBar has already been looked up before this runs.
     */
    public final void initViews() {
        // The no-argument Handler binds to the looper of the calling thread, which is the UI
        // thread here because onCreate runs on it.
        handler = new Handler();
        gridView = findViewById(R.id.dialogGridView);

        // Background, colour swatch, brush colour and pattern modes use a 6-column grid; every
        // other mode uses 4.
        if (dialogType == PhotoStudio.toolBackground || dialogType == PhotoStudio.colorSwatchItem || dialogType == PhotoStudio.toolBrushColor || dialogType == PhotoStudio.toolPattern) {
            // Example: dialogType equal to PhotoStudio.toolPattern gives 6 columns here, and
            // onPreExecute switches to 4 later if the pattern tab is selected.
            layoutManager = new GridLayoutManager(getContext(), 6);
            attachSpanSizeLookup();
            gridView.setLayoutManager(layoutManager);
            spanCount = 6;
        } else {
            layoutManager = new GridLayoutManager(getContext(), 4);
            attachSpanSizeLookup();
            gridView.setLayoutManager(layoutManager);
            spanCount = 4;
        }
        // The adapter starts with an empty list; each InitTask later sets its items and bitmaps.
        // DialogItemHandler is given this dialog.
        adapter = new DialogAdapter(activity, dialogType, false, new ArrayList<>(), new DialogItemHandler(this), false);

        gridView.setAdapter(adapter);

        headLayout = findViewById(R.id.head);
        bottomContainer = findViewById(R.id.bottomContainer);
        palleteLayout = findViewById(R.id.palleteLayout);
        // Drawables are found by name at runtime through getIdentifier, which returns 0 when no
        // resource has that name.
        palleteLayout.setBackgroundResource(activity.getResources().getIdentifier("pop_up_btn_left", "drawable", activity.getPackageName()));
        patternLayout = findViewById(R.id.patternLayout);
        patternLayout.setBackgroundResource(activity.getResources().getIdentifier("pop_up_btn_right", "drawable", activity.getPackageName()));
        palleteButton = findViewById(R.id.palleteButton);
        palleteButton.setBackgroundResource(activity.getResources().getIdentifier("text_color_tab", "drawable", activity.getPackageName()));
        // The listeners go on the tab layouts, not on the buttons inside them, because onClick
        // tests the layout ids.
        palleteLayout.setOnClickListener(this);
        patternButton = findViewById(R.id.patternButton);
        patternButton.setBackgroundResource(activity.getResources().getIdentifier("pattern_tab", "drawable", activity.getPackageName()));
        patternLayout.setOnClickListener(this);
        backButton = findViewById(R.id.backButton);
        backButton.setOnClickListener(this);
        cancelButton = findViewById(R.id.cancelButton);
        cancelButton.setOnClickListener(this);
        // With no "frame_texture_" drawables the tab bar is hidden. Otherwise the selected tab
        // gets a transparent background and the other tab gets its pop-up drawable. showTabs is
        // cleared so this runs once.
        if (showTabs) {
            // Only the size of frameIds is used here.
            loadFrames("frame_texture_");
            if (frameIds.size() == 0) {
                // Example: if no drawable name starts with frame_texture_, the size is 0 and
                // neither tab can be reached.
                bottomContainer.setVisibility(View.GONE);
            } else {
                if (paletteSelected) {
                    palleteLayout.setBackgroundColor(Color.TRANSPARENT);
                    patternLayout.setBackgroundResource(activity.getResources().getIdentifier("pop_up_btn_right", "drawable", activity.getPackageName()));
                } else {
                    patternLayout.setBackgroundColor(Color.TRANSPARENT);
                    palleteLayout.setBackgroundResource(activity.getResources().getIdentifier("pop_up_btn_left", "drawable", activity.getPackageName()));
                }
                bottomContainer.setVisibility(View.VISIBLE);
                palleteButton.setVisibility(View.VISIBLE);
                patternButton.setVisibility(View.VISIBLE);
                backButton.setVisibility(View.VISIBLE);
                showTabs = false;
            }
            showTabs = false;
        }
    }

    @Override
    public void dismiss() {
        PhotoStudio.isDialogOpen = false;
        PhotoStudio.isLocked = false;
        // The footer is rebuilt only when the sticker tool is active and no stickers were added.
        // The first mode flag whose editor class also matches decides which footer method runs,
        // and any other editor falls back to showFooterForConfig.
        if (EditorActivity.selectedFooter == PhotoStudio.toolSticker && PhotoStudio.stickerCount == 0 && editor != null) {
            if (Constants.getInstance(activity).getBlender() && editor instanceof BlenderEditorActivity) {
                ((BlenderEditorActivity) editor).showBlenderFooter();
            } else if (Constants.getInstance(activity).getMirror() && editor instanceof MirrorEditorActivity) {
                ((MirrorEditorActivity) editor).setupFooter();
            } else if (Constants.getInstance(activity).getPip() && editor instanceof PipEditorActivity) {
                ((PipEditorActivity) editor).showDefaultOptions();
            } else if (Constants.getInstance(activity).getSplash() && editor instanceof ColorSplashActivity) {
                ((ColorSplashActivity) editor).updateFooter();
            } else {
                if (PhotoStudio.stickerCount == 0) {
                    editor.showFooterForConfig();
                }
            }
        }
        // The adapter is detached before its bitmaps are recycled, so the grid does not bind rows
        // to bitmaps that are about to be freed.
        gridView.setAdapter(null);
        if (adapter.bitmaps != null) {
            // Each slot is set to null after recycle, so it holds an empty entry rather than a
            // recycled bitmap.
            for (int i = 0; i < adapter.bitmaps.size(); i++) {
                if (adapter.bitmaps.get(i) != null) {
                    adapter.bitmaps.get(i).recycle();
                    adapter.bitmaps.set(i, null);
                }
            }
        }
        if (adapter != null) {
            adapter.clearItems();
        }
        // Eraser size and brush size modes reapply the brush the work area was using. Footer
        // button 3 is highlighted in erase mode, button 1 otherwise.
        if (dialogType == PhotoStudio.toolEraserSize || dialogType == PhotoStudio.toolBrushSize) {
            if (EditorActivity.workArea.eraseMode) {
                EditorActivity.workArea.setEraseBrush();
                editor.getFooterView(1, false).setBackgroundColor(Color.TRANSPARENT);
                editor.getFooterView(3, false).setBackgroundResource(getContext().getResources().getIdentifier("sub_footer_btn_selected", "drawable", getContext().getPackageName()));
            } else {
                EditorActivity.workArea.setNormalBrush();
                editor.getFooterView(1, false).setBackgroundResource(getContext().getResources().getIdentifier("sub_footer_btn_selected", "drawable", getContext().getPackageName()));
                editor.getFooterView(3, false).setBackgroundColor(Color.TRANSPARENT);
            }

        }
        // The PIP draw footer restores its brush buttons the same way.
        if (Constants.getInstance(getContext()).getPip() && EditorActivity.selectedFooter == PhotoStudio.toolDraw) {
            if (EditorActivity.workArea.eraseMode) {
                EditorActivity.workArea.setEraseBrush();
                editor.getFooterView(1, false).setBackgroundColor(Color.TRANSPARENT);
                editor.getFooterView(3, false).setBackgroundResource(getContext().getResources().getIdentifier("sub_footer_btn_selected", "drawable", getContext().getPackageName()));
            } else {
                EditorActivity.workArea.setNormalBrush();
                editor.getFooterView(1, false).setBackgroundResource(getContext().getResources().getIdentifier("sub_footer_btn_selected", "drawable", getContext().getPackageName()));
                editor.getFooterView(3, false).setBackgroundColor(Color.TRANSPARENT);
            }

        }
        super.dismiss();
        // The listener runs after super.dismiss, so the window is already closed when it is
        // called, and its boolean result is not read. It is called without a null check, so the
        // constructor needs a non-null listener.
        dismissListener.onDismiss();
    }

    /**
     * Only stores state. The views do not exist until onCreate, so nothing here touches them.
     */
    public CustomDialog(final Activity activity, final EditorActivity editor, int dialogType, boolean showTabs, DialogInterface dismissListener) {
        super(activity, R.style.Dialog);
        PhotoStudio.isDialogOpen = true;
        this.activity = activity;
        this.editor = editor;
        this.dialogType = dialogType;
        this.firstFocus = true;
        this.showTabs = showTabs;
        parentDialog = null;
        selfDialog = this;
        frame = null;
        // The palette tab starts selected when no frame texture is chosen.
        paletteSelected = !PhotoStudio.frameTextureChosen;
        this.dismissListener = dismissListener;
    }

    /**
     * Does nothing while layoutManager is null, so a call before initViews has no effect. Each
     * call binds a new DialogSpanSizeLookup to this dialog.
     */
    public final void attachSpanSizeLookup() {
        if (layoutManager != null) {
            layoutManager.setSpanSizeLookup(new DialogSpanSizeLookup(this));
        }
    }

    /**
     * Back and cancel both close the dialog. A tab tap hides the grid, gives the tapped tab a
     * transparent background and the other tab its pop-up drawable, and starts a new InitTask for
     * that tab. Tapping the tab that is already selected reloads it as well.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.backButton || view.getId() == R.id.cancelButton) {
            dismiss();
        } else if (view.getId() == R.id.palleteLayout) {
            if (!loading) {
                // The grid stays hidden until onPostExecute shows it again, so the old items are
                // not seen during the load.
                gridView.setVisibility(View.GONE);
                palleteLayout.setBackgroundColor(Color.TRANSPARENT);
                patternLayout.setBackgroundResource(activity.getResources().getIdentifier("pop_up_btn_right", "drawable", activity.getPackageName()));
                paletteSelected = true;
                // THREAD_POOL_EXECUTOR runs this task alongside other AsyncTasks instead of
                // queueing it behind them on the serial executor.
                new InitTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        } else if (view.getId() == R.id.patternLayout) {
            if (!loading) {
                gridView.setVisibility(View.GONE);
                patternLayout.setBackgroundColor(Color.TRANSPARENT);
                palleteLayout.setBackgroundResource(activity.getResources().getIdentifier("pop_up_btn_left", "drawable", activity.getPackageName()));
                paletteSelected = false;
                new InitTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
    }

    /**
     * Covers one load cycle. A new instance is created for each load because an AsyncTask can run
     * only once, and its fields carry the results from doInBackground to onPostExecute.
     */
    public class InitTask extends AsyncTask<Boolean, Integer, Boolean> {
        /**
         * Cleared and refilled in doInBackground, then handed as the same list object to the
         * adapter.
         */
        public ArrayList<Object> items = new ArrayList<Object>();
        /**
         * Built by createThumbnails only from the CustomGridInfo entries of items.
         */
        public ArrayList<Bitmap> thumbnails;
        public GPUImage gpuImage;
        public Bitmap photoThumb;

        @Override
        public void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        @Override
        public void onCancelled() {
            progressBar.setVisibility(View.GONE);
        }

        @Override
        public void onPreExecute() {
            // Set before the background work starts, so a second tab tap in the meantime is
            // ignored.
            loading = true;
            progressBar.setVisibility(View.VISIBLE);
            Animation rotateAnimation = AnimationUtils.loadAnimation(getContext(),
                    R.anim.rotate_picture);
            // The rotation repeats 200 times unless the clearAnimation call in onPostExecute stops
            // it earlier.
            rotateAnimation.setRepeatCount(200);
            progressBar.startAnimation(rotateAnimation);
            // Picks the grid cell to mark as selected from the active mode's current image or a
            // static index; the first true Constants flag wins. A failed cast or missing image
            // throws, the exception is caught below, and adapter.selectedPosition keeps its old
            // value.
            try {
                if (Constants.getInstance(activity).getCollage()) {
                    adapter.selectedPosition = EditorActivity.workArea.getSelectedImage().filterIndex;
                } else if (Constants.getInstance(activity).getCollageNew()) {
                    adapter.selectedPosition = ((CollageEditorActivity) editor).selectedArea.getSelectedImage().defaultPadding;
                } else if (Constants.getInstance(activity).getBackgroundEraser()) {
                    adapter.selectedPosition = ((EraserEditorActivity) editor).eraserArea.getSelectedImage().handleRadius;
                } else if (Constants.getInstance(activity).getPip()) {
                    // In PIP mode, when the active option is requestCodeFaceGallery the background
                    // image's filter is marked; otherwise the foreground image's filter is.
                    if (EditorActivity.activeOption == PhotoStudio.requestCodeFaceGallery) {
                        adapter.selectedPosition = ((PipEditorActivity) editor).backgroundPipArea.getLastImage().filterType;
                    } else {
                        adapter.selectedPosition = ((PipEditorActivity) editor).foregroundPipArea.getLastImage().filterType;
                    }
                } else if (Constants.getInstance(activity).getMirror()) {
                    adapter.selectedPosition = MirrorEditorActivity.lastFilterIndex;
                } else if (Constants.getInstance(activity).getSplash()) {
                    adapter.selectedPosition = ColorSplashActivity.splashFilterIndex;
                } else if (Constants.getInstance(activity).getBlender()) {
                    if (BlenderEditorActivity.blenderMode == PhotoStudio.blenderLeftPicture) {
                        adapter.selectedPosition = BlenderEditorActivity.firstFilterIndex;
                    } else {
                        adapter.selectedPosition = BlenderEditorActivity.secondFilterIndex;
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // In pattern mode the palette tab uses 6 columns and the pattern tab 4. Replacing the
            // manager means the span lookup must be attached again.
            if (dialogType == PhotoStudio.toolPattern) {
                if (paletteSelected) {
                    layoutManager = new GridLayoutManager(getContext(), 6);
                    attachSpanSizeLookupTo(CustomDialog.this);
                    gridView.setLayoutManager(layoutManager);
                    spanCount = 6;
                } else {
                    layoutManager = new GridLayoutManager(getContext(), 4);
                    attachSpanSizeLookupTo(CustomDialog.this);
                    gridView.setLayoutManager(layoutManager);
                    spanCount = 4;
                }
            }
            super.onPreExecute();
        }

        @Override
        public Boolean doInBackground(Boolean... voids) {
            Resources resources = new Resources();
            if (items != null) {
                items.clear();
                // createGridItems receives the current tab choice, so the item list follows the
                // selected tab.
                items.addAll(resources.createGridItems(dialogType, activity, paletteSelected));
            }

            // Thumbnail source precedence: the filter source file is decoded at about 100x100 and
            // rotated by EXIF. A face-swap preview or eraser mode 1 then overrides it.
            if (PhotoStudio.filterSourcePath != null && !PhotoStudio.filterSourcePath.equals("")) {
                photoThumb = ImageHelper.decodeSampledFile(PhotoStudio.filterSourcePath, 100, 100);
                photoThumb = ExifUtil.rotateByExif(getContext(), PhotoStudio.filterSourcePath, photoThumb);
            }
            if (Constants.getInstance(getContext()).getFaceSwap()) {
                if (PhotoStudio.filterPreviewsFace) {
                    // The face bitmap is copied first because scaleBitmap recycles the bitmap it
                    // is given. The flag is then cleared, so only this load uses the face.
                    photoThumb = scaleBitmap(FaceSwap.getInstance().faceBitmap.copy(FaceSwap.getInstance().faceBitmap.getConfig(), true), 100, 100);
                    PhotoStudio.filterPreviewsFace = false;
                }
            }

            if (Constants.getInstance(getContext()).getBackgroundEraser()) {
                if (EraserController.eraserMode == 1) {
                    // Copying keeps the controller's own bitmap alive, since scaleBitmap recycles
                    // its input.
                    photoThumb = scaleBitmap(EraserController.getInstance().bitmap.copy(EraserController.getInstance().bitmap.getConfig(), true), 100, 100);
                } else if (dialogType == PhotoStudio.toolFilter) {
                    // In filter mode under the eraser, only eraserMode 0 with backgroundType 3 has a
                    // thumbnail. Any other case returns false and onPostExecute dismisses the dialog.
                    if (EraserController.eraserMode == 0 && EraserController.backgroundType == 3) {
                        photoThumb = ImageHelper.decodeSampledFile(PhotoStudio.pickedPhotoPaths[0], 100, 100);
                    } else {
                        return false;
                    }
                }
            }
            gpuImage = new GPUImage(activity);
            gpuImage.setImage(photoThumb);
            ArrayList<CustomGridInfo> dialogGridInfos = new ArrayList<>();
            // Only CustomGridInfo entries get thumbnails; any other objects in items are skipped.
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i) instanceof CustomGridInfo) {
                    dialogGridInfos.add((CustomGridInfo) items.get(i));
                }
            }
            thumbnails = resources.createThumbnails(dialogGridInfos, dialogType, gpuImage);

            return true;
        }

        @Override
        public void onPostExecute(Boolean result) {
            // photoThumb is recycled only after the thumbnails were made from it. The adapter gets
            // the new items and thumbnails and is notified here, on the UI thread, where the grid
            // reads them. A dialog dismissed while loading has let go of its adapter, so its
            // load recycles what it made instead.
            if (!isShowing()) {
                if (thumbnails != null) {
                    for (Bitmap thumbnail : thumbnails) {
                        if (thumbnail != null) thumbnail.recycle();
                    }
                }
                if (photoThumb != null) photoThumb.recycle();
                return;
            }
            // A false result comes only from the eraser filter case and closes the dialog.
            if (result) {
                adapter.dialogType = dialogType;
                adapter.textColorMode = paletteSelected;
                try {
                    // Old thumbnails are recycled before being replaced. A failure here is only
                    // logged.
                    adapter.recycleBitmaps();
                    adapter.bitmaps = thumbnails;
                    Log.e("aaaaaaaaaa", "aaaaaaaaaaaaaaaaaa");
                    Log.e("aaaaaaaaaa", "aaaaaaaaaaaaaaaaaa" + items.size());
                    adapter.setItems(items);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                progressBar.setVisibility(View.GONE);
                progressBar.clearAnimation();
                if (photoThumb != null) {
                    photoThumb.recycle();
                }
                // Cleared after recycling so the task keeps no reference to a freed bitmap.
                photoThumb = null;
                gridView.setVisibility(View.VISIBLE);
                adapter.notifyDataSetChanged();
                // Cleared last, once the adapter holds the new data, so only now can a tab tap
                // start the next load.
                loading = false;
            } else {
                dismiss();
            }
        }

        /**
         * Stretches original to exactly newWidth by newHeight without keeping its aspect ratio,
         * then recycles original. Example: a 400x200 bitmap scaled to 100x100 uses factors 0.25
         * and 0.5. Callers pass a copy because the input is recycled.
         */
        public Bitmap scaleBitmap(Bitmap original, int newWidth, int newHeight) {
            int width = original.getWidth();
            int height = original.getHeight();
            Matrix matrix = new Matrix();
            matrix.postScale((float) newWidth / (float) width, (float) newHeight / (float) height);
            Bitmap scaledImage = Bitmap.createBitmap(original, 0, 0, width, height, matrix, false);
            original.recycle();
            return scaledImage;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom_dialog);
        progressBar = findViewById(R.id.progressBar);
        initViews();
        setLowProfileUi();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (firstFocus) {
            if (headLayout != null) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) gridView.getLayoutParams();
                // The top margin is 9.2% of the head's height and the bottom margin equals the tab
                // bar's height. Example: a 1000 px head and a 120 px tab bar give a top margin of
                // 92 and a bottom margin of 120.
                layoutParams.setMargins(0, (int) (headLayout.getHeight() * 0.092f), 0, palleteLayout.getHeight());
            } else {
                // With no head layout, only a bottom padding equal to the tab bar's height is
                // applied.
                gridView.setPadding(0, 0, 0, palleteLayout.getHeight());
            }
            new InitTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            firstFocus = false;
        }
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Called at the end of every dismiss.
     */
    public DialogInterface dismissListener;

    public void setLowProfileUi() {
        // SYSTEM_UI_FLAG_LOW_PROFILE exists from API 14, the level after HONEYCOMB_MR2 (13), so
        // older devices skip this call.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
        }
    }

    /**
     * A null frame is replaced by a new Frame. The ratio must be "w:h", because split(":")[1]
     * throws if there is no colon. Ratio "4:3" gives the title namePrefix + "4_3_" + number. With
     * no aspect ratio, "1:1" is used.
     */
    public void setFrame(Frame frame) {
        if (frame == null) {
            frame = new Frame();
        }
        this.frame = frame;
        String ratio = PhotoStudio.aspectRatio != null ? PhotoStudio.aspectRatio : "1:1";
        frame.setAspectRatio(ratio);
        frame.setTitle(frame.getNamePrefix() + ratio.split(":")[0] + "_" + ratio.split(":")[1] + "_" + frame.getNumber());
    }

    /**
     * Callback for the dialog closing. dismiss ignores the boolean it returns.
     */
    public interface DialogInterface {
        boolean onDismiss();
    }

    // collects the drawables whose resource names start with the given prefix
    public void loadFrames(String keyword) {
        Field[] declaredFields = R.drawable.class.getFields();
        // Both lists are created anew on each call, so any earlier results are discarded.
        frameIds = new ArrayList<>();
        frameNames = new ArrayList<>();
        // Each field whose name starts with keyword is turned back into an id through
        // getIdentifier. Example: with keyword frame_texture_, a field named frame_texture_1 is
        // kept and every other name is dropped.
        for (Field field : declaredFields) {
            if (field.getName().startsWith(keyword)) {
                declaredFields[0].getGenericType().toString();
                int val = activity.getResources().getIdentifier(field.getName(), "drawable", activity.getPackageName());
                frameNames.add(field.getName());
                frameIds.add(val);
            }
        }
    }

    public void setParentDialog(CustomDialog parentDialog) {
        this.parentDialog = parentDialog;
    }
}
