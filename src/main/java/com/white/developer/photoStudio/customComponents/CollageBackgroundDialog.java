/*
 * Shows a full-screen dialog with a grid of background choices from CollageDialogAdapter,
 * switching between a six-column palette view and a four-column pattern view with thumbnails. The
 * constructor picks the starting view and onCreate inflates custom_dialog and wires the views. The
 * first window focus sizes the grid from the header and tab heights and starts the first InitTask.
 * Each InitTask installs a fresh GridLayoutManager, builds items on a pool thread, makes
 * thumbnails only for the four-column view, and hands both to the adapter on the main thread. The
 * chosen column count is also written to the static CustomDialog.spanCount, and dismiss clears the
 * shared PhotoStudio flags, recycles cached thumbnails and then calls the dismiss listener.
 */
package com.white.developer.photoStudio.customComponents;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.white.developer.photoStudio.EditorActivity;
import com.white.developer.photoStudio.R;
import com.white.developer.photoStudio.adapters.CollageDialogAdapter;
import com.white.developer.photoStudio.gpuimage.GPUImage;
import com.white.developer.photoStudio.helpers.appHelpers.PhotoStudio;
import com.white.developer.photoStudio.helpers.appHelpers.Resources;
import com.white.developer.photoStudio.helpers.eraser.EraserController;

import java.lang.reflect.Field;
import java.util.ArrayList;

import unnamed.CollageSelectionListener;
import unnamed.CollageSpanSizeLookup;

public class CollageBackgroundDialog extends Dialog implements View.OnClickListener {
    public CollageDialogAdapter adapter;
    public DialogInterface dismissListener;
    public RecyclerView gridView;
    public GridLayoutManager layoutManager;
    public ImageView progressBar;
    public Activity activity;
    public RelativeLayout head;
    public EditorActivity editor;
    public boolean initialized = false;
    public LinearLayout bottomContainer;
    public LinearLayout palleteLayout;
    public ImageView palleteButton;
    public LinearLayout patternLayout;
    public ImageView patternButton;
    public ImageView backButton;
    public ImageView cancelButton;
    public ArrayList<Integer> textureIds;
    public ArrayList<String> textureNames;
    /**
     * Passed to the adapter and to the item and thumbnail builders to pick the kind of grid
     * content.
     */
    public int type;
    /**
     * True until the first onWindowFocusChanged sizes the grid and starts the first load; later
     * focus changes skip that step.
     */
    public boolean needsLayout;
    /**
     * Guards the texture scan and tab setup in initViews.
     */
    public boolean firstLoad;
    /**
     * True selects the six-column palette view and false the four-column pattern view with
     * thumbnails; InitTask reads it on its worker thread as well.
     */
    public boolean useSixColumns;
    /**
     * Thumbnails from a load; only a four-column load assigns it, and onPostExecute hands it to
     * the adapter.
     */
    public ArrayList<Bitmap> bitmaps;
    public CollageDialogAdapter.CollageDialogInterface collageListener = new CollageSelectionListener(this);
    /**
     * True from onPreExecute until onPostExecute; tab taps are ignored while it is set.
     */
    public boolean loading = false;

    /**
     * isDialogOpen stays raised while the dialog is open and dismiss clears it. With an editor, the
     * palette view opens unless frameTextureChosen is set. Without an editor, the palette view opens
     * unless EraserController.backgroundType is 1.
     */
    public CollageBackgroundDialog(Activity context, EditorActivity editor, int type, DialogInterface dismissListener){
        super(context,R.style.AppCombatDialog);
        PhotoStudio.isDialogOpen = true;
        activity = context;
        this.editor=editor;
        this.type = type;
        needsLayout = true;
        this.firstLoad = true;
        if (this.editor!=null&&editor!=null){
            if (PhotoStudio.frameTextureChosen)
                this.useSixColumns=false;
            else
                this.useSixColumns=true;
        }else{
            if (EraserController.backgroundType!=1)
                this.useSixColumns=true;
            else
                this.useSixColumns=false;
        }
        this.dismissListener = dismissListener;
    }
    @Override
    public void dismiss() {
        // Both shared flags are cleared on every dismiss, whoever raised isLocked.
        PhotoStudio.isDialogOpen=false;
        PhotoStudio.isLocked=false;
        if (this.editor!=null) {
            // With an editor whose current footer is the sticker tool and no stickers placed, the
            // editor's showFooterForConfig is called.
            if (EditorActivity.selectedFooter == PhotoStudio.toolSticker) {
                if (PhotoStudio.stickerCount == 0 && PhotoStudio.stickerCount == 0) {
                    this.editor.showFooterForConfig();
                }
            }
        }
        // The grid lets go of the adapter before the thumbnails are recycled, so it does not draw
        // recycled bitmaps.
        this.gridView.setAdapter(null);
        if (this.adapter.cachedBitmaps!=null) {
            for (int i = 0; i < this.adapter.cachedBitmaps.size(); i++) {
                if (this.adapter.cachedBitmaps.get(i) != null) {
                    this.adapter.cachedBitmaps.get(i).recycle();
                    // Each slot is nulled after recycling so a later pass does not recycle the
                    // same bitmap twice.
                    this.adapter.cachedBitmaps.set(i, null);
                }
            }
        }
        if (this.adapter!=null)
            this.adapter.clear();
        // The dialog closes before the listener runs, and the listener's boolean result is
        // ignored.
        super.dismiss();
        dismissListener.onDismiss();
    }

    /**
     * Does nothing before a manager exists; the lookup belongs to one GridLayoutManager, so it is
     * installed again on every new manager.
     */
    public final void applySpanSizeLookup() {
        if (layoutManager == null) {
            return;
        }
        layoutManager.setSpanSizeLookup(new CollageSpanSizeLookup(this));
    }
    @Override
    public void onClick(View v) {
        // Back and cancel both simply dismiss.
        if (v.getId() == R.id.backButton || v.getId() == R.id.cancelButton)
            dismiss();
        else if(v.getId() == R.id.palleteLayout) {
            // Taps during a load are ignored, so two tasks never write the shared layout manager
            // and bitmaps at once.
            if (!loading) {
                // The grid stays hidden until the new load's onPostExecute shows it; the tapped
                // tab's background is cleared and the other tab gets its pop_up drawable.
                gridView.setVisibility(View.GONE);
                palleteLayout.setBackgroundColor(Color.TRANSPARENT);
                patternLayout.setBackgroundResource(activity.getResources().getIdentifier("pop_up_btn_right", "drawable", activity.getPackageName()));
                this.useSixColumns = true;
                new InitTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }else if (v.getId() == R.id.patternLayout){
            if (!loading){
                gridView.setVisibility(View.GONE);
                patternLayout.setBackgroundColor(Color.TRANSPARENT);
                palleteLayout.setBackgroundResource(activity.getResources().getIdentifier("pop_up_btn_left", "drawable", activity.getPackageName()));
                this.useSixColumns = false;
                new InitTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before any findViewById, and progressBar is found before
        // initViews so InitTask can use it.
        setContentView(R.layout.custom_dialog);
        this.progressBar = findViewById(R.id.progressBar);
        initViews();
        setLowProfileUi();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        // Sizes are applied here rather than in onCreate because views measured by the time the
        // window gains focus report real heights instead of 0.
        if (needsLayout) {
            if (head!=null) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) gridView.getLayoutParams();
                // Top margin is 9.2% of the header height and bottom margin the tab bar height; a
                // 1000 px header gives a 92 px top margin.
                layoutParams.setMargins(0, (int) (head.getHeight() * 0.092f), 0, palleteLayout.getHeight());
            }else{
                // Without a header, bottom padding keeps the last rows clear of the tab bar.
                gridView.setPadding(0,0,0,palleteLayout.getHeight());
            }
            // The first load starts only after the grid is sized.
            new InitTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            needsLayout = false;
        }

        super.onWindowFocusChanged(hasFocus);
    }

    public final void setLowProfileUi()
    {
        // The window can be null, so the low-profile flag, which dims the system bars, is set only
        // when it exists.
        if (getWindow() != null)
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
    }

    public final void initViews()
    {
        gridView = findViewById(R.id.dialogGridView);
        // This manager serves only until the first load, since InitTask.onPreExecute installs a
        // new one each time.
        if (this.useSixColumns){
            layoutManager = new GridLayoutManager(getContext(),6);
            applySpanSizeLookup();  // Apply grid span sizes
            gridView.setLayoutManager(layoutManager);
            CustomDialog.spanCount = 6;
        }else {
            layoutManager = new GridLayoutManager(getContext(),4);
            applySpanSizeLookup();  // Apply grid span sizes
            gridView.setLayoutManager(layoutManager);
            CustomDialog.spanCount = 4;
        }
        // The adapter starts empty; items arrive in InitTask.onPostExecute.
        this.adapter = new CollageDialogAdapter(this.activity,this.type,true,new ArrayList<Object>(),this.collageListener,false);
        gridView.setAdapter(this.adapter);
        head = findViewById(R.id.head);
        bottomContainer = findViewById(R.id.bottomContainer);
        palleteLayout = findViewById(R.id.palleteLayout);

        // Drawables are looked up by name at runtime; getIdentifier returns 0 for an unknown name,
        // and setBackgroundResource(0) then removes the background.
        palleteLayout.setBackgroundResource(activity.getResources().getIdentifier("pop_up_btn_left", "drawable", activity.getPackageName()));
        patternLayout = findViewById(R.id.patternLayout);
        patternLayout.setBackgroundResource(activity.getResources().getIdentifier("pop_up_btn_right", "drawable", activity.getPackageName()));
        palleteButton = findViewById(R.id.palleteButton);
        palleteButton.setBackgroundResource(activity.getResources().getIdentifier("text_color_tab", "drawable", activity.getPackageName()));

        palleteLayout.setOnClickListener(this);

        patternButton = findViewById(R.id.patternButton);
        patternButton.setBackgroundResource(activity.getResources().getIdentifier("pattern_tab", "drawable", activity.getPackageName()));

        patternLayout.setOnClickListener(this);

        // Back and cancel live inside the header view, so they are found through head.
        backButton = head.findViewById(R.id.backButton);
        backButton.setOnClickListener(this);

        cancelButton = head.findViewById(R.id.cancelButton);
        cancelButton.setOnClickListener(this);
        // If no frame_texture_ drawables exist, the whole tab bar is hidden and the view chosen in
        // the constructor stays; otherwise the current tab is shown as selected.
        if (firstLoad){
            loadTextures("frame_texture_");
            if(this.textureIds.size() == 0){
                bottomContainer.setVisibility(View.GONE);
            }else{
                if(useSixColumns){
                    palleteLayout.setBackgroundColor(Color.TRANSPARENT);
                    patternLayout.setBackgroundResource(activity.getResources().getIdentifier("pop_up_btn_right", "drawable", activity.getPackageName()));
                }else{
                    patternLayout.setBackgroundColor(Color.TRANSPARENT);
                    palleteLayout.setBackgroundResource(activity.getResources().getIdentifier("pop_up_btn_left", "drawable", activity.getPackageName()));
                }
                bottomContainer.setVisibility(View.VISIBLE);
                palleteButton.setVisibility(View.VISIBLE);
                patternButton.setVisibility(View.VISIBLE);
                backButton.setVisibility(View.VISIBLE);
                this.firstLoad = false;
            }
            this.firstLoad = false;
        }
    }

    /**
     * Scans the public fields of R.drawable by reflection; each name starting with key, such as
     * frame_texture_1, adds its name and the id getIdentifier resolves for it. Both lists are
     * replaced on every call, and their order follows getFields, which has no guaranteed order.
     */
    public void loadTextures(String key){
        Field[] ID_Fields = R.drawable.class.getFields();
        this.textureIds = new ArrayList<>();
        this.textureNames = new ArrayList<>();
        for (Field r : ID_Fields) {
            if (r.getName().startsWith(key)) {
                ID_Fields[0].getGenericType().toString();
                int drawableId = activity.getResources().getIdentifier(r.getName(), "drawable", activity.getPackageName());
                this.textureNames.add(r.getName());
                this.textureIds.add(drawableId);
            }
        }
    }

    /**
     * Called by dismiss after the dialog has closed.
     */
    public interface DialogInterface{
        public boolean onDismiss();
    }
    /**
     * Rebuilds the grid items on a pool thread; onPostExecute hands them to the adapter. loading
     * stays true until onPostExecute runs.
     */
    public class InitTask extends AsyncTask<Boolean, Integer, Boolean> {
        public Bitmap bitmap;
        public ArrayList<Object> results;
        public GPUImage gpuImage;
        public InitTask()
        {
            // Each task starts with its own result list.
            results = new ArrayList<>();
        }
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
            // Set on the main thread before the worker starts, so tab taps are blocked at once.
            loading = true;
            progressBar.setVisibility(View.VISIBLE);
            Animation rotation = AnimationUtils.loadAnimation(getContext(), R.anim.rotate_picture);
            rotation.setRepeatCount(200);
            // A new manager is built for each load because the column count may have changed with
            // the tab.
            if (useSixColumns){
                layoutManager = new GridLayoutManager(getContext(),6);
                applySpanSizeLookup();  // Apply grid span sizes
                gridView.setLayoutManager(layoutManager);
                CustomDialog.spanCount = 6;
            }else {
                layoutManager = new GridLayoutManager(getContext(),4);
                applySpanSizeLookup();  // Apply grid span sizes
                gridView.setLayoutManager(layoutManager);
                CustomDialog.spanCount = 4;
            }
            super.onPreExecute();
        }

        @Override
        public Boolean doInBackground(Boolean... params) {
            // This is the app's helper Resources class, not android.content.res.Resources.
            Resources resources = new Resources();
            if (results != null) {
                results.clear();
                // Reads type and useSixColumns from the dialog on the worker thread.
                results.addAll(resources.createGridItems(type,getContext(),useSixColumns));
            }
            // Thumbnails are made only for the four-column view, and only from the results that
            // are CustomGridInfo; any other objects in the mixed list are skipped.
            if (!useSixColumns) {
                ArrayList<CustomGridInfo> infoItems = new ArrayList<>();
                for (int i=0; i<results.size(); i++){
                    if (results.get(i) instanceof CustomGridInfo){
                        infoItems.add((CustomGridInfo) results.get(i));
                    }
                }
                bitmaps = resources.createThumbnails(infoItems,type,gpuImage);
            }
            // Always true; onPostExecute does not read the result.
            return true;
        }

        @Override
        public void onPostExecute(Boolean result)
        {
            // The adapter takes the new items and thumbnails here, on the main thread, where the
            // grid reads them. Exceptions from the adapter are printed and swallowed. A dialog
            // dismissed while loading has let go of its adapter, so its load recycles the
            // thumbnails it made instead.
            if (!isShowing()) {
                if (bitmaps != null) {
                    for (Bitmap thumbnail : bitmaps) {
                        if (thumbnail != null) thumbnail.recycle();
                    }
                }
                return;
            }
            adapter.dialogType = type;
            adapter.textColorMode = useSixColumns;
            try {
                // The adapter's previous thumbnails are released before the new list replaces
                // them.
                adapter.recycleBitmaps();
                adapter.cachedBitmaps = bitmaps;
                adapter.setItems(this.results);
            }catch (Exception e){
                e.printStackTrace();
            }
            progressBar.setVisibility(View.GONE);
            progressBar.clearAnimation();
            if (bitmap != null)
                bitmap.recycle();

            bitmap = null;
            gridView.setVisibility(View.VISIBLE);
            loading = false;
            // The adapter is attached again here and the grid is redrawn with the new items.
            gridView.setAdapter(adapter);
            gridView.invalidate();
        }
    }
}
