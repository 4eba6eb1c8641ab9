/*
 * Shows a photo scaled to fit from the top-left corner, runs face detection on it, and places one
 * movable marker image over each detected face. The markers are then dragged, scaled along a
 * single axis and rotated through a multi-touch controller. setBitmap stores the photo and
 * detected faces; the first onDraw that has both adds the markers. Touch events go to a gesture
 * detector for double-tap zoom and then to the controller, which calls back here to hit-test,
 * select and reposition markers. The images list is the drawing order, so its last entry is on
 * top. renderSnapshot and cropAroundImage read a marker's pending pose to draw a mask or cut the
 * face region out for FaceSwap.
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
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.support.v4.view.GestureDetectorCompat;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.face.Face;
import com.google.android.gms.vision.face.FaceDetector;
import com.white.developer.photoStudio.EditorActivity;
import com.white.developer.photoStudio.helpers.ImageHelper;
import com.white.developer.photoStudio.helpers.MultiTouchControllerForFace;
import com.white.developer.photoStudio.helpers.faceSwap.FaceSwap;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The controller uses getDraggableObjectAtPoint, selectObject, getPositionAndScale and
 * setPositionAndScale, in that role, to drive Img objects. The gesture listener interfaces are
 * used only for the double tap.
 */
public class FaceArea extends View implements MultiTouchControllerForFace.MultiTouchObjectCanvas<FaceArea.Img>, GestureDetector.OnGestureListener,
        GestureDetector.OnDoubleTapListener {

    /**
     * Static, so it is shared by every instance. selectObject sets it when a marker is picked, and
     * clearSelection resets it.
     */
    public static boolean imageSelected = false;

    /**
     * Static and overwritten by initScale with widthPixels / 10 - 10, using integer division. For
     * a 1080-pixel-wide screen that gives 98. setPosition uses it as the minimum overlap a marker
     * must keep with the view.
     */
    public static float borderMargin = 150.0f;
    
    /**
     * Static flag. The one-argument constructor clears it, and loadBitmap sets it once a face
     * marker has been placed.
     */
    public static boolean imagesLoaded = false;  

    /**
     * Holds the imageId of the selected Img, or -1 when none is selected. It is compared with
     * Img.imageId, not with a list index.
     */
    protected int selectedId = -1;

    /**
     * The result of detection in setBitmap. It stays null when the detector is not operational,
     * and onDraw then draws neither the photo nor face markers.
     */
    public SparseArray<Face> faces;
    public Bitmap sourceBitmap;
    /**
     * Holds the first, unrotated crop inside cropAroundImage, which recycles it and sets it to
     * null before returning.
     */
    public Bitmap tempBitmap;

    /**
     * The rotated or copied crop that cropAroundImage hands to FaceSwap and trims.
     */
    public Bitmap croppedBitmap;
    GestureDetectorCompat gestureDetector;

    Img currentImage;

    Path clipPath;

    Paint borderPaint;
    Paint overlayPaint;

    Context context;

    /**
     * The display density, multiplied by 1.5 or 2 on larger screens in initScale. Img.loadBitmap
     * uses it to size the decoded bitmaps.
     */
    float density = 0;

    /**
     * Set during a two-finger ACTION_MOVE. While it is true, setPosition keeps both pending scales
     * unchanged.
     */
    private boolean isRotating = false;

    /**
     * Cleared after drawFaces adds markers, so markers are created only once for the life of the
     * view, even if setBitmap is called again.
     */
    private boolean needsFaceHighlight = true;

    /**
     * zoomScale and the saved center are written by toggleZoomToSelection and read by
     * getDraggableObjectAtPoint to map touches back to unzoomed coordinates.
     */
    private float zoomScale = 1.0f;
    private float savedCenterX;
    private float savedCenterY;
    private float centerContainerWidth;
    private float centerContainerHeight;
    private boolean zoomedToSelection = false;

    /**
     * Drawing and hit-test order. onDraw paints from first to last, and hit testing runs from last
     * to first, so the last entry is both drawn on top and found first.
     */
    private ArrayList<Img> images = new ArrayList<Img>();
    /**
     * Incremented before each add, so ids start at 1. Removing an image does not lower it, so ids
     * are not reused within one view.
     */
    private int imageCounter = 0;
    /**
     * Receives every touch event from onTouchEvent and calls back into this view's
     * MultiTouchObjectCanvas methods.
     */
    private MultiTouchControllerForFace<Img> multiTouchController = new MultiTouchControllerForFace<>(this);
    private MultiTouchControllerForFace.PointInfo pointInfo = new MultiTouchControllerForFace.PointInfo();
    /**
     * Bit value 1 enables rotation in getPositionAndScale, and bit value 2 turns off uniform and
     * per-axis scaling. With the value 1, all three are enabled.
     */
    private int transformFlags = 1;

    Bitmap snapshotBitmap;
    Canvas snapshotCanvas;

    EditorActivity editorActivity;

    /**
     * Becomes false once a touch lands on a marker, so later lookups in the same gesture return
     * the selected image. ACTION_UP with a single pointer sets it back to true.
     */
    boolean canSelectImage = true;

    /**
     * The two-finger angle in degrees, recorded at ACTION_POINTER_DOWN.
     */
    float initialAngle = 0f;

    /**
     * Chosen when the second finger goes down. setPosition applies a new scale only to X when this
     * is true, and only to Y when it is false.
     */
    private boolean scaleOnX;

    /**
     * clearSelection and selectObject check it for null before calling it.
     */
    private OnSelectInterface listener;
    
    /**
     * onImageSelected receives -1 when the selection is cleared. onTransformChanged receives the
     * center and zoom that the container should apply.
     */
    public interface OnSelectInterface {

        void onImageSelected(int id);

        void onTransformChanged(float centerX, float centerY, float zoomScale);
    }

    /**
     * The index is a position in drawing order, not an imageId. selectObject moves images to the
     * end, so an index can point to a different image after a selection.
     */
    public Img getImageAt(int index)
    {
        return images.get(index);
    }
    
    //////////////////////////////////////////////////////////
    /////////////////////////Init/////////////////////////////
    //////////////////////////////////////////////////////////

    public void initPaint() {
        // A yellow, 5-pixel, anti-aliased stroke paint.
        borderPaint = new Paint();
        borderPaint.setColor(Color.YELLOW);
        borderPaint.setStrokeWidth(5.0f);
        borderPaint.setStyle(Paint.Style.STROKE);

        borderPaint.setAntiAlias(true);
    }

    /**
     * Dividing the pixel diagonal by densityDpi gives an approximate size in inches. For 1080x1920
     * at 420 dpi, that is about 2203 / 420 ≈ 5.2, so density stays as it is. For 1600x2560 at 320
     * dpi, it is about 3019 / 320 ≈ 9.4, so density is doubled.
     */
    private void initScale() {
        //Check screen size
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int widthPixels = metrics.widthPixels;
        int heightPixels = metrics.heightPixels;

        double diagonal = Math.sqrt(widthPixels * widthPixels + heightPixels * heightPixels);
        double screenSize = diagonal / metrics.densityDpi;

        //Calculate average density
        density = metrics.density;
        if (screenSize > 9.0) {
            density *= 2;
        } else if (screenSize > 6.0) {
            density *= 1.5;
        }

        borderMargin = (float) (metrics.widthPixels / 10 - 10);
    }

    public static float getBorderMargin() {
        return borderMargin;
    }

    /**
     * Chains through the two- and three-argument constructors, so their setup has already run.
     * This constructor also resets the static imagesLoaded flag.
     */
    public FaceArea(Context context) {
        this(context, null);

        this.context = context;

        currentImage = null;

        FaceArea.imagesLoaded = false;

        gestureDetector = new GestureDetectorCompat(context, this);
        gestureDetector.setOnDoubleTapListener(this);

        initPaint();
    }

    /**
     * Passes a default style of 0 to the three-argument constructor, which does the core setup.
     */
    public FaceArea(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

        this.context = context;

        initScale();

        currentImage = null;

        clipPath = new Path();
        overlayPaint = new Paint();

        gestureDetector = new GestureDetectorCompat(context, this);
        gestureDetector.setOnDoubleTapListener(this);

        initPaint();
    }

    /**
     * Recycles each image's bitmaps but leaves the Img objects in the list. Because recycle clears
     * drawable, Img.draw then logs and skips them.
     */
    public void releaseImages()
    {
        int n = images.size();

        for (int i = 0; i < n; i++) {
            Img im = images.get(i);
            im.recycle();
        }
    }

    /**
     * Calls initScale, so density and the static borderMargin are set before any Img is loaded or
     * moved.
     */
    public FaceArea(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        this.context = context;

        initScale();

        currentImage = null;

        clipPath = new Path();
        overlayPaint = new Paint();

        gestureDetector = new GestureDetectorCompat(context, this);
        gestureDetector.setOnDoubleTapListener(this);

        initPaint();
    }

    public void setEditorActivity(EditorActivity activity) {
        this.editorActivity = activity;
    }

    /**
     * Returns the topmost image, or null when the list is empty.
     */
    public Img getLastImage() {
        Img lastImage = null;
        if (images.size() > 0) {
            lastImage = images.get(images.size() - 1);
        }
        return lastImage;
    }

    /**
     * After this, getSelectedImage still returns the last image when any exist, because it falls
     * back to the topmost one.
     */
    public void clearSelection() {
        selectedId = -1;
        if (listener != null) {
            listener.onImageSelected(selectedId);
        }
        imageSelected = false;
        invalidate();
    }

    //////////////////////////////////////////////////////////
    //////////////////////onDraw////////////////////////////
    //////////////////////////////////////////////////////////

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The photo and face markers need both sourceBitmap and faces. Markers already in the list
        // are drawn either way.
        if (sourceBitmap != null) {
            if (faces != null) {
                // The fit scale is reused as faceScale, so the markers line up with the scaled
                // photo.
                double scale = drawFitBitmap(canvas);

                drawFaces(canvas, scale);
            }
        }

        // Drawn after the photo and in list order, so later images cover earlier ones.
        int n = images.size();

        for (int i = 0; i < n; i++) {
            Img im = images.get(i);

            im.draw(canvas);
        }
    }

    //////////////////////////////////////////////////////////
    //////////////////////onDoubleTap///////////////////////////
    //////////////////////////////////////////////////////////

    @Override
    public boolean onDoubleTap(MotionEvent event) {
        // Returning false has no effect, because onTouchEvent ignores the detector's result.
        toggleZoomToSelection();

        return false;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent arg0) {
        return false;
    }

    /**
     * These gesture callbacks do nothing. Dragging, scaling and rotation are all handled by the
     * multi-touch controller.
     */
    @Override
    public boolean onDown(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent event) {

    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent event) {

    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        return false;
    }

    //////////////////////////////////////////////////////////
    /////////////////////////onTouchEvent//////////////////////////
    //////////////////////////////////////////////////////////

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector is fed first so that double taps are recognized. Its return value is
        // ignored.
        gestureDetector.onTouchEvent(event);

        switch (event.getActionMasked()) {
            // A single pointer lifting ends the gesture, so the next touch may select a different
            // marker.
            case MotionEvent.ACTION_UP:
                if (event.getPointerCount() == 1) {
                    canSelectImage = true;
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (images.size() > 0) {
                    if (event.getPointerCount() >= 2) {
                        initialAngle = calculateAngle(event);

                        // Decide whether the two-finger gesture scales along the image's X or Y axis
                        float xx1 = event.getX(0);
                        float yy1 = event.getY(0);
                        float xx2 = event.getX(1);
                        float yy2 = event.getY(1);

                        // pendingRotation is in radians, and |tan| < 1 means the marker is turned
                        // less than 45 degrees from horizontal (or from 180). In that case a wider
                        // horizontal finger spread scales X. Otherwise the axes swap. For rotation
                        // 0 and fingers at (100,500) and (400,520), dx is 300 and dy is 20, so
                        // scaleOnX is true. getSelectedImage cannot return null here, because the
                        // list is not empty.
                        if (Math.abs(Math.tan(getSelectedImage().pendingRotation)) < 1) {
                            scaleOnX = (Math.abs(xx1 - xx2) > Math.abs(yy1 - yy2)) ? true : false;
                        } else {
                            scaleOnX = (Math.abs(xx1 - xx2) < Math.abs(yy1 - yy2)) ? true : false;
                        }

                        Log.i("FaceArea", (scaleOnX) ? "scale po X" : "scale po Y");
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (images.size() > 0) {
                    if (event.getPointerCount() >= 2) {
                        float newangle = calculateAngle(event);
                        if (getSelectedImage() != null) {
                            // A change of more than 30 degrees between the two-finger angle at
                            // ACTION_POINTER_DOWN and now counts as rotating. calculateAngle
                            // returns values in -180..180, so the change is taken the short way
                            // round: 179 to -179 is 2 degrees, not 358.
                            float turn = Math.abs(newangle - initialAngle) % 360;
                            isRotating = (Math.min(turn, 360 - turn) > 30);
                        }
                    }
                }
                break;
        }

        // The controller's result decides whether the event counts as consumed.
        return multiTouchController.onTouchEvent(event);
    }

    /**
     * Gives the angle of pointer 0 relative to pointer 1 in degrees, from -180 to 180. It needs at
     * least two pointers.
     */
    private float calculateAngle(MotionEvent ev) {
        double y = Math.atan2(ev.getY(0) - ev.getY(1), ev.getX(0) - ev.getX(1));
        return (float) Math.toDegrees(y);
    }

    //////////////////////////////////////////////////////////
    //////////////MultiTouchController Methods///////////////
    //////////////////////////////////////////////////////////

    @Override
    public Img getDraggableObjectAtPoint(MultiTouchControllerForFace.PointInfo touchPoint) {

        // Called by the controller to find the marker under a touch.
        int n = images.size();
        float curX;
        float curY;

        if (!canSelectImage) {
            // cuva trenutno selekovani obj
            return getSelectedImage();
        }

        if (zoomedToSelection) {
            // While zoomed, touch coordinates are mapped back to unzoomed view space, undoing the
            // container's zoomScale around the saved center. For example, with width 1000, zoom 2,
            // savedCenterX 400 and a touch at 500: 400 - 250 + 250 = 400.
            curX = (savedCenterX - getWidth() / zoomScale / 2 + touchPoint.getX() / zoomScale);
            curY = (savedCenterY - getHeight() / zoomScale / 2 + touchPoint.getY() / zoomScale);
        } else {
            curX = touchPoint.getX();
            curY = touchPoint.getY();
        }

        // Scans from the top of the stack down, so an overlapped marker is picked only where the
        // upper one does not cover it. The first hit locks the selection until ACTION_UP.
        for (int i = n - 1; i >= 0; i--) {
            Img im = images.get(i);

            if (im.containsPoint(curX, curY)) {
                canSelectImage = false;

                return im;
            }
        }
        // No marker lies under the touch.
        return null;
    }

    @Override
    public void selectObject(Img obj, MultiTouchControllerForFace.PointInfo touchPoint) {
        // A null obj only records the touch point and redraws. It does not clear the current
        // selection.
        pointInfo.set(touchPoint);

        if (obj != null) {
            selectedId = obj.imageId;
            if (listener != null) {
                listener.onImageSelected(selectedId);
            }
            // Removing and re-adding moves the marker to the end of the list, which makes it drawn
            // on top and found first by hit testing.
            images.remove(obj);
            images.add(obj);

            imageSelected = true;
        }
        invalidate();
    }

    @Override
    public void getPositionAndScale(Img obj, MultiTouchControllerForFace.PositionAndScale objPosAndScaleOut) {
        // The average of the two axis scales is passed as the uniform scale. The boolean arguments
        // are derived from transformFlags as described at its declaration.
        objPosAndScaleOut.set(obj.getCenterX(), obj.getCenterY(), (transformFlags & 2) == 0, (obj.getScaleX() + obj.getScaleY()) / 2.0f, (transformFlags & 2) == 0, obj.getScaleX(), obj.getScaleY(),
                (transformFlags & 1) != 0, obj.getRotation());
    }

    @Override
    public boolean setPositionAndScale(Img obj, MultiTouchControllerForFace.PositionAndScale newObjPosAndScale, MultiTouchControllerForFace.PointInfo touchPoint) {
        // Redraws only when the step is accepted. A false result tells the controller that the
        // step was rejected.
        pointInfo.set(touchPoint);
        boolean ok = obj.applyPositionAndScale(newObjPosAndScale);

        if (ok) {
            invalidate();
        }

        return ok;
    }

    //////////////////////////////////////////////////////////
    /////////////////Added////////////////////////////////////////
    //////////////////////////////////////////////////////////

    public int getNumOfImages() {
        return images.size();
    }

    /**
     * A null bitmap is ignored and uses no id.
     */
    public void addImage(Bitmap resource, Object source) {
        if (resource != null) {
            imageCounter++;

            // This Img has no Face, so it is placed by setImageBitmap, not loadBitmap.
            images.add(new Img(imageCounter, resource, 0, context.getResources(), source));
            {
                Img img = images.get(images.size() - 1);
                // setImageBitmap centers the image at half its size. A 200x100 bitmap gets center
                // (100,50), bounds (0,0,200,100) and scale 1.
                img.setImageBitmap(resource);
            }

            invalidate();
        }
    }

    /**
     * Looks the image up by selectedId, falling back to the topmost image. With an empty list, it
     * also clears the selection, which notifies the listener and redraws, before returning null.
     */
    public Img getSelectedImage() {
        for (Img img : images) {
            if (img.imageId == selectedId) {
                return img;
            }
        }

        if (images.size() > 0) {
            return images.get(images.size() - 1); //ako nemam nijednu selektovanu slikicu a imam slike na layoutu vracam zadnju
        } else {
            //Select none
            clearSelection();
            return null;
        }
    }

    //////////////////////////////////////////////////////////
    ///////////////////Images class
    //////////////////////////////////////////////////////////

    public class Img {

        /**
         * Each Img is one marker. It holds committed geometry (center, scales, rotation in
         * radians, bounds) plus a pending copy. faceScale converts the photo's pixel coordinates
         * into view coordinates and is the fit scale from drawFitBitmap.
         */
        float faceScale;

        int screenWidth;
        int screenHeight;
        int resourceId;

        /**
         * Compared with selectedId. It is -1 only until a constructor assigns the id.
         */
        private int imageId = -1;

        Bitmap bitmap;
        Bitmap cachedBitmap;
        Bitmap thumbnail;

        int intrinsicWidth;
        int intrinsicHeight;

        /**
         * Img.draw paints only when this is non-null. recycle sets it to null.
         */
        Drawable drawable;

        String path;
        Object source;
        int layerId;

        Face face;

        /**
         * setImageBitmap sets this false, so later calls on the same Img do nothing. loadBitmap
         * leaves it true.
         */
        boolean canReload = true;

        float centerX;
        float centerY;
        float scaleX;
        float scaleY;
        float rotation;

        float left;
        float top;
        float right;
        float bottom;

        /**
         * The detected face box converted to view coordinates by loadBitmap.
         */
        float initLeft;
        float initTop;
        float initRight;
        float initBottom;

        /**
         * Candidate values while setPosition runs. After each accepted or rejected step, they
         * equal the committed values. onTouchEvent, renderSnapshot and cropAroundImage read them.
         */
        float pendingX = 0;
        float pendingY = 0;
        float pendingRotation = 0;
        float pendingScaleX = 1.0f;
        float pendingScaleY = 1.0f;
        /**
         * When true, the next setPosition accepts the pose after clamping and skips the border
         * check.
         */
        boolean pendingLayout;

        int getIntrinsicHeight() {
            return intrinsicHeight;
        }

        public float getRight() {
            return right;
        }

        public float getBottom() {
            return bottom;
        }

        public float getLeft() {
            return left;
        }

        public float getTop() {
            return top;
        }

        public float getScaleX() {
            return scaleX;
        }

        public float getScaleY() {
            return scaleY;
        }

        public int getIntrinsicWidth() {
            return intrinsicWidth;
        }

        /**
         * This Img keeps the Face both as source and as face. The bitmap is created later by
         * loadBitmap, which reads face.
         */
        public Img(int id, String path, int resourceId, Resources resources, Face source, float faceScale) {
            this.imageId = id;
            this.path = path;
            this.resourceId = resourceId;
            this.source = source;

            this.cachedBitmap = null;

            this.layerId = -1;

            this.face = source;

            this.faceScale = faceScale;

            // Figure out virtual screen size
            updateScreenSize(resources);
        }

        /**
         * face stays null here, so this Img must be set up through setImageBitmap. loadBitmap
         * would read the missing face.
         */
        public Img(int id, Bitmap bitmap, int resourceId, Resources resources, Object source) {
            this.imageId = id;
            this.bitmap = bitmap;
            this.resourceId = resourceId;
            this.source = source;

            this.cachedBitmap = null;

            this.layerId = -1;

            // Figure out virtual screen size
            updateScreenSize(resources);
        }

        /**
         * Clears drawable first, so draw skips this image. The Img stays in the list unless the
         * caller removes it.
         */
        public void recycle() {
            drawable = null;
            if (bitmap != null) {
                bitmap.recycle();
                bitmap = null;
            }
            if (cachedBitmap != null) {
                cachedBitmap.recycle();
                cachedBitmap = null;
            }

            if (thumbnail != null) {
                thumbnail.recycle();
                thumbnail = null;
            }

            source = null;
        }

        /**
         * Orientation decides which display dimension counts as width. Metrics of 1080x1920 in
         * landscape give screenWidth 1920 and screenHeight 1080.
         */
        private void updateScreenSize(Resources resources) {
            DisplayMetrics metrics = resources.getDisplayMetrics();

            screenWidth = (resources.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
                    ? Math.max(metrics.widthPixels, metrics.heightPixels)
                    : Math.min(metrics.widthPixels, metrics.heightPixels);

            screenHeight = (resources.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
                    ? Math.min(metrics.widthPixels, metrics.heightPixels)
                    : Math.max(metrics.widthPixels, metrics.heightPixels);
        }

        /**
         * rotation is stored in radians, but Matrix takes degrees, hence the conversion.
         */
        boolean containsPoint(float x, float y) {
            float[] rotatedPoint = {x, y};

            RectF rect = new RectF(left, top, right, bottom);

            return isPointInRotatedRect(rotatedPoint, rect, (float) (rotation * 180 / Math.PI));
        }

        /**
         * Rotates the point by the inverse of the rectangle's rotation about its center, then does
         * an axis-aligned test. If the matrix cannot be inverted, the point counts as outside.
         */
        boolean isPointInRotatedRect(float[] point, RectF rect, float rotation) {
            Matrix mat = new Matrix();

            float[] rotatedPoint = Arrays.copyOf(point, 2);

            mat.setRotate(rotation, rect.centerX(), rect.centerY());

            Matrix revMat = new Matrix();

            if (mat.invert(revMat)) {
                //rotate points arround the center of the rect
                revMat.mapPoints(rotatedPoint);
                return isPointInRect(rect, rotatedPoint[0], rotatedPoint[1]);
            }

            return false;
        }

        /**
         * Edges are inclusive, so a point on the border counts as inside.
         */
        boolean isPointInRect(RectF rect, float x, float y) {
            return x <= rect.right && x >= rect.left && y <= rect.bottom && y >= rect.top;
        }

        public void setImageBitmap(Bitmap newBitmap) {
            if (canReload) {
                this.bitmap = newBitmap;

                drawable = new BitmapDrawable(getResources(), bitmap);

                intrinsicWidth = bitmap.getWidth();
                intrinsicHeight = bitmap.getHeight();

                // Integer division, so a 201-pixel width gives a center x of 100.
                float x = getIntrinsicWidth() / 2;
                float y = getIntrinsicHeight() / 2;

                float s = 1;

                // Lets the first placement through without the border check.
                pendingLayout = true;
                canReload = false;

                setPosition(x, y, s, s, 0);
            }
        }

        public void loadBitmap(Resources resources) {
            if (canReload) {
                // Figure out virtual screen size
                updateScreenSize(resources);

                //Load image
                if (this.resourceId > 0) {
                    // The decode target is in pixels. For density 3 it is (int)(3 * 250 + 0.5) =
                    // 750 for resources, and 375 for files at 125.
                    bitmap = ImageHelper.decodeSampledResource(resources, resourceId, (int) (density * 250.f + 0.5f), (int) (density * 250.f + 0.5f));
                } else {
                    bitmap = ImageHelper.decodeSampledFile(path, (int) (density * 125.f + 0.5f), (int) (density * 125.f + 0.5f));
                }

                thumbnail = ImageHelper.decodeSampledFile(path, (int) (density * 50.f + 0.5f), (int) (density * 50.f + 0.5f));
                //Create drawable
                drawable = new BitmapDrawable(getResources(), bitmap);

                // Sizes are taken from the drawable, not from the bitmap, and setPosition builds
                // the bounds from them.
                intrinsicWidth = drawable.getIntrinsicWidth();
                intrinsicHeight = drawable.getIntrinsicHeight();

                // Face coordinates are in photo pixels. A face at (200,300) sized 400x400 with
                // faceScale 0.5 gives the box (100,150,300,350).
                initLeft = faceScale * ((float) face.getPosition().x);
                initTop = faceScale * ((float) face.getPosition().y);
                initRight = faceScale * ((float) (face.getPosition().x + face.getWidth()));
                initBottom = faceScale * ((float) (face.getPosition().y + face.getHeight()));

                float rw = initRight - initLeft;
                float rh = initBottom - initTop;
                // Per-axis scales that stretch the marker over the face box. A 200-pixel-wide box
                // with intrinsic width 500 gives sx 0.4.
                float sx = rw / intrinsicWidth;
                float sy = rh / intrinsicHeight;

                float rx = (initRight + initLeft) / 2;
                float ry = (initBottom + initTop) / 2;

                float rr = 0;

                // Because pendingLayout is set, a face box that needs a scale outside 0.15 to 3 is
                // clamped rather than rejected.
                pendingLayout = true;
                canReload = true;

                setPosition(rx, ry, sx, sy, rr);

                FaceArea.imagesLoaded = true;
            }
        }

        /**
         * Forwards the controller's values. The angle is in radians, like rotation.
         */
        public boolean applyPositionAndScale(MultiTouchControllerForFace.PositionAndScale newObjPosAndScale) {
            return setPosition(newObjPosAndScale.getCenterX(), newObjPosAndScale.getCenterY(), newObjPosAndScale.getScaleX(), newObjPosAndScale.getScaleY(), newObjPosAndScale.getAngle());
        }

        /**
         * Scales above 3 become 2.99, and scales below 0.15 become 0.16. During a gesture, any
         * clamp rejects the whole step, so the marker does not move. During the first placement,
         * the clamped value is kept.
         */
        public boolean setPosition(float newCenterX, float newCenterY, float newScaleX, float newScaleY, float newRotation) {
            float border = getBorderMargin();

            // The first placement (after setImageBitmap or loadImages) takes all values as given
            // and skips the border check. The pending fields are written before any check, and a
            // step that is rejected puts them back to the committed values (reject), so the next
            // step, renderSnapshot and cropAroundImage start from where the image is drawn.
            if (pendingLayout) {
                pendingX = newCenterX;
                pendingY = newCenterY;
                pendingScaleX = newScaleX;
                pendingScaleY = newScaleY;
                pendingRotation = newRotation;
            } else {
                pendingX = newCenterX;
                pendingY = newCenterY;

                // Only the axis chosen by the gesture is scaled, and neither while rotating
                pendingScaleX = !scaleOnX || isRotating ? pendingScaleX : newScaleX;

                pendingScaleY = scaleOnX || isRotating ? pendingScaleY : newScaleY;
                pendingRotation = newRotation;
            }

            if (pendingScaleX > 3) {
                pendingScaleX = (float) 2.99;

                if (!pendingLayout) {
                    return reject();
                }
            }

            if (pendingScaleY > 3) {
                pendingScaleY = (float) 2.99;

                if (!pendingLayout) {
                    return reject();
                }
            }

            if (pendingScaleY < 0.15) {
                pendingScaleY = (float) 0.16;

                if (!pendingLayout) {
                    return reject();
                }
            }

            if (pendingScaleX < 0.15) {
                pendingScaleX = (float) 0.16;

                if (!pendingLayout) {
                    return reject();
                }
            }

            // The intrinsic sizes are halved with integer division before scaling. A width of 201
            // and scale 2 give a half-width of 200.
            float sw = (intrinsicWidth / 2) * pendingScaleX;
            float sh = (intrinsicHeight / 2) * pendingScaleY;

            float l = pendingX - sw;
            float t = pendingY - sh;
            float r = pendingX + sw;
            float b = pendingY + sh;

            // Rejects a move that would leave less than the border margin of the unrotated box
            // inside the view. With width 1080 and border 98, a left edge past 982 is rejected.
            if (!pendingLayout) {
                if ((l > getWidth() - border)
                        || (r < border)
                        || (t > getHeight() - border)
                        || (b < border)) {
                    return reject();
                }
            }

            // From here on, steps are checked against the clamps and the border.
            pendingLayout = false;

            centerX = pendingX;
            centerY = pendingY;
            scaleX = pendingScaleX;
            scaleY = pendingScaleY;
            rotation = newRotation;

            this.left = l;
            this.top = t;
            this.right = r;
            this.bottom = b;

            return true;
        }

        // A rejected step leaves the pending fields at the committed values.
        boolean reject() {
            pendingX = centerX;
            pendingY = centerY;
            pendingScaleX = scaleX;
            pendingScaleY = scaleY;
            pendingRotation = rotation;
            return false;
        }

        /**
         * Rotates the canvas about the bounds center in degrees. The bounds are truncated to whole
         * pixels.
         */
        public void draw(Canvas canvas) {
            if (drawable != null) {
                canvas.save();

                float cx = (right + left) / 2;
                float cy = (bottom + top) / 2;

                drawable.setBounds((int) (left), (int) (top), (int) (right), (int) (bottom));

                canvas.translate(cx, cy);
                canvas.rotate(rotation * 180 / (float) Math.PI);
                canvas.translate(-cx, -cy);

                int sel = imageId == selectedId ? 1 : 0;
              
                drawable.draw(canvas);
 
                canvas.restore();
            } else {
                Log.v("testLog", "drawable null");
            }
        }

        public float getCenterX() {
            return centerX;
        }

        public float getCenterY() {
            return centerY;
        }

        public float getRotation() {
            return rotation;
        }

        /**
         * Returns the same radian value as getRotation.
         */
        public float getAngle() {
            return rotation;
        }

        // the marker is cut out around its own centre, so nothing is offset
        public float getOffsetX() {
            return 0;
        }

        public float getOffsetY() {
            return 0;
        }
    }

    /**
     * The scale is the smaller of the two ratios, so the whole photo fits. It is drawn from the
     * top-left corner, not centered. A 2000x1500 photo in a 1080x1600 view gets min(0.54, 1.067) =
     * 0.54 and is drawn 1080x810.
     */
    protected double drawFitBitmap(Canvas canvas) {
        double ws = sourceBitmap.getWidth();
        double hs = sourceBitmap.getHeight();

        double wd = canvas.getWidth();
        double hd = canvas.getHeight();

        double scale = Math.min(wd / ws, hd / hs);

        canvas.drawBitmap(sourceBitmap, null, new Rect(0, 0, (int) (ws * scale), (int) (hs * scale)), null);

        return scale;
    }

    /**
     * Runs its body once and adds one marker per face. It also sets the whole view's alpha: 1 with
     * two or more faces, and 0.5 otherwise.
     */
    protected void drawFaces(Canvas canvas, double scale) {
        Paint p = new Paint();
        p.setColor(Color.GREEN);
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeWidth(5);

        if (needsFaceHighlight) {
            for (int i = 0; i < faces.size(); i++) {
                // getIdentifier returns 0 when no drawable has that name. loadBitmap then takes
                // its file branch, because it needs resourceId > 0.
                int id = getResources().getIdentifier("face_select", "drawable", getContext().getPackageName());
                addFaceImage(id, (float) scale, faces.valueAt(i));
            }

            if (faces.size() >= 2) {
                setAlpha(1f);
            } else {
                setAlpha(0.5f);
            }

            needsFaceHighlight = false;
        }
    }

    /**
     * Detection runs on the calling thread. When the detector is not operational, faces keeps its
     * previous value. The detector is released whether or not it ran.
     */
    public void setBitmap(Bitmap bMap) {
        sourceBitmap = bMap;
        FaceDetector detector = new FaceDetector.Builder(getContext())
                .setTrackingEnabled(true)
                .setLandmarkType(FaceDetector.ALL_LANDMARKS)
                .setClassificationType(FaceDetector.ALL_CLASSIFICATIONS)
                .build();

        if (detector.isOperational()) {
            Frame frame = new Frame.Builder().setBitmap(bMap).build();
            faces = detector.detect(frame);
        }
        detector.release();
        this.invalidate();
    }

    /**
     * The marker is loaded and placed immediately, using the empty path and the given fit scale.
     */
    public void addFaceImage(int resourceID, float faceScale, Face face) {
        this.imageCounter++;

        this.images.add(new Img(imageCounter, "", resourceID, this.context.getResources(), face, faceScale));
        Img im = images.get(images.size() - 1);

        im.loadBitmap(this.context.getResources());

        this.invalidate();
    }

    public void setCenterContainerWidth(float centerContainerWidth) {
        this.centerContainerWidth = centerContainerWidth;
    }

    public void setCenterContainerHeight(float centerContainerHeight) {
        this.centerContainerHeight = centerContainerHeight;
    }

    /**
     * On zoom-in, it saves the selected marker's center and picks a zoom that makes the marker
     * fill 90% of the view on its tighter axis. For a 1000x1600 view and a 500x500 marker at scale
     * 0.4, the ratios are 1000/200 * 0.9 = 4.5 and 1600/200 * 0.9 = 7.2, so the zoom is 4.5. On
     * zoom-out, it reports center (0,0) and scale 1.
     */
    public void toggleZoomToSelection() {
        if (getNumOfImages() > 0) {
            if (selectedId != -1) {
                if (zoomedToSelection) {
                    savedCenterX = 0f;
                    savedCenterY = 0f;
                    zoomScale = 1.0f;
                } else {
                    if (getSelectedImage() == null) {
                        return;
                    }
                    savedCenterX = getSelectedImage().centerX;
                    savedCenterY = getSelectedImage().centerY;
                    zoomScale = Math.min((this.getWidth() / (getSelectedImage().getIntrinsicWidth() * getSelectedImage().scaleX)) * 0.9f,
                            (this.getHeight() / (getSelectedImage().getIntrinsicHeight() * getSelectedImage().scaleY)) * 0.9f);
                    // Zooming in turns FaceSwap's active flag off.
                    if (FaceSwap.getInstance().active) {
                        FaceSwap.getInstance().active = false;
                    }
                }
            } else if (!zoomedToSelection) {
                // Nothing selected to zoom to; a zoom already shown is still undone below.
                return;
            }
            // listener must be set before a double tap, since it is called without a check.
            zoomedToSelection = !zoomedToSelection;
            listener.onTransformChanged(savedCenterX, savedCenterY, zoomScale);
        } else {
            if (zoomedToSelection) {
                zoomedToSelection = !zoomedToSelection;
                listener.onTransformChanged(savedCenterX, savedCenterY, zoomScale);
            }
        }
    }

    public void setListener(OnSelectInterface listener) {
        this.listener = listener;
    }

    /**
     * Recycles and removes the topmost image. selectedId is left as it was, so getSelectedImage
     * may fall back to the new last image.
     */
    public void removeLastImage() {
        if (images.size() > 0) {
            images.get(images.size() - 1).recycle();
            images.remove(images.size() - 1);
        }
    }

    /**
     * Returns a new view-sized ARGB_4444 bitmap on each call. The radial template is stretched
     * over 87% of the marker's pending box and rotated about its committed center. For intrinsic
     * width 500 and pendingScaleX 0.4, the half-width is 250 * 0.4 * 0.87 = 87.
     */
    public Bitmap renderSnapshot(int imIndex) {
        snapshotBitmap = Bitmap.createBitmap(this.getWidth(), this.getHeight(), Bitmap.Config.ARGB_4444);

        snapshotCanvas = new Canvas(snapshotBitmap);

        Img img = images.get(imIndex);

        Paint p = new Paint();

        p.setColor(Color.BLACK);

        float image_shrink = 0.87f;
        RectF srcRectF = new RectF(img.pendingX - (img.intrinsicWidth / 2) * img.pendingScaleX* image_shrink,
                img.pendingY - (img.intrinsicHeight / 2) * img.pendingScaleY * image_shrink,
                img.pendingX + (img.intrinsicWidth / 2) * img.pendingScaleX * image_shrink,
                img.pendingY + (img.intrinsicHeight / 2) * img.pendingScaleY * image_shrink);

        float cx = (img.right + img.left) / 2;
        float cy = (img.bottom + img.top) / 2;

        snapshotCanvas.translate(cx, cy);
        snapshotCanvas.rotate(img.pendingRotation * 180 / (float) Math.PI);
        snapshotCanvas.translate(-cx, -cy);

        // The template is decoded again on every call.
        Bitmap template = BitmapFactory.decodeResource(getResources(),
                getResources().getIdentifier("radial", "drawable", getContext().getPackageName()));
        snapshotCanvas.drawBitmap(template, null, srcRectF, p);

        return snapshotBitmap;
    }

    /**
     * Cuts a square centered on the marker's pending center, with a half-side equal to the larger
     * shrunken half-extent. It clips the square to the bitmap, turns the crop upright by the
     * negative rotation and passes it to FaceSwap. It then trims the crop to FaceSwap's
     * faceBounds. The original bitmap is recycled, so the caller must not use it afterwards.
     */
    public Bitmap cropAroundImage(Bitmap original, int faceIndex) {
        Img currentFace = images.get(faceIndex);
        Matrix mrx = new Matrix();
        mrx.postRotate((-1) * currentFace.pendingRotation * 180 / (float) Math.PI);

// Deklarisanje velicine kvadrata koji ce da se iseca
        float image_shrinkage = 0.87f;
        float left = currentFace.pendingX - Math.max(((currentFace.intrinsicWidth / 2) * currentFace.pendingScaleX) * image_shrinkage,
                ((currentFace.intrinsicHeight / 2) * currentFace.pendingScaleY) * image_shrinkage);

        float top = currentFace.pendingY - Math.max(((currentFace.intrinsicWidth / 2) * currentFace.pendingScaleX) * image_shrinkage,
                ((currentFace.intrinsicHeight / 2) * currentFace.pendingScaleY) * image_shrinkage);

        float right = currentFace.pendingX + Math.max(((currentFace.intrinsicWidth / 2) * currentFace.pendingScaleX) * image_shrinkage,
                ((currentFace.intrinsicHeight / 2) * currentFace.pendingScaleY) * image_shrinkage);

        float bottom = currentFace.pendingY + Math.max(((currentFace.intrinsicWidth / 2) * currentFace.pendingScaleX) * image_shrinkage,
                ((currentFace.intrinsicHeight / 2) * currentFace.pendingScaleY) * image_shrinkage);
// Deklarisanje dimenzija kvadrata koji ce biti iseczen

        float cropWidth;
        // Clips the box to the bitmap. For left -20 and right 180 inside a wider bitmap, x is 0
        // and cropWidth is 180.
        if (right > original.getWidth()) {
            cropWidth = original.getWidth() - (left > 0 ? left : 0);
        } else {
            cropWidth = right - (left > 0 ? left : 0);
        }

        float cropHeight;
        if (bottom > original.getHeight()) {
            cropHeight = original.getHeight() - (top > 0 ? top : 0);
        } else {
            cropHeight = bottom - (top > 0 ? top : 0);
        }

// Izrezani bitmap
        int x = (int) (left <= 0 ? 0 : left);
        int y = (int) (top <= 0 ? 0 : top);
        // No crop from an earlier face may stand in for this one.
        croppedBitmap = null;
        // A new crop is made only when the clipped box lies fully inside the original and has a
        // positive size.
        if ((x + cropWidth) <= original.getWidth() && (y + cropHeight) <= original.getHeight()
                && cropWidth > 0
                && cropHeight > 0) {
            tempBitmap = Bitmap.createBitmap(original, x, y, (int) cropWidth, (int) cropHeight);
        }

        // Rotating by the negative angle undoes the marker's rotation, and filtering smooths the
        // result. Without rotation, a mutable copy is made instead.
        if (currentFace.pendingRotation != 0) {
            try {
                if (tempBitmap.getWidth() > 0 && tempBitmap.getHeight() > 0) {
                    croppedBitmap = Bitmap.createBitmap(tempBitmap, 0, 0, tempBitmap.getWidth(), tempBitmap.getHeight(), mrx, true);
                } else {
                    if (tempBitmap != null) {
                        croppedBitmap = tempBitmap.copy(tempBitmap.getConfig(), true);
                    }
                }
            } catch (Exception e) {
                if (tempBitmap != null) {
                    croppedBitmap = tempBitmap.copy(tempBitmap.getConfig(), true);
                }
            }
        } else {
            if (tempBitmap != null) {
                croppedBitmap = tempBitmap.copy(tempBitmap.getConfig(), true);
            }
        }

// Set-ovanje novog bitmapa da bude lice
        FaceSwap.getInstance().setFaceBitmap(croppedBitmap);

// Brisanje privremenog bitmapa i originalnog
        if (tempBitmap != null) {
            tempBitmap.recycle();
            tempBitmap = null;
        }
        if (original != null) {
            original.recycle();
        }

// Iseca se opet na preporuku faceSwap-a ( na onoliko koliko treba )
        if (croppedBitmap == null) {
            return null;
        }
        // faceBounds is used as left, top, right and bottom. A right or bottom edge past the crop
        // is pulled back to its edge. Bounds (10,20,300,280) on a 250x250 crop give width 240 and
        // height 230.
        int face_x_converted = FaceSwap.getInstance().faceBounds[0];
        int face_y_converted = FaceSwap.getInstance().faceBounds[1];
        int face_width_converted = (FaceSwap.getInstance().faceBounds[2] > croppedBitmap.getWidth())
                ? (croppedBitmap.getWidth() - FaceSwap.getInstance().faceBounds[0]) : (FaceSwap.getInstance().faceBounds[2] - FaceSwap.getInstance().faceBounds[0]);
        int face_height_converted = FaceSwap.getInstance().faceBounds[3] > croppedBitmap.getHeight() ? (croppedBitmap.getHeight() - FaceSwap.getInstance().faceBounds[1]) : (FaceSwap.getInstance().faceBounds[3] - FaceSwap.getInstance().faceBounds[1]);

        // When the trim box is empty or does not fit, the untrimmed crop is returned.
        if ((face_y_converted + face_height_converted) <= croppedBitmap.getHeight()
                && (face_x_converted + face_width_converted) <= croppedBitmap.getWidth()
                && (face_height_converted > 0)
                && (face_width_converted > 0)) {
            // crop face
            return Bitmap.createBitmap(croppedBitmap, face_x_converted,
                    face_y_converted, face_width_converted,
                    face_height_converted);
        }
        return croppedBitmap;
    }

    /**
     * Its background step only returns true, and its other callbacks add nothing beyond the
     * superclass.
     */
    private class InitTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... params) {
            return true;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Boolean result) {
        }

        @Override
        protected void onCancelled() {
        }
    }
}
