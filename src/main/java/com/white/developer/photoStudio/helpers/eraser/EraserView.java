/*
 * Displays a mask bitmap over a black backdrop and lets the user hide or reveal parts of it with
 * finger strokes, similar-colour taps and flood-fill taps, with pinch zoom and two-finger pan.
 * Each frame, onDraw rebuilds or updates resultBitmap through drawCanvas: it fills black, XORs
 * workBitmap over it, replays the stored strokes, and composites maskBitmap with SRC_IN so the
 * mask shows only where the result is still opaque. It then draws resultBitmap to the screen
 * through viewMatrix. onTouchEvent sends one finger to startPath, extendPath and finishPath, and
 * two fingers to drag and zoom state that clampTransform bounds. Strokes keep parallel paths,
 * paints and pathProperties lists for undo and redo, while taps keep separate point lists;
 * onSizeChanged must have run with maskBitmap, workBitmap and scaledBitmap set before onDraw can
 * use resultBitmap and drawCanvas.
 */
package com.white.developer.photoStudio.helpers.eraser;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.support.v4.view.GestureDetectorCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.white.developer.photoStudio.helpers.appHelpers.PhotoStudio;

import java.util.ArrayList;

import unnamed.ScaleListener;

/**
 * This class contains code for scaling, panning and drawing of view.
 */
public class EraserView extends View implements GestureDetector.OnGestureListener {

    /**
     * Per-pixel state composited under the strokes: onDraw draws it with XOR over opaque black, so
     * its opaque pixels become transparent holes and its transparent pixels leave the black in
     * place. eraseSimilar and floodFill write black or transparent pixels into it.
     */
    public Bitmap workBitmap;
    /**
     * Image that strokes and taps reveal or hide; onDraw composites it last with SRC_IN, and
     * eraseSimilar and floodFill read their seed colour from it. While it is null, onDraw draws
     * nothing and single-finger strokes are ignored.
     */
    public Bitmap maskBitmap;



    /**
     * Size and scale recorded when a stroke is finished, so onDraw can scale the stored path when
     * it is replayed onto a surface of another size. Entry i of pathProperties belongs to entry i
     * of paths.
     */
    public class PathProperties {
        public int width;
        public int height;
        public float scale;
        public float fitScale;
    }

    public Context context;
    // the bitmap that we will draw on
    public Bitmap resultBitmap;
    /**
     * Copy of the image resized by fitScale in onSizeChanged; the fill methods size their pixel
     * arrays from it and clampTransform uses its size as the pan limit.
     */
    public Bitmap scaledBitmap;
    public Bitmap cachedBitmap;

    // the canvas that we will draw upon
    public Canvas drawCanvas;
    public Canvas tempCanvas;

    /**
     * Screen position of the first finger at the last two-finger move; dragX and dragY are
     * measured from downX and downY to it.
     */
    public int pointerX = 0;
    public int pointerY = 0;
    /**
     * Screen position of the first finger when a second finger goes down, the origin of the
     * current drag.
     */
    public int downX = 0, downY = 0;

    /**
     * Last tap point handed to eraseSimilar or floodFill, in bitmap coordinates.
     */
    public Point seedPoint;
    /**
     * True while a one-finger stroke may grow; a second finger clears it, so extendPath stops and
     * finishPath records nothing, and startPath sets it again.
     */
    public boolean drawing = true;
    /**
     * Chooses which paint setup is re-applied after undo, redo and finishPath; while true, onDraw
     * recomposites the mask on every frame.
     */
    public boolean erasing;
    public Paint cursorPaint = new Paint();
    public Paint bitmapPaint;
    /**
     * When set and floodFillMode is not, a single tap erases similar colours and one-finger
     * strokes are ignored.
     */
    public boolean similarColorMode = false;
    /**
     * Screen pixels per bitmap pixel: zoomBase times pinchScale, after clampTransform's limits.
     */
    public float scale;

    /**
     * Set by onSizeChanged so the next full redraw scales every stored path by pathScale over its
     * recorded fitScale; onDraw clears it after that redraw.
     */
    public boolean rescale = false;
    /**
     * First view size seen by onSizeChanged, -1 until then; pathScale is computed against it.
     */
    public int viewWidth = -1;
    public int viewHeight = -1;
    /**
     * Drag of the current two-finger gesture, downX minus the finger position, added to panX
     * unscaled; moving the fingers right gives a negative value and moves the image right.
     */
    public int dragX = 0, dragY = 0;
    /**
     * Zoom factor of the gesture in progress; on finger up it is folded into zoomBase and reset to
     * 1.
     */
    public float pinchScale = 1;
    /**
     * Drag committed by earlier gestures; panX is kept equal to dragX plus accumulatedX, and
     * clampTransform adjusts this value whenever it limits panX.
     */
    public int accumulatedX;
    public int accumulatedY;
    /**
     * Pan offset of the bitmap, in bitmap coordinates.
     */
    public int panX;
    public int panY;
    /**
     * Requests a full rebuild of resultBitmap on the next onDraw: backdrop, workBitmap, every
     * stored stroke and the mask. Undo, redo and both tap operations set it.
     */
    public boolean needsRedraw = true;
    /**
     * One-time reset of resultBitmap to black plus workBitmap on the first frame with a mask.
     */
    public boolean needsClear = true;
    /**
     * Forces the mask to be composited on the next frame even without a full redraw.
     */
    public boolean overlayDirty = true;
    /**
     * Bitmap-space distance by which strokes are drawn above the finger; drawOffsetCursor shows
     * where they land.
     */
    public int verticalOffset;

    /**
     * Limits the surface setup in onSizeChanged to its first call.
     */
    public boolean needsSizeInit = true;
    /**
     * When set, a single tap flood-fills from the touched point and one-finger strokes are
     * ignored; it takes priority over similarColorMode.
     */
    public boolean floodFillMode = false;
    /**
     * Set by extendPath, so finishPath records a stroke only if the finger moved after going down;
     * a plain tap leaves nothing in paths.
     */
    public boolean hasPendingPath = false;

    /**
     * Maps resultBitmap onto the screen; rebuilt every frame from scale, pan and pivot.
     */
    public Matrix viewMatrix;

    /**
     * Screen position of the first pointer from the latest touch event.
     */
    public float touchX;
    public float touchY;
    /**
     * True while two or more fingers are down (zoom/pan), false for one-finger drawing
     */
    public boolean multiTouch = false;

    /**
     * Paint object for drawing on canvas after each touch event
     */
    public final Paint scratchPaint = new Paint();

    /**
     * Snapshot paint for each entry of paths, kept at the same index; undo and redo move the path
     * and paint lists together.
     */
    public ArrayList<Paint> paints;
    public ArrayList<Paint> undonePaints;
    // undo paths list
    public ArrayList<Path> undonePaths;
    public ArrayList<Path> paths;
    public ArrayList<PathProperties> pathProperties;

    /**
     * Path object for saving of current drawing finger coordinates on canvas
     */
    public Path currentPath = new Path();
    /**
     * Used for the eraser paint built in floodFill.
     */
    public PorterDuffXfermode srcOutMode = new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT);
    public Paint overlayPaint = new Paint();

    /**
     * Taps that undoSimilar has restored and redoSimilar can apply again, newest last; a new tap
     * clears the list.
     */
    public ArrayList<Point> similarPoints = new ArrayList<>();
    /**
     * Flood-fill counterpart of similarPoints, filled by undoFloodFill and drained by
     * redoFloodFill.
     */
    public ArrayList<Point> floodFillPoints = new ArrayList<>();
    /**
     * Factor from onSizeChanged that makes the image cover the whole view, the larger of the width
     * and height ratios.
     */
    public float fitScale = 1;
    /**
     * Zoom committed by finished pinches and by clampTransform; scale is zoomBase times
     * pinchScale.
     */
    public float zoomBase = 1;
    public float pathScale = 1;
    /**
     * Zoom centre in screen pixels, set to the view centre when a second finger goes down.
     */
    public float pivotX;
    public float pivotY;
    /**
     * Bitmap-space shift that keeps the pivot fixed while zoomed, pivot minus pivot divided by
     * scale; with scale 2 and pivot 540 it is 270.
     */
    public float offsetX;
    public float offsetY;
    /**
     * Delivers single taps to onSingleTapUp for the fill and similar-colour modes.
     */
    public GestureDetectorCompat gestureDetector;

    /**
     * Taps already applied, newest last; undoSimilar and undoFloodFill pop from here and replay
     * with mode true.
     */
    public ArrayList<Point> undoneSimilarPoints = new ArrayList<>();
    public ArrayList<Point> undoneFloodFillPoints = new ArrayList<>();
    /**
     * Given every touch event, through a ScaleListener that receives this view.
     */
    public ScaleGestureDetector scaleDetector;
    public EraseInterface listener;
    /**
     * Callbacks for the host: stroke start with screen coordinates, stroke recorded, and the mode
     * flag of each similar-colour or flood-fill operation.
     */
    public interface EraseInterface{
        void onPathStart(float touchX, float touchY);
        void onPathAdded();
        void onSimilarErase(boolean mode);
        void onFloodFill(boolean mode);
    }
    /**
     * Each constructor creates the lists, paints and scale detector through init before attaching
     * the gesture detector that reports taps to this view.
     */
    public EraserView(Context context) {
        super(context);
        this.context = context;
        init();
        gestureDetector = new GestureDetectorCompat(context, this);
    }

    public EraserView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
        gestureDetector = new GestureDetectorCompat(context, this);
    }

    public EraserView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
        gestureDetector = new GestureDetectorCompat(context, this);
    }


    /**
     * Changes every pixel in workBitmap, not only connected ones, whose mask pixel lies within 10
     * of the tapped colour on each of red, green and blue: black when mode is false, transparent
     * when mode is true. The test is strict, so for a seed red of 100 only reds 91 to 109 match,
     * and alpha is not compared.
     */
    public void eraseSimilar(int xPos, int yPos, boolean mode) {
        // The arrays are sized from scaledBitmap and filled from maskBitmap and workBitmap with
        // that width as stride, so all three bitmaps must share those dimensions.
        EraserController.visitedPixels = new boolean[scaledBitmap.getWidth() * scaledBitmap.getHeight()];
        EraserController.maskPixels = new int[scaledBitmap.getWidth() * scaledBitmap.getHeight()];
        EraserController.workPixels = new int[scaledBitmap.getWidth() * scaledBitmap.getHeight()];

        maskBitmap.getPixels(EraserController.maskPixels, 0, scaledBitmap.getWidth(), 0, 0, scaledBitmap.getWidth(), scaledBitmap.getHeight());
        workBitmap.getPixels(EraserController.workPixels, 0, scaledBitmap.getWidth(), 0, 0, scaledBitmap.getWidth(), scaledBitmap.getHeight());
        seedPoint = new Point(xPos, yPos);
        // Only taps inside the mask's width and height act; otherwise no pixel changes and the
        // listener is not called.
        if (maskBitmap != null && seedPoint.x < maskBitmap.getWidth() && seedPoint.y < maskBitmap.getHeight()) {
            int touchedColor = maskBitmap.getPixel(seedPoint.x, seedPoint.y);
            // Unsigned shifts and 0xFF masks split the ARGB int into channels.
            int redSeed = (touchedColor >>> 16) & 0xFF;
            int greenSeed = (touchedColor >>> 8) & 0xFF;
            int blueSeed = touchedColor & 0xFF;
            int alpha;
            if (mode) {
                alpha = 0;
            } else {
                alpha = 255;
            }
            // every pixel whose RGB channels are within 10 of the touched color is changed
            for (int i = 0; i < EraserController.maskPixels.length; i++) {
                int redCheck = (EraserController.maskPixels[i] >>> 16) & 0xFF;
                int greenCheck = (EraserController.maskPixels[i] >>> 8) & 0xFF;
                int blueCheck = (EraserController.maskPixels[i]) & 0xFF;

                if (redCheck > redSeed - 10 && redCheck < redSeed + 10) {
                    if (greenCheck > greenSeed - 10 && greenCheck < greenSeed + 10) {
                        if (blueCheck > blueSeed - 10 && blueCheck < blueSeed + 10) {
                            // Black work pixels end up transparent after onDraw's XOR over black,
                            // hiding the mask there; transparent ones let it show.
                            if (alpha == 255) {
                                EraserController.workPixels[i] = Color.BLACK;
                            } else {
                                EraserController.workPixels[i] = Color.TRANSPARENT;
                            }
                        }
                    }
                }
            }
            // Writing back makes the change visible; needsRedraw then rebuilds resultBitmap from
            // workBitmap.
            workBitmap.setPixels(EraserController.workPixels, 0, maskBitmap.getWidth(), 0, 0, maskBitmap.getWidth(), maskBitmap.getHeight());
            needsRedraw = true;
            invalidate();
            if(listener != null){
                listener.onSimilarErase(mode);
            }
        }
    }

    /**
     * Creates the stroke lists and sets up the paints: scratchPaint starts in draw mode, clearing
     * pixels with a round 64-pixel stroke; overlayPaint XORs workBitmap onto the black backdrop;
     * cursorPaint outlines the cursors in blue; bitmapPaint composites the mask with SRC_IN so it
     * keeps only the result's opaque areas.
     */
    public final void init() {

        paths = new ArrayList<>();
        undonePaths = new ArrayList<>();
        paints = new ArrayList<>();
        undonePaints = new ArrayList<>();
        pathProperties = new ArrayList<>();
        setFocusableInTouchMode(true);
        scratchPaint.setColor(Color.TRANSPARENT);
        scratchPaint.setStyle(Paint.Style.STROKE);
        scratchPaint.setStrokeWidth(64f);
        scratchPaint.setStrokeCap(Paint.Cap.ROUND);
        scratchPaint.setStrokeJoin(Paint.Join.ROUND);
        scratchPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        overlayPaint = new Paint();
        overlayPaint.setColor(Color.BLACK);
        overlayPaint.setStyle(Paint.Style.STROKE);
        overlayPaint.setStrokeCap(Paint.Cap.ROUND);
        overlayPaint.setStrokeJoin(Paint.Join.ROUND);
        overlayPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.XOR));
        cursorPaint.setColor(Color.BLUE);
        cursorPaint.setStyle(Paint.Style.STROKE);
        cursorPaint.setStrokeWidth(10f);
        cursorPaint.setStrokeCap(Paint.Cap.ROUND);
        cursorPaint.setStrokeJoin(Paint.Join.ROUND);
        tempCanvas = new Canvas();
        bitmapPaint = new Paint();
        bitmapPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        initScaleDetector();
        viewMatrix = new Matrix();
    }

    public final void initScaleDetector() {
        scaleDetector = new ScaleGestureDetector(context, new ScaleListener(this));
    }

    /**
     * Moves the newest undone stroke and its paint back to the active lists; pathProperties still
     * holds its entry because undo leaves it in place. A new stroke empties the undone lists,
     * after which redo does nothing.
     */
    public void redo() {
        if (erasing) {
            setEraseMode();
        } else {
            setDrawMode();
        }
        if (undonePaths.size() > 0) {

            paths.add(undonePaths.remove(undonePaths.size() - 1));
            paints.add(undonePaints.remove(undonePaints.size() - 1));
            needsRedraw = true;
            invalidate();
        }
    }

    /**
     * Moves the last stroke and its paint to the undone lists; pathProperties keeps its entry for
     * redo until startPath drops the redo history.
     */
    public void undo() {
        // With no strokes nothing moves, but scratchPaint is still re-set for the current mode
        // below.
        if (paths.size() > 0) {
            undonePaths.add(paths.remove(paths.size() - 1));
            undonePaints.add(paints.remove(paints.size() - 1));

            needsRedraw = true;
            invalidate();
        }
        if (erasing) {
            setEraseMode();
        } else {
            setDrawMode();
        }
    }

    /**
     * Frees every bitmap and empties every list, including undo and redo history; with maskBitmap
     * null afterwards, onDraw draws nothing and one-finger touches are ignored. drawCanvas is
     * dropped because it targeted the recycled resultBitmap.
     */
    public void recycleBitmaps() {

        if (resultBitmap != null) {
            resultBitmap.recycle();
            resultBitmap = null;
        }

        if (workBitmap != null) {
            workBitmap.recycle();
            workBitmap = null;
        }
        if (scaledBitmap != null) {
            scaledBitmap.recycle();
            scaledBitmap = null;
        }
        if (maskBitmap != null) {
            maskBitmap.recycle();
            maskBitmap = null;
        }
        if(cachedBitmap != null){
            cachedBitmap.recycle();
            cachedBitmap = null;
        }
        clearList(paths);
        clearList(undonePaths);
        clearList(paints);
        clearList(undonePaints);
        clearList(pathProperties);
        clearList(undoneSimilarPoints);
        clearList(undoneFloodFillPoints);
        clearList(similarPoints);
        clearList(floodFillPoints);
        drawCanvas = null;

    }


    /**
     * A tap erases and keeps its point in undoneSimilarPoints; redoSimilar replays the last point
     * erased again (mode false) and undoSimilar restores it (mode true).
     */
    public void redoSimilar() {
        // Takes the most recently restored tap, so the last undone is the first redone.
        if (similarPoints.size() > 0) {
            Point removedPoint = similarPoints.remove(similarPoints.size() - 1);
            eraseSimilar(removedPoint.x, removedPoint.y, false);
            undoneSimilarPoints.add(removedPoint);
        }
    }
    public float getScratchWidth(){
        return scratchPaint.getStrokeWidth();
    }

    /**
     * Same exchange as redoSimilar for flood-fill taps: the newest restored point is filled again
     * with mode false and moved back to undoneFloodFillPoints.
     */
    public void redoFloodFill() {
        if (floodFillPoints.size() > 0) {
            Point removedPoint = floodFillPoints.remove(floodFillPoints.size() - 1);
            floodFill(removedPoint.x, removedPoint.y, false);
            undoneFloodFillPoints.add(removedPoint);
        }
    }

    /**
     * Replays the newest applied tap with mode true, turning the matching work pixels transparent,
     * and keeps the point in similarPoints for redoSimilar.
     */
    public void undoSimilar() {
        if (undoneSimilarPoints.size() > 0) {
            Point removedPoint = undoneSimilarPoints.remove(undoneSimilarPoints.size() - 1);
            eraseSimilar(removedPoint.x, removedPoint.y, true);
            similarPoints.add(removedPoint);
        }
    }

    /**
     * Flood-fill counterpart of undoSimilar: the newest applied point is filled with mode true and
     * kept in floodFillPoints.
     */
    public void undoFloodFill() {
        if (undoneFloodFillPoints.size() > 0) {
            Point removedPoint = undoneFloodFillPoints.remove(undoneFloodFillPoints.size() - 1);
            floodFill(removedPoint.x, removedPoint.y, true);
            floodFillPoints.add(removedPoint);
        }
    }

    /**
     * Draw-mode strokes use CLEAR, so they punch fully transparent pixels into resultBitmap and
     * the mask composited with SRC_IN disappears under them.
     */
    public void setDrawMode() {
        erasing = false;
        scratchPaint.setColor(Color.TRANSPARENT);
        scratchPaint.setStyle(Paint.Style.STROKE);
        scratchPaint.setStrokeCap(Paint.Cap.ROUND);
        scratchPaint.setStrokeJoin(Paint.Join.ROUND);
        scratchPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    /**
     * Erase-mode strokes paint opaque black with normal blending, restoring alpha where they pass
     * so the mask shows there once onDraw recomposites it. The xfermode must be removed because
     * draw mode leaves CLEAR on the paint.
     */
    public void setEraseMode() {
        erasing = true;

        scratchPaint.setXfermode(null);

        scratchPaint.setAlpha(0xFF);
        scratchPaint.setColor(Color.BLACK);
    }

    /**
     * Sets width for scratch paths
     */
    public void setScratchWidth(float width) {
        scratchPaint.setStrokeWidth(width);
    }

    /**
     * Only onSingleTapUp is used from the gesture detector; the other callbacks do nothing and
     * return false.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    /**
     * Commits the stroke built by startPath and extendPath when the finger lifts. In draw mode the
     * path is drawn into drawCanvas once more; it is then stored with a snapshot of scratchPaint
     * and the current sizes and scales, so full redraws can replay it. Nothing is stored when the
     * gesture became two-finger or the finger never moved.
     */
    public final void finishPath() {
        pathFinished = true;
        if (drawing) {
            if (hasPendingPath) {
                if (!erasing) {
                    drawCanvas.drawPath(currentPath, scratchPaint);

                }
                // The Path object itself is stored; currentPath is replaced below, so the reset in
                // the next startPath cannot alter this stored stroke.
                paths.add(currentPath);
                if(listener != null){
                    listener.onPathAdded();
                }

                // Recorded at the same index as the path; onDraw compares these sizes with the
                // current mask and uses fitScale to rescale the replayed path.
                PathProperties properties = new PathProperties();
                properties.width = maskBitmap.getWidth();
                properties.height = maskBitmap.getHeight();
                properties.scale = pathScale;
                properties.fitScale = fitScale;
                pathProperties.add(properties);
                Log.i("ScratchView", "Dodao novu putanju");
                // A fresh paint copies scratchPaint's settings because scratchPaint is
                // reconfigured by later mode and width changes; sharing it would change old
                // strokes on redraw.
                Paint pressedPaint = new Paint();
                pressedPaint.setStyle(scratchPaint.getStyle());
                pressedPaint.setAntiAlias(true);
                pressedPaint.setDither(true);
                pressedPaint.setStrokeJoin(Paint.Join.ROUND);
                pressedPaint.setStrokeCap(Paint.Cap.ROUND);
                pressedPaint.setXfermode(scratchPaint.getXfermode());
                pressedPaint.setAlpha(scratchPaint.getAlpha());
                pressedPaint.setColor(scratchPaint.getColor());
                pressedPaint.setStrokeWidth(scratchPaint.getStrokeWidth());
                paints.add(pressedPaint);
                hasPendingPath = false;
            }
            currentPath = new Path();
            // Re-applies the mode's paint settings to scratchPaint for the next stroke.
            if (erasing) {
                setEraseMode();
                Log.i("SCRATCHVIEW", "postavio Erase");
            }
            else {
                setDrawMode();
                Log.i("SCRATCHVIEW", "postavio Draw");
            }
        }
    }

    /**
     * Set when a stroke is committed and cleared by startPath.
     */
    public boolean pathFinished;
    /**
     * Builds the view transform, updates resultBitmap through drawCanvas and draws it to the
     * screen with the cursors. A full redraw replays every stored stroke over a fresh backdrop;
     * otherwise only the growing currentPath is drawn over what drawCanvas already holds, which is
     * how a stroke shows before it is stored.
     */
    @Override
    public void onDraw(Canvas canvas) {

        super.onDraw(canvas);
        if (maskBitmap != null) {

            // Falls back to 1 on zero; clampTransform then applies its limits.
            scale = zoomBase * pinchScale;
            if (scale == 0) scale = 1f;
            viewMatrix.reset();

            // add dragging and pinch zoom
            clampTransform();

            // The three steps form pivot + scale * (bitmap point - pan - pivot); the touch
            // formulas invert it as touch / scale + pan + offset. With scale 2, pivot 540 and pan
            // 0, screen 540 maps back to bitmap 540 and screen 0 to bitmap 270.
            viewMatrix.postScale(scale, scale);
            viewMatrix.preTranslate(-panX - pivotX, -panY - pivotY);
            viewMatrix.postTranslate(pivotX, pivotY);
            if (needsClear) {
                Log.i("ScratchView", "resetovao na crno");
                drawCanvas.drawColor(Color.BLACK, PorterDuff.Mode.SRC);
                drawCanvas.drawBitmap(workBitmap, 0, 0, overlayPaint);
                needsClear = false;
            }
            // Opaque black, then workBitmap XORed over it, forms the backdrop the strokes act on.
            if (needsRedraw) {
                Log.i("ScratchView", "usao u ponovno crtanje svega");
                drawCanvas.drawColor(Color.BLACK, PorterDuff.Mode.SRC);
                drawCanvas.drawBitmap(workBitmap, 0, 0, overlayPaint);

                for (int i = 0; i < paths.size(); i++) {

                    // Right after a size change, each stored path is scaled by pathScale divided
                    // by the fitScale saved with it, and the inverse scale is applied afterwards
                    // so drawCanvas returns to identity for the next path.
                    if (rescale) {
                        drawCanvas.scale(pathScale * 1 / pathProperties.get(i).fitScale, pathScale * 1 / pathProperties.get(i).fitScale);
                        drawCanvas.drawPath(paths.get(i), paints.get(i));
                        drawCanvas.scale(1f / pathScale * pathProperties.get(i).fitScale, 1f / pathScale * pathProperties.get(i).fitScale);
                    } else if (pathProperties.get(i).width != maskBitmap.getWidth() && pathProperties.get(i).height != maskBitmap.getHeight()) {
                        drawCanvas.scale(pathScale * 1 / pathProperties.get(i).fitScale, pathScale * 1 / pathProperties.get(i).fitScale);
                        drawCanvas.drawPath(paths.get(i), paints.get(i));
                        drawCanvas.scale(1f / (pathScale * 1 / pathProperties.get(i).fitScale), 1f / (pathScale * 1 / pathProperties.get(i).fitScale));
                    } else {
                        // Same-size paths draw unscaled and take the current pathScale as their
                        // fitScale, so a later rescale divides it out.
                        drawCanvas.drawPath(paths.get(i), paints.get(i));
                        pathProperties.get(i).fitScale = pathScale;
                    }

                }
                rescale = false;
            } else if (drawing) {
                Log.i("ScratchView", "crta putanju");
                // drawCanvas keeps earlier frames, and redrawing the whole path each frame is
                // harmless because CLEAR and opaque black give the same result when repeated.
                drawCanvas.drawPath(currentPath, scratchPaint);
            }
            // In erase mode the mask is recomposited every frame so the black stroke shows the
            // mask instead of black.
            if (needsRedraw || overlayDirty || erasing) {
                Log.i("ScratchView", "Crta bitmapu iznad");

                drawCanvas.drawBitmap(maskBitmap, 0, 0, bitmapPaint);
                needsRedraw = false;
                overlayDirty = false;
            }

            // A null paint draws resultBitmap as is through viewMatrix.
            canvas.drawBitmap(resultBitmap, viewMatrix, null);

            drawOffsetCursor(canvas);
            drawTouchCursor(canvas);

        }
    }

    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        // Tap point is converted with the same screen-to-bitmap formula as strokes. The point goes
        // onto the undone list, so the next undoFloodFill or undoSimilar replays it with mode
        // true. Returning false leaves the event unconsumed by the gesture detector.
        if(floodFillMode){
            floodFillPoints.clear();
            floodFill((int) (event.getX() / scale + panX + offsetX), (int) (event.getY() / scale + panY + offsetY), false);

            undoneFloodFillPoints.add(new Point((int) (event.getX() / scale + panX + offsetX), (int) (event.getY() / scale + panY + offsetY)));
        }else if(similarColorMode){
            similarPoints.clear();
            eraseSimilar((int) (event.getX() / scale + panX + offsetX), (int) (event.getY() / scale + panY + offsetY), false);

            undoneSimilarPoints.add(new Point((int) (event.getX() / scale + panX + offsetX), (int) (event.getY() / scale + panY + offsetY)));
        }

        return false;
    }


    // resize the canvas when view size changes
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        /*
         * The canvas is only set up the first time the size is known.
         */

        super.onSizeChanged(w, h, oldw, oldh);
        // With a mask, fitScale makes the image cover the view and resultBitmap and scaledBitmap
        // take that size: for a 1080 by 1920 view and a 1000 by 1000 mask, fitScale is 1.92, both
        // bitmaps are 1920 by 1920 and pathScale is about 1.78. Without a mask, resultBitmap
        // matches the view.
        if (needsSizeInit) {
            if (drawCanvas != null) {
                // Frees the previous surface when drawCanvas was already made.
                resultBitmap.recycle();
            }
            if (maskBitmap != null) {

                // Makes the next full redraw rescale stored strokes to the new surface size.
                rescale = true;

                if (viewWidth == -1) {
                    viewWidth = w;

                    viewHeight = h;

                }
                float bitmapWidth = (float) maskBitmap.getWidth();
                float bitmapHeight = (float) maskBitmap.getHeight();
                fitScale = Math.max((float) w / bitmapWidth, (float) h / bitmapHeight);
                // scaledBitmap must already be set; it is replaced by a copy resized by fitScale.
                scaledBitmap = Bitmap.createScaledBitmap(scaledBitmap, (int) (fitScale * bitmapWidth), (int) (fitScale * bitmapHeight), true);
                resultBitmap = Bitmap.createBitmap((int) (fitScale * bitmapWidth), (int) (fitScale * bitmapHeight), Bitmap.Config.ARGB_8888);
                pathScale = Math.max((bitmapWidth * fitScale) / viewWidth, (bitmapHeight * fitScale) / viewHeight);
                drawCanvas = new Canvas(resultBitmap);

            } else {

                resultBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                drawCanvas = new Canvas(resultBitmap);

            }

            needsSizeInit = false;
            // Drag and pinch state restart from zero for the new surface.
            accumulatedY = 0;
            accumulatedX = 0;
            dragY = 0;
            dragX = 0;
            pinchScale = 1;
        }
    }

    /**
     * Limits zoom and pan against the view size. Scale is first raised to fill the width, then
     * capped at 2, then raised to fill the height, so the height minimum wins over the cap; each
     * change recomputes zoomBase, offsets and pan. Pan is then limited so the image's edges do not
     * move inside the view.
     */
    public void clampTransform() {
        if (resultBitmap.getWidth() * scale < getWidth()) {
            scale = (float) getWidth() / resultBitmap.getWidth();
            Log.i("ScratchView", "manji scaleX");
            // zoomBase is rescaled so zoomBase times pinchScale equals the clamped scale and the
            // limit persists after the gesture.
            zoomBase = scale / pinchScale;
            offsetX = -pivotX / scale + pivotX;
            offsetY = -pivotY / scale + pivotY;
            panX = dragX + accumulatedX;
            panY = dragY + accumulatedY;
        }
        if (scale > 2) {
            scale = 2f;
            Log.i("ScratchView", "manji scaleX");
            zoomBase = scale / pinchScale;
            offsetX = -pivotX / scale + pivotX;
            offsetY = -pivotY / scale + pivotY;
            panX = dragX + accumulatedX;
            panY = dragY + accumulatedY;
        }

        if (resultBitmap.getHeight() * scale < getHeight()) {
            scale = (float) getHeight() / resultBitmap.getHeight();
            Log.i("ScratchView", "manji scaleY");
            zoomBase = scale / pinchScale;
            offsetX = -pivotX / scale + pivotX;
            offsetY = -pivotY / scale + pivotY;
            panX = dragX + accumulatedX;
            panY = dragY + accumulatedY;
        }
        // The image's left edge sits at scale times (-panX - offsetX) on screen; this keeps it at
        // or left of 0. Changing accumulatedX keeps panX equal to dragX plus accumulatedX.
        if (-panX > Math.abs(offsetX)) {
            panX = (int) -Math.abs(offsetX);
            accumulatedX = panX - dragX;
        }


        if (-panY > Math.abs(offsetY)) {
            panY = (int) -Math.abs(offsetY);
            accumulatedY = panY - dragY;
        }
        // Same test for the right edge, at scale times (width - panX - offsetX). For a 1080-pixel
        // view, a 1440-pixel image, scale 1 and offset 0, panX ends up between 0 and 360.
        if ((-panX - Math.abs(offsetX) + scaledBitmap.getWidth()) * scale < getWidth()) {
            panX = -(int) (getWidth() / scale - scaledBitmap.getWidth() + Math.abs(offsetX));
            accumulatedX = panX - dragX;
            Log.i("ScratchView", "PRESAO");
        }
        if ((-panY - Math.abs(offsetY) + scaledBitmap.getHeight()) * scale < getHeight()) {
            panY = -(int) (getHeight() / scale - scaledBitmap.getHeight() + Math.abs(offsetY));
            accumulatedY = panY - dragY;
            Log.i("ScratchView", "PRESAO");
        }
    }

    //detect user touch

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both detectors see every event first: the gesture detector for taps, the scale detector
        // for pinch zoom. Two or more pointers switch to navigation and stop the current stroke;
        // one pointer draws unless a tap mode is active. Every event is consumed.
        gestureDetector.onTouchEvent(event);
        scaleDetector.onTouchEvent(event);
        touchX = event.getX(0);
        touchY = event.getY(0);
        if (event.getPointerCount() >= 2) {

            drawing = false;
            multiTouch = true;
            switch (event.getActionMasked()) {
                case (MotionEvent.ACTION_DOWN):
                    downX = (int) event.getX(0);
                    downY = (int) event.getY(0);
                    break;
                // A second finger starts a drag from the first finger's position and zooms around
                // the view centre.
                case (MotionEvent.ACTION_POINTER_DOWN):
                    downX = (int) event.getX(0);
                    downY = (int) event.getY(0);

                    pivotX = getWidth() / 2;
                    pivotY = getHeight() / 2;
                    break;

                // Lifting a finger commits the gesture's zoom and drag so the next gesture
                // continues from them.
                case (MotionEvent.ACTION_UP):
                case (MotionEvent.ACTION_POINTER_UP):
                    zoomBase = zoomBase * pinchScale;
                    pinchScale = 1;
                    accumulatedX += dragX;
                    accumulatedY += dragY;
                    dragY = 0;
                    dragX = 0;
                    break;
                case (MotionEvent.ACTION_MOVE):
                    pointerX = (int) event.getX(0);
                    pointerY = (int) event.getY(0);
                    dragX = downX - pointerX;
                    dragY = downY - pointerY;
                    break;
            }
            // Pan and pivot offset are recomputed for each multi-touch event; onDraw applies
            // clampTransform's limits.
            scale = zoomBase * pinchScale;
            offsetX = -pivotX / scale + pivotX;
            offsetY = -pivotY / scale + pivotY;
            panX = dragX + accumulatedX;
            panY = dragY + accumulatedY;
            postInvalidate();
        } else if (!floodFillMode && !similarColorMode) {
            multiTouch = false;
            if (maskBitmap != null) {
                // Strokes need a mask; without one, single-finger events are ignored.
                if ((event.getActionMasked() == MotionEvent.ACTION_DOWN)) {
                    startPath(touchX, touchY);

                } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {

                    extendPath(touchX, touchY);
                    postInvalidate();

                } else if ((event.getActionMasked() == MotionEvent.ACTION_UP)) {
                    finishPath();
                    postInvalidate();
                }
            }

        }
        return true;
    }



    /**
     * Registers the callback receiver; with null, no callbacks are made.
     */
    public void setMyInstance(EraseInterface instance) {
        this.listener = instance;
    }

    /**
     * Distance moved since the last accepted point, used by extendPath's threshold.
     */
    public float moveDeltaX, moveDeltaY;
    /**
     * Set by extendPath; enables both cursor circles in onDraw.
     */
    public boolean cursorVisible = false;
    /**
     * Screen position of the last point added to currentPath, where the cursors are drawn.
     */
    public float lastX;
    public float lastY;
    /**
     * Starts a new stroke at the touch point converted to bitmap coordinates and shifted up by
     * verticalOffset. A new stroke drops the redo history for strokes.
     */
    public final void startPath(float touchX, float touchY) {


        drawing = true;
        pathFinished = false;
        undonePaths.clear();
        undonePaints.clear();
        // Undo keeps a stroke's properties for redo; with redo gone they go too, so entry i stays
        // the properties of paths entry i.
        pathProperties.subList(paths.size(), pathProperties.size()).clear();
        if(listener != null){
            listener.onPathStart(touchX, touchY);
        }
        currentPath.reset();
        // Bitmap x is touch / scale + panX + offsetX, the inverse of viewMatrix.
        currentPath.moveTo(touchX / scale + panX + offsetX, touchY / scale + panY + offsetY - verticalOffset);
        lastX = touchX;
        lastY = touchY;
    }

    /**
     * Adds a quadratic segment whose control point is the last accepted point and whose end is the
     * midpoint to the new touch, smoothing the line. Moves under 2 pixels on both axes are skipped
     * but still mark the stroke pending. With scale 1, no pan or offset, last point (100, 100) and
     * touch (110, 104), the segment ends at (105, 102).
     */
    public final void extendPath(float touchX, float touchY) {

        if (!drawing) return;
        cursorVisible = true;
        moveDeltaX = Math.abs(touchX - lastX);
        moveDeltaY = Math.abs(touchY - lastY);
        if(moveDeltaX >= 2 || moveDeltaY >= 2){
            currentPath.quadTo(lastX / scale + panX + offsetX, lastY / scale + panY + offsetY - verticalOffset, (lastX + touchX) / 2f / scale + panX + offsetX, (lastY + touchY) / 2f / scale + panY + offsetY - verticalOffset);
            lastX = touchX;
            lastY = touchY;
        }
        hasPendingPath = true;
    }

    /**
     * Smaller circle, a quarter of PhotoStudio.eraserSize scaled to screen, at the finger itself.
     */
    public void drawTouchCursor(Canvas canvas) {
        if (cursorVisible) {
            canvas.drawCircle(lastX, lastY, PhotoStudio.eraserSize / 4.0f * scale, cursorPaint);
        }
    }

    /**
     * Drawn before drawTouchCursor, so this guard against a non-positive PhotoStudio.eraserSize
     * also covers that cursor. The circle sits verticalOffset * scale above the finger, where the
     * stroke actually lands.
     */
    public void drawOffsetCursor(Canvas canvas) {
        if (cursorVisible) {
            if (PhotoStudio.eraserSize <= 0) {
                PhotoStudio.eraserSize = 1;
            }
            canvas.drawCircle(lastX, lastY - verticalOffset * scale, PhotoStudio.eraserSize / 2f * scale, cursorPaint);
        }
    }

    /**
     * Null-tolerant clear used by recycleBitmaps.
     */
    public final void clearList(ArrayList list) {
        if (list != null) {
            list.clear();
        }
    }


    /**
     * Shares eraseSimilar's pixel-array setup, also publishing the image size through
     * EraserController, then runs EraserFloodFillThread from the tapped point with the mask colour
     * there and black for mode false or transparent for mode true. workBitmap is rewritten from
     * EraserController.workPixels as soon as the constructor returns, followed by a full redraw
     * and the listener callback.
     */
    public void floodFill( int x, int y, boolean mode) {
        EraserController.visitedPixels = new boolean[scaledBitmap.getWidth() * scaledBitmap.getHeight()];
        EraserController.imageWidth = scaledBitmap.getWidth();
        EraserController.imageHeight = scaledBitmap.getHeight();
        EraserController.maskPixels = new int[scaledBitmap.getWidth() * scaledBitmap.getHeight()];
        EraserController.workPixels = new int[scaledBitmap.getWidth() * scaledBitmap.getHeight()];
        maskBitmap.getPixels(EraserController.maskPixels, 0, scaledBitmap.getWidth(), 0, 0, scaledBitmap.getWidth(), scaledBitmap.getHeight());
        workBitmap.getPixels(EraserController.workPixels, 0, scaledBitmap.getWidth(), 0, 0, scaledBitmap.getWidth(), scaledBitmap.getHeight());
        Paint eraserPaint = new Paint();
        eraserPaint.setAntiAlias(false);
        eraserPaint.setFilterBitmap(true);
        eraserPaint.setDither(false);
        eraserPaint.setXfermode(srcOutMode);
        Bitmap eraserBitmap = Bitmap.createBitmap(maskBitmap.getWidth(), maskBitmap.getHeight(), Bitmap.Config.ARGB_4444);
        seedPoint = new Point(x, y);
        int eraseColor;
        if (mode) {
            eraseColor = Color.TRANSPARENT;
        } else {
            eraseColor = Color.BLACK;
        }
        // As in eraseSimilar, taps beyond the mask's width or height do nothing.
        if (seedPoint.x < maskBitmap.getWidth() && seedPoint.y < maskBitmap.getHeight()) {
            // The array passed here is the one copied back into workBitmap on the next line.
            new EraserFloodFillThread(null, null, eraserBitmap, seedPoint, maskBitmap.getPixel(seedPoint.x, seedPoint.y), eraseColor, EraserController.workPixels, true);
            workBitmap.setPixels(EraserController.workPixels, 0, maskBitmap.getWidth(), 0, 0, maskBitmap.getWidth(), maskBitmap.getHeight());
            needsRedraw = true;
            invalidate();
            if(listener!= null){
                listener.onFloodFill(mode);
            }
        }
    }
}
