/*
 * A View that holds a stack of photos, places newly loaded ones on a grid of cells, draws them
 * rotated about their centres and clips the result with a mask bitmap. InitTask decodes images off
 * the UI thread and hands them to the list in onPostExecute. MultiTouchController then drives
 * moves through getDraggableObjectAtPoint, selectObject, getPositionAndScale and
 * setPositionAndScale. The static posX, posY, scaleX, scaleY and savedRotation hold one transform
 * shared by all areas: selection loads an image's last* values into them and each accepted
 * setTransform writes them back. setFinalMask and setEditorActivity, with a CollageEditorActivity,
 * must precede touches.
 */
package com.white.developer.photoStudio.helpers.collage;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;

import com.white.developer.photoStudio.CollageEditorActivity;
import com.white.developer.photoStudio.EditorActivity;
import com.white.developer.photoStudio.helpers.ExifUtil;
import com.white.developer.photoStudio.helpers.ImageHelper;
import com.white.developer.photoStudio.helpers.MultiTouchController;
import com.white.developer.photoStudio.helpers.appHelpers.PhotoStudio;

import java.util.ArrayList;
import java.util.Arrays;

public class CollageArea extends View implements MultiTouchController.MultiTouchObjectCanvas<CollageArea.Img> {

    /**
     * Static, so one flag serves every area; selectImageByType and selectObject set it, and
     * isImageSelected reads it.
     */
    public static boolean hasSelection;
    /**
     * Drawn from first to last, so the last entry is on top. Hit testing walks it backwards, and
     * selection moves the chosen image to the end. release sets it to null; onDraw, recycleImages
     * and removeLastImage check for that.
     */
    public ArrayList<Img> images = new ArrayList<>();

    /**
     * -1 means nothing is selected; getSelectedImage matches it against each image's imageId.
     */
    public int selectedId = -1;
    /**
     * Source of image ids. A batch bumps it once before its first image and once after each one.
     * Starting at 0, three paths get ids 1, 2 and 3 and leave it at 4, so the next batch starts at
     * id 5.
     */
    public int imageCounter = 0;
    public MultiTouchController<Img> touchController = new MultiTouchController<>(this);
    public MultiTouchController.PointInfo pointInfo = new MultiTouchController.PointInfo();

    /**
     * Set while a grid load runs. setTransform skips its margin and scale limits while it holds,
     * and loadBitmap fits each image to a cell only then.
     */
    public boolean initializing;

    public Drawable maskDrawable;
    public boolean interactive = true;
    public boolean flag = true;
    /**
     * Row-major copy of finalMask's pixels, indexed y * width + x, which onTouchEvent reads to
     * decide where a touch may start.
     */
    public int[] maskPixels;
    public Bitmap finalMask;
    /**
     * Bit value 2 makes getPositionAndScale and applyPositionAndScale use separate X and Y scales
     * instead of one averaged scale. Bit value 1 turns on rotation in getPositionAndScale. The
     * default 1 gives uniform scale with rotation.
     */
    public int modeFlags = 1;
    public EditorActivity editor;
    public OnSelectInterface listener;
    public Paint paint = new Paint();

    /**
     * Fallback area width, used when getWidth() is still 0. It is also the right edge for the
     * margin check and the width of the bitmap drawableToBitmap creates, so it must be positive
     * before setMask.
     */
    public float width;

    public void setHeight(float height) {
        this.height = height;
    }

    /**
     * Fallback area height, with the same roles as width for the vertical axis.
     */
    public float height;

    public Bitmap scratchBitmap;

    /**
     * Display density, raised on large screens by initDisplayMetrics; loadBitmap multiplies it
     * into the decode size.
     */
    public float density = 0f;

    public int offsetX = 0;
    public int offsetY = 0;
    /**
     * DST_IN keeps the already drawn pixels only where the mask is opaque, scaled by the mask's
     * alpha.
     */
    public PorterDuffXfermode maskXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);

    public Context context;
    /**
     * Static, so the last area to run initDisplayMetrics sets it for every area.
     */
    public static float margin = 100;

    /**
     * Tells loadBitmap to place the image from a stored transform instead of the area centre.
     * loadBitmap clears it after use.
     */
    public static boolean pendingLayout;
    /**
     * Transform of the selected image, shared by all areas. Refused moves in setTransform reset an
     * image's last* values to these fields.
     */
    public static float posX = 0f;
    public static float posY = 0f;
    public static float scaleX = 1.0f;
    public static float scaleY = 1.0f;
    public static float savedRotation = 0.0f;
    /**
     * Grid cell size from the latest grid load, read by the fit loops in loadBitmap.
     */
    public static float cellWidth;
    public static float cellHeight;

    public Paint maskPaint;
    /**
     * Off-screen bitmap and canvas sized to the view, created in onSizeChanged.
     */
    public Bitmap bufferImage;
    public Canvas canvas;
    /**
     * Static. Once any area has created its buffer, later areas skip creating one until something
     * sets this back to true.
     */
    public static boolean needsInit = true;

    /**
     * Chains through the two-argument constructor to the three-argument one, so context, display
     * metrics and the mask paint are already set. The repeated calls give the same values.
     */
    public CollageArea(Context context) {
        this(context, null);
        this.context = context;
        maskPaint = createPaint(false);
    }

    public CollageArea(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;
        initDisplayMetrics();
        maskPaint = createPaint(false);
    }

    public CollageArea(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initDisplayMetrics();
        maskPaint = createPaint(false);
    }

    public static int getImageId(CollageArea.Img im) {
        return im.imageId;
    }

    public static int getModeFlags(CollageArea area) {
        return area.modeFlags;
    }

    public static float getMargin() {
        return margin;
    }

    /**
     * Frees every image bitmap and the buffer, then drops the list. Later calls that read images
     * would find it null.
     */
    public void release() {
        recycleImages();
        if (bufferImage != null) {
            bufferImage.recycle();
            bufferImage = null;
        }
        images.clear();
        images = null;
    }

    /**
     * The serial executor runs the areas' loads one at a time, since they share the static
     * position, cell size and pending flags that place each image.
     */
    public void loadImages(ArrayList<String> paths, int[] dimensions) {
        // executeOnExecutor exists only from API 11, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            new InitTask(paths, dimensions).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, (Boolean[]) null);
        } else {
            new InitTask(paths, dimensions).execute((Boolean[]) null);
        }
    }

    public boolean isImageSelected() {
        return CollageArea.hasSelection;
    }

    /**
     * Loads one batch of paths. doInBackground builds and decodes the images, optionally placing
     * them on a grid given as {columns, rows}. onPostExecute appends them, selects the topmost
     * kind-1 image and hides the editor's progress bar.
     */
    public class InitTask extends AsyncTask<Boolean, Void, Boolean> {
        public ArrayList<String> paths;
        public int[] dimensions;
        // The new images are built and decoded off the UI thread, then join images in
        // onPostExecute, so the list changes only on the UI thread and never holds a half-built
        // entry.
        public ArrayList<Img> added = new ArrayList<>();

        public InitTask(ArrayList<String> collagePath, int[] size) {
            paths = collagePath;
            dimensions = size;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Boolean doInBackground(Boolean... params) {
            Resources res = context.getResources();
            if (paths != null) {
                imageCounter++;
                // A grid is requested only when dimensions is given. initializing stays set
                // through the loads below.
                if (dimensions != null)
                    initializing = true;
                for (int i = 0; i < paths.size(); ++i) {
                    added.add(new CollageArea.Img(imageCounter, paths.get(i), -1, res, 1, paths.get(i)));
                    imageCounter++;
                }
            }
            int numImages = added.size();

            ArrayList<Pair<Integer, Integer>> placementList = new ArrayList<>();

            if (initializing && dimensions != null) {
                // Cell size is the view size divided by the count, using the width field while the
                // view is not laid out yet. A 900-wide view with 3 columns gives 300; a column
                // count of 0 makes one cell the full width.
                cellWidth = dimensions[0] > 0 ? (getWidth() > 0 ? getWidth() : width) / dimensions[0] : getWidth() > 0 ? getWidth() : width;
                cellHeight = dimensions[1] > 0 ? (getHeight() > 0 ? getHeight() : height) / dimensions[1] : getHeight() > 0 ? getHeight() : height;

                // Center of every grid cell, column by column
                for (int i = 0; i < (dimensions[0] > 0 ? dimensions[0] : 1); i++) {
                    for (int j = 0; j < (dimensions[1] > 0 ? dimensions[1] : 1); j++) {
                        // With 300x300 cells, column 1 and row 0 give centre (450, 150). Entry i *
                        // rows + j belongs to column i, row j, so images fill the first column top
                        // to bottom before the next.
                        placementList.add(new Pair<>((int) (cellWidth / 2.0f + i * cellWidth), (int) (cellHeight / 2.0f + j * cellHeight)));
                    }
                }

                pendingLayout = true;

                for (int i = 0; i < numImages; i++) {
                    // Only as many images as there are cells are decoded and placed. A 2x2 grid
                    // with five paths leaves the fifth without a bitmap, so draw skips it.
                    if (dimensions[0]*dimensions[1] > i) {
                        pendingLayout = true;
                        // The cell centre and pendingLayout must be set before loadBitmap, which
                        // reads them to put the image at its cell. The centre is kept on the image,
                        // since the UI thread writes the shared posX and posY while this decodes.
                        added.get(i).lastPosX = placementList.get(i).first;
                        added.get(i).lastPosY = placementList.get(i).second;
                        added.get(i).loadBitmap(res);
                    }
                }

                // Cleared so later user moves are again held to the margin and scale limits.
                initializing = false;
                return true;
            }

            // Without a grid, each image starts at the area centre at scale 1, unless
            // pendingLayout is set, which makes it take the shared transform.
            for (int i = 0; i < numImages; i++) {
                added.get(i).loadBitmap(res);
            }
            initializing = false;
            return true;
        }


        @Override
        public void onPostExecute(Boolean result) {
            // Runs on the UI thread, so the list grows only there. selectImageByType(1) picks the
            // last kind-1 image, brings it to the front and loads its transform into the shared
            // fields.
            images.addAll(added);
            if (images.size() > 0) {
                selectImageByType(1);
            }
            invalidate();

            // Requires setEditorActivity to have been called before the task finishes.
            editor.progressBar.setVisibility(View.GONE);
            editor.progressBar.clearAnimation();
        }

        @Override
        public void onCancelled() {

        }
    }

    /**
     * One collage photo. It keeps its decoded bitmap and drawable, its unrotated box (left, top,
     * right, bottom) and its last transform. lastRotation is in radians; draw and containsPoint
     * convert it to degrees.
     */
    public class Img {
        public float lastPosX;
        public float lastPosY;
        public float lastScaleX;
        public float lastScaleY;
        public float lastRotation;
        public boolean flippedVertically;
        public boolean flippedHorizontally;
        public float left;
        public float top;
        public float right;
        public float bottom;
        public int displayHeight;
        public int displayWidth;
        public Bitmap bitmap;
        public Bitmap maskBitmap;
        public int defaultPadding = 38;
        public int imageId;
        /**
         * Only kind 1 is drawn by onDraw, chosen by selectImageByType(1) and given the photo
         * footer in selectObject. InitTask creates kind 1.
         */
        public int kind;
        /**
         * A value above 0 decodes from app resources; otherwise the image is decoded from path.
         */
        public int resourceId;
        public String path;
        public Drawable drawable;
        public Object source;
        public int intrinsicWidth;
        public int intrinsicHeight;
        /**
         * Makes loadBitmap decode and place the image only once.
         */
        public boolean needsLayout = true;

        public Img(int imageId, String path, int resourceId, Resources res,
                   int kind, Object source) {
            super();

            this.imageId = imageId;
            this.path = path;
            this.resourceId = resourceId;
            this.kind = kind;
            this.source = source;
            flippedVertically = false;
            flippedHorizontally = false;
            maskBitmap = null;
            defaultPadding = 38;
            updateScreenSize(res);
        }

        /**
         * Decodes the image, fits it to its grid cell when initializing, and sets its first
         * transform.
         */
        public void loadBitmap(Resources res) {
            if (needsLayout) {
                updateScreenSize(res);

                if (resourceId > 0) {
                    // Requested size grows with density. At density 3 this asks for 750 pixels,
                    // against 375 for files below.
                    bitmap = ImageHelper.decodeSampledResource(res,
                            resourceId, (int) (density * 250 + 0.5f), (int) (density * 250 + 0.5f));
                    // The returned bitmap replaces the decoded one before the drawable and its
                    // sizes are taken.
                    if (path != null)
                        bitmap = ExifUtil.rotateByExif(context, path, bitmap);
                } else {
                    bitmap = ImageHelper.decodeSampledFile(path, (int) (density * 125 + 0.5f), (int) (density * 125 + 0.5f));
                    if (path != null)
                        bitmap = ExifUtil.rotateByExif(context, path, bitmap);
                }

                drawable = new BitmapDrawable(getResources(), bitmap);
                // Intrinsic sizes are what setTransform scales to build the box.
                intrinsicWidth = drawable.getIntrinsicWidth();
                intrinsicHeight = drawable.getIntrinsicHeight();

                float startX = width / 2f;
                float startY = height / 2f;
                float scale = 1.0f;

                // Fill the cell: grow by 10% until both sides cover it, then shrink by 0.5% until
                // one side fits. A 200x100 image in a 300x300 cell grows to scale 1.1^12 ≈ 3.14,
                // then shrinks nine steps to about 3.0, giving 600x300. A path that does not decode
                // has no size to fit and keeps scale 1.
                if (initializing && intrinsicWidth > 0 && intrinsicHeight > 0) {
                    // Grow until the image covers the cell, then shrink until one side fits
                    while (((scale * intrinsicWidth) < cellWidth) || ((scale * intrinsicHeight) < cellHeight)) {
                        scale *= 1.1;
                    }

                    while (((scale * intrinsicWidth) > cellWidth) && ((scale * intrinsicHeight) > cellHeight)) {
                        scale = (float) (scale - 0.005 * scale);
                    }
                }

                // Cleared before setTransform, so a refused placement is not retried by a later
                // call.
                needsLayout = false;

                // Grid placement uses the fit scale at the image's cell centre. A pending layout
                // outside the grid restores the shared transform. Otherwise the image starts
                // unscaled and unrotated.
                if (initializing && pendingLayout) {
                    setTransform(lastPosX, lastPosY, scale, scale, 0.0f);
                    pendingLayout = false;
                } else if (pendingLayout) {
                    setTransform(posX, posY, scaleX, scaleY, savedRotation);
                    pendingLayout = false;
                } else {
                    setTransform(startX, startY, scale, scale, 0.0f);
                }
            }
        }

        public float getLastPosY() {
            return lastPosY;
        }

        public float getLastScaleX() {
            return lastScaleX;
        }

        public float getLastScaleY() {
            return lastScaleY;
        }

        public boolean isFlippedHorizontally() {
            return flippedHorizontally;
        }

        public boolean isFlippedVertically() {
            return flippedVertically;
        }

        public void recycle() {
            drawable = null;
            if (bitmap != null) {
                bitmap.recycle();
                bitmap = null;
            }

            if (maskBitmap != null) {
                maskBitmap.recycle();
                maskBitmap = null;
            }
            source = null;
        }

        /**
         * In landscape, displayWidth holds the larger display side and displayHeight the smaller; in other
         * orientations it is the reverse.
         */
        public final void updateScreenSize(Resources res) {
            DisplayMetrics metrics = res.getDisplayMetrics();
            displayWidth = res.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? Math.max(metrics.widthPixels, metrics.heightPixels) : Math.min(metrics.widthPixels, metrics.heightPixels);
            displayHeight = res.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? Math.min(metrics.widthPixels, metrics.heightPixels) : Math.max(metrics.widthPixels, metrics.heightPixels);
        }

        /**
         * Returns setTransform's result, so setPositionAndScale redraws only accepted moves.
         */
        public boolean applyPositionAndScale(MultiTouchController.PositionAndScale aPos) {
            return setTransform(aPos.getXOff(), aPos.getYOff(), (CollageArea.getModeFlags(CollageArea.this) & 2) != 0 ? aPos.getScaleX() : aPos.getScale(),
                    (CollageArea.getModeFlags(CollageArea.this) & 2) != 0 ? aPos.getScaleY() : aPos.getScale(), aPos.getAngle());
        }

        /**
         * Places the image centered at (x, y). Outside initialization, and unless the aspect
         * ratio is changing, a move is refused if less than margin pixels of the box stay inside
         * the area. It is also refused if a scale leaves the range 0.1 to 3. A refused move resets
         * the last* values to the shared transform and returns false.
         */
        public boolean setTransform(float x, float y, float scaleX, float scaleY,
                                    float angle) {
            // intrinsicWidth / 2 is integer division before scaling. A 201-wide image at scale 2
            // gets half-width 200 and a 400-wide box.
            float imageWidth = intrinsicWidth / 2 * scaleX;
            float imageHeight = intrinsicHeight / 2 * scaleY;

            float left = x - imageWidth;
            float top = y - imageHeight;
            float right = x + imageWidth;
            float bottom = y + imageHeight;

            boolean success = false;

            // Keep at least a margin of the image inside the area
            if (!initializing && (left > width - CollageArea.getMargin() || right < CollageArea.getMargin() || top > height - CollageArea.getMargin() || bottom < CollageArea.getMargin()) && !PhotoStudio.changingAspectRatio) {
                lastPosX = posX;
                lastPosY = posY;
                lastScaleX = CollageArea.scaleX;
                lastScaleY = CollageArea.scaleY;
                lastRotation = CollageArea.savedRotation;
                return success;
            }

            // Limits apply to the requested scales, so 3.2 or 0.05 on either axis is refused.
            if (!initializing && (scaleX > 3.0f || scaleY > 3.0f)) {
                lastPosX = posX;
                lastPosY = posY;
                lastScaleX = CollageArea.scaleX;
                lastScaleY = CollageArea.scaleY;
                lastRotation = CollageArea.savedRotation;
                return success;
            } else if (!initializing && (scaleX < 0.1 || scaleY < 0.1)) {
                lastPosX = posX;
                lastPosY = posY;
                lastScaleX = CollageArea.scaleX;
                lastScaleY = CollageArea.scaleY;
                lastRotation = CollageArea.savedRotation;
                return success;
            } else {
                posX = x;
                posY = y;
                CollageArea.scaleX = scaleX;
                CollageArea.scaleY = scaleY;
                CollageArea.savedRotation = angle;

                lastPosX = x;
                lastPosY = y;
                // Scales above 3 reach here only while initializing. A fit scale of 3.14 then
                // builds a 3.14 box but stores lastScale 3, which getPositionAndScale later
                // reports.
                lastScaleX = scaleX > 3.0f ? 3.0f : scaleX;
                lastScaleY = scaleY > 3.0f ? 3.0f : scaleY;
                lastRotation = angle;

                // This box is what draw uses for bounds and containsPoint tests against.
                this.left = left;
                this.top = top;
                this.right = right;
                this.bottom = bottom;
                success = true;
                return success;
            }
        }

        public float getLastPosX() {
            return lastPosX;
        }

        /**
         * Undoes the rotation by mapping the point through the inverse rotation about the box
         * centre, then tests it against the unrotated box. angle is in degrees.
         */
        public boolean isPointInRotatedRect(float[] point, RectF rect, float angle) {
            Matrix m = new Matrix();
            float[] before = Arrays.copyOf(point, 2);
            m.setRotate(angle, rect.centerX(), rect.centerY());
            Matrix i = new Matrix();
            if (!m.invert(i)) {
                return false;
            }
            i.mapPoints(before);

            boolean result = isPointInRect(rect, before[0], before[1]);

            return result;
        }

        public boolean isPointInRect(RectF rect, float x, float y) {
            return x <= rect.right && x >= rect.left && y <= rect.bottom && y >= rect.top;
        }

        /**
         * Converts the stored radians to degrees; π/2 becomes 90.
         */
        public boolean containsPoint(float x, float y) {
            float[] point = new float[]{x, y};
            RectF rec = new RectF(left, top, right, bottom);
            return isPointInRotatedRect(point, rec, (float) (lastRotation * 180 / Math.PI));
        }

        /**
         * Rotates the canvas about the box centre so the drawable turns in place. Bounds are
         * truncated to whole pixels.
         */
        public void draw(Canvas canvas) {
            if (drawable != null) {
                canvas.save();

                float centerX = (right + left) / 2f;
                float centerY = (bottom + top) / 2f;

                drawable.setBounds((int) left, (int) top, (int) right, (int) bottom);
                canvas.translate(centerX, centerY);
                canvas.rotate(lastRotation * 180 / (float) Math.PI);
                canvas.translate(-centerX, -centerY);
                drawable.draw(canvas);
                canvas.restore();
            } else {
                Log.v("testLog", "drawable null");
            }

        }

        public float getLastRotation() {
            return lastRotation;
        }
    }

    public void setEditorActivity(EditorActivity editor) {
        this.editor = editor;
    }

    /**
     * Returns the topmost image, or null when the list is empty.
     */
    public Img getLastImage() {
        if (images.size() > 0) {
            return images.get(images.size() - 1);
        } else return null;
    }

    public int getNumOfImages() {
        return images.size();
    }

    /**
     * Linear search by id; returns null when selectedId is -1 or matches nothing.
     */
    public Img getSelectedImage() {
        for (CollageArea.Img im : images) {
            if (getImageId(im) == selectedId)
                return im;
        }
        return null;
    }

    /**
     * A 1080x1920 screen at 480 dpi has a diagonal of about 2203 pixels, or 4.6 inches, and keeps
     * density 3. A 1600x2560 screen at 320 dpi is about 9.4 inches, so density 2 is doubled to 4.
     * Margin is width / 10 - 10, so 1080 gives 98.
     */
    public void initDisplayMetrics() {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        double diagonalPixels = Math.sqrt(metrics.widthPixels * metrics.widthPixels + metrics.heightPixels * metrics.heightPixels);
        double screenSize = diagonalPixels / metrics.densityDpi;
        density = metrics.density;
        if (screenSize > 9) {
            density *= 2.0f;
        } else if (screenSize > 6) {
            density *= 1.5;
        }
        margin = (int) (metrics.widthPixels / 10 - 10);
    }

    /**
     * setAntiAlias overrides the constructor flag, so anti-aliasing follows antiAlias.
     */
    public final Paint createPaint(boolean antiAlias) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setAntiAlias(antiAlias);
        paint.setFilterBitmap(true);
        paint.setDither(false);
        return paint;
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // A hardware layer gives the view its own surface, so the DST_IN pass below cuts only this
        // view's pixels, not what lies beneath it.
        setLayerType(View.LAYER_TYPE_HARDWARE, maskPaint);
        super.dispatchDraw(canvas);
        if ((finalMask != null) && (maskPaint != null)) {
            maskPaint.setXfermode(maskXfermode);

            // Runs after onDraw and the children have drawn, so the mask clips the whole finished
            // picture.
            canvas.drawBitmap(finalMask, 0, 0, maskPaint);
            maskPaint.setXfermode(null);
        }
    }

    /**
     * Searches from the end, so the topmost image of that kind wins. It brings that image to the
     * front and loads its transform into the shared fields, so the next gesture starts from it.
     * Returns null if no image has that kind.
     */
    public Img selectImageByType(int type) {
        for (int i = images.size() - 1; i >= 0; i--) {
            Img img = images.get(i);
            if (img.kind == type) {
                selectedId = getImageId(img);
                if (listener != null) {
                    listener.onSelected(selectedId);
                }

                images.remove(img);
                images.add(img);
                if (img.path != null)
                    PhotoStudio.filterSourcePath = img.path;
                posX = img.getLastPosX();
                posY = img.getLastPosY();
                scaleX = img.getLastScaleX();
                scaleY = img.getLastScaleY();
                savedRotation = img.getLastRotation();
                hasSelection = true;

                return img;
            }
        }
        return null;
    }

    public void setFinalMask(Bitmap finalMask) {
        // A mutable copy is kept, and its pixels fill maskPixels for the touch test.
        this.finalMask = finalMask.copy(finalMask.getConfig(), true);

        maskPixels = new int[this.finalMask.getWidth() * this.finalMask.getHeight()];

        this.finalMask.getPixels(maskPixels, 0, this.finalMask.getWidth(), 0, 0,
                this.finalMask.getWidth(), this.finalMask.getHeight());
    }

    /**
     * A null drawable is ignored and the previous one kept. An AnimationDrawable gets this view as
     * its callback so its frames can redraw it.
     */
    public final void setMaskDrawable(@Nullable Drawable maskDrawable) {
        if (maskDrawable != null) {
            this.maskDrawable  = maskDrawable;
            if (this.maskDrawable instanceof AnimationDrawable) {
                this.maskDrawable.setCallback(this);
            }
        }
    }

    /**
     * Renders the drawable stretched to width x height into a new bitmap on each call.
     */
    public final Bitmap drawableToBitmap(@Nullable Drawable maskDrawable) {
        if (maskDrawable == null) {
            return null;
        }
        else {
            scratchBitmap = Bitmap.createBitmap((int) width, (int) height, Bitmap.Config.ARGB_8888);

            Canvas maskCanvas = new Canvas(scratchBitmap);
            maskDrawable.setBounds(0, 0, (int) width, (int) height);
            maskDrawable.draw(maskCanvas);
        }
        return scratchBitmap;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    /**
     * Frees each image's bitmaps but keeps the entries in the list.
     */
    public void recycleImages() {
        if (images != null) {
            int len = images.size();
            for (int i = 0; i < len; ++i) {
                CollageArea.Img im = images.get(i);
                im.recycle();
            }
        }
    }

    /**
     * Frees and removes the topmost image, then redraws.
     */
    public void removeLastImage() {
        if (images != null && images.size() > 0) {
            (images.get(images.size() - 1)).recycle();
            images.remove(images.size() - 1);
            invalidate();
        }
    }

    /**
     * Draws only kind-1 images, in list order, so later entries cover earlier ones.
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (images != null) {
            int len = images.size();

            for (int i = 0; i < len; ++i) {
                if (images.get(i).kind == 1) {
                    images.get(i).draw(canvas);
                }
            }
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        if (needsInit) {
            this.bufferImage = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            this.canvas = new Canvas(bufferImage);
            needsInit = false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Uses the first pointer's position, truncated to whole pixels.
        int curX = (int) event.getX(0);
        int curY = (int) event.getY(0);

        // Moves and ups after an accepted down go straight to the controller, so a drag may leave
        // the masked region.
        if (event.getAction() != MotionEvent.ACTION_DOWN) {
            return touchController.onTouchEvent(event);
        }

        // Flat index into maskPixels. On a 1080-wide mask, touch (10, 20) gives 20 * 1080 + 10 =
        // 21610.
        int maskIndex = curY * finalMask.getWidth() + curX;

        // Only start a touch inside the visible part of the mask
        if ((maskIndex >= maskPixels.length) || (maskIndex < 0)
                || (maskPixels[maskIndex] == 0)) {
            // Returning false on a down means the view gets no further events of that gesture.
            // Before handing the down to the controller, the editor, cast to
            // CollageEditorActivity, records this area as the selected one.
            return false;
        }

        ((CollageEditorActivity) editor).selectedArea = this;

        return touchController.onTouchEvent(event);
    }

    /**
     * Told the id of each image that becomes selected.
     */
    public interface OnSelectInterface {
        public void onSelected(int id);
    }

    public void setListener(OnSelectInterface listener) {
        this.listener = listener;
    }

    /**
     * Renders the drawable into finalMask at width x height and redraws. maskPixels is filled only
     * by setFinalMask.
     */
    public void setMask(@Nullable Drawable maskDrawable) {
        setMaskDrawable(maskDrawable);
        finalMask = drawableToBitmap(this.maskDrawable);
        invalidate();
    }

    /**
     * Returns the topmost image that contains the touch point, or null.
     *
     * @param touchPoint - the current touch point
     * @return The draggable object at that position
     */
    @Override
    public Img getDraggableObjectAtPoint(MultiTouchController.PointInfo touchPoint) {
        int len = images.size();
        float x = touchPoint.getX();
        float y = touchPoint.getY();

        // Pre-decrement walks from the last index down to 0, so the topmost hit is returned; an
        // empty list gives null.
        while (--len >= 0) {
            Img img = images.get(len);
            if (img.containsPoint(x, y)) {
                return img;
            }
        }

        return null;
    }

    /**
     * Selects the given image, brings it to the front and stores its transform as the current one.
     *
     * @param img
     * @param touchPoint
     */
    @Override
    public void selectObject(Img img, MultiTouchController.PointInfo touchPoint) {
        // The controller passes null when the touch hits no image; then only the touch is recorded
        // and the view redrawn.
        pointInfo.set(touchPoint);
        if (img != null) {
            selectedId = getImageId(img);

            if (listener != null) {
                listener.onSelected(selectedId);
            }

            images.remove(img);
            images.add(img);

            if (img.path != null)
                PhotoStudio.filterSourcePath = img.path;

            posX = img.getLastPosX();
            posY = img.getLastPosY();
            scaleX = img.getLastScaleX();
            scaleY = img.getLastScaleY();
            savedRotation = img.getLastRotation();
            hasSelection = true;

            // For photos, it also records the path and tells the editor to show the photo footer,
            // so editor must be set.
            if (img.kind == 1) {
                PhotoStudio.filterSourcePath = img.path;
                EditorActivity.exitingTextMode = true;
                editor.showPhotoFooter();
            }
        }
        invalidate();
    }

    /**
     * Writes the current position, scale and rotation of the image into objPosAndScaleOut.
     *
     * @param img - the image to read from
     * @param objPosAndScaleOut - the position and scale of the object; This will be modified!
     */
    @Override
    public void getPositionAndScale(Img img, MultiTouchController.PositionAndScale objPosAndScaleOut) {
        // In uniform mode one scale is reported as the average of both, so lastScaleX 1.2 and
        // lastScaleY 0.8 give 1.0.
        objPosAndScaleOut.set(img.getLastPosX(), img.getLastPosY(), (modeFlags & 2) == 0, (img.getLastScaleX() + img.getLastScaleY()) / 2.0f, (modeFlags
                & 2) != 0, img.getLastScaleX(), img.getLastScaleY(), (modeFlags & 1) != 0, img
                .getLastRotation());
    }

    /**
     * Set the position and scale of the dragged/stretched image.
     *
     * @param img
     * @param newObjPosAndScale
     * @param touchPoint
     * @return true if the position and scale were set or false if they are "illegal" and thus ignored
     */
    @Override
    public boolean setPositionAndScale(Img img, MultiTouchController.PositionAndScale newObjPosAndScale, MultiTouchController.PointInfo touchPoint) {
        pointInfo.set(touchPoint);
        // A false result tells the controller the move was refused, and the view is not redrawn.
        boolean ok = img.applyPositionAndScale(newObjPosAndScale);
        if (ok) {
            invalidate();
        }
        return ok;
    }
}
