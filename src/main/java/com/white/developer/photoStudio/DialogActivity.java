/*
 * Shows a full-screen, semi-transparent grid picker. onCreate reads the grid type from the "type"
 * extra, picks six or four columns from EraserController.backgroundType and attaches an empty
 * CollageDialogAdapter. The real items load in InitTask, which starts on the first window focus
 * change, once header and palette heights are known. In the four-column layout InitTask also
 * builds thumbnails, which the adapter takes as cachedBitmaps; onStop recycles them, empties the
 * adapter and sets needsInit so the grid reloads on the next focus. Clicks and adapter callbacks
 * go to DialogClickListener and EraserBackgroundCallback, each built with this activity.
 */
package com.white.developer.photoStudio;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.white.developer.photoStudio.adapters.CollageDialogAdapter;
import com.white.developer.photoStudio.customComponents.CustomDialog;
import com.white.developer.photoStudio.customComponents.CustomGridInfo;
import com.white.developer.photoStudio.gpuimage.GPUImage;
import com.white.developer.photoStudio.helpers.appHelpers.PhotoStudio;
import com.white.developer.photoStudio.helpers.appHelpers.Resources;
import com.white.developer.photoStudio.helpers.eraser.EraserController;

import java.lang.reflect.Field;
import java.util.ArrayList;

import unnamed.EraserBackgroundCallback;
import unnamed.DialogClickListener;
import unnamed.DialogSpanSizeLookup;

public class DialogActivity extends AppCompatActivity {
    public GridLayoutManager gridManager;
    public RecyclerView gridView;
    public CollageDialogAdapter adapter;
    public RelativeLayout headLayout;
    /**
     * True on create; setupViews reads it once to load frame textures and set up the bottom bar,
     * then clears it.
     */
    public boolean pendingFrames;
    public LinearLayout bottomContainer;
    public LinearLayout patternLayout;
    public LinearLayout paletteLayout;
    public ImageView patternButton;
    public ImageView paletteButton;
    public ImageView backButton;
    public ImageView cancelButton;
    public EditorActivity editor;


    /**
     * Built only by four-column loads and then handed to the adapter as cachedBitmaps, so the
     * adapter and this field share the same list.
     */
    public ArrayList<Bitmap> thumbnails;
    /**
     * Comes from the "type" extra, default 0, and selects both the adapter's content and the items
     * InitTask creates.
     */
    public int gridType;
    public ImageView progressBar;
    public ArrayList<Integer> frameIds;
    public ArrayList<String> frameNames;
    /**
     * True from InitTask.onPreExecute until onPostExecute finishes a load.
     */
    public boolean loading = false;
    public boolean initialized = false;
    public boolean needsInit;
    /**
     * True means six columns and text-color mode in the adapter; false means four columns with
     * generated thumbnails.
     */
    public boolean wideLayout;

    public interface DialogInterface{
    }



    /**
     * Built when the activity is constructed and handed to the adapter in setupViews.
     */
    public CollageDialogAdapter.CollageDialogInterface callback = new EraserBackgroundCallback(this);



    /**
     * One listener shared by the palette, pattern, back and cancel views.
     */
    public View.OnClickListener clickListener = new DialogClickListener(this);


    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before content is set, so this comes
        // before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.custom_dialog);
        Toast.makeText(this,"11111",Toast.LENGTH_SHORT).show();

        progressBar= findViewById(R.id.progressBar);

        Intent intent = getIntent();
        if (intent != null) {
            gridType = intent.getIntExtra("type", 0);

        }
        // isDialogOpen stays true while this screen is open. onStop clears it together with isLocked.
        PhotoStudio.isDialogOpen=true;
        editor=null;
        needsInit = true;
        pendingFrames=true;
        // Selects the six-column layout unless EraserController.backgroundType is 1. Otherwise the
        // grid has four columns.
        wideLayout = EraserController.backgroundType != 1;
        // setupViews reads wideLayout, so it must run after that flag is set.
        setupViews();
        hideSystemUi();
         if(findViewById(R.id.root)!=null)
                findViewById(R.id.root).setBackgroundColor(Color.parseColor("#AA000000"));
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop(){
        PhotoStudio.isDialogOpen=false;
        PhotoStudio.isLocked=false;
        if(editor!=null&& EditorActivity.selectedFooter== PhotoStudio.toolSticker) {
            if (PhotoStudio.stickerCount == 0 && PhotoStudio.stickerCount== 0)
                editor.showFooterForConfig();
        }
        gridView.setAdapter(null);
        if(adapter.cachedBitmaps!=null) {
            for(int i=0; i< adapter.cachedBitmaps.size(); i++){
                if( adapter.cachedBitmaps.get(i)!=null) {
                    adapter.cachedBitmaps.get(i).recycle();
                    adapter.cachedBitmaps.set(i, null);
                }
            }
        }
        if(adapter!=null)
            adapter.clear();
        // The grid is loaded again when the window regains focus.
        needsInit = true;
        super.onStop();
    }
    /**
     * Header and palette heights are only known after the first layout, so padding and loading
     * wait for the first focus change. needsInit makes this run once after onCreate and once
     * after each onStop.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if(needsInit){
            // Top padding is 9.2% of the header height; bottom padding equals the palette bar
            // height. For example, a 200 px header gives (int)18.4 = 18 px.
            gridView.setPadding(0,(int)(headLayout.getHeight() * 0.092f),0,paletteLayout.getHeight());
           // The thread-pool executor lets this load run alongside other AsyncTasks instead of
           // queuing behind them on the default serial executor.
           new InitTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Boolean[0]);
            needsInit=false;
        }
        super.onWindowFocusChanged(hasFocus);
    }

    public void hideSystemUi() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
    }

    /**
     * Sets up the grid with a span lookup and the static CustomDialog.spanCount, then finds the
     * header and footer views and wires their clicks. With pendingFrames set, it scans for frame
     * textures: if none exist the bottom bar is hidden; otherwise the bar and its buttons are
     * shown, with backgrounds set by layout.
     */
    public final void setupViews() {

        gridView = findViewById(R.id.dialogGridView);
        if (wideLayout) {
            gridManager = new GridLayoutManager(getApplicationContext(), 6);
            applySpanLookup();
            gridView.setLayoutManager(gridManager);
            CustomDialog.spanCount = 6;
        } else {
            gridManager = new GridLayoutManager(getApplicationContext(), 4);
            applySpanLookup();
            gridView.setLayoutManager(gridManager);
            CustomDialog.spanCount = 4;
        }

        adapter = new CollageDialogAdapter(this, gridType, true, new ArrayList<>(),callback,true);
        gridView.setAdapter(adapter);

        headLayout = findViewById(R.id.head);
        bottomContainer = findViewById(R.id.bottomContainer);
        paletteLayout = findViewById(R.id.palleteLayout);
        paletteLayout.setBackgroundResource(getResources().getIdentifier("pop_up_btn_left", "drawable", getPackageName()));
        patternLayout = findViewById(R.id.patternLayout);
        patternLayout.setBackgroundResource(getResources().getIdentifier("pop_up_btn_right", "drawable", getPackageName()));
        paletteButton = findViewById(R.id.palleteButton);
        paletteButton.setBackgroundResource(getResources().getIdentifier("text_color_tab", "drawable", getPackageName()));
        paletteLayout.setOnClickListener(clickListener);
        patternButton = findViewById(R.id.patternButton);
        patternButton.setBackgroundResource(getResources().getIdentifier("pattern_tab", "drawable", getPackageName()));
        patternLayout.setOnClickListener(clickListener);

        backButton= (ImageView ) headLayout.findViewById(R.id.backButton);
        backButton.setOnClickListener(clickListener);

        cancelButton= headLayout.findViewById(R.id.cancelButton);
        cancelButton.setOnClickListener(clickListener);
        if(pendingFrames){
            loadFrames("frame_texture_");
                if (frameIds.size() == 0) {
                    bottomContainer.setVisibility(View.GONE);
                }else {
                if (wideLayout) {
                    paletteLayout.setBackgroundColor(Color.TRANSPARENT);
                    patternLayout.setBackgroundResource(getResources().getIdentifier("pop_up_btn_right", "drawable", getPackageName()));

                } else{
                    patternLayout.setBackgroundColor(Color.TRANSPARENT);
                    paletteLayout.setBackgroundResource(getResources().getIdentifier("pop_up_btn_left", "drawable", getPackageName()));
                }
                bottomContainer.setVisibility(View.VISIBLE);
                paletteButton.setVisibility(View.VISIBLE);
                patternButton.setVisibility(View.VISIBLE);
                backButton.setVisibility(View.VISIBLE);
                pendingFrames=false;
            }
                // Cleared on both paths, so frames are scanned at most once per activity instance.
                pendingFrames=false;
            }
    }

    /**
     * Fills items off the main thread and hands the results to the adapter on the main thread in
     * onPostExecute.
     */
    public class InitTask extends AsyncTask<Boolean, Integer, Boolean> {
        public ArrayList<Object> items = new ArrayList<>();
        public Bitmap  previewBitmap;

        public GPUImage gpuImage;

        @Override
        public void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        @Override
        public void onCancelled(){
            progressBar.setVisibility(View.GONE);
        }

        /**
         * Runs on the main thread before the background work. It shows a spinning progress
         * indicator, repeated up to 200 times, and recreates the layout manager.
         * CustomDialog.spanCount is static and is read again in doInBackground.
         */
        @Override public void onPreExecute() {
            loading = true;
            progressBar.setVisibility(View.VISIBLE);
            Animation rotateAnimation= AnimationUtils.loadAnimation(getApplicationContext(),R.anim.rotate_picture);
            rotateAnimation.setRepeatCount(200);
            progressBar.startAnimation(rotateAnimation);

            if (wideLayout) {
                gridManager = new GridLayoutManager(getApplicationContext(), 6);
                applySpanLookup();
                gridView.setLayoutManager(gridManager);
                CustomDialog.spanCount = 6;
            } else {
                gridManager = new GridLayoutManager(getApplicationContext(), 4);
                applySpanLookup();
                gridView.setLayoutManager(gridManager);
                CustomDialog.spanCount = 4;
            }
            super.onPreExecute();
        }

        /**
         * Runs off the main thread. Items come from Resources.createGridItems. In the four-column
         * layout, thumbnails are also built for just the CustomGridInfo entries, in item order.
         */
        @Override public Boolean doInBackground(Boolean... params) {
            Resources resources = new Resources();
            items.addAll(resources.createGridItems(gridType, getApplicationContext(), wideLayout));
            if (! wideLayout){
                ArrayList<CustomGridInfo> grids = new ArrayList<>();
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i) instanceof CustomGridInfo)
                        grids.add((CustomGridInfo) items.get(i));
                }
                thumbnails = resources.createThumbnails(
                        grids, gridType, gpuImage);
            }
            try {
                // startIndices begins two rows in, then adds one index every cellCount times
                // spanCount plus 1 cells. With 6 columns: 12, then 12 + 49 = 61, 110 and so on.
                // With 4 columns: 8, 33, 58. Only indices below items.size() are added.
                int start = CustomDialog.spanCount * 2; //2 rows
                ArrayList<Integer> startIndices = new ArrayList<>();
                int cellCount = CustomDialog.spanCount == 6 ? 8 : 6;
                int startCell=1;
                if(start<items.size()) {
                    startIndices.add(start);
                }
                start++;
                while (start < items.size()) {
                    if(startCell% (cellCount* CustomDialog.spanCount +1)==0)
                    startIndices.add(start);
                    start++;
                    startCell++;
                }
        }catch(Exception ex){
                ex.printStackTrace();
            }
            return  true;
        }

        @Override public void onPostExecute(Boolean result) {
            // The adapter that the grid uses is changed here, on the main thread. A dialog closed
            // while loading has let go of its adapter, so its load recycles the thumbnails it made
            // instead.
            if (isFinishing()) {
                if (thumbnails != null) {
                    for (Bitmap thumbnail : thumbnails) {
                        if (thumbnail != null) thumbnail.recycle();
                    }
                }
                return;
            }
            adapter.dialogType = gridType;
            adapter.textColorMode = wideLayout;
            // The adapter's old bitmaps are recycled before cachedBitmaps is replaced.
            adapter.recycleBitmaps();
            // In the six-column layout thumbnails is never rebuilt, so the adapter gets whatever
            // value the field already holds.
            adapter.cachedBitmaps = thumbnails;
            adapter.setItems(items);
            progressBar.setVisibility(View.GONE);
            progressBar.clearAnimation();
            if (previewBitmap != null)
                previewBitmap.recycle();
            previewBitmap = null;
            gridView.setVisibility(View.VISIBLE);
            loading = false;
            // Reattached because onStop sets the grid's adapter to null.
            gridView.setAdapter(adapter);
            gridView.invalidate();
        }
    }

    /**
     * DialogSpanSizeLookup is built with this activity. It does nothing while gridManager is null.
     */
    public final void applySpanLookup() {
        if (gridManager!= null)
            gridManager.setSpanSizeLookup(
                    new DialogSpanSizeLookup(this));
    }
    /**
     * Reflects over the generated R.drawable fields. Each field whose name starts with key adds
     * its name and resource id at the same index of frameNames and frameIds. Java does not
     * guarantee the order of getFields, so the list order is not fixed.
     */
    public void loadFrames(String key){
        Field[] drawables = R.drawable.class.getFields();
        frameIds = new ArrayList<Integer>();
        frameNames=new ArrayList<String>();
        for(Field f : drawables){
            if(f.getName().startsWith(key)){
                int resId = this.getResources().getIdentifier(f.getName(), "drawable", this.getPackageName());

                this.frameNames.add(f.getName());
                this.frameIds.add(resId);

            }
        }
    }
}
