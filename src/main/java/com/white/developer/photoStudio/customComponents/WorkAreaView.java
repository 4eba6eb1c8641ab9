/*
 * A custom View that holds a stack of movable images (photos, stickers, text bitmaps and a frame)
 * and a freehand drawing overlay. Touches go either to the stroke methods or to a
 * MultiTouchController, which drags, scales and rotates images through the callbacks at the end of
 * the class. The imageObjects list is the stacking order: selecting an item moves it to the end of
 * the list, and onDraw paints fixed layers by type, with list order deciding only within a layer.
 * Each Img keeps its own transform, while the static last* fields hold the most recent accepted or
 * selected transform; together with usePresetTransform they seed where the next item is placed.
 * Strokes are rendered into overlayBitmap through mCanvas, and parallel path and paint lists
 * support undo and redo.
 */
package com.white.developer.photoStudio.customComponents;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.white.developer.photoStudio.BlenderEditorActivity;
import com.white.developer.photoStudio.CollageEditorActivity;
import com.white.developer.photoStudio.ColorSplashActivity;
import com.white.developer.photoStudio.EditorActivity;
import com.white.developer.photoStudio.MirrorEditorActivity;
import com.white.developer.photoStudio.helpers.ExifUtil;
import com.white.developer.photoStudio.helpers.Frame;
import com.white.developer.photoStudio.helpers.ImageHelper;
import com.white.developer.photoStudio.helpers.MultiTouchController;
import com.white.developer.photoStudio.helpers.appHelpers.PhotoStudio;
import com.white.developer.photoStudio.helpers.textHelpers.TextOptions;
import com.white.developer.photoStudio.models.Constants;

import java.util.ArrayList;
import java.util.Arrays;

public class WorkAreaView extends View implements MultiTouchController.MultiTouchObjectCanvas<WorkAreaView.Img> {
    /**
     * Static and shared by every instance. While true, touches feed the stroke methods,
     * getDraggableObjectAtPoint returns null and selectObject does nothing. Both brush setters
     * turn it on.
     */
    public static boolean drawingMode;
    /**
     * Recomputed in computeScreenScale as a tenth of the display width minus 10, so a 1080 px wide
     * display gives 98. updateTransform reads it through getEdgeMargin.
     */
    public static float edgeMargin = 100.0f;
    /**
     * Static, so the overlay bitmap is created only by the first onSizeChanged after this is true.
     * Later size changes keep the existing overlay until the flag is set again.
     */
    public static boolean needsOverlayInit = true;
    /**
     * True only while InitTask lays images out on a grid. In that phase loadBitmap fits each image
     * to a cell and updateTransform skips its scale limits. It is cleared before the task returns.
     */
    public static boolean gridMode;
    /**
     * Cell size for grid layout, derived in InitTask from the center container size divided by the
     * grid counts.
     */
    public static float cellHeight;
    public static float cellWidth;
    /**
     * True means the next addTextImage creates a new text item. False means it redraws the topmost
     * existing text item in place.
     */
    public static boolean firstText = true;
    public static boolean imageSelected;
    public static boolean imageModified;
    /**
     * The last accepted transform, or the transform of the last selected item. A rejected
     * updateTransform restores these values onto the item, and usePresetTransform places the next
     * item with them.
     */
    public static float lastRotation;
    public static float lastScaleX = 1.0f;
    public static float lastScaleY = 1.0f;
    public static float lastCenterX;
    public static float lastCenterY;
    /* When set, the next image laid out takes the stored last transform. */
    public static boolean usePresetTransform;
    /**
     * Notified with the selected id whenever an item is selected, and again from clearSelection.
     */
    public OnSelectInterface selectListener;
    /**
     * Draws into overlayBitmap. undo and redo replace both this canvas and the bitmap, so hold no
     * other reference to either.
     */
    public Canvas mCanvas;
    public float lastTouchX;
    public float lastTouchY;
    /**
     * Set by endDrawing and cleared by startDrawing. While it is set, each onDraw draws the newest
     * stored path into the overlay again.
     */
    public boolean strokeCompleted;
    /**
     * Screen-sized ARGB bitmap that collects committed strokes. onDraw paints it over the images.
     */
    public Bitmap overlayBitmap;
    public Paint bitmapPaint;
    public Bitmap textBitmap;
    /**
     * Set through the setters. InitTask divides these by the grid counts to get cell sizes, so
     * they must be set before a grid load.
     */
    public float centerContainerHeight;
    public float centerContainerWidth;
    public EditorActivity editorActivity;
    public boolean eraseMode;
    public Context context;
    /**
     * The current frame item. It is also an entry of imageObjects, but onDraw paints it through
     * this field between the photos and the stickers.
     */
    public Img frameImage;
    /**
     * Parallel to paints: the path at index i is always replayed with the paint at index i, so add
     * and remove both lists together.
     */
    public ArrayList<Path> paths;
    /**
     * Redo history, kept parallel to undonePaints. Each new stroke clears it in startDrawing.
     */
    public ArrayList<Path> undonePaths;
    public ArrayList<Paint> paints;
    public ArrayList<Paint> undonePaints;
    /**
     * The stroke in progress. endDrawing stores it and starts a fresh Path, so stored paths are
     * never reset by later strokes.
     */
    public Path currentPath;
    public Paint currentPaint;
    /**
     * Stacking order, bottom to top. Selection moves an item to the end, and most lookups scan
     * from the end so that the topmost match wins.
     */
    public ArrayList<Img> imageObjects = new ArrayList<>();
    /**
     * Id of the selected item. Ids handed out start at 1, so the initial -1 matches nothing.
     */
    public int selectedId = -1;
    /**
     * Incremented before every new item, so ids only grow and are never reused within a view.
     */
    public int idCounter = 0;
    public MultiTouchController<Img> controller = new MultiTouchController<>(this);
    public MultiTouchController.PointInfo mCurrPt = new MultiTouchController.PointInfo();
    /**
     * Bit value 2 makes the controller use separate x and y scales instead of one uniform scale.
     * Bit value 1 is passed with the angle in getPositionAndScale. The default of 1 gives uniform
     * scale with rotation.
     */
    public int mTransformEnabledFlags = 1;
    public Paint defaultPaint = new Paint();
    /**
     * Display density, doubled on screens over 9 inches and multiplied by 1.5 over 6 inches.
     * loadBitmap multiplies it into the decode target sizes.
     */
    public float screenDensity = 0.0f;
    /**
     * Zero means a frame item fills the center container. Otherwise updateTransform sizes the
     * frame box from these two values.
     */
    public int frameWidth = 0;
    public int frameHeight = 0;
    /**
     * Set by undo and redo. The next onDraw replays every stored path into the fresh overlay and
     * then clears it.
     */
    public boolean redrawAll = false;
    /**
     * Lets only the first of a run of refused adds show a toast. A successful addImage sets it
     * back to true.
     */
    public boolean showLimitToast = true;

    public interface OnSelectInterface {
        void onImageSelected(int imageID);
    }

    /**
     * Background loader. doInBackground creates Img items from file paths on a worker thread and
     * decodes or grid-places them. onPostExecute then selects the topmost photo, redraws, and
     * hides the editor's progress bar on the UI thread.
     */
    public class InitTask extends AsyncTask<Boolean, Void, Boolean> {

        public ArrayList<String> imagePaths;
        public int[] gridSize;

        public InitTask(ArrayList<String> imagePaths, int[] gridSize) {
            this.imagePaths = imagePaths;
            this.gridSize = gridSize;
        }

        @Override
        public void onPostExecute(Boolean result) {
            // Brings the topmost photo (type 1) to the front, records it as selected and notifies
            // the listener.
            if (imageObjects != null && imageObjects.size() > 0) {
                selectImageByType(1);
            }
            invalidate();
            // Requires setEditorActivity to have been called, because editorActivity is
            // dereferenced here.
            editorActivity.progressBar.setVisibility(View.GONE);
            editorActivity.progressBar.clearAnimation();
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Boolean doInBackground(Boolean... params) {
            // Runs off the UI thread and appends to imageObjects and writes the static layout
            // fields, while the UI thread may still draw the list.
            Resources resources = context.getResources();
            if (this.imagePaths != null) {
                // Ids start one above the current counter and never repeat, so they are always at
                // least 1. The initial selectedId of -1 therefore matches no image.
                idCounter++;
                // A non-null grid size switches on grid mode for the layout below. It is switched
                // off again before returning.
                if (this.gridSize != null) {
                    WorkAreaView.gridMode = true;
                }
                for (int i = 0; i < this.imagePaths.size(); i++) {
                    // In blender mode every path except the last becomes a type 5 item, and the
                    // last path is not added. The counter still advances for it, so ids can skip a
                    // value.
                    if (!Constants.getInstance(context).getBlender()) {
                        imageObjects.add(new Img(idCounter, this.imagePaths.get(i), -1, resources, 1, this.imagePaths.get(i)));
                    } else if (i < this.imagePaths.size() - 1) {
                        imageObjects.add(new Img(idCounter, this.imagePaths.get(i), -1, resources, 5, this.imagePaths.get(i)));
                    }
                    idCounter++;
                }
                // Fresh stroke objects for a newly loaded set of images.
                currentPaint = new Paint();
                currentPath = new Path();
                bitmapPaint = new Paint(Paint.DITHER_FLAG);
            }
            // Counts every item in the list, including ones added before this task. Items already
            // laid out are skipped, because loadBitmap only acts while needsLayout is true.
            int numImages = imageObjects.size();
            ArrayList<Pair<Integer, Integer>> positions = new ArrayList<>();
            // Without a grid, each item is decoded and centered in the container at its natural
            // scale, unless a preset transform is pending.
            if (!WorkAreaView.gridMode || this.gridSize == null) {
                for (int i = 0; i < numImages; i++) {
                    imageObjects.get(i).loadBitmap(resources);
                }
                WorkAreaView.gridMode = false;
            } else {
                // A zero count gives one cell spanning that axis. For example, a 1000x600
                // container with a grid of {2, 3} gives cells of 500x200.
                WorkAreaView.cellWidth = this.gridSize[0] > 0 ? centerContainerWidth / ((float) this.gridSize[0]) : centerContainerWidth;
                WorkAreaView.cellHeight = this.gridSize[1] > 0 ? centerContainerHeight / ((float) this.gridSize[1]) : centerContainerHeight;
                // Positions are cell centers, filled column by column, so position i equals column
                // × rows + row. In the 2x3 example the first positions are (250,100), (250,300)
                // and (250,500), followed by (750,100).
                for (int column = 0; column < (this.gridSize[0] > 0 ? this.gridSize[0] : 1); column++) {
                    for (int row = 0; row < (this.gridSize[1] > 0 ? this.gridSize[1] : 1); row++) {
                        positions.add(new Pair<>((int) ((WorkAreaView.cellWidth / 2.0f) + (((float) column) * WorkAreaView.cellWidth)), (int) ((WorkAreaView.cellHeight / 2.0f) + (((float) row) * WorkAreaView.cellHeight))));
                    }
                }
                // Makes loadBitmap place each image at lastCenterX/Y. That flag is consumed by
                // each load, which is why the loop below sets it again every time.
                WorkAreaView.usePresetTransform = true;
                // Outside collage mode this grid branch decodes nothing. Images beyond the number
                // of cells are also left unloaded, keeping needsLayout.
                if (Constants.getInstance(context).getCollage()) {
                    for (int i = 0; i < numImages; i++) {
                        if (this.gridSize[0] * this.gridSize[1] > i) {
                            WorkAreaView.usePresetTransform = true;
                            // The cell center is passed through the shared last-center fields,
                            // which loadBitmap reads when the preset flag is set.
                            WorkAreaView.lastCenterX = (float) positions.get(i).first.intValue();
                            WorkAreaView.lastCenterY = (float) positions.get(i).second.intValue();
                            imageObjects.get(i).loadBitmap(resources);
                        }
                    }
                }
                // Resets grid mode so that later transforms get the normal scale limits again.
                WorkAreaView.gridMode = false;
            }
            return true;
        }

        @Override
        public void onCancelled() {
        }
    }

    /**
     * One layered item. It holds a bitmap and its drawable, a center, x and y scales, a rotation
     * in radians, and the unrotated box left/top/right/bottom that the drawable is stretched over.
     * The type decides the draw layer, the hit-test priority and which counters change.
     */
    public class Img {
        public float rotation;
        public float centerX;
        public float centerY;
        public int screenHeight;
        public int screenWidth;
        public Drawable drawable;
        public int intrinsicHeight;
        public float right;
        public float bottom;
        public float left;
        public float top;
        public float scaleX;
        public float scaleY;
        public int intrinsicWidth;
        public int filterIndex = 38;
        /**
         * True until the first setBitmap or loadBitmap. Both methods act only while it is true, so
         * a second call leaves the item unchanged.
         */
        public boolean needsLayout = true;
        public int id;
        public Bitmap bitmap;
        public int resourceId;
        /* 0 sticker, 1 photo, 2 text, 3 frame */
        public int type;
        /**
         * Type-specific data. Text items get TextOptions, frames get the Frame object, stickers
         * are read back as a String name, and InitTask stores the file path.
         */
        public Object payload;
        public boolean flipVertical;
        public boolean flipHorizontal;
        public Bitmap cachedBitmap;
        public String path;

        /**
         * Path-based item. The bitmap is decoded later by loadBitmap, which also places it.
         */
        public Img(int id, String path, int resourceId, Resources resources, int type, Object payload) {
            this.id = id;
            this.path = path;
            this.resourceId = resourceId;
            this.type = type;
            this.payload = payload;
            this.flipVertical = false;
            this.flipHorizontal = false;
            this.cachedBitmap = null;
            this.filterIndex = 38;
            updateScreenSize(resources);
        }

        /**
         * Bitmap-based item. The drawable and the placement are created only when setBitmap is
         * called.
         */
        public Img(int id, Bitmap bitmap, int resourceId, Resources resources, int type, Object payload) {
            this.id = id;
            this.bitmap = bitmap;
            this.resourceId = resourceId;
            this.type = type;
            this.needsLayout = true;
            this.payload = payload;
            this.flipVertical = false;
            this.flipHorizontal = false;
            this.cachedBitmap = null;
            this.filterIndex = 38;
            updateScreenSize(resources);
        }

        /**
         * Width is taken as the longer display side in landscape and the shorter one otherwise,
         * whatever DisplayMetrics reports.
         */
        public final void updateScreenSize(Resources resources) {
            DisplayMetrics displayMetrics = resources.getDisplayMetrics();
            int width;
            if (resources.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                width = Math.max(displayMetrics.widthPixels, displayMetrics.heightPixels);
            } else {
                width = Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);
            }
            this.screenWidth = width;
            // For example, metrics of 2340x1080 in portrait still give screenWidth 1080 and
            // screenHeight 2340.
            if (resources.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                width = Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);
            } else {
                width = Math.max(displayMetrics.widthPixels, displayMetrics.heightPixels);
            }
            this.screenHeight = width;
        }

        /**
         * Places a newly supplied bitmap. Text is centered on the screen size with a random 0 to
         * 10 px nudge to the right, so repeated texts do not stack exactly on each other. Other
         * types are centered in the container. A pending preset transform overrides both.
         */
        public void setBitmap(Bitmap bitmap) {
            if (this.needsLayout) {
                this.bitmap = bitmap;
                this.drawable = new BitmapDrawable(WorkAreaView.this.getResources(), this.bitmap);
                this.intrinsicWidth = this.drawable.getIntrinsicWidth();
                this.intrinsicHeight = this.drawable.getIntrinsicHeight();
                float x;
                float y;
                if (this.type == 2) {
                    x = ((float) (this.screenWidth / 2)) + (((float) Math.random()) * 10.0f);
                    y = (float) (this.screenHeight / 2);
                } else {
                    x = ((float) (EditorActivity.centerContainer.getLayoutParams().width / 2));
                    y = ((float) (EditorActivity.centerContainer.getLayoutParams().height / 2));
                }
                this.needsLayout = false;
                // The preset also copies the last scale and rotation. Clearing the flag ensures
                // only one item takes it.
                if (WorkAreaView.usePresetTransform) {
                    updateTransform(WorkAreaView.lastCenterX, WorkAreaView.lastCenterY, WorkAreaView.lastScaleX, WorkAreaView.lastScaleY, WorkAreaView.lastRotation);
                    WorkAreaView.usePresetTransform = false;
                    return;
                }
                updateTransform(x, y, 1.0f, 1.0f, 0.0f);
            }
        }

        public boolean hitTest(float x, float y) {
            // Rotation is in radians, so multiplying by 180 and dividing by pi gives degrees. For
            // example, a rotation of pi/2 tests against a box turned 90 degrees.
            double degrees = this.rotation * 180.0f;
            return containsRotatedPoint(new float[]{x, y}, new RectF(this.left, this.top, this.right, this.bottom), (float) (degrees / Math.PI));
        }

        public boolean containsPoint(RectF rect, float x, float y) {
            return x <= rect.right && x >= rect.left && y <= rect.bottom && y >= rect.top;
        }

        /**
         * Maps the touch point through the inverse rotation about the box center, then tests it
         * against the unrotated box. This equals testing the point against the rotated box. If the
         * matrix cannot be inverted, it returns false.
         */
        public boolean containsRotatedPoint(float[] point, RectF rect, float degrees) {
            Matrix matrix = new Matrix();
            float[] mapped = Arrays.copyOf(point, 2);
            matrix.setRotate(degrees, rect.centerX(), rect.centerY());
            Matrix inverse = new Matrix();
            if (!matrix.invert(inverse)) {
                return false;
            }
            inverse.mapPoints(mapped);
            return containsPoint(rect, mapped[0], mapped[1]);
        }

        /**
         * Decodes and places a path or resource item once. Resource items are sampled toward 250 ×
         * screenDensity pixels and file items toward 125 × screenDensity, both rounded. With a
         * density of 3, that is 750 and 375. Either bitmap is rotated by its EXIF data when a path
         * is set.
         */
        public void loadBitmap(Resources resources) {
            if (this.needsLayout) {
                updateScreenSize(resources);
                if (this.resourceId > 0) {
                    this.bitmap = ImageHelper.decodeSampledResource(resources, this.resourceId, (int) ((WorkAreaView.this.screenDensity * 250.0f) + 0.5f), (int) ((WorkAreaView.this.screenDensity * 250.0f) + 0.5f));
                    if (this.path != null) {
                        this.bitmap = ExifUtil.rotateByExif(WorkAreaView.this.context, this.path, this.bitmap);
                    }
                } else {
                    this.bitmap = ImageHelper.decodeSampledFile(this.path, (int) ((WorkAreaView.this.screenDensity * 125.0f) + 0.5f), (int) ((WorkAreaView.this.screenDensity * 125.0f) + 0.5f));
                    if (this.path != null) {
                        this.bitmap = ExifUtil.rotateByExif(WorkAreaView.this.context, this.path, this.bitmap);
                    }
                }
                this.drawable = new BitmapDrawable(WorkAreaView.this.getResources(), this.bitmap);
                this.intrinsicWidth = this.drawable.getIntrinsicWidth();
                this.intrinsicHeight = this.drawable.getIntrinsicHeight();
                // Integer halves of the container's layout-param size, for example (540, 800) for
                // a 1080x1600 container.
                float x = (float) (EditorActivity.centerContainer.getLayoutParams().width / 2);
                float y = (float) (EditorActivity.centerContainer.getLayoutParams().height / 2);
                float scale = 1.0f;
                if (WorkAreaView.gridMode) {
                    // Grow until the image covers the cell, then shrink until one side fits
                    while (!(((float) this.intrinsicWidth) * scale >= WorkAreaView.cellWidth) || !(((float) this.intrinsicHeight) * scale >= WorkAreaView.cellHeight)) {
                        // Example: a 200x100 image in a 500x200 cell. Growing by 10% per step
                        // needs ten steps to reach about 2.594, where both sides cover the cell.
                        // Shrinking by 0.5% per step runs eight times to about 2.49, giving
                        // roughly 498x249, which covers the height and fits the width.
                        scale = (float) (((double) scale) * 1.1d);
                    }
                    while (((float) this.intrinsicWidth) * scale > WorkAreaView.cellWidth && ((float) this.intrinsicHeight) * scale > WorkAreaView.cellHeight) {
                        scale = (float) (((double) scale) - (((double) scale) * 0.005d));
                    }
                }
                this.needsLayout = false;
                // In a grid, the preset supplies only the cell center. The fitted scale is used
                // with no rotation. Outside a grid, the full last transform is copied.
                if (WorkAreaView.gridMode && WorkAreaView.usePresetTransform) {
                    updateTransform(WorkAreaView.lastCenterX, WorkAreaView.lastCenterY, scale, scale, 0.0f);
                    WorkAreaView.usePresetTransform = false;
                } else if (WorkAreaView.usePresetTransform) {
                    updateTransform(WorkAreaView.lastCenterX, WorkAreaView.lastCenterY, WorkAreaView.lastScaleX, WorkAreaView.lastScaleY, WorkAreaView.lastRotation);
                    WorkAreaView.usePresetTransform = false;
                } else {
                    updateTransform(x, y, scale, scale, 0.0f);
                }
            }
        }

        public boolean applyTransform(MultiTouchController.PositionAndScale positionAndScale) {
            // With flag value 2 set, the controller's separate x and y scales are used. Otherwise
            // its single scale is used for both axes.
            return updateTransform(positionAndScale.getXOff(), positionAndScale.getYOff(), (WorkAreaView.getTransformFlags(WorkAreaView.this) & 2) != 0 ? positionAndScale.getScaleX() : positionAndScale.getScale(), (WorkAreaView.getTransformFlags(WorkAreaView.this) & 2) != 0 ? positionAndScale.getScaleY() : positionAndScale.getScale(), positionAndScale.getAngle());
        }

        /**
         * Center is (x, y), scale is (scaleX, scaleY) and angle is in radians. The box is the
         * unrotated intrinsic size times scale, centered on the given point. For example,
         * intrinsic 400x300 at scale 0.5 centered on (540, 800) gives the box 440..640 by
         * 725..875. Returns false when the move is rejected.
         */
        public boolean updateTransform(float x, float y, float scaleX, float scaleY, float angle) {
            // The intrinsic size is halved with integer division before scaling, so an odd width
            // of 401 counts as 200.
            float halfWidth = ((float) (this.intrinsicWidth / 2)) * scaleX;
            float halfHeight = ((float) (this.intrinsicHeight / 2)) * scaleY;
            float left = x - halfWidth;
            float top = y - halfHeight;
            float right = x + halfWidth;
            float bottom = y + halfHeight;
            float rotation = 0.0f;
            // Frame items ignore the requested transform. Their box always starts at the origin
            // and spans either the frame size or the container's measured size, and their rotation
            // stays 0.
            if (this.type == 3) {
                if (WorkAreaView.this.frameWidth == 0) {
                    x = (float) (EditorActivity.centerContainer.getWidth() / 2);
                    y = (float) (EditorActivity.centerContainer.getHeight() / 2);
                    right = (float) EditorActivity.centerContainer.getWidth();
                    bottom = (float) EditorActivity.centerContainer.getHeight();
                } else {
                    x = (float) (WorkAreaView.this.frameWidth / 2);
                    y = (float) (WorkAreaView.this.frameHeight / 2);
                    right = (float) WorkAreaView.this.frameWidth;
                    bottom = (float) WorkAreaView.this.frameHeight;
                }
                left = 0.0f;
                top = 0.0f;
            } else {
                // Rejected unless at least edgeMargin pixels of the box stay inside the container
                // on both axes. With a 1080 px wide container and a margin of 98, the left edge
                // must be at most 982 and the right edge at least 98. An aspect-ratio change
                // skips this check.
                if ((left > ((float) EditorActivity.centerContainer.getLayoutParams().width) - WorkAreaView.getEdgeMargin() || right < WorkAreaView.getEdgeMargin() || top > ((float) EditorActivity.centerContainer.getLayoutParams().height) - WorkAreaView.getEdgeMargin() || bottom < WorkAreaView.getEdgeMargin()) && !PhotoStudio.changingAspectRatio) {
                    // On rejection, only the stored center, scale and rotation are reset to the
                    // last* values. The box edges are not touched, so the item is drawn where it
                    // was.
                    this.centerX = WorkAreaView.lastCenterX;
                    this.centerY = WorkAreaView.lastCenterY;
                    this.scaleX = WorkAreaView.lastScaleX;
                    this.scaleY = WorkAreaView.lastScaleY;
                    this.rotation = WorkAreaView.lastRotation;
                    return false;
                }
                // Text may be scaled up to 1.5, other items up to 3, and every item down to 0.1 on
                // each axis. Grid mode skips these limits.
                float maxScale;
                if (this.type == 2) {
                    maxScale = 1.5f;
                } else {
                    maxScale = 3.0f;
                }
                if (!(scaleX <= maxScale) && !WorkAreaView.gridMode || !(scaleY <= maxScale) && !WorkAreaView.gridMode || !(scaleX >= 0.1) && !WorkAreaView.gridMode || !(scaleY >= 0.1) && !WorkAreaView.gridMode) {
                    this.centerX = WorkAreaView.lastCenterX;
                    this.centerY = WorkAreaView.lastCenterY;
                    this.scaleX = WorkAreaView.lastScaleX;
                    this.scaleY = WorkAreaView.lastScaleY;
                    this.rotation = WorkAreaView.lastRotation;
                    return false;
                }
                // Only non-frame items take the requested angle.
                rotation = angle;
            }
            // An accepted transform becomes the shared last* values, which later presets and
            // rejections read.
            WorkAreaView.lastCenterX = x;
            WorkAreaView.lastCenterY = y;
            WorkAreaView.lastScaleX = scaleX;
            WorkAreaView.lastScaleY = scaleY;
            WorkAreaView.lastRotation = rotation;
            this.centerX = x;
            this.centerY = y;
            // Stored scales are capped at 3. Outside grid mode, larger values were already
            // rejected above.
            this.scaleX = scaleX > 3.0f ? 3.0f : scaleX;
            this.scaleY = scaleY <= 3.0f ? scaleY : 3.0f;
            this.rotation = rotation;
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
            return true;
        }

        public void draw(Canvas canvas) {
            // Items without a drawable, either not yet placed or already released, are skipped.
            if (this.drawable == null) {
                Log.v("testLog", "drawable null");
                return;
            }
            canvas.save();
            // Rotates the canvas about the box center so the drawable turns in place. save and
            // restore keep this rotation from affecting the items drawn afterwards.
            float boundaryX = (this.right + this.left) / 2.0f;
            float boundaryY = (this.bottom + this.top) / 2.0f;
            this.drawable.setBounds((int) this.left, (int) this.top, (int) this.right, (int) this.bottom);
            canvas.translate(boundaryX, boundaryY);
            // Converts the stored radians to the degrees that Canvas.rotate expects.
            canvas.rotate((this.rotation * 180.0f) / 3.1415927f);
            canvas.translate(-boundaryX, -boundaryY);
            this.drawable.draw(canvas);
            canvas.restore();
        }

        public float getCenterX() {
            return this.centerX;
        }

        public float getCenterY() {
            return this.centerY;
        }

        public float getScaleX() {
            return this.scaleX;
        }

        public float getScaleY() {
            return this.scaleY;
        }

        public float getRotation() {
            return this.rotation;
        }

        public boolean isFlipHorizontal() {
            return this.flipHorizontal;
        }

        public boolean isFlipVertical() {
            return this.flipVertical;
        }

        /**
         * Recycles both bitmaps and drops the drawable and payload, so the item cannot be drawn or
         * reused afterwards. Callers remove it from the list themselves.
         */
        public void release() {
            this.drawable = null;
            if (this.bitmap != null) {
                this.bitmap.recycle();
                this.bitmap = null;
            }
            if (this.cachedBitmap != null) {
                this.cachedBitmap.recycle();
                this.cachedBitmap = null;
            }
            this.payload = null;
        }
    }

    /**
     * Static accessor used by Img.applyTransform to read the flags of its outer view.
     */
    public static int getTransformFlags(WorkAreaView view) {
        return view.mTransformEnabledFlags;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.imageObjects != null) {
            int objectsCount = this.imageObjects.size();
            for (int index = 0; index < objectsCount; index++) {
                if (this.imageObjects.get(index).type == 1) {
                    this.imageObjects.get(index).draw(canvas);
                }
            }
            // The frame is painted over the photos, so the photos show only where the frame bitmap
            // is transparent.
            if (this.frameImage != null) {
                this.frameImage.draw(canvas);
            }
            for (int index = 0; index < objectsCount; index++) {
                if (this.imageObjects.get(index).type == 0) {
                    this.imageObjects.get(index).draw(canvas);
                }
            }
            for (int index = 0; index < objectsCount; index++) {
                if (this.imageObjects.get(index).type == 2) {
                    this.imageObjects.get(index).draw(canvas);
                }
            }
            // Scans from the top and stops at the first match, so at most one type 4 item is
            // painted.
            for (int index = objectsCount - 1; index >= 0; index--) {
                if (this.imageObjects.get(index).type == 4) {
                    this.imageObjects.get(index).draw(canvas);
                    break;
                }
            }
        }
        if (this.redrawAll) {
            // After undo or redo the overlay is blank, so every remaining stroke is replayed into
            // it. The early return skips the preview of the current path for this frame.
            for (int index = 0; index < this.paths.size(); index++) {
                this.mCanvas.drawPath(this.paths.get(index), this.paints.get(index));
            }
            canvas.drawBitmap(this.overlayBitmap, 0.0f, 0.0f, this.bitmapPaint);
            this.redrawAll = false;
            return;
        }
        if (this.strokeCompleted && this.paths.size() > 0) {
            this.mCanvas.drawPath(this.paths.get(this.paths.size() - 1), this.paints.get(this.paints.size() - 1));
        }
        if (this.overlayBitmap != null) {
            canvas.drawBitmap(this.overlayBitmap, 0.0f, 0.0f, this.bitmapPaint);
        }
        // Erasing is applied straight to the overlay as the finger moves, so only normal strokes
        // get a live preview path.
        if (!this.eraseMode) {
            canvas.drawPath(this.currentPath, this.currentPaint);
        }
    }

    @Override
    public void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        // The overlay matches the view size at creation. Later size changes reuse it unless
        // needsOverlayInit is set to true again.
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        if (needsOverlayInit) {
            this.overlayBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            this.mCanvas = new Canvas(this.overlayBitmap);
            needsOverlayInit = false;
        }
    }

    /**
     * Since the action is not masked, secondary-pointer events reach only the controller.
     */
    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // Raw coordinates of the primary pointer, used for the image hit test below.
        float x = motionEvent.getX();
        float y = motionEvent.getY();
        // In drawing mode, pointer 0 drives the stroke. The event is still passed to the
        // controller, whose object callbacks do nothing while drawingMode is set.
        if (drawingMode) {
            float firstX = motionEvent.getX(0);
            float firstY = motionEvent.getY(0);
            int action = motionEvent.getAction();
            if (action != MotionEvent.ACTION_DOWN) {
                if (action != MotionEvent.ACTION_UP) {
                    if (action == MotionEvent.ACTION_MOVE) {
                        continueDrawing(firstX, firstY);
                        invalidate();
                    }
                } else {
                    endDrawing();
                    invalidate();
                }
            } else {
                startDrawing(firstX, firstY);
                invalidate();
            }
            return this.controller.onTouchEvent(motionEvent);
        }
        // A down on any non-frame item goes to the controller before the tool checks below. Items
        // can therefore still be grabbed while those tools are active.
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN && this.imageObjects != null) {
            for (int index = this.imageObjects.size() - 1; index >= 0; index--) {
                Img img = this.imageObjects.get(index);
                if (img.type != 3 && img.hitTest(x, y)) {
                    return this.controller.onTouchEvent(motionEvent);
                }
            }
        }
        // Returning false on a down declines the gesture, so Android sends this view none of its
        // later events, and the touch is left to other views.
        if (Constants.getInstance(this.context).getBlender() && EditorActivity.selectedFooter == PhotoStudio.toolBlender) {
            return false;
        }
        if (Constants.getInstance(this.context).getMirror() && EditorActivity.selectedFooter == PhotoStudio.toolMirror) {
            return false;
        }
        if (Constants.getInstance(this.context).getPip() && EditorActivity.selectedFooter == PhotoStudio.toolPip && (EditorActivity.activeOption == PhotoStudio.pipForegroundMode || EditorActivity.activeOption == PhotoStudio.requestCodeFaceGallery)) {
            return false;
        }
        if (Constants.getInstance(this.context).getSplash() && EditorActivity.selectedFooter == PhotoStudio.toolColorSplash) {
            return false;
        }
        if (Constants.getInstance(this.context).getCollageNew() && EditorActivity.selectedFooter == PhotoStudio.toolPhoto) {
            return false;
        }
        if (Constants.getInstance(this.context).getBackgroundEraser() && EditorActivity.selectedFooter == PhotoStudio.toolPhoto) {
            return false;
        }
        // On the format tool, a tap away from items switches the matching editor back to its main
        // tool footer.
        if (EditorActivity.selectedFooter == PhotoStudio.toolFormat) {
            if (Constants.getInstance(this.context).getSplash() && (this.editorActivity instanceof ColorSplashActivity)) {
                ((ColorSplashActivity) this.editorActivity).updateFooter();
                ((ColorSplashActivity) this.editorActivity).highlightFooterTag(PhotoStudio.toolColorSplash);
                return false;
            } else if (Constants.getInstance(this.context).getMirror() && (this.editorActivity instanceof MirrorEditorActivity)) {
                ((MirrorEditorActivity) this.editorActivity).setupFooter();
                ((MirrorEditorActivity) this.editorActivity).highlightFooterTag(PhotoStudio.toolMirror);
                return false;
            } else if (Constants.getInstance(this.context).getBlender() && (this.editorActivity instanceof BlenderEditorActivity)) {
                ((BlenderEditorActivity) this.editorActivity).showBlenderFooter();
                ((BlenderEditorActivity) this.editorActivity).highlightFooterTag(PhotoStudio.toolBlender);
                return false;
            } else if (Constants.getInstance(this.context).getCollageNew() && (this.editorActivity instanceof CollageEditorActivity)) {
                ((CollageEditorActivity) this.editorActivity).showPhotoFooter();
                ((CollageEditorActivity) this.editorActivity).highlightFooterTag(PhotoStudio.toolPhoto);
                return false;
            }
        }
        // Every other case passes the event to the controller for dragging, pinching and rotating.
        return this.controller.onTouchEvent(motionEvent);
    }

    public WorkAreaView(Context context) {
        // Chains to the two-argument constructor, which chains to the three-argument one. These
        // repeated assignments leave the same state as the full setup there.
        this(context, null);
        this.context = context;
        this.frameImage = null;
        this.paths = new ArrayList<>();
        this.undonePaths = new ArrayList<>();
        this.paints = new ArrayList<>();
        this.undonePaints = new ArrayList<>();
    }

    public WorkAreaView(Context context, AttributeSet attributeSet) {
        // Repeats the setup of the three-argument constructor, including the screen-scale
        // computation.
        this(context, attributeSet, 0);
        this.context = context;
        computeScreenScale();
        this.frameImage = null;
        this.currentPath = new Path();
        this.currentPaint = new Paint();
        this.paths = new ArrayList<>();
        this.undonePaths = new ArrayList<>();
        this.paints = new ArrayList<>();
        this.undonePaints = new ArrayList<>();
    }

    public WorkAreaView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        // The full setup: screen scale, empty stroke and undo lists, and a blank current path and
        // paint.
        super(context, attributeSet, defStyleAttr);
        this.context = context;
        computeScreenScale();
        this.frameImage = null;
        this.currentPath = new Path();
        this.currentPaint = new Paint();
        this.paths = new ArrayList<>();
        this.undonePaths = new ArrayList<>();
        this.paints = new ArrayList<>();
        this.undonePaints = new ArrayList<>();
    }

    /**
     * Matches by identity, releases the item's bitmaps and removes it. The type counters are not
     * changed here.
     */
    public void removeImage(Img img) {
        for (int index = this.imageObjects.size() - 1; index >= 0; index--) {
            if (this.imageObjects.get(index) == img) {
                this.imageObjects.get(index).release();
                this.imageObjects.remove(index);
                return;
            }
        }
    }

    /**
     * Static accessor for the margin used by the edge check in updateTransform.
     */
    public static float getEdgeMargin() {
        return edgeMargin;
    }

    /**
     * Selects the topmost item of the given type. It moves the item to the top of the stack, makes
     * its path the filter source, and copies its transform into the last* fields so the next
     * rejection or preset uses it. Returns null if no item has that type.
     */
    public Img selectImageByType(int type) {
        if (this.imageObjects != null) {
            for (int index = this.imageObjects.size() - 1; index >= 0; index--) {
                Img img = this.imageObjects.get(index);
                if (img.type == type) {
                    this.selectedId = WorkAreaView.getId(img);
                    if (this.selectListener != null) {
                        this.selectListener.onImageSelected(this.selectedId);
                    }
                    this.imageObjects.remove(img);
                    this.imageObjects.add(img);
                    if (img.path != null) {
                        PhotoStudio.filterSourcePath = img.path;
                    }
                    lastCenterX = img.getCenterX();
                    lastCenterY = img.getCenterY();
                    lastScaleX = img.getScaleX();
                    lastScaleY = img.getScaleY();
                    lastRotation = img.getRotation();
                    imageSelected = true;
                    return img;
                }
            }
        }
        return null;
    }

    public int getNumOfImages() {
        return this.imageObjects.size();
    }

    /**
     * Returns the top of the stack, or null when the list is null or empty.
     */
    public Img getLastImage() {
        Img img;
        if (this.imageObjects != null && this.imageObjects.size() > 0) {
            img = this.imageObjects.get(this.imageObjects.size() - 1);
        } else {
            img = null;
        }
        return img;
    }

    /**
     * Linear search by id. Returns null when nothing is selected or the selected item was removed.
     */
    public Img getSelectedImage() {
        for (Img img : this.imageObjects) {
            if (WorkAreaView.getId(img) == this.selectedId) {
                return img;
            }
        }
        return null;
    }

    /**
     * Throws IndexOutOfBoundsException for an index outside the list.
     */
    public Img getImage(int index) {
        return this.imageObjects.get(index);
    }

    /**
     * The replaced item is returned without being released, so the caller owns its bitmaps.
     */
    public Img replaceImage(int index, Img img) {
        Img previous = this.imageObjects.get(index);
        this.imageObjects.set(index, img);
        return previous;
    }

    /**
     * Selects the topmost item of any type other than a frame, with the same side effects as
     * selectImageByType. A frame is therefore never chosen.
     */
    public Img selectTopImage() {
        if (this.imageObjects != null) {
            for (int index = this.imageObjects.size() - 1; index >= 0; index--) {
                Img img = this.imageObjects.get(index);
                if (img.type != 3) {
                    this.selectedId = WorkAreaView.getId(img);
                    if (this.selectListener != null) {
                        this.selectListener.onImageSelected(this.selectedId);
                    }
                    this.imageObjects.remove(img);
                    this.imageObjects.add(img);
                    if (img.path != null) {
                        PhotoStudio.filterSourcePath = img.path;
                    }
                    lastCenterX = img.getCenterX();
                    lastCenterY = img.getCenterY();
                    lastScaleX = img.getScaleX();
                    lastScaleY = img.getScaleY();
                    lastRotation = img.getRotation();
                    imageSelected = true;
                    return img;
                }
            }
        }
        return null;
    }

    /**
     * Returns the topmost item of a type without reordering or selecting it. Returns null if none
     * exists.
     */
    public Img findImageByType(int type) {
        if (this.imageObjects != null) {
            for (int index = this.imageObjects.size() - 1; index >= 0; index--) {
                if (this.imageObjects.get(index).type == type) {
                    return this.imageObjects.get(index);
                }
            }
        }
        return null;
    }

    /**
     * Removes only the topmost item of the type. Type 4 items are removed without releasing their
     * bitmaps.
     */
    public void removeTopImageOfType(int type) {
        if (this.imageObjects != null) {
            for (int index = this.imageObjects.size() - 1; index >= 0; index--) {
                if (this.imageObjects.get(index).type == type) {
                    if (type != 4) {
                        this.imageObjects.get(index).release();
                    }
                    this.imageObjects.remove(index);
                    invalidate();
                    return;
                }
            }
        }
    }

    /**
     * Counts from the list itself, independently of the counters kept in PhotoStudio.
     */
    public int countImagesOfType(int type) {
        int count = 0;
        for (int index = 0; index < this.imageObjects.size(); index++) {
            if (this.imageObjects.get(index).type == type) {
                count++;
            }
        }
        return count;
    }

    /**
     * Starts a stroke. A new stroke empties the redo history, so the redo icon is disabled and
     * undo enabled. The tiny quadratic segment gives a single tap a visible dot.
     */
    public final void startDrawing(float x, float y) {
        this.editorActivity.getFooterView(Constants.drawToolIcons.size(), false).setImageResource(getResources().getIdentifier("icon_trash", "drawable", "com.white.developer.photoStudio"));
        this.strokeCompleted = false;
        this.undonePaths.clear();
        this.undonePaints.clear();
        this.editorActivity.toolIcon4.setImageResource(this.context.getResources().getIdentifier("icon_undo_button", "drawable", this.context.getPackageName()));
        this.editorActivity.toolIcon5.setImageResource(this.context.getResources().getIdentifier("icon_redo_button_disabled", "drawable", this.context.getPackageName()));
        this.currentPath.reset();
        this.currentPath.moveTo(x, y);
        this.currentPath.quadTo(x, y, x + 1.0f, 1.0f + y);
        // In erase mode, a disc of the eraser diameter is cleared at once at the touch point. The
        // paint is switched to FILL for that disc and back to STROKE for the stroke.
        if (this.eraseMode) {
            this.currentPaint.setStyle(Paint.Style.FILL);
            this.mCanvas.drawCircle(x, y, PhotoStudio.drawEraserSize / 2.0f, this.currentPaint);
            this.currentPaint.setStyle(Paint.Style.STROKE);
        }
        this.lastTouchX = x;
        this.lastTouchY = y;
    }

    /**
     * Ignores movements under 2 px when erasing and under 8 px when drawing. Each accepted point
     * adds a quadratic curve that uses the previous point as control and ends at the midpoint. For
     * example, from (100,100) to (110,104), dx is 10, so the curve ends at (105,102).
     */
    public final void continueDrawing(float x, float y) {
        float dx = Math.abs(x - this.lastTouchX);
        float dy = Math.abs(y - this.lastTouchY);
        if (this.eraseMode) {
            if (dx >= 2.0f || dy >= 2.0f) {
                // Erasing clears the segment directly on the overlay. The path is still extended
                // so the stroke can be stored for undo.
                this.mCanvas.drawLine(this.lastTouchX, this.lastTouchY, x, y, this.currentPaint);
                this.currentPath.quadTo(this.lastTouchX, this.lastTouchY, (this.lastTouchX + x) / 2.0f, (this.lastTouchY + y) / 2.0f);
                this.lastTouchX = x;
                this.lastTouchY = y;
            }
        } else if (dx >= 8.0f || dy >= 8.0f) {
            this.currentPath.quadTo(this.lastTouchX, this.lastTouchY, (this.lastTouchX + x) / 2.0f, (this.lastTouchY + y) / 2.0f);
            this.lastTouchX = x;
            this.lastTouchY = y;
        }
    }

    /**
     * Commits the stroke. The path is ended at the last point and drawn into the overlay, then
     * stored with a new Paint copying the brush settings, so later brush changes do not alter
     * history. A fresh Path and a rebuilt brush follow.
     */
    public final void endDrawing() {
        this.strokeCompleted = true;
        this.currentPath.lineTo(this.lastTouchX, this.lastTouchY);
        this.mCanvas.drawPath(this.currentPath, this.currentPaint);
        this.paths.add(this.currentPath);
        Paint paint = new Paint();
        paint.setStyle(this.currentPaint.getStyle());
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setXfermode(this.currentPaint.getXfermode());
        paint.setAlpha(this.currentPaint.getAlpha());
        paint.setColor(this.currentPaint.getColor());
        paint.setStrokeWidth(this.currentPaint.getStrokeWidth());
        this.paints.add(paint);
        this.currentPath = new Path();
        if (this.eraseMode) {
            setEraseBrush();
        } else {
            setNormalBrush();
        }
    }

    /**
     * Resets the brush for the current mode. If anything was undone, the last undone stroke is
     * moved back onto a fresh blank overlay, and redrawAll makes onDraw replay every stroke in
     * order.
     */
    public void redo() {
        if (this.eraseMode) {
            setEraseBrush();
        } else {
            setNormalBrush();
        }
        if (this.undonePaths.size() > 0) {
            // A new blank overlay of the same size. Replaying all strokes rebuilds it, including
            // erase strokes, whose CLEAR paint removes earlier pixels again.
            this.overlayBitmap = Bitmap.createBitmap(this.overlayBitmap.getWidth(), this.overlayBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            this.mCanvas = new Canvas(this.overlayBitmap);
            this.paths.add(this.undonePaths.remove(this.undonePaths.size() - 1));
            this.paints.add(this.undonePaints.remove(this.undonePaints.size() - 1));
            if (this.undonePaths.size() == 0) {
                this.editorActivity.toolIcon5.setImageResource(this.context.getResources().getIdentifier("icon_redo_button_disabled", "drawable", this.context.getPackageName()));
            }
            this.editorActivity.toolIcon4.setImageResource(this.context.getResources().getIdentifier("icon_undo_button", "drawable", this.context.getPackageName()));
            this.redrawAll = true;
            invalidate();
        }
    }

    /**
     * Moves the newest stroke to the redo lists and blanks the overlay so onDraw can replay the
     * rest. With no strokes left, the undo icon is disabled. The brush is reset in either case.
     */
    public void undo() {
        if (this.paths.size() > 0) {
            this.overlayBitmap = Bitmap.createBitmap(this.overlayBitmap.getWidth(), this.overlayBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            this.mCanvas = new Canvas(this.overlayBitmap);
            this.undonePaths.add(this.paths.remove(this.paths.size() - 1));
            this.undonePaints.add(this.paints.remove(this.paints.size() - 1));
            if (this.paths.size() == 0) {
                this.editorActivity.toolIcon4.setImageResource(this.context.getResources().getIdentifier("icon_undo_button_disabled", "drawable", this.context.getPackageName()));
            }
            this.editorActivity.toolIcon5.setImageResource(this.context.getResources().getIdentifier("icon_redo_button", "drawable", this.context.getPackageName()));
            this.redrawAll = true;
            invalidate();
        }
        if (this.eraseMode) {
            setEraseBrush();
        } else {
            setNormalBrush();
        }
    }

    /**
     * Builds a new round-capped stroke paint from the shared brush colour and size, without any
     * transfer mode.
     */
    public void setNormalBrush() {
        drawingMode = true;
        this.eraseMode = false;
        this.currentPaint = new Paint();
        this.currentPaint.setAntiAlias(true);
        this.currentPaint.setDither(true);
        this.currentPaint.setColor(PhotoStudio.brushColor);
        this.currentPaint.setStyle(Paint.Style.STROKE);
        this.currentPaint.setStrokeJoin(Paint.Join.ROUND);
        this.currentPaint.setStrokeCap(Paint.Cap.ROUND);
        this.currentPaint.setStrokeWidth(PhotoStudio.brushSize);
        this.currentPaint.setXfermode(null);
    }

    /**
     * Adjusts the current paint in place. The CLEAR mode turns every pixel it touches in the
     * overlay transparent, so this brush removes earlier strokes.
     */
    public void setEraseBrush() {
        drawingMode = true;
        this.eraseMode = true;
        this.currentPaint.setXfermode(null);
        this.currentPaint.setAlpha(0);
        this.currentPaint.setColor(Color.TRANSPARENT);
        this.currentPaint.setStrokeWidth(PhotoStudio.drawEraserSize);
        // Set last, so it is the active transfer mode; the null assignment above only drops any
        // earlier one.
        this.currentPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    public void loadImages(ArrayList<String> imagePaths, int[] gridSize) {
        // From Honeycomb on, the thread-pool executor lets this load run in parallel with other
        // AsyncTasks. Older versions use the default execute.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            new InitTask(imagePaths, gridSize).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Boolean[]) null);
        } else {
            new InitTask(imagePaths, gridSize).execute((Boolean[]) null);
        }
    }

    public void onGridSet(int[] gridSize) {
    }

    /**
     * Notifies the listener with the current id and marks nothing as selected. selectedId itself
     * keeps its value.
     */
    public void clearSelection() {
        if (this.selectListener != null) {
            this.selectListener.onImageSelected(this.selectedId);
        }
        imageSelected = false;
        invalidate();
    }

    /**
     * Works out the diagonal in inches from pixels and dpi to pick a decode scale. For example,
     * 1080x1920 at 420 dpi is about 5.2 inches and keeps the base density, while 1600x2560 at 240
     * dpi is about 12.6 inches and doubles it.
     */
    public void computeScreenScale() {
        DisplayMetrics metrics = this.context.getResources().getDisplayMetrics();
        int widthPixels = metrics.widthPixels;
        int heightPixels = metrics.heightPixels;
        double diagonal = Math.sqrt(widthPixels * widthPixels + heightPixels * heightPixels);
        double screenInches = diagonal / metrics.densityDpi;
        this.screenDensity = metrics.density;
        if (screenInches > 9.0d) {
            this.screenDensity *= 2.0f;
        } else if (screenInches > 6.0d) {
            this.screenDensity = (float) (this.screenDensity * 1.5d);
        }
        // Integer division comes first: 1080 / 10 is 108, so the margin is 98.
        edgeMargin = (float) ((metrics.widthPixels / 10) - 10);
    }

    /**
     * Fills a width × height bitmap with copies of the source. The column count is the width
     * divided by the tile width, plus one, and the tile is rescaled so that whole copies fit. For
     * example, a 100x100 tile at 250x250 gives 3 columns and rows of 83 px tiles, covering 249 px.
     */
    public Bitmap tileBitmap(Bitmap bitmap, float width, float height) {
        int targetWidth = (int) width;
        int columns = targetWidth / bitmap.getWidth() + 1;
        int targetHeight = (int) height;
        int rows = targetHeight / bitmap.getHeight() + 1;
        Bitmap tile = Bitmap.createScaledBitmap(bitmap, targetWidth / columns, targetHeight / rows, false);
        Bitmap result = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        for (int column = 0; column < columns; column++) {
            for (int row = 0; row < rows; row++) {
                canvas.drawBitmap(tile, tile.getWidth() * column, tile.getHeight() * row, null);
            }
        }
        return result;
    }

    /**
     * A null text, text longer than 30 characters, or any text in frame mode, is ignored.
     * Outlines are drawn first and fills over them at the same positions, so the fill sits on top
     * of the stroke.
     */
    public void addTextImage(String text, int fillAlpha, int fillColor, String fontName, int strokeAlpha, int strokeColor, float strokeWidth, boolean keepPosition) {
        // Renders the text into a bitmap and either adds it as a new text item or swaps the bitmap
        // of the topmost text item.
        if (!PhotoStudio.clearingTextInput && (text != null && text.length() <= 30)) {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            ((WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displayMetrics);
            double dpi = displayMetrics.densityDpi;
            // Twice the default font size from resources, doubled again on large screens below.
            int textSize = Integer.parseInt(this.context.getString(com.white.developer.photoStudio.R.string.DefaultFontSize)) * 2;
            double pow = Math.pow((double) displayMetrics.widthPixels / dpi, 2.0d);
            // Larger text on screens with a diagonal of 9 inches or more
            if (((int) Math.sqrt(pow + Math.pow((double) displayMetrics.heightPixels / dpi, 2.0d))) >= 9) {
                textSize *= 2;
            }
            Paint paint = new Paint();
            paint.setFlags(Paint.ANTI_ALIAS_FLAG);
            // A stroke colour of 0 means opaque black and ignores strokeAlpha. The fill pass below
            // treats 0 as cyan in the same way.
            if (strokeColor == 0) {
                paint.setColor(Color.BLACK);
            } else {
                paint.setColor(strokeColor);
                paint.setAlpha(strokeAlpha);
            }
            int longestLength = 0;
            String longestLine = "";
            Typeface typeface;
            // A null name keeps the paint's default typeface. The names normal, bold and italic
            // select default-family styles, and any other name is loaded from the fonts asset
            // folder, falling back to normal on failure.
            if (fontName == null) {
                typeface = null;
            } else if (fontName.equals("normal")) {
                typeface = Typeface.create((Typeface) null, Typeface.NORMAL);
            } else if (fontName.equals("bold")) {
                typeface = Typeface.create((Typeface) null, Typeface.BOLD);
            } else if (fontName.equals("italic")) {
                typeface = Typeface.create((Typeface) null, Typeface.ITALIC);
            } else {
                try {
                    typeface = Typeface.createFromAsset(this.context.getAssets(), "fonts/" + fontName);
                } catch (Exception e) {
                    typeface = Typeface.create((Typeface) null, Typeface.NORMAL);
                }
            }
            paint.setTypeface(typeface);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeCap(Paint.Cap.ROUND);
            // On API levels 19 and 20 only, the text size is capped at 256.
            if (textSize > 256 && Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2 && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                textSize = 256;
            }
            paint.setTextSize(textSize);
            Rect textBounds = new Rect();
            // Measured over the whole string, including newlines. Its height is used below as the
            // height of one line.
            paint.getTextBounds(text, 0, text.length(), textBounds);
            // The longest line is chosen by character count, not by measured width.
            for (String line : text.split("\n")) {
                if (longestLength < line.length()) {
                    longestLength = line.length();
                    longestLine = line;
                }
            }
            Rect lineBounds = new Rect();
            paint.getTextBounds(longestLine, 0, longestLength, lineBounds);
            // An empty longest line yields a 1x1 placeholder bitmap.
            if (lineBounds.width() == 0) {
                this.textBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_4444);
            } else {
                try {
                    this.textBitmap = Bitmap.createBitmap(lineBounds.width() + textSize / 2, (textBounds.height() * text.split("\n").length) + (textSize / 2), Bitmap.Config.ARGB_4444);
                } catch (Exception unused) {
                    this.textBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_4444);
                }
            }
            Canvas canvas = new Canvas(this.textBitmap);
            // Reduces to minus the left bearing of the longest line, so its ink starts at x 0
            // before the inset.
            double lineLeft = (((float) lineBounds.width()) / 2.0f) - (((float) lineBounds.width()) / 2.0f) - ((float) lineBounds.left);
            // Reduces to the measured height minus its bottom, which puts the first baseline so
            // the tallest glyphs touch the top before the inset.
            double baseline = ((((float) textBounds.height()) / 2.0f) + (((float) textBounds.height()) / 2.0f)) - ((float) textBounds.bottom);
            int fillLine = 0;
            int strokeLine = 0;
            for (String lineText : text.split("\n")) {
                canvas.drawText(lineText, (float) (((int) lineLeft) + (textSize / 4)), (float) (((int) baseline) + (strokeLine * textSize) + (textSize / 4)), paint);
                strokeLine++;
            }
            // The fill pass draws at the same positions as the outline, with no stroke width.
            paint.setStrokeWidth(0.0f);
            paint.setStyle(Paint.Style.FILL);
            if (fillColor == 0) {
                paint.setColor(Color.CYAN);
            } else {
                paint.setColor(fillColor);
                paint.setAlpha(fillAlpha);
            }
            paint.setTextSize(textSize);
            paint.setFlags(Paint.ANTI_ALIAS_FLAG);
            for (String lineText : text.split("\n")) {
                canvas.drawText(lineText, (float) (((int) lineLeft) + (textSize / 4)), (float) (((int) baseline) + (fillLine * textSize) + (textSize / 4)), paint);
                fillLine++;
            }
            // New text is centered in the container at half scale, unless keepPosition keeps the
            // last transform. The preset flag makes setBitmap use those values. A copy is handed
            // over because textBitmap is recycled at the end.
            if (firstText) {
                usePresetTransform = true;
                if (!keepPosition) {
                    lastCenterY = (float) (EditorActivity.centerContainer.getHeight() / 2);
                    lastCenterX = (float) (EditorActivity.centerContainer.getWidth() / 2);
                    lastScaleX = 0.5f;
                    lastScaleY = 0.5f;
                }
                Bitmap copy = this.textBitmap.copy(this.textBitmap.getConfig(), true);
                // addImage returns false when the text limit refuses the item. The text counter is
                // raised here, because addImage raises only the photo and sticker counters.
                boolean added = addImage(copy, 2, new TextOptions(text, fontName, fillAlpha, fillColor, strokeColor, strokeAlpha, strokeWidth));
                if (firstText && added) {
                    PhotoStudio.textCount++;
                }
                // A text refused at the limit was not added, so the next call tries to add again.
                firstText = !added;
            } else {
                usePresetTransform = true;
                if (!keepPosition) {
                    if (EditorActivity.centerContainer != null) {
                        lastCenterY = (float) (EditorActivity.centerContainer.getHeight() / 2);
                        lastCenterX = (float) (EditorActivity.centerContainer.getWidth() / 2);
                        lastScaleX = 0.5f;
                        lastScaleY = 0.5f;
                    }
                }
                // Updates the topmost text item in place and keeps its transform. Its existing
                // flips are applied again to the new unflipped bitmap, and with both flips the
                // shared matrix scales by -1 on both axes.
                Img existing = findImageByType(2);
                Matrix matrix = new Matrix();
                Bitmap bitmap = this.textBitmap.copy(this.textBitmap.getConfig(), true);
                if (existing.flipHorizontal) {
                    matrix.preScale(-1.0f, 1.0f);
                    bitmap = Bitmap.createBitmap(this.textBitmap.copy(this.textBitmap.getConfig(), true), 0, 0, this.textBitmap.getWidth(), this.textBitmap.getHeight(), matrix, true);
                }
                if (existing.flipVertical) {
                    matrix.preScale(1.0f, -1.0f);
                    bitmap = Bitmap.createBitmap(this.textBitmap.copy(this.textBitmap.getConfig(), true), 0, 0, this.textBitmap.getWidth(), this.textBitmap.getHeight(), matrix, true);
                }
                existing.bitmap = bitmap;
                WorkAreaView.setDrawable(existing, new BitmapDrawable(getResources(), existing.bitmap));
                existing.intrinsicWidth = WorkAreaView.getDrawable(existing).getIntrinsicWidth();
                existing.intrinsicHeight = WorkAreaView.getDrawable(existing).getIntrinsicHeight();
                existing.payload = new TextOptions(text, fontName, fillAlpha, fillColor, strokeColor, strokeAlpha, strokeWidth);
                // Reapplies the item's own transform so its box matches the new intrinsic size at
                // the same center, scale and rotation.
                existing.updateTransform(existing.centerX, existing.centerY, existing.scaleX, existing.scaleY, existing.rotation);
                invalidate();
            }
            // Both branches gave the item copies, so the working bitmap can be recycled here.
            this.textBitmap.recycle();
            this.textBitmap = null;
            PhotoStudio.currentText = text;
        }
    }

    public void addFrame(Frame frame) {
        // A positive count means a frame is present. It is taken out of the list without being
        // released before the new one is added.
        if (PhotoStudio.selectedFaceCount > 0) {
            if (this.imageObjects != null) {
                this.imageObjects.remove(this.frameImage);
            }
            PhotoStudio.selectedFaceCount--;
        }
        if (frame.isSelected()) {
            Bitmap frameBitmap = BitmapFactory.decodeResource(this.context.getResources(), frame.getId());
            if (frameBitmap == null) {
                // A frame that cannot be decoded stops here, after any previous frame has already
                // been removed.
                return;
            }
            Bitmap recoloured = Bitmap.createBitmap(frameBitmap.getWidth(), frameBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(recoloured);
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(false);
            // The frame is drawn first and the fill is drawn with SRC_IN, so the fill shows only
            // where the frame has pixels and takes their alpha. This recolours the frame shape
            // with a texture or a solid colour.
            canvas.drawBitmap(frameBitmap, new Matrix(), paint);
            Matrix matrix = new Matrix();
            Bitmap fillBitmap;
            if (frame.getTextureResId() != 0) {
                fillBitmap = tileBitmap(BitmapFactory.decodeResource(this.context.getResources(), frame.getTextureResId()), frameBitmap.getWidth(), frameBitmap.getHeight());
            } else {
                fillBitmap = Bitmap.createBitmap(frameBitmap.getWidth(), frameBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                try {
                    fillBitmap.eraseColor(frame.getFillColor());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Both fill sources are built at the frame size, so this scale works out to 1 on each
            // axis.
            matrix.postScale((float) frameBitmap.getWidth() / fillBitmap.getWidth(), (float) frameBitmap.getHeight() / fillBitmap.getHeight());
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(fillBitmap, matrix, paint);
            this.frameWidth = frame.getHeight();
            this.frameHeight = frame.getWidth();
            this.idCounter++;
            if (recoloured != null && recoloured.getConfig() != null && this.context != null) {
                if (this.imageObjects != null) {
                    // The item gets its own copies, so the working bitmaps can be recycled below.
                    // As a type 3 item, setBitmap's placement gives way to the frame box in
                    // updateTransform.
                    this.imageObjects.add(new Img(this.idCounter, recoloured.copy(recoloured.getConfig(), true), 0, this.context.getResources(), 3, frame));
                    this.imageObjects.get(this.imageObjects.size() - 1).setBitmap(recoloured.copy(recoloured.getConfig(), true));
                    this.frameImage = this.imageObjects.get(this.imageObjects.size() - 1);
                    PhotoStudio.selectedFaceCount++;
                    invalidate();
                    fillBitmap.recycle();
                    frameBitmap.recycle();
                    if (recoloured != null) {
                        recoloured.recycle();
                    }
                }
            }
            // The recoloured frame replaces the plain one.
            selectTopImage();
            return;
        }
        this.frameWidth = frame.getHeight();
        this.frameHeight = frame.getWidth();
        this.idCounter++;
        // Plain frames are decoded from the frame's resource id by loadBitmap, with an empty path.
        this.imageObjects.add(new Img(this.idCounter, "", frame.getId(), this.context.getResources(), 3, frame));
        this.imageObjects.get(this.imageObjects.size() - 1).loadBitmap(this.context.getResources());
        this.frameImage = this.imageObjects.get(this.imageObjects.size() - 1);
        PhotoStudio.selectedFaceCount++;
        invalidate();
        // Selects the topmost non-frame item, so the new frame is never selected.
        selectTopImage();
    }

    /**
     * Counters are decreased per type to mirror what addImage increments, and removing a text
     * restores the default text, and the next typed text is added as a new one.
     */
    public void removeSelectedImage() {
        // Acts only on the first item whose id matches. When nothing matches, the list and the
        // counters stay unchanged.
        for (int index = 0; index < this.imageObjects.size(); index++) {
            if (this.selectedId == WorkAreaView.getId(this.imageObjects.get(index))) {
                if (this.imageObjects.get(index).type == 0) {
                    PhotoStudio.stickerCount--;
                } else if (this.imageObjects.get(index).type == 1) {
                    PhotoStudio.photoCount--;
                } else if (this.imageObjects.get(index).type == 2) {
                    PhotoStudio.textCount--;
                }
                if (this.imageObjects.get(index).type == 2) {
                    // Resets the shared text and makes the next addTextImage create a new item
                    // instead of editing one.
                    PhotoStudio.currentText = "Sample text";
                    firstText = true;
                }
                this.imageObjects.get(index).release();
                this.imageObjects.remove(index);
                clearSelection();
                return;
            }
        }
    }

    public void removeFrame() {
        // The field keeps pointing to the released item, whose null drawable makes onDraw skip it.
        if (this.frameImage != null) {
            removeImage(this.frameImage);
            PhotoStudio.selectedFaceCount--;
            invalidate();
        }
    }

    /**
     * Removes the top of the stack, releasing its bitmaps unless it is type 4. Counters are not
     * changed.
     */
    public void removeLastImage() {
        if (this.imageObjects != null && this.imageObjects.size() > 0) {
            if (this.imageObjects.get(this.imageObjects.size() - 1).type != 4) {
                this.imageObjects.get(this.imageObjects.size() - 1).release();
            }
            this.imageObjects.remove(this.imageObjects.size() - 1);
            invalidate();
        }
    }

    /**
     * Releases and removes the top item without redrawing. On an empty list, clear has nothing to
     * do.
     */
    public void discardLastImage() {
        if (this.imageObjects != null) {
            int size = this.imageObjects.size() - 1;
            if (size >= 0) {
                this.imageObjects.get(size).release();
                this.imageObjects.remove(size);
                return;
            }
            this.imageObjects.clear();
        }
    }

    /**
     * Tears down the view's images and strokes. Afterwards imageObjects is null: methods that
     * check it become no-ops, while methods such as getNumOfImages throw NullPointerException.
     */
    public void release() {
        recycleImages();
        if (this.overlayBitmap != null) {
            this.overlayBitmap.recycle();
            this.overlayBitmap = null;
        }
        if (this.currentPath != null) {
            this.paths.clear();
        }
        if (this.paints != null) {
            this.paints.clear();
        }
        if (this.undonePaths != null) {
            this.undonePaths.clear();
        }
        if (this.undonePaints != null) {
            this.undonePaints.clear();
        }
        if (this.imageObjects != null) {
            this.imageObjects.clear();
        }
        this.imageObjects = null;
    }

    /**
     * Adds a bitmap item on top and places it with setBitmap. The per-type limits apply only to a
     * non-null bitmap, and text is limited only while firstText is set. Returns true without
     * adding anything when the list is null.
     */
    public boolean addImage(Bitmap bitmap, int type, Object payload) {
        if (this.imageObjects != null) {
            // For example, when photoCount equals maxItemsPerType, a further photo is refused, and
            // a toast appears only if the previous attempt was not refused too.
            if (bitmap != null && (PhotoStudio.photoCount >= PhotoStudio.maxItemsPerType && type == 1 || PhotoStudio.stickerCount >= PhotoStudio.maxItemsPerType && type == 0 || PhotoStudio.textCount >= PhotoStudio.maxItemsPerType && type == 2 && firstText)) {
                if (this.showLimitToast) {
                    this.showLimitToast = false;
                    if (type == 1) {
                        try {
                            Toast.makeText(this.context, this.context.getString(com.white.developer.photoStudio.R.string.too_many_photos), Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(this.context, "You have too many photos on your work area", Toast.LENGTH_SHORT).show();
                        }
                    } else if (type == 0) {
                        Toast.makeText(this.context, this.context.getString(com.white.developer.photoStudio.R.string.TooManyStickersMessage), Toast.LENGTH_SHORT).show();
                    } else if (type == 2) {
                        Toast.makeText(this.context, this.context.getString(com.white.developer.photoStudio.R.string.TooManyTextMessage), Toast.LENGTH_SHORT).show();
                    }
                }
                return false;
            }
            this.showLimitToast = true;
            this.idCounter++;
            if (type == 2 && payload != null) {
                // Text options are copied, so later changes to the caller's object do not reach
                // the item.
                this.imageObjects.add(new Img(this.idCounter, bitmap, 0, this.context.getResources(), type, ((TextOptions) payload).copy()));
            } else {
                this.imageObjects.add(new Img(this.idCounter, bitmap, 0, this.context.getResources(), type, payload));
            }
            // Creates the drawable and places the item, using any pending preset transform.
            this.imageObjects.get(this.imageObjects.size() - 1).setBitmap(bitmap);
            if (type == 0) {
                PhotoStudio.stickerCount++;
            } else if (type == 1) {
                PhotoStudio.photoCount++;
            }
            invalidate();
        }
        return true;
    }

    public void setCenterContainerHeight(float height) {
        this.centerContainerHeight = height;
    }

    public void setCenterContainerWidth(float width) {
        this.centerContainerWidth = width;
    }

    /**
     * Required before touch, drawing, undo or selection, which all call into the editor.
     */
    public void setEditorActivity(EditorActivity editorActivity) {
        this.editorActivity = editorActivity;
    }

    public void setListener(OnSelectInterface onSelectInterface) {
        this.selectListener = onSelectInterface;
    }

    /**
     * Releases every item but leaves them in the list, so their drawables are null and onDraw
     * skips them.
     */
    public void recycleImages() {
        if (this.imageObjects != null) {
            int size = this.imageObjects.size();
            for (int i = 0; i < size; i++) {
                this.imageObjects.get(i).release();
            }
        }
    }

    // Static helpers of Img, kept in the outer class because an inner class may hold no statics.
    public static int getId(Img img) {
        // Static accessors of Img fields, used by this class and the activities.
        return img.id;
    }

    public static Drawable getDrawable(Img img) {
        return img.drawable;
    }

    public static Drawable setDrawable(Img img, Drawable drawable) {
        img.drawable = drawable;
        return drawable;
    }

    public boolean isImageSelected() {
        return imageSelected;
    }

    @Override
    public void selectObject(Img img, MultiTouchController.PointInfo pointInfo) {
        // Called by the controller when a touch picks an item, or with null for empty space. In
        // drawing mode it does nothing. Otherwise it brings the item to the top, records its
        // transform, and opens the footer for its type.
        if (!drawingMode) {
            this.mCurrPt.set(pointInfo);
            if (img != null) {
                this.selectedId = WorkAreaView.getId(img);
                if (this.selectListener != null) {
                    this.selectListener.onImageSelected(this.selectedId);
                }
                this.imageObjects.remove(img);
                this.imageObjects.add(img);
                if (img.path != null) {
                    PhotoStudio.filterSourcePath = img.path;
                }
                lastCenterX = img.getCenterX();
                lastCenterY = img.getCenterY();
                lastScaleX = img.getScaleX();
                lastScaleY = img.getScaleY();
                lastRotation = img.getRotation();
                imageSelected = true;
                if (img.type == 1) {
                    PhotoStudio.filterSourcePath = img.path;
                    EditorActivity.imageTapped = true;
                    this.editorActivity.showPhotoFooter();
                } else if (img.type == 0) {
                    EditorActivity.imageTapped = true;
                    this.editorActivity.showStickerFooter();
                    if (img.payload != null) {
                        // Sticker payloads are read as their name String.
                        PhotoStudio.stickerName = (String) img.payload;
                    }
                } else if (img.type == 2) {
                    // While the text slider is active, the text footer is not reopened, but the
                    // saved text options are always restored.
                    if (!EditorActivity.text_slider_flag) {
                        EditorActivity.textEditing = true;
                        PhotoStudio.currentText = ((TextOptions) img.payload).text;
                        this.editorActivity.showTextFooter();
                    }
                    this.editorActivity.restoreTextOptions();
                }
            }
            invalidate();
        }
    }

    @Override
    public WorkAreaView.Img getDraggableObjectAtPoint(MultiTouchController.PointInfo pointInfo) {
        int size = this.imageObjects.size();
        // Returns null in drawing mode, so strokes never move items.
        if (!drawingMode) {
            float x = pointInfo.getX();
            float y = pointInfo.getY();
            for (int i = size - 1; i >= 0; i--) {
                if (this.imageObjects.get(i).type == 2) {
                    WorkAreaView.Img img = this.imageObjects.get(i);
                    if (img.hitTest(x, y)) {
                        this.imageObjects.remove(img);
                        this.imageObjects.add(img);
                        EditorActivity.textTapped = true;
                        this.editorActivity.hiddenEdit.setText(((TextOptions) img.payload).text);
                        this.editorActivity.hiddenEdit.setSelection(this.editorActivity.hiddenEdit.getText().toString().length());
                        return img;
                    }
                }
            }
            for (int i = size - 1; i >= 0; i--) {
                if (this.imageObjects.get(i).type == 0) {
                    WorkAreaView.Img img = this.imageObjects.get(i);
                    if (img.hitTest(x, y)) {
                        return img;
                    }
                }
            }
            // This last pass covers photos and any other types not excluded, including texts
            // already tested above.
            for (int i = size - 1; i >= 0; i--) {
                if (!(this.imageObjects.get(i).type == 0 || this.imageObjects.get(i).type == 3)) {
                    WorkAreaView.Img img = this.imageObjects.get(i);
                    if (img.hitTest(x, y)) {
                        return img;
                    }
                }
            }
        }
        return null;
    }

    @Override
    public void getPositionAndScale(WorkAreaView.Img img, MultiTouchController.PositionAndScale positionAndScale) {
        // The uniform scale given to the controller is the average of the x and y scales. For
        // example, 0.8 and 1.2 give 1.0.
        positionAndScale.set(img.getCenterX(), img.getCenterY(), (this.mTransformEnabledFlags & 2) == 0, (img.getScaleX() + img.getScaleY()) / 2.0f, (this.mTransformEnabledFlags & 2) != 0, img.getScaleX(), img.getScaleY(), (this.mTransformEnabledFlags & 1) != 0, img.getRotation());
    }

    @Override
    public boolean setPositionAndScale(Img img, MultiTouchController.PositionAndScale positionAndScale, MultiTouchController.PointInfo pointInfo) {
        this.mCurrPt.set(pointInfo);
        boolean accepted = img.applyTransform(positionAndScale);
        if (accepted) {
            invalidate();
        }
        return accepted;
    }

}
