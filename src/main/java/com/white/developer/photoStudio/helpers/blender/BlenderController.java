/*
 * Runs a two-image blend editor. It holds two BlenderArea views and a BlenderMasks source, draws
 * the selected mask around a pivot into a bitmap, and passes that bitmap to the second area.
 * selectBlender saves the position and scale of the mask being left in per-mask arrays and
 * restores those of the chosen mask. LoadTask puts the two selected paths into the areas and then
 * selects the mask named by PhotoStudio.blenderMask; SwapTask exchanges the paths, the filter
 * indices and the areas' last images. Touch and pinch listeners receive this controller and work
 * on its public fields.
 */
package com.white.developer.photoStudio.helpers.blender;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Build;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.white.developer.photoStudio.BlenderEditorActivity;
import com.white.developer.photoStudio.EditorActivity;
import com.white.developer.photoStudio.R;
import com.white.developer.photoStudio.helpers.PreferencesManager;
import com.white.developer.photoStudio.helpers.appHelpers.PhotoStudio;

import unnamed.BlenderScaleListener;
import unnamed.BlenderTouchListener;

/**
 * Implements EditorChanges so that editor option callbacks can update currentIndex and the static
 * blenderMode.
 */
public class BlenderController implements EditorActivity.EditorChanges {

    /**
     * Pivot last passed to renderMask; a later call with -1 coordinates draws around it again.
     */
    public float pivotY;
    public float pivotX;
    public Bitmap maskBitmap;
    public Canvas canvas;

    public String selectedName;

    public BlenderMasks masks;
    public BlenderArea firstArea;
    public BlenderArea secondArea;
    public Paint paint;

    public Matrix matrix;
    public boolean dirty = false;
    /**
     * True from SwapTask.onPreExecute until the end of its onPostExecute.
     */
    public boolean swapRunning = false;

    /**
     * Reset to 1 by selectBlender whenever a mask is chosen.
     */
    public float scaleX = 1, scaleY = 1;

    public boolean dragging = false;
    public boolean pinching = false;
    public boolean reloading = false;


    public float blenderX, blenderY;
    public float lastTouchX, lastTouchY;
    /**
     * Saved centre and scale for each mask slot, indexed by mask number minus one; null until the
     * first selectBlender and again after clearState.
     */
    public float blenderXs[];
    public float blenderYs[];
    public float blenderScales[];
    public float currentScale = 1;
    public float startScale;
    public float startX;
    public float startY;


    public int currentIndex;
    public Context context;
    public EditorActivity editor;
    /**
     * Static, so every controller instance sees the same paths; startLoadTask sets them and
     * SwapTask exchanges them.
     */
    public static String leftImagePath;
    public static String rightImagePath;

    public BlenderController(Context context, BlenderMasks masks, BlenderArea firstArea, BlenderArea secondArea, EditorActivity editor) {
        this.context = context;
        this.masks = masks;
        this.firstArea = firstArea;
        this.secondArea = secondArea;
        this.editor = editor;
        // Registers this controller as the editor's change listener.
        this.editor.setEditorChanges(this);

        // The scale listener gets this controller so that pinch handling can change its fields.
        scaleDetector = new ScaleGestureDetector(context, new BlenderScaleListener(this));
    }

    public ScaleGestureDetector scaleDetector;

    public boolean moved = false;


    /**
     * Field initializers run before the constructor body, so this listener receives the controller
     * while context, masks and the areas are still null.
     */
    public View.OnTouchListener touchListener = new BlenderTouchListener(this);

    // Draws the current mask into a new bitmap; passing -1 keeps the previous pivot.
    public Bitmap renderMask(float x, float y) {
        // Both coordinates must differ from -1 to move the pivot; (-1, 50) keeps the old pivot.
        if (x != -1 && y != -1) {
            pivotX = x;
            pivotY = y;
        }
        // With no masks or a zero size there is nothing to draw, and the caller receives null.
        if (masks == null || masks.width <= 0 || masks.height <= 0)
            return null;
        // Each call allocates a new bitmap, canvas, paint and matrix the size of the mask area.
        maskBitmap = Bitmap.createBitmap(masks.width, masks.height, Bitmap.Config.ARGB_4444);
        canvas = new Canvas(maskBitmap);
        paint = new Paint();
        matrix = new Matrix();

        paint.setFilterBitmap(true);
        paint.setDither(false);

        // computeMatrix fills the matrix for the pivot, and the source mask is drawn through it.
        masks.computeMatrix(pivotX, pivotY, matrix);
        canvas.drawBitmap(masks.bitmap, matrix, paint);
        return maskBitmap;
    }

    @Override
    public void onOptionChanged(int position) {
        BlenderEditorActivity.blenderMode = position;
    }

    public void selectBlender(int index) {
        // On the first call the arrays are sized from the numOfBlenders string resource, and every
        // slot starts at scale 1, centred; with an 800 by 600 area each slot starts at (400, 300).
        if (blenderXs == null) {
            blenderXs = new float[Integer.valueOf(context.getString(R.string.numOfBlenders))];
            blenderYs = new float[Integer.valueOf(context.getString(R.string.numOfBlenders))];
            blenderScales = new float[Integer.valueOf(context.getString(R.string.numOfBlenders))];
            for (int i = 0; i < Integer.valueOf(context.getString(R.string.numOfBlenders)); i++) {
                blenderScales[i] = 1;
                blenderXs[i] = masks.width / 2;
                blenderYs[i] = masks.height / 2;
            }
        } else {
            // remember position and scale of the blender that is being left
            try {
                // The slot comes from the text after the first underscore, minus one, so
                // "blender_3" saves into slot 2; previousBlenderMask wins over blenderMask when it
                // is set.
                if (PhotoStudio.previousBlenderMask != null) {
                    blenderXs[Integer.parseInt(PhotoStudio.previousBlenderMask.split("_")[1]) - 1] = blenderX;
                    blenderYs[Integer.parseInt(PhotoStudio.previousBlenderMask.split("_")[1]) - 1] = blenderY;
                    blenderScales[Integer.parseInt(PhotoStudio.previousBlenderMask.split("_")[1]) - 1] = currentScale;
                } else {
                    blenderXs[Integer.parseInt(PhotoStudio.blenderMask.split("_")[1]) - 1] = blenderX;
                    blenderYs[Integer.parseInt(PhotoStudio.blenderMask.split("_")[1]) - 1] = blenderY;
                    blenderScales[Integer.parseInt(PhotoStudio.blenderMask.split("_")[1]) - 1] = currentScale;
                }
            } catch (Exception e) {
                // Any failure, such as no underscore, a non-number or an index out of range, saves
                // into slot 0 instead.
                blenderXs[0] = blenderX;
                blenderYs[0] = blenderY;
                blenderScales[0] = currentScale;
            }

        }
        // baseWidth is reset to the current width before setMaskType applies the restored scale.
        masks.baseWidth = masks.width;

        scaleX = 1;
        scaleY = 1;
        // Index -1 (resetToDefault) reads no slot: it uses scale 1 and the centre of the mask
        // area.
        masks.setMaskType(index, index >= 0 ? blenderScales[index] : 1);
        blenderX = index >= 0 ? blenderXs[index] : masks.width / 2;
        blenderY = index >= 0 ? blenderYs[index] : masks.height / 2;
        currentScale = index >= 0 ? blenderScales[index] : 1;
        secondArea.setFinalMask(renderMask(blenderX, blenderY));
        // The stored key is the index plus one, so resetToDefault stores "blender_0".
        PreferencesManager.getInstance(context).putString("Blenderkey", "blender_" + (index + 1));
        secondArea.invalidate();
    }

    public void resetToDefault() {
        selectBlender(-1);
    }

    /**
     * At least two selected paths are required; only the first two are used.
     */
    public void startLoadTask() {
        if (editor == null || editor.selectedPaths == null || editor.selectedPaths.length <= 1)
            return;
        leftImagePath = editor.selectedPaths[0];
        rightImagePath = editor.selectedPaths[1];
        BlenderEditorActivity.leftImagePath = leftImagePath;
        BlenderEditorActivity.rightImagePath = rightImagePath;
        new LoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onOptionSelected(int position) {
        currentIndex = position;
    }

    public void startSwapTask() {
        // Before Honeycomb there is no executeOnExecutor, so plain execute is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            new SwapTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
        else
            new SwapTask().execute((Boolean[]) null);
    }

    /**
     * Releases both areas and the masks and recycles the mask bitmap; clearing the arrays makes
     * the next selectBlender rebuild them with default slots.
     */
    public void clearState() {
        if (firstArea != null)
            firstArea.release();
        if (secondArea != null)
            secondArea.release();
        if (maskBitmap != null) {
            maskBitmap.recycle();
            maskBitmap = null;
        }
        blenderXs = null;
        blenderYs = null;
        blenderScales = null;
        if (masks != null) {
            masks.release();
        }
    }

    /**
     * Loads the pair of images. Image changes are made in onProgressUpdate on the UI thread, and
     * the mask is selected once the task completes.
     */
    public class LoadTask extends AsyncTask<Boolean, Void, Boolean> {

        @Override
        public void onPreExecute() {

            // Replaces masks with a new instance sized from centerContainer's layout params;
            // selectBlender in onPostExecute relies on this new instance.
            selectedName = editor.selectedPaths[1];
            masks = new BlenderMasks(EditorActivity.centerContainer.getLayoutParams().width, EditorActivity.centerContainer.getLayoutParams().height, context);

            editor.progressBar.setVisibility(View.VISIBLE);
            Animation animation = AnimationUtils.loadAnimation(context,
                    R.anim.rotate_picture);
            // 200 repeats keep the spinner turning during a long load.
            animation.setRepeatCount(200);

            editor.progressBar.startAnimation(animation);
            super.onPreExecute();
        }

        @Override
        public void onCancelled() {
            editor.progressBar.setVisibility(View.GONE);
            editor.progressBar.clearAnimation();
        }

        @Override
        public Boolean doInBackground(Boolean... arg0) {
            // publishProgress queues onProgressUpdate on the UI thread, where the areas are
            // changed.
            publishProgress();
            PhotoStudio.filterSourcePath = editor.selectedPaths[1];
            return true;
        }

        @Override
        public void onProgressUpdate(Void... values) {
            // The last image is replaced rather than added, so reloading does not stack images.
            firstArea.removeLastImage();
            firstArea.addImage(leftImagePath, 1, leftImagePath);

            secondArea.removeLastImage();
            secondArea.addImage(rightImagePath, 1, rightImagePath);

            super.onProgressUpdate(values);
        }

        @Override
        public void onPostExecute(Boolean result) {
            // blenderMask must have the form name_N with N from 1; unlike selectBlender, no
            // parse failure is caught here.
            selectBlender(Integer.parseInt(PhotoStudio.blenderMask.split("_")[1]) - 1);
            editor.progressBar.setVisibility(View.GONE);
            editor.progressBar.clearAnimation();
        }
    }

    /**
     * Swaps the two sides: it shows the spinner, exchanges state in the background, then moves the
     * images and redraws the mask.
     */
    public class SwapTask extends AsyncTask<Boolean, Void, Boolean> {

        @Override
        public void onPreExecute() {
            swapRunning = true;
            editor.progressBar.setVisibility(View.VISIBLE);
            Animation animation = AnimationUtils.loadAnimation(context,
                    R.anim.rotate_picture);
            animation.setRepeatCount(200);
            editor.progressBar.startAnimation(animation);
            super.onPreExecute();
        }

        @Override
        public void onCancelled() {
            editor.progressBar.setVisibility(View.GONE);
            editor.progressBar.clearAnimation();
        }

        // Swaps the paths and filter values of both areas; onPostExecute swaps their images.
        @Override
        public Boolean doInBackground(Boolean... arg0) {

            String swapImg = leftImagePath;
            leftImagePath = rightImagePath;
            rightImagePath = swapImg;

            // The filter indices are swapped too, so each filter stays with its image.
            int tempFilterValue = BlenderEditorActivity.firstFilterIndex;
            BlenderEditorActivity.firstFilterIndex = BlenderEditorActivity.secondFilterIndex;
            BlenderEditorActivity.secondFilterIndex = tempFilterValue;

            // filterSourcePath follows whichever side blenderMode selects, using the paths as they
            // are after the swap.
            if (BlenderEditorActivity.blenderMode == PhotoStudio.blenderLeftPicture)
                PhotoStudio.filterSourcePath = leftImagePath;
            else
                PhotoStudio.filterSourcePath = rightImagePath;

            return true;
        }

        @Override
        public void onPostExecute(Boolean result) {
            // The image lists are drawn and touched on the UI thread, so they are swapped here.
            // Both last images are read before either list is cleared; each area ends up holding
            // only the other's last image.
            BlenderArea.Img leftImg = firstArea.getLastImage();
            BlenderArea.Img rightImg = secondArea.getLastImage();

            secondArea.images.clear();
            secondArea.images.add(leftImg);

            firstArea.images.clear();
            firstArea.images.add(rightImg);

            reloading = false;
            editor.progressBar.setVisibility(View.GONE);
            editor.progressBar.clearAnimation();
            // -1 keeps the current pivot, so the mask is redrawn where it was before the swap.
            secondArea.setFinalMask(renderMask(-1f, -1f));
            secondArea.invalidate();
            firstArea.invalidate();
            // Cleared last, after both areas have been invalidated.
            swapRunning = false;
        }
    }
}
