/*
 * A custom View that stacks photo layers and draws the kind-1 ones in list order, each with its
 * own position, scale and rotation. It then clips the whole result to an optional mask bitmap with
 * DST_IN. Touches reach MultiTouchController only while mode matches the blender mode; the
 * controller asks for the topmost image under the finger, reads its transform through
 * getPositionAndScale and writes a new one through setPositionAndScale, which ends in
 * Img.setTransform. The static posX, posY, scaleX, scaleY and rotation hold the last accepted or
 * selected transform: a rejected transform falls back to them, and a new image seeds itself from
 * them once when useStoredTransform is set. Images arrive one at a time through addImage, decoded
 * on the calling thread, or in bulk through InitTask, which decodes in the background, can place
 * them on a grid, and appends and selects them on the UI thread.
 */
package com.white.developer.photoStudio.helpers.blender;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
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

import com.white.developer.photoStudio.BlenderEditorActivity;
import com.white.developer.photoStudio.EditorActivity;
import com.white.developer.photoStudio.helpers.ExifUtil;
import com.white.developer.photoStudio.helpers.ImageHelper;
import com.white.developer.photoStudio.helpers.MultiTouchController;
import com.white.developer.photoStudio.helpers.appHelpers.PhotoStudio;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Serves as the canvas side of MultiTouchController, with Img as the draggable object type.
 */
public class BlenderArea extends View implements MultiTouchController.MultiTouchObjectCanvas<BlenderArea.Img> {

    public Context context;
    /**
     * The end of the list is drawn last and hit-tested first; release() sets this to null.
     */
    public ArrayList<Img> images = new ArrayList<>();

    /**
     * Holds an imageId, not a list index; -1 means nothing has been selected.
     */
    public int selectedId = -1;
    /**
     * addImage pre-increments this, so the first id it hands out is 1.
     */
    public int idCounter = 0;
    /**
     * Set through setWidth and setHeight, not by layout; new images are centered in this size,
     * masks are rendered at it, and setTransform checks visibility against it.
     */
    public float width, height;
    public EditorActivity editor = null;
    public MultiTouchController<Img> touchController = new MultiTouchController<Img>(this);
    public MultiTouchController.PointInfo pointInfo = new MultiTouchController.PointInfo();
    /**
     * Bit 1 lets gestures rotate; bit 2 scales x and y apart instead of uniformly. The default 1
     * gives rotation with uniform scale.
     */
    public int transformFlags = 1;
    public Paint paint = new Paint();
    /**
     * Display density, raised by initSizes on large screens; it sets the decode size of every
     * image.
     */
    public float density = 0;
    public int pivotX = 0;
    public int pivotY = 0;
    public PorterDuffXfermode maskXfermode;
    public Bitmap buffer, finalMask, maskBitmap;
    public Canvas bufferCanvas;
    public Drawable maskDrawable;
    public Paint layerPaint;
    /**
     * Touches are handled only while this equals BlenderEditorActivity.blenderMode.
     */
    public int mode;
    public boolean active = true;
    public boolean editable = true;

    /**
     * Static, so the last instance to run initSizes sets it for all; setTransform keeps at least
     * this many pixels of an image on screen.
     */
    public static float thumbSize = 100f;
    /**
     * Static: onSizeChanged allocates the buffer only while this is true, then lowers it.
     */
    public static boolean needsLayout = true;
    /**
     * Grid tile size, written by InitTask before it loads images in layout mode and read by
     * Img.load when fitting them.
     */
    public static float tileWidth;
    public static float tileHeight;
    /**
     * One-shot flag: the next image load takes the static transform instead of centering, then
     * lowers it.
     */
    public static boolean useStoredTransform = false;

    // Transform of the last selected or moved image
    public static float posX = 0;
    public static float posY = 0;
    public static float scaleX = 1f;
    public static float scaleY = 1f;
    public static float rotation = 0;

    /**
     * Raised whenever an image is selected here.
     */
    public static boolean selectionPending = false;

    /**
     * While true, setTransform skips its visibility and scale limits; InitTask sets it for a grid
     * load and lowers it afterwards.
     */
    public boolean layoutMode = false;


    public interface OnSelectInterface {
        void onImageSelected(int id);
    }

    public OnSelectInterface selectListener = null;

    /**
     * Chains down to the three-argument constructor, which already does the full setup; the lines
     * after it repeat part of it.
     */
    public BlenderArea(Context context) {
        this(context, null);
        this.context = context;
        layerPaint = createPaint(false);
    }

    /**
     * initSizes runs a second time here, after the chained constructor already ran it.
     */
    public BlenderArea(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;
        initSizes();
        layerPaint = createPaint(false);
    }

    public BlenderArea(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;

        initSizes();

        maskXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
        layerPaint = createPaint(false);
    }

    public void setListener(OnSelectInterface listener) {
        selectListener = listener;
    }
    public void setEditorActivity(EditorActivity ed){
        editor = ed;
    }

    public void setFinalMask(Bitmap mask) {
        if (mask != null) {
            finalMask = mask.copy(mask.getConfig(), true);
        }
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    /**
     * Screen diagonal in pixels over densityDpi gives inches. A 1080x1920 screen at 480 dpi is
     * about 2203 / 480 ≈ 4.6 inches, so density stays at metrics.density.
     */
    public void initSizes() {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        double screenDiagonal = Math.sqrt(metrics.widthPixels * metrics.widthPixels + metrics.heightPixels * metrics.heightPixels);
        double diagonalInches = screenDiagonal / metrics.densityDpi;
        density = metrics.density;
        // Larger screens get larger thumbnails
        if (diagonalInches > 9.0) {
            density = density * 2;
        } else if (diagonalInches > 6.0) {
            density = (float) (density * 1.5d);
        }

        // Integer division: a 1080-pixel-wide screen gives 108 - 10 = 98.
        thumbSize = metrics.widthPixels / 10 - 10;
    }

    /**
     * The ANTI_ALIAS_FLAG from the constructor is overridden by setAntiAlias, so only the argument
     * decides; bitmap filtering smooths scaled images.
     */
    public final Paint createPaint(boolean antiAlias) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setAntiAlias(antiAlias);
        paint.setFilterBitmap(true);
        paint.setDither(false);
        return paint;
    }

    /**
     * Draws into a layer of its own, so the DST_IN mask of dispatchDraw also clears nothing below
     * this view when the view layer is missing (the first frame, or a capture on a bitmap canvas).
     */
    @Override
    public void draw(Canvas canvas) {
        int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        super.draw(canvas);
        canvas.restoreToCount(layer);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // View.draw runs onDraw before dispatchDraw, so the images are already on the canvas when
        // the mask below is applied.
        setBackgroundColor(Color.TRANSPARENT);

        int sdk = Build.VERSION.SDK_INT;

        if (sdk >= Build.VERSION_CODES.KITKAT) {
            // The layer type is set again on each frame, always with layerPaint.
            setLayerType(LAYER_TYPE_HARDWARE, layerPaint);
        } else {
            setLayerType(LAYER_TYPE_SOFTWARE, layerPaint);
        }

        super.dispatchDraw(canvas);

        // DST_IN keeps image pixels only where the mask has alpha, scaled by it. The mask is drawn
        // at the origin without scaling, so it must match the view size.
        if (finalMask != null && layerPaint != null) {
            layerPaint.setXfermode(maskXfermode);
            canvas.drawBitmap(finalMask, 0, 0, layerPaint);
            // layerPaint is also the layer's paint from setLayerType, so the mode is cleared again
            // straight after the mask draw.
            layerPaint.setXfermode(null);
        }
    }

    /**
     * A null argument leaves the stored drawable in place, so the previous mask is rendered again;
     * with no mask ever set, finalMask becomes null and nothing is clipped.
     */
    public void setMask(@Nullable Drawable maskDrawable) {
        setMaskDrawable(maskDrawable);
        finalMask = renderMask(this.maskDrawable);
        invalidate();
    }

    public final void setMaskDrawable(@Nullable Drawable maskDrawable) {
        if (maskDrawable == null) return;
        this.maskDrawable = maskDrawable;
        if (this.maskDrawable instanceof AnimationDrawable) {
            // Set the callback so that animated drawables can request redraws of this view.
            this.maskDrawable.setCallback(this);
        }
    }


    @Nullable
    public final Bitmap renderMask(@Nullable Drawable maskDrawable) {
        if (maskDrawable == null) return null;
        // Uses the width and height fields, which must be set to positive values first;
        // createBitmap rejects a zero size.
        maskBitmap = Bitmap.createBitmap((int) width, (int) height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(maskBitmap);
        maskDrawable.setBounds(0, 0, (int) width, (int) height);
        maskDrawable.draw(canvas);
        return maskBitmap;
    }

    /**
     * One layer: a decoded bitmap wrapped in a drawable, its transform, and the bounds it was last
     * drawn and hit-tested at. Only kind 1 is drawn by onDraw.
     */
    public class Img {
        public int imageId;
        public int resId;
        public Bitmap bitmap;
        public String path;
        public Drawable drawable;
        public int intrinsicWidth, intrinsicHeight;
        public float boundsLeft, boundsTop, boundsRight, boundsBottom;
        public float posX, posY, scaleX, scaleY;
        public float rotation;
        public int displayWidth, displayHeight;
        public boolean hidden;
        public boolean pending;
        public Bitmap cached;
        public int spacing = 38;
        public int kind;
        /**
         * Guards both load methods so a layer is decoded and placed only once.
         */
        public boolean needsDecode = true;
        public Object source;

        /**
         * Builds the record only; nothing is decoded until load or loadFromPath.
         */
        public Img(int imageId, String path, int resId, Resources resources, int kind, Object source) {
            this.imageId = imageId;
            this.path = path;
            this.resId = resId;
            this.kind = kind;
            this.source = source;
            hidden = false;
            pending = false;
            cached = null;
            spacing = 38;
            readScreenSize(resources);
        }

        /**
         * Decodes from the path argument, not the path field, and uses the cover scale instead of
         * the fixed 1 that load uses.
         */
        public void loadFromPath(String path) {
            if (needsDecode) {
                // Target size is 180 * density rounded: with density 3 that is 540 pixels on each
                // side.
                bitmap = ImageHelper.decodeSampledFile(path, (int) ((180f * density) + 0.5f), (int) ((180f * density) + 0.5f));
                if (path != null) {
                    bitmap = ExifUtil.rotateByExif(context, path, bitmap);
                }
                // The drawable's intrinsic size, not the raw bitmap size, is what setTransform
                // builds bounds from.
                drawable = new BitmapDrawable(getResources(), bitmap);
                intrinsicWidth = drawable.getIntrinsicWidth();
                intrinsicHeight = drawable.getIntrinsicHeight();
                float centerX = width / 2.0f;
                float centerY = height / 2.0f;
                float screenAngle = 0;
                // This is the cover scale, capped at 3, the most setTransform accepts outside layout
                // mode. A 360x480 bitmap in a 1080x1920 view gives max(3, 4) = 4, so 3.
                float scale = (this.bitmap != null) ? Math.min(3f, Math.max(width / ((float) this.bitmap.getWidth()), height / ((float) this.bitmap.getHeight()))) : 1.0f;
                // Cleared before setTransform, so a rejected transform still leaves the image
                // marked as loaded.
                needsDecode = false;

                // Consumes the stored transform, including rotation and the static scales.
                if (useStoredTransform) {
                    setTransform(BlenderArea.posX, BlenderArea.posY, BlenderArea.scaleX, BlenderArea.scaleY, BlenderArea.rotation);
                    useStoredTransform = false;
                } else {
                    setTransform(centerX, centerY, scale, scale, screenAngle);
                }
            }
        }

        /**
         * A positive resId decodes a resource at 250 * density; otherwise the path is decoded at
         * 125 * density, so with density 2 that is 500 or 250 pixels.
         */
        public void load(Resources resources) {
            if (needsDecode) {
                readScreenSize(resources);

                if (this.resId > 0) {
                    bitmap = ImageHelper.decodeSampledResource(resources, this.resId, (int) ((250f * density) + 0.5f), (int) ((250f * density) + 0.5f));
                    if (path != null) {
                        bitmap = ExifUtil.rotateByExif(context, path, bitmap);
                    }
                } else {
                    bitmap = ImageHelper.decodeSampledFile(path, (int) ((125f * density) + 0.5f), (int) ((125f * density) + 0.5f));
                    if (path != null){
                        bitmap = ExifUtil.rotateByExif(context, path, bitmap);
                    }
                }

                drawable = new BitmapDrawable(getResources(), bitmap);
                intrinsicWidth = drawable.getIntrinsicWidth();
                intrinsicHeight = drawable.getIntrinsicHeight();
                float centerX = width / 2.0f;
                float centerY = height / 2.0f;
                float screenAngle = 0;
                float scale = 1.0f;

                // A path that does not decode has no size to fit and keeps scale 1.
                if (layoutMode && intrinsicWidth > 0 && intrinsicHeight > 0) {
                    // Grow until the image covers a tile, then shrink until one side fits it
                    while (intrinsicWidth * scale < tileWidth || intrinsicHeight * scale < tileHeight) {
                        scale *= 1.1; //magic number
                    }
                    // With a 200x300 image and 540x480 tiles the first loop stops at 1.1^11 ≈
                    // 2.853 (571x856). This loop shrinks in 0.5% steps while both sides exceed the
                    // tile, ending near 2.69 with the width just under 540 and the height far over
                    // it, so one side fits and the other overflows.
                    while (intrinsicWidth * scale > tileWidth && intrinsicHeight * scale > tileHeight) {
                        scale -= scale * 0.005; //magic number
                    }
                }

                needsDecode = false;

                // Layout mode takes only the tile center from the statics and pairs it with the
                // fitted scale and no rotation.
                if( layoutMode && useStoredTransform) {
                    setTransform(BlenderArea.posX, BlenderArea.posY, scale, scale, 0);
                    useStoredTransform = false;
                } else if (useStoredTransform) {
                    setTransform(BlenderArea.posX, BlenderArea.posY, BlenderArea.scaleX, BlenderArea.scaleY, BlenderArea.rotation);
                    useStoredTransform = false;
                } else {
                    setTransform(centerX, centerY, scale, scale, screenAngle);
                }
            }
        }

        /**
         * Returns the id of the argument, not of this instance; callers pass the image itself.
         */
        public int getImageId(Img img) {
            return img.imageId;
        }

        public final void readScreenSize(Resources res) {
            DisplayMetrics metrics = res.getDisplayMetrics();
            // In landscape, displayWidth takes the larger display side and displayHeight the smaller.
            displayWidth = res.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? Math.max(metrics.widthPixels, metrics.heightPixels) : Math.min(metrics.widthPixels, metrics.heightPixels);
            displayHeight = res.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? Math.min(metrics.widthPixels, metrics.heightPixels) : Math.max(metrics.widthPixels, metrics.heightPixels);
        }

        /**
         * After this, draw skips the layer because drawable is null; the bitmaps are recycled and
         * cannot be drawn again.
         */
        public void release() {
            drawable = null;
            if (bitmap != null) {
                bitmap.recycle();
                bitmap = null;
            }
            if (cached != null) {
                cached.recycle();
                cached = null;
            }
            source = null;
        }

        public float getScaleY() {
            return scaleY;
        }

        public float getScaleX() {
            return scaleX;
        }

        public float getPosY() {
            return posY;
        }

        public float getPosX() {
            return posX;
        }

        public float getRotation() {
            return rotation;
        }

        /**
         * With bit 2 of transformFlags clear, both axes get the gesture's single uniform scale.
         */
        public boolean applyPositionAndScale(MultiTouchController.PositionAndScale newImgPosAndScale) {
            return setTransform(newImgPosAndScale.getXOff(), newImgPosAndScale.getYOff(), ((BlenderArea.this.transformFlags & 2) != 0 ? newImgPosAndScale.getScaleX() : newImgPosAndScale.getScale()), ((BlenderArea.this.transformFlags & 2) != 0 ? newImgPosAndScale.getScaleY() : newImgPosAndScale.getScale()), newImgPosAndScale.getAngle());
        }

        /**
         * Accepts a transform only if it passes the visibility and scale checks, and returns
         * whether it did. An accepted transform also becomes the static last transform.
         */
        public boolean setTransform(float posX, float posY, float scaleX, float scaleY, float angle) {
            boolean ok = false;

            float newBoundsLeft, newBoundsRight, newBoundsTop, newBoundsBottom;
            // intrinsicWidth / 2 is integer division: a 541-pixel image gives 270 * scale per
            // side.
            newBoundsLeft = posX - (float) ((intrinsicWidth / 2) * scaleX);
            newBoundsTop = posY - (float) ((intrinsicHeight / 2) * scaleY);
            newBoundsRight = posX + (float) ((intrinsicWidth / 2) * scaleX);
            newBoundsBottom = posY + (float) ((intrinsicHeight / 2) * scaleY);

            float screenWidth = width;
            float screenHeight = height;

            // Outside layout mode and aspect-ratio changes, at least thumbSize pixels of the image
            // must stay on screen
            if (layoutMode || (newBoundsLeft <= screenWidth - thumbSize && newBoundsRight >= thumbSize &&
                    newBoundsTop <= screenHeight - thumbSize && newBoundsBottom >= thumbSize) || PhotoStudio.changingAspectRatio){
                // Scale limits 0.1 to 3 apply outside layout mode even while the aspect ratio is
                // changing.
                if ((scaleX > 3 && !layoutMode) || (scaleY > 3 && !layoutMode)|| (scaleX < 0.1 && !layoutMode) || (scaleY < 0.1 && !layoutMode)) {
                    // A rejected scale copies the static last transform into this image; its
                    // bounds keep their previous values.
                    this.posX = BlenderArea.posX;
                    this.posY = BlenderArea.posY;
                    this.scaleX = BlenderArea.scaleX;
                    this.scaleY = BlenderArea.scaleY;
                    this.rotation = BlenderArea.rotation;
                    return false;
                }
                // Every accepted transform becomes the fallback for the next rejected one, on
                // whichever image that happens.
                BlenderArea.posX = posX;
                BlenderArea.posY = posY;
                BlenderArea.scaleX = scaleX;
                BlenderArea.scaleY = scaleY;
                BlenderArea.rotation = angle;

                this.posX = posX;
                this.posY = posY;
                // The stored scale is capped at 3, but the bounds above use the uncapped value;
                // outside layout mode anything above 3 has already been rejected.
                this.scaleX = scaleX > 3 ? 3 : scaleX;
                this.scaleY = scaleY > 3 ? 3 : scaleY;
                this.rotation = angle;
                boundsLeft = newBoundsLeft;
                boundsTop = newBoundsTop;
                boundsRight = newBoundsRight;
                boundsBottom = newBoundsBottom;
                ok = true;
            } else {
                // Off-screen placement is rejected the same way: the static transform is copied
                // back and the bounds are left as they were.
                this.posX = BlenderArea.posX;
                this.posY = BlenderArea.posY;
                this.scaleX = BlenderArea.scaleX;
                this.scaleY = BlenderArea.scaleY;
                this.rotation = BlenderArea.rotation;

            }
            return ok;
        }

        public boolean containsPoint(RectF rect, float x, float y) {
            return x <= rect.right && x >= rect.left && y <= rect.bottom && y >= rect.top;
        }

        /**
         * Rotates the point by the inverse rotation around the rectangle's center, then tests it
         * against the unrotated rectangle; the caller's array is copied first, so it is left
         * unchanged.
         */
        public boolean hitTestRotated(float[] pts, RectF rect, float rotation) {
            Matrix matrix = new Matrix();
            float[] point = Arrays.copyOf(pts, 2);

            matrix.setRotate(rotation, rect.centerX(), rect.centerY());
            Matrix inverse = new Matrix();
            if (matrix.invert(inverse)) {
                inverse.mapPoints(point);
                return containsPoint(rect, point[0], point[1]);
            }
            return false;
        }

        public boolean hitTest(float imgX, float imgY) {
            // rotation is kept in radians, while Matrix.setRotate takes degrees.
            return hitTestRotated(new float[]{imgX, imgY}, new RectF(this.boundsLeft, this.boundsTop, this.boundsRight, this.boundsBottom), (float) (this.rotation * 180.0f / Math.PI));
        }

        public void draw(Canvas canvas) {
            if (this.drawable != null) {
                canvas.save();
                float cx = (this.boundsRight + this.boundsLeft) / 2.0f;
                float cy = (this.boundsBottom + this.boundsTop) / 2.0f;
                // Bounds are truncated to whole pixels; the rotation is applied around their
                // center through the canvas.
                this.drawable.setBounds((int) this.boundsLeft, (int) this.boundsTop, (int) this.boundsRight, (int) this.boundsBottom);
                canvas.translate(cx, cy);
                canvas.rotate((this.rotation * 180.0f) / (float) Math.PI);
                canvas.translate(-cx, -cy);
                this.drawable.draw(canvas);
                canvas.restore();
                return;
            }
            Log.v("testLog","drawable null");
        }

    }

    /**
     * Linear scan by id; returns null while selectedId is -1 or names a removed image.
     */
    public Img getSelectedImage() {
        for (Img img_i : this.images) {
            if (img_i.getImageId(img_i) == this.selectedId) {
                return img_i;
            }
        }
        return null;
    }

    public Img getLastImage() {
        if (this.images.size() > 0) {
            return this.images.get(this.images.size() - 1);
        }
        return null;
    }

    public int getNumOfImages() {
        return this.images.size();
    }

    /**
     * Draws in list order, so later images cover earlier ones; layers of other kinds are kept but
     * not drawn.
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.images != null) {
            int len = this.images.size();
            for (int i = 0; i < len; i++) {
                if (this.images.get(i).kind == 1) {
                    this.images.get(i).draw(canvas);
                }
            }
        }
    }

    /**
     * Releases the bitmaps before removing the entry; on an empty list the clear changes nothing.
     */
    public void removeLastImage() {
        if (this.images != null) {
            int lastIndex = this.images.size() - 1;
            if (lastIndex >= 0) {
                this.images.get(lastIndex).release();
                this.images.remove(lastIndex);
            } else {
                this.images.clear();
            }
        }
    }


    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        if (BlenderArea.needsLayout) {
            buffer = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            bufferCanvas = new Canvas(buffer);
            BlenderArea.needsLayout = false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false outside blender mode leaves the event unconsumed by this view.
        if (mode == BlenderEditorActivity.blenderMode) {
            return touchController.onTouchEvent(event);
        }
        return false;
    }

    // Returns the topmost image under the touch point.
    @Override
    public Img getDraggableObjectAtPoint(MultiTouchController.PointInfo touchPoint) {
        Img hit = null;
        int n = this.images.size();
        float x = touchPoint.getX();
        float y = touchPoint.getY();

        // Walks from the end of the list, matching draw order, so the visually topmost image wins.
        for (int i = n; i-- > 0; ) {
            Img img = this.images.get(i);
            if (img.hitTest(x, y)) {
                hit = img;
                break;
            }
        }
        return hit;
    }

    // Selects the touched image and brings it to the front.
    @Override
    public void selectObject(Img img, MultiTouchController.PointInfo touchPoint) {
        // A null image, a touch on empty space, only records the point and redraws; the selection
        // is kept.
        pointInfo.set(touchPoint);
        if (img != null) {
            selectedId = img.getImageId(img);
            if (selectListener != null) {
                selectListener.onImageSelected(selectedId);
            }
            // Moving the image to the end of the list puts it on top for drawing and hit-testing.
            images.remove(img);
            images.add(img);
            if (img.path != null) {
                PhotoStudio.filterSourcePath = img.path;
            }
            // The selected image's transform becomes the static fallback, so a rejected gesture
            // snaps back to it.
            BlenderArea.posX = img.getPosX();
            BlenderArea.posY = img.getPosY();
            BlenderArea.scaleX = img.getScaleX();
            BlenderArea.scaleY = img.getScaleY();
            BlenderArea.rotation = img.getRotation();
            BlenderArea.selectionPending = true;
            // For kind 1 the filter source path is written even when it is null, and
            // exitingTextMode is raised.
            if (img.kind == 1) {
                PhotoStudio.filterSourcePath = img.path;
                EditorActivity.exitingTextMode = true;
            }
        }
        invalidate();
    }

    // Fills in the current position, scale and rotation of the image.
    @Override
    public void getPositionAndScale(Img img, MultiTouchController.PositionAndScale result) {
        // In uniform mode the reported scale is the mean of scaleX and scaleY: 1.2 and 0.8 give
        // 1.0.
        result.set(img.getPosX(), img.getPosY(), (this.transformFlags & 2) == 0, (img.getScaleX() + img.getScaleY()) / 2f, (this.transformFlags & 2) != 0, img.getScaleX(), img.getScaleY(), (this.transformFlags & 1) != 0, img.getRotation());
    }

    // Applies a new position, scale and rotation to the image.
    @Override
    public boolean setPositionAndScale(Img img, MultiTouchController.PositionAndScale newImgPosAndScale, MultiTouchController.PointInfo touchPoint) {
        this.pointInfo.set(touchPoint);
        // Only an accepted transform triggers a redraw; a rejected one already reset the image's
        // fields.
        boolean ok = img.applyPositionAndScale(newImgPosAndScale);
        if (ok) {
            invalidate();
        }
        return ok;
    }

    /**
     * After this, images is null; addImage, onDraw, removeLastImage and releaseImages check for
     * that and do nothing.
     */
    public void release() {
        releaseImages();
        if (this.buffer != null) {
            this.buffer.recycle();
            this.buffer = null;
        }
        this.images.clear();
        this.images = null;
    }

    public void releaseImages() {
        if (this.images != null) {
            int n = this.images.size();
            for (int i = 0; i < n; i++) {
                this.images.get(i).release();
            }
        }
    }

    /**
     * Decodes synchronously on the calling thread, seeding from the static transform if
     * useStoredTransform is up.
     */
    public void addImage(String path, int kind, Object source) {
        if (this.images != null) {
            this.idCounter++;
            this.images.add(new Img(this.idCounter, path, -1, context.getResources(), kind, source));
            this.images.get(this.images.size() - 1).loadFromPath(path);
            // Only kind-1 images added outside layout mode increase the photo count.
            if (kind == 1 && !layoutMode) {
                PhotoStudio.photoCount++;
            }
            invalidate();
        }
    }

    /**
     * Selects the topmost image of the given kind, with the same reorder and static update as
     * selectObject but without its kind-1 extras; returns null and changes nothing if none
     * matches.
     */
    public Img selectImageByType(int imgType) {
        int slen = this.images.size();

        for (int i = slen - 1; i >= 0; i--) {
            Img img = this.images.get(i);
            if (img.kind == imgType) {
                selectedId = img.getImageId(img);
                if (this.selectListener != null) {
                    this.selectListener.onImageSelected(this.selectedId);
                }
                this.images.remove(img);
                this.images.add(img);
                // A null path leaves the previous filter source path in place.
                if (img.path != null) {
                    PhotoStudio.filterSourcePath = img.path;
                }
                BlenderArea.posX = img.getPosX();
                BlenderArea.posY = img.getPosY();
                BlenderArea.scaleX = img.getScaleX();
                BlenderArea.scaleY = img.getScaleY();
                BlenderArea.rotation = img.getRotation();
                BlenderArea.selectionPending = true;
                return img;
            }
        }
        return null;
    }

    public class InitTask extends AsyncTask<Boolean, Void, Boolean> {

        /**
         * The caller sets owner, paths and optionally sizes before execute; a non-null sizes
         * switches on grid layout.
         */
        public ArrayList<String> paths; public int[] sizes;
        public BlenderArea owner;
        // The new images are built and decoded off the UI thread, then join owner.images in
        // onPostExecute, so the list changes only on the UI thread and never holds a half-built
        // entry.
        public ArrayList<Img> added = new ArrayList<>();

        @Override
        public Boolean doInBackground(Boolean... forceupdate) {

            Resources resources = owner.context.getResources();

            if (paths != null) {
                // Ids start at idCounter + 1 and run consecutively; the counter ends one past the
                // last id given.
                owner.idCounter += 1;
                if (sizes != null) {
                    owner.layoutMode = true;
                }
                if (owner.images != null) {
                    for (int i=0; i < paths.size() ; ++i) {
                        added.add(owner.new Img(owner.idCounter, paths.get(i), -1, resources, 1, paths.get(i)));
                        owner.idCounter += 1;
                    }
                }
            }
            if (owner.images != null) {

                int num = added.size();
                ArrayList<Pair<Integer, Integer>> positions = new ArrayList<>();

                if (owner.layoutMode && sizes != null) {

                    // Split the view into a grid of sizes[0] x sizes[1] tiles and place one image at each tile center
                    tileWidth = sizes[0] > 0 ? (owner.getWidth() > 0 ? owner.getWidth() : owner.width) / sizes[0] : (owner.getWidth() > 0 ? owner.getWidth() : owner.width);
                    tileHeight = sizes[1] > 0 ? (owner.getHeight() > 0 ? owner.getHeight() : owner.height) / sizes[1] : (owner.getHeight() > 0 ? owner.getHeight() : owner.height);

                    for (int i=0; i<(sizes[0] > 0 ? sizes[0] : 1); i++) {
                        for (int j=0; j<(sizes[1] > 0 ? sizes[1] : 1); j++) {
                            // Positions go column by column: (270, 270), (270, 810), (270, 1350),
                            // then (810, 270) and so on.
                            positions.add(new Pair<>((int) (i * tileWidth + tileWidth/2), (int) (j * tileHeight + tileHeight/2)));
                        }
                    }
                    useStoredTransform = true;
                    for (int i=0; i<num; i++){
                        // Only the first sizes[0] * sizes[1] images are decoded and placed; the
                        // rest stay undecoded and draw nothing.
                        if (sizes[0]*sizes[1] > i) {
                            useStoredTransform = true;
                            posX = positions.get(i).first;
                            posY = positions.get(i).second;
                            added.get(i).load(resources);
                        }
                    }
                } else {
                    for (int i=0; i<num; i++){
                        added.get(i).load(resources);
                    }
                }
                // Cleared here so later gestures face the normal visibility and scale limits
                // again.
                owner.layoutMode = false;
            }
            return true;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public void onPostExecute(Boolean forceupdate) {

            // Runs on the UI thread, so the list grows there and the topmost kind-1 image is
            // selected.
            owner.images.addAll(added);
            if (owner.images.size() > 0) {
                owner.selectImageByType(1);
            }

            owner.invalidate();
            // Requires setEditorActivity to have been called, since the editor's progress bar is
            // hidden here.
            owner.editor.progressBar.setVisibility(View.GONE);
            owner.editor.progressBar.clearAnimation();
        }

        @Override
        public void onCancelled() {
        }
    }

    /**
     * Reads the instance's flags through a static entry point.
     */
    public static int getTouchFlags(BlenderArea blenderArea) {
        return blenderArea.transformFlags;
    }

    public static float getThumbSize() {
        return thumbSize;
    }

}
