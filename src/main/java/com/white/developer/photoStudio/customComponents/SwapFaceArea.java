/*
 * Keeps an ordered list of face bitmaps, each tied to a FaceProperties position. The position's
 * centre and angle place the face, and its left/top/right/bottom marker sets the scale. List order
 * is the draw order and, reversed, the hit-test order, so the face added last is drawn on top and
 * picked first. Touches set the shared selected face, which toggleZoom needs before it will zoom
 * in. While zoomed, touch points are mapped back to unzoomed coordinates, so hit tests and drags
 * stay in the faces' own space.
 */
package com.white.developer.photoStudio.customComponents;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.support.v4.view.GestureDetectorCompat;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.white.developer.photoStudio.helpers.faceSwap.FaceProperties;

import java.util.ArrayList;

/**
 * Draws the cut-out faces over the background, each at the position it was paired with: its
 * centre and angle, sized to 87% of that position's marker, as the face was cut. A touched face
 * is selected and dragged; a double tap zooms to it through the listener.
 */
public class SwapFaceArea extends View {

    public interface OnSelectInterface {

        void onImageSelected(int id);

        void onTransformChanged(float centerX, float centerY, float zoomScale);
    }

    public class Img {
        public String tag;
        public boolean flippedHorizontally = false, flippedVertically = false;
        public Bitmap bitmap, originalBitmap;
        public FaceProperties params;
        /**
         * Centre of the face in view pixels and its scale on each axis; the angle comes from
         * params.
         */
        float centerX, centerY, scaleX = 1, scaleY = 1;

        /**
         * Turns the point back by the face's angle around its centre, so the test becomes an
         * axis-aligned box check. Example: a 100 px bitmap at scale 0.87 has a half-width of 43.5,
         * so a point 40 px from the centre along the face's own X axis is inside.
         */
        boolean containsPoint(float x, float y) {
            float[] p = {x, y};
            Matrix m = new Matrix();
            m.setRotate(-(float) Math.toDegrees(params.angle), centerX, centerY);
            m.mapPoints(p);
            return Math.abs(p[0] - centerX) <= bitmap.getWidth() * scaleX / 2 && Math.abs(p[1] - centerY) <= bitmap.getHeight() * scaleY / 2;
        }
    }

    // the share of the marker that the radial mask cuts out (FaceArea's image_shrink)
    private static final float SHRINK = 0.87f;

    private final ArrayList<Img> images = new ArrayList<Img>();
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private Img selected;
    private float lastX, lastY;
    private OnSelectInterface listener;
    private GestureDetectorCompat gestureDetector;
    /**
     * True while the container shows this view zoomed. zoomCenter and zoomScale then describe that
     * zoom and are used to map touches.
     */
    private boolean zoomed = false;
    private float zoomCenterX, zoomCenterY, zoomScale = 1;

    public SwapFaceArea(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetectorCompat(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                toggleZoom();
                return true;
            }
        });
    }

    public void setListener(OnSelectInterface listener) {
        this.listener = listener;
    }

    public boolean hasSelectedImage() {
        return selected != null;
    }

    public Img getSelectedImage() {
        return selected;
    }

    public void addFace(Bitmap face, FaceProperties position) {
        Img img = new Img();
        // The tag is the list size before adding, so faces get 0, 1, 2 and so on in the order they
        // are added.
        img.tag = String.valueOf(images.size());
        img.bitmap = face;
        images.add(img);
        placeFace(img, position);
    }

    // puts the face on a new position, e.g. after a shuffle
    public void placeFace(Img img, FaceProperties position) {
        // params must be set before refreshImage, which reads the marker from it. The centre is
        // copied, so later drags move the face without changing the position object.
        img.params = position;
        img.centerX = position.centerX;
        img.centerY = position.centerY;
        refreshImage(img);
        invalidate();
    }

    public ArrayList<Img> getImages() {
        return images;
    }

    public void updateImageBitmap(Bitmap bitmap, Img img, FaceProperties params) {
        // Swaps the references only. The scale stays as last computed until refreshImage runs with
        // the new bitmap and params.
        img.bitmap = bitmap;
        img.params = params;
    }

    // sizes the face to the marker of its position
    public void refreshImage(Img img) {
        // X and Y are scaled separately, so the face takes the marker's aspect ratio. Example: a
        // 200 px wide marker and a 174 px wide bitmap give scaleX = 0.87 * 200 / 174 = 1.0.
        img.scaleX = SHRINK * (img.params.right - img.params.left) / img.bitmap.getWidth();
        img.scaleY = SHRINK * (img.params.bottom - img.params.top) / img.bitmap.getHeight();
    }

    public void updateState() {
        // indexOf(null) is -1, so the listener gets -1 when a touch found no face.
        if (listener != null) listener.onImageSelected(images.indexOf(selected));
    }

    public void release() {
        for (Img img : images) {
            // Both bitmaps are recycled. The list is then emptied, so onDraw and hit tests no
            // longer see these faces.
            if (img.bitmap != null) img.bitmap.recycle();
            if (img.originalBitmap != null) img.originalBitmap.recycle();
        }
        images.clear();
        selected = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Img img : images) {
            // Skips faces whose bitmap is missing or already recycled, since drawing a recycled
            // bitmap fails.
            if (img.bitmap == null || img.bitmap.isRecycled()) continue;
            canvas.save();
            // Translate, then rotate, then scale, so the bitmap drawn around the origin ends up
            // centred on the face position and turned by its angle in degrees.
            canvas.translate(img.centerX, img.centerY);
            canvas.rotate((float) Math.toDegrees(img.params.angle));
            canvas.scale(img.scaleX, img.scaleY);
            canvas.drawBitmap(img.bitmap, -img.bitmap.getWidth() / 2f, -img.bitmap.getHeight() / 2f, paint);
            canvas.restore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The double tap is recognised on the second down, before that down is hit-tested below,
        // so that down is already mapped with the new zoom state.
        gestureDetector.onTouchEvent(event);
        float x = event.getX(), y = event.getY();
        if (zoomed) {
            // the container draws this view zoomed around zoomCenter
            x = zoomCenterX - getWidth() / zoomScale / 2 + x / zoomScale;
            y = zoomCenterY - getHeight() / zoomScale / 2 + y / zoomScale;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A down on empty space clears the selection, so a later double tap there can only
                // zoom out.
                selected = null;
                for (int i = images.size() - 1; i >= 0; i--) {
                    if (images.get(i).containsPoint(x, y)) {
                        selected = images.get(i);
                        break;
                    }
                }
                updateState();
                break;
            case MotionEvent.ACTION_MOVE:
                // Only one-finger moves drag. The delta is measured from the previous event, in
                // the same mapped coordinates.
                if (selected != null && event.getPointerCount() == 1) {
                    selected.centerX += x - lastX;
                    selected.centerY += y - lastY;
                    invalidate();
                }
                break;
        }
        // Updated on every event, including second-finger downs and ups, so the next move adds
        // only the distance since the last event.
        lastX = x;
        lastY = y;
        return true;
    }

    // zooms to the selected face so that it fills 90% of the view, or back out
    private void toggleZoom() {
        // Zooming in needs a selected face; zooming out always works.
        if (!zoomed && selected == null) return;
        if (!zoomed) {
            zoomCenterX = selected.centerX;
            zoomCenterY = selected.centerY;
            // Example: a 1080 x 1920 view and a 200 x 200 face at scale 1 give min(5.4, 9.6) * 0.9
            // = 4.86.
            zoomScale = Math.min(getWidth() / (selected.bitmap.getWidth() * selected.scaleX),
                    getHeight() / (selected.bitmap.getHeight() * selected.scaleY)) * 0.9f;
        }
        zoomed = !zoomed;
        // When zooming out, the listener still receives the centre and scale being left. zoomScale
        // becomes 1 only afterwards.
        if (listener != null) listener.onTransformChanged(zoomCenterX, zoomCenterY, zoomScale);
        if (!zoomed) zoomScale = 1;
    }
}
