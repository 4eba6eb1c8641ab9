/*
 * Shows a picture that the user can uncover or cover again with finger strokes, with pinch zoom
 * and two-finger panning. filterContainer is drawn underneath. Above it sits scratchBitmap, which
 * starts opaque black: draw-mode strokes clear transparent holes in it and erase-mode strokes
 * paint black back. filteredImage is then composited onto that layer with SRC_IN, so it shows only
 * where the layer is still opaque. Touches build currentPath in bitmap coordinates through
 * startPath, extendPath and finishPath, and finished strokes are kept with their paints and sizes
 * in parallel lists that undo and redo shift and onDraw replays when redraw is set. onDraw builds
 * its matrix from baseZoom, pinchScale, the committed and live drag and a pivot at the view
 * centre, after clampTransform has bounded the zoom and the pan.
 */
package com.white.developer.photoStudio.customComponents;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.white.developer.photoStudio.ColorSplashActivity;
import com.white.developer.photoStudio.helpers.appHelpers.PhotoStudio;

import java.util.ArrayList;

import unnamed.ScaleListener;

public class ScratchView extends View {
    public float deltaY;
    public float deltaX;
    public Paint maskPaint;
    /**
     * Set by extendPath; finishPath stores currentPath only while this is true, then clears it.
     */
    public boolean hasNewStroke = false;
    public boolean pathFinished;
    /**
     * Zoom centre in view pixels, set to the view centre when a second finger lands.
     */
    public float pivotX;
    /**
     * Pan committed when two-finger gestures end; translateX/Y add the in-progress dragX/Y to it.
     */
    public int committedY;
    public float pivotY;
    /**
     * When true, onDraw fills the scratch layer with opaque black once and then clears the flag.
     */
    public boolean clearPending = true;
    public int committedX;
    /**
     * Set by onSizeChanged; makes the next replay in onDraw rescale every stored path, then it is
     * reset.
     */
    public boolean scaleChanged = false;
    /**
     * Stays -1 until the first onSizeChanged with a picture records the view size; pathScale is
     * measured against it.
     */
    public int originalWidth = -1;
    public int originalHeight = -1;
    /**
     * Zoom kept from finished pinches; the drawn scale is baseZoom * pinchScale, and pinchScale is
     * folded in here and reset to 1 when the gesture ends.
     */
    public float baseZoom = 1f;
    public float pinchScale = 1f;
    public float scale;
    public Context context;
    public boolean multiTouch = false;
    public int downX = 0;
    public int downY = 0;
    public int moveX = 0;
    public int moveY = 0;
    public int dragX = 0;
    public int dragY = 0;
    /**
     * Cleared as soon as a second pointer appears and set again only by startPath, so a stroke
     * interrupted by a pinch is neither extended nor stored.
     */
    public boolean drawEnabled = true;
    public Canvas scratchCanvas;
    public Canvas filterCanvas;
    /**
     * Redo stack; undonePaints holds the paint at the same index. startPath empties both.
     */
    public ArrayList<Path> undonePaths;
    /**
     * Paint for the stroke in progress; setDrawMode and setEraseMode switch its colour and
     * xfermode.
     */
    public final Paint strokePaint = new Paint();
    public boolean firstLayout = true;
    public Bitmap scratchBitmap;
    public float pathScale = 1f; // scale od originalne putanje not zoomed originala
    public Bitmap filterContainer;
    public Bitmap sourceImage;
    /**
     * Finished strokes in bitmap coordinates; pathPaints and pathProperties hold that stroke's
     * paint and size data at the same index.
     */
    public ArrayList<Path> paths;
    /**
     * Makes scaling about pivotX/Y line up with bitmap coordinates: offset = pivot - pivot /
     * scale.
     */
    public float offsetX;
    public float offsetY;
    public float lastTouchX;
    public float lastTouchY;
    public Bitmap filteredImage;
    /**
     * Total pan, committedX + dragX, which clampTransform may pull back.
     */
    public int translateX;
    public int translateY;
    public Path currentPath = new Path();
    public float fitScale = 1f;
    public ArrayList<PathProperties> pathProperties;
    public ArrayList<Paint> pathPaints;
    public ArrayList<Paint> undonePaints;
    public ScaleGestureDetector scaleDetector;
    public Matrix drawMatrix;
    /**
     * When true, onDraw wipes the scratch layer and replays every stored path; undo and redo set
     * it.
     */
    public boolean redraw=true;
    /**
     * Asks onDraw for one SRC_IN composite of filteredImage even when nothing is replayed.
     */
    public boolean overlayPending=true;
    public boolean eraseMode;

    public interface OnScratchCallback {
    }


    /**
     * Reapplies the current mode to strokePaint, then moves the most recently undone stroke and
     * its paint back and asks for a full replay. The lists are left alone when the redo stack is
     * empty. pathProperties is not touched, because undo left that entry in place, so index i
     * still matches.
     */
    public void redo() {
        if(eraseMode==true) setEraseMode();
        else setDrawMode();

        if (undonePaths.size() > 0) {
            paths.add(undonePaths.remove(undonePaths.size() - 1));
            pathPaints.add(undonePaints.remove(undonePaints.size() - 1));
            redraw=true;
            invalidate();
        }


    }

    /**
     * Moves the last stroke and its paint to the redo stack and forces a full replay, because
     * cleared pixels in the scratch layer can only come back by rebuilding it. The stroke's
     * pathProperties entry stays for redo; startPath trims it once redo is no longer possible.
     */
    public void undo() {


        if (paths.size() > 0) {
            undonePaths.add(paths.remove(paths.size() - 1));
            undonePaints.add(pathPaints.remove(pathPaints.size() - 1));
            redraw=true;
            invalidate();


        }
        if(eraseMode==true) setEraseMode();
        else setDrawMode();


    }

    /**
     * Recycles and drops the bitmaps and empties the stroke lists. Afterwards filteredImage is
     * null, so onDraw draws nothing until new bitmaps are set.
     */
    public void release() {
        if (scratchBitmap != null) {
            scratchBitmap.recycle();
            scratchBitmap = null;
        }
        if (filteredImage != null) {
            filteredImage.recycle();
            filteredImage = null;
        }
        if (sourceImage != null) {
            sourceImage.recycle();
            sourceImage = null;
        }
        if (filterContainer != null) {
            filterContainer.recycle();
            filterContainer = null;
        }
        if (paths != null) {
            paths.clear();
        }
        if (undonePaths != null) {
            undonePaths.clear();
        }

        if (pathPaints != null) pathPaints.clear();
        if (pathProperties != null) {
            pathProperties.clear();
        }
        scratchCanvas = null;

    }


    /**
     * Snapshot taken in finishPath of the filtered image size and of pathScale and fitScale;
     * onDraw's replay uses it to decide whether, and by how much, to scale a stored path.
     */
    public class PathProperties {
        public int bitmapWidth;
        public int bitmapHeight;
        public float fitScale;
        public float pathScale;
    }


    /**
     * Colour 0 with CLEAR makes strokes wipe scratch pixels to transparent, which uncovers
     * filterContainer underneath; the stroke width is kept.
     */
    public void setDrawMode() {

        eraseMode=false;

        strokePaint.setColor(0);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }


    public float getScratchWidth() {

        return strokePaint.getStrokeWidth();
    }


    /**
     * Opaque black with no xfermode paints coverage back into the scratch layer, where the next
     * SRC_IN overlay shows filteredImage again; style, caps and width are kept.
     */
    public void setEraseMode() {

        eraseMode=true;

        strokePaint.setXfermode(null);
        strokePaint.setAlpha(0xff);
        strokePaint.setColor(Color.BLACK);
    }


    /**
     * pathFinished is set even when a pinch disabled drawing, and such a stroke is dropped. In
     * draw mode the stroke is cleared into scratchCanvas here; in erase mode it reaches the layer
     * only through onDraw's live drawing.
     */
    public final void finishPath() {

        pathFinished = true;
        if (!drawEnabled) return;


        if (hasNewStroke) {
            if(eraseMode!=true)scratchCanvas.drawPath(currentPath, strokePaint);
            paths.add(currentPath);
            ScratchView.PathProperties pathProperty = new ScratchView.PathProperties();
            // The size of filteredImage when the stroke ended; onDraw's replay compares it with
            // the current size.
            pathProperty.bitmapWidth = filteredImage.getWidth();
            pathProperty.bitmapHeight = filteredImage.getHeight();
            pathProperty.pathScale = pathScale;
            pathProperty.fitScale = fitScale;
            pathProperties.add(pathProperty);
            Log.i("ScratchView","Dodao novu putanju");
            // A copy rather than strokePaint itself, because strokePaint keeps changing with mode
            // and width.
            Paint pathPaint=new Paint();
            pathPaint.setStyle(strokePaint.getStyle());
            pathPaint.setAntiAlias(true);
            pathPaint.setDither(true);
            pathPaint.setStrokeJoin(Paint.Join.ROUND);
            pathPaint.setStrokeCap(Paint.Cap.ROUND);
            pathPaint.setXfermode(strokePaint.getXfermode());
            pathPaint.setAlpha(strokePaint.getAlpha());
            pathPaint.setColor(strokePaint.getColor());
            pathPaint.setStrokeWidth(strokePaint.getStrokeWidth());
            pathPaints.add(pathPaint);
            hasNewStroke = false;

        }
        // A fresh Path, because the old one now belongs to paths and the reset in startPath would
        // otherwise wipe the stored stroke.
        currentPath = new Path();
        // Reapplying the mode restores strokePaint's xfermode and colour for the next stroke.
        if(eraseMode==true){
            setEraseMode();
            Log.i("SCRATCHVIEW","postavio Erase");
        } else{
            setDrawMode();
            Log.i("SCRATCHVIEW","postavio Draw");
        }


    }

    /**
     * Called from onDraw after scale is recomputed and before the matrix is built. The zoom checks
     * run in order: fill the width, cap at 2, fill the height, so the height check can push scale
     * back above 2. Each rescale recomputes baseZoom so that baseZoom * pinchScale still equals
     * scale, and it rebuilds the offsets and the pan.
     */
    public void clampTransform() {

        if (scratchBitmap.getWidth() * scale < getWidth()) {

            // Example: a view 1080 wide and a scratch bitmap 720 wide at scale 1 give 720 < 1080,
            // so scale becomes 1080 / 720 = 1.5.
            scale = getWidth() / (float) scratchBitmap.getWidth();

            Log.i("ScratchView", "manji scaleX");

            baseZoom = scale / pinchScale;

            offsetX = -pivotX / scale + pivotX;
            offsetY = -pivotY / scale + pivotY;



            translateX = committedX + dragX;
            translateY = committedY + dragY;




        }
        if (scale > 2f) {

            scale = 2f;

            Log.i("ScratchView", "manji scaleX");

            baseZoom = scale / pinchScale;

            offsetX = -pivotX / scale + pivotX;
            offsetY = -pivotY / scale + pivotY;



            translateX = committedX + dragX;
            translateY = committedY + dragY;




        }
        if (scratchBitmap.getHeight() * scale < getHeight()) {

            scale = getHeight() / (float) scratchBitmap.getHeight();

            Log.i("ScratchView", "manji scaleY");

            baseZoom = scale / pinchScale;

            offsetX = -pivotX / scale + pivotX;
            offsetY = -pivotY / scale + pivotY;


            translateX = committedX + dragX;
            translateY = committedY + dragY;


        }

        // Left and top edges: the pan may not go below -|offset|, which for scale ≥ 1 puts the
        // picture's edge at view coordinate 0. The committed pan is adjusted so that it plus the
        // live drag gives the clamped value.
        if (-(translateX) > Math.abs(offsetX)) {

            translateX = (int) (-Math.abs(offsetX));


            committedX = translateX - dragX;


        }
        if (-(translateY) > Math.abs(offsetY)) {

            translateY = (int) (-Math.abs(offsetY));


            committedY = translateY - dragY;


        }
        // Right and bottom edges: the left side of the test is the picture's far edge in view
        // pixels, and when that edge would end inside the view the pan is set so it ends exactly
        // at the view edge.
        if ((-translateX - Math.abs(offsetX) + filterContainer.getWidth()) * scale < getWidth()) {

            translateX = -(int) (getWidth() / scale - filterContainer.getWidth() + Math.abs(offsetX));

            committedX = translateX - dragX;

            Log.i("ScratchView", "PRESAO");
        }

        if ((-translateY - Math.abs(offsetY) + filterContainer.getHeight()) * scale < getHeight()) {

            translateY = -(int) (getHeight() / scale - filterContainer.getHeight() + Math.abs(offsetY));

            committedY = translateY - dragY;

            Log.i("ScratchView", "PRESAO");
        }


    }


    public ScratchView(Context context) {
        super(context);
        this.context = context;
        initialize();
    }

    public ScratchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initialize();
    }

    public ScratchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initialize();

    }

    /**
     * Creates the empty stroke lists and a draw-mode strokePaint 64 scratch-bitmap pixels wide.
     * maskPaint's SRC_IN lets onDraw paint filteredImage only where the scratch layer is still
     * opaque.
     */
    public final void initialize() {

        paths = new ArrayList<Path>();
        undonePaths = new ArrayList<Path>();
        pathPaints = new ArrayList<Paint>();
        undonePaints = new ArrayList<Paint>();
        pathProperties = new ArrayList<ScratchView.PathProperties>();


        this.setFocusableInTouchMode(true);

        strokePaint.setColor(0);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(64f);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        filterCanvas = new Canvas();

        maskPaint = new Paint();
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));


        initScaleDetector();
        drawMatrix = new Matrix();


    }

    /**
     * Pinch gestures go to a ScaleListener built around this view; onTouchEvent feeds every event
     * to the detector.
     */
    public final void initScaleDetector() {
        scaleDetector = new ScaleGestureDetector(context,
                new ScaleListener(this));
    }


    /**
     * The width is in scratch-bitmap pixels, since strokes are drawn on scratchCanvas, so on
     * screen it appears multiplied by scale. It affects the stroke in progress and later ones, not
     * stored ones.
     */
    public void setScratchWidth(float strokeWidth) {
        this.strokePaint.setStrokeWidth(strokeWidth);
    }

    /**
     * Nothing is drawn until filteredImage is set. filterContainer goes down first, then the
     * scratch layer is updated and drawn on top with the same matrix, so the two stay aligned.
     */
    @Override
    public void onDraw(Canvas canvas) {

        super.onDraw(canvas);

        if (filteredImage != null) {

            scale = baseZoom * pinchScale;

            drawMatrix.reset();


            clampTransform();

            // The finished matrix maps bitmap point b to pivot + scale * (b - translate - pivot);
            // startPath and extendPath use its inverse, x / scale + translate + offset.
            drawMatrix.postScale(scale, scale);



            drawMatrix.preTranslate(-translateX-pivotX, -translateY-pivotY);

            drawMatrix.postTranslate(pivotX, pivotY);





            canvas.drawBitmap(filterContainer, drawMatrix, null);


            if (clearPending) {


                Log.i("ScratchView", "resetovao na crno");

                scratchCanvas.drawColor(Color.BLACK, PorterDuff.Mode.SRC);
                clearPending = false;

            }
            if (redraw) {

                Log.i("ScratchView", "usao u ponovno crtanje svega");

                // The replay starts from solid black, so undone strokes disappear.
                scratchCanvas.drawColor(Color.BLACK, PorterDuff.Mode.SRC);
                for (int i = 0; i < paths.size(); i++) {

                    // Paths are scaled by pathScale / fitScale of their entry, and the canvas
                    // scale is undone afterwards. Example: a pathScale of 1.5 and a stored
                    // fitScale of 1 draw the path 1.5 times larger.
                    if (scaleChanged) {

                        scratchCanvas.scale(pathScale / pathProperties.get(i).fitScale, pathScale / pathProperties.get(i).fitScale);

                        scratchCanvas.drawPath(paths.get(i), pathPaints.get(i));

                        scratchCanvas.scale(1 / pathScale * pathProperties.get(i).fitScale, 1 / pathScale * pathProperties.get(i).fitScale);

                    } else if (pathProperties.get(i).bitmapWidth != filteredImage.getWidth() && pathProperties.get(i).bitmapHeight != filteredImage.getHeight()) {

                        // This branch needs both the width and the height to differ from the
                        // stored size.
                        scratchCanvas.scale(pathScale / pathProperties.get(i).fitScale, pathScale / pathProperties.get(i).fitScale);

                        scratchCanvas.drawPath(paths.get(i), pathPaints.get(i));

                        scratchCanvas.scale(1 / (pathScale / pathProperties.get(i).fitScale), 1 / (pathScale / pathProperties.get(i).fitScale));
                    } else {
                        // Same size: the path is drawn as is, and its entry's fitScale takes the
                        // current pathScale.
                        scratchCanvas.drawPath(paths.get(i), pathPaints.get(i));
                        pathProperties.get(i).fitScale = pathScale;
                    }
                }
                scaleChanged = false;


            } else {

                // Without a replay only the stroke in progress is drawn. Drawing the same path
                // again each frame leaves already cleared or already black pixels unchanged.
                if (drawEnabled) {

                    Log.i("ScratchView", "crta putanju");

                    scratchCanvas.drawPath(currentPath, strokePaint);
                }
            }

            // Erase mode composites every frame, because the black it just painted would otherwise
            // show; SRC_IN replaces that black with filteredImage.
            if (redraw || overlayPending||eraseMode) {

                Log.i("ScratchView", "Crta bitmapu iznad");
                scratchCanvas.drawBitmap(filteredImage, 0, 0, maskPaint);

                redraw = false;
                overlayPending=false;
            }


            canvas.drawBitmap(scratchBitmap, drawMatrix, null);
        }
    }

    /**
     * Acts only on the first size change; later changes are ignored.
     */
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        if (firstLayout) {

            // A scratch layer from earlier is recycled before it is replaced.
            if (scratchCanvas != null) {

                scratchBitmap.recycle();


            }

            if (filteredImage != null) {

                scaleChanged = true;


                if (originalWidth == -1) {

                    originalWidth = w;

                    originalHeight = h;
                }

                int containerWidth = w;
                int containerHeight = h;


                int OrigImageWidth = filteredImage.getWidth();
                int OrigImageHeight = filteredImage.getHeight();

                float fitScaleX = containerWidth / (float) OrigImageWidth;
                float fitScaleY = (containerHeight / (float) OrigImageHeight);

                // The larger factor makes the picture cover the view. Example: a 1080x1080 view
                // and a 2000x1500 picture give max(0.54, 0.72) = 0.72, so the bitmaps become
                // 1440x1080.
                fitScale = Math.max(fitScaleX, fitScaleY);


                filteredImage = Bitmap.createScaledBitmap(filteredImage, (int) (OrigImageWidth * fitScale), (int) (OrigImageHeight * fitScale), true);
                filterContainer = Bitmap.createScaledBitmap(filterContainer, (int) (OrigImageWidth * fitScale), (int) (OrigImageHeight * fitScale), true);
                scratchBitmap = Bitmap.createBitmap((int) (OrigImageWidth * fitScale), (int) (OrigImageHeight * fitScale), Bitmap.Config.ARGB_8888);
                // In that example pathScale is max(1440/1080, 1080/1080) ≈ 1.33, measured against
                // the first recorded view size.
                pathScale = Math.max(OrigImageWidth * fitScale / originalWidth, (OrigImageHeight * fitScale / originalHeight));
                scratchCanvas = new Canvas(scratchBitmap);

            } else {

                // Without a picture the scratch layer simply matches the view.
                scratchBitmap = Bitmap.createBitmap(w, h,
                        Bitmap.Config.ARGB_8888);
                scratchCanvas = new Canvas(scratchBitmap);
            }


            // Pan and pinch start from zero.
            firstLayout = false;
            committedX = 0;
            committedY = 0;


            dragX = 0;
            dragY = 0;

            pinchScale = 1f;
        }
    }

    /**
     * Every event goes to the scale detector first. With one pointer, events draw a stroke, but
     * only once filteredImage exists; with two or more pointers, drawing stops and the first
     * pointer's movement pans. Returning true consumes the whole gesture.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        scaleDetector.onTouchEvent(event);

        float eventX = event.getX(0);
        float eventY = event.getY(0);


        if (event.getPointerCount() < 2) {

            multiTouch = false;


            if (filteredImage != null) {


                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    startPath(eventX, eventY);
                } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                    extendPath(eventX, eventY);
                    postInvalidate();
                } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    finishPath();
                    postInvalidate();
                }


            }

        } else {
            // Once a second finger lands, the remaining finger draws nothing until a new
            // ACTION_DOWN calls startPath.
            drawEnabled = false;
            multiTouch = true;

            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_POINTER_DOWN:
                    downX = (int) event.getX(0);
                    downY = (int) event.getY(0);
                    pivotX = getWidth() / 2;
                    pivotY = getHeight() / 2;

                    break;

                case MotionEvent.ACTION_MOVE:
                    moveX = (int) event.getX(0);
                    moveY = (int) event.getY(0);

                    // The drag is the down position minus the current position, so moving a finger
                    // right lowers translateX and the picture follows the finger.
                    dragX = downX - moveX;
                    dragY = downY - moveY;

                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_POINTER_UP:


                    // When a pinch ends, its scale and drag are folded into the committed values,
                    // so the next gesture starts from them.
                    baseZoom *= pinchScale;
                    pinchScale = 1;


                    committedX = committedX + dragX;
                    committedY = committedY + dragY;

                    dragY = 0;
                    dragX = 0;

                    break;
                case MotionEvent.ACTION_DOWN:

                    downX = (int) event.getX(0);
                    downY = (int) event.getY(0);


                    break;


            }


            // calculating current offset...

            // set up total scale
            scale = baseZoom * pinchScale;

            // set up total offset
            offsetX = -pivotX / scale + pivotX;
            offsetY = -pivotY / scale + pivotY;


            // calculate total translate

            translateX = committedX + dragX;
            translateY = committedY + dragY;


            postInvalidate();


        }


        return true;
    }

    /**
     * A new stroke drops the redo history, with the undone strokes' properties. context must be a
     * ColorSplashActivity, or the casts below throw.
     */
    public final void startPath(float x, float y) {

        drawEnabled = true;
        pathFinished = false;
        undonePaths.clear();
        undonePaints.clear();
        // Undo keeps a stroke's properties for redo; with redo gone they go too, so entry i stays
        // the properties of paths entry i.
        pathProperties.subList(paths.size(), pathProperties.size()).clear();

        ((ColorSplashActivity)context).getFooterView(4,false).setImageResource(context.getResources().getIdentifier("icon_undo_button", "drawable", context.getPackageName()));

        ((ColorSplashActivity)context).getFooterView(5,false).setImageResource(context.getResources().getIdentifier("icon_redo_button_disabled", "drawable", context.getPackageName()));

        // currentPath is either the fresh Path made by finishPath or a stroke abandoned by a
        // pinch, so resetting it discards nothing stored.
        currentPath.reset();


        // The touch is mapped into bitmap coordinates with the inverse of onDraw's matrix.
        // Example: at scale 2 with pivot 540 (offset 270) and no pan, x 100 maps to 50 + 270 =
        // 320.
        currentPath.moveTo((x / scale) + translateX + offsetX, (y / scale) + translateY + offsetY);

        // The last touch is kept in screen pixels and mapped each time extendPath uses it.
        lastTouchX = x;
        lastTouchY = y;


    }

    public final void extendPath(float x, float y) {

        if (!drawEnabled) return;

        // Moves under 2 screen pixels on both axes add no segment, so small jitter does not pile
        // up points.
        deltaX = Math.abs(x - lastTouchX);
        deltaY = Math.abs(y - lastTouchY);

        // smanjuje broj tocaka
        if (deltaX >= 2 || deltaY >= 2) {

            // The last touch is the control point and the midpoint to the new touch is the end
            // point, so consecutive segments join smoothly.
            currentPath.quadTo((lastTouchX / scale) + translateX + offsetX, (lastTouchY / scale) + translateY + offsetY, (((x + lastTouchX) / 2) / scale) + translateX + offsetX, (((y + lastTouchY) / 2) / scale) + translateY + offsetY);

            // lastTouch advances only when a segment is added, so small moves add up until they
            // pass the threshold.
            lastTouchX = x;
            lastTouchY = y;

        }

        // ako je true znaci da ima cigna u stroke putanji koja moze saç mijenjati bitmapu...
        hasNewStroke = true;

    }



}
