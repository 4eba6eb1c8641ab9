/*
 * Shows a picture-in-picture layer as a view that keeps a list of images, paints only the first
 * one, and lets the user drag and pinch it when the editor's active option and footer match this
 * layer. loadImages adds the new images to the list on the UI thread, decodes and fits them in a
 * background task, and when that finishes either blurs the first image for a background area or
 * runs the PiP editor's chosen filter on it for a foreground one. Fitting and every touch move go
 * through Img.applyTransform. Outside a load, applyTransform keeps the image covering the
 * container set by the two setters, caps scale at 5 and clears rotation. The last pose lives in
 * static fields shared by every instance, so selection, layout and filtering in any view read and
 * write the same posX, posY, scaleX, scaleY and angle.
 */
package com.white.developer.photoStudio.helpers.pip;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.white.developer.photoStudio.EditorActivity;
import com.white.developer.photoStudio.PipEditorActivity;
import com.white.developer.photoStudio.gpuimage.GPUImage;
import com.white.developer.photoStudio.gpuimage.GPUImageBoxBlurFilter;
import com.white.developer.photoStudio.helpers.ExifUtil;
import com.white.developer.photoStudio.helpers.GPUImageGLSurfaceView;
import com.white.developer.photoStudio.helpers.ImageHelper;
import com.white.developer.photoStudio.helpers.MultiTouchController;
import com.white.developer.photoStudio.helpers.appHelpers.PhotoStudio;

import java.util.ArrayList;
import java.util.Arrays;

public class PipAreaView extends View implements MultiTouchController.MultiTouchObjectCanvas<PipAreaView.Img> {
    /**
     * Index 0 is the image onDraw paints. The end of the list is treated as the top: hit tests
     * scan from the end, and selection moves the chosen image there.
     */
    public ArrayList<Img> images = new ArrayList(); //lista slika

    public Bitmap canvasBitmap; //bitmap canvasa
    public Paint paint; //paint za crtanje
    public Canvas canvas; //canvas za crtanje

    /**
     * Overwritten by updateScale with a tenth of the screen width minus 10. It is static, so the
     * view that ran updateScale most recently sets it for all views.
     */
    public static float minSize = 100;

    public Img pendingImg;
    /**
     * True from onPreExecute until onPostExecute finishes or the task is cancelled. While it is
     * set, applyTransform places images exactly as asked and skips the cover clamps; only the cap
     * at 5 remains.
     */
    public boolean loading;

    /**
     * Static, so once one view has made its canvas bitmap in onSizeChanged, every other view skips
     * that step while the flag stays false.
     */
    public static boolean canvasPending = true; //ako je canvas novi (nije iscrtan)

    /**
     * Stays -1 until something is selected. Ids handed out by InitTask start at 1, so
     * getSelectedImage returns null before the first selection.
     */
    public int selectedId = -1; //id selektiranog objekta
    public int idCounter = 0; //counter za brojaj objekata (koristi se za id objekata)

    public OnSelectInterface selectListener; //listener za select objekta

    public Context context;
    public MultiTouchController<Img> touchController = new MultiTouchController<>(this); //touch kontroler za objekte
    public MultiTouchController.PointInfo pointInfo = new MultiTouchController.PointInfo();

    /**
     * Bit value 1 lets the touch controller track rotation, and bit value 2 switches from one
     * uniform scale to separate X and Y scales. The default of 1 gives uniform scaling with
     * rotation tracked, though applyTransform then sets the angle back to 0.
     */
    public int touchMode = 1;

    public Paint strokePaint = new Paint();


    /**
     * Pose of the last selected or placed image, shared by all instances. Selection copies an
     * image's pose here, applyTransform writes its result here, and a load that follows a filter
     * reads it back so the image stays where it was.
     */
    public static float posX = 0;
    public static float posY = 0;

    public static float scaleX = 1.0f;
    public static float scaleY = 1.0f;
    public static float angle = 0;

    /**
     * Screen density as boosted by updateScale. Img multiplies it by 125 or 250 to get the decode
     * size; for example, density 3 gives 375 pixels for files.
     */
    public float density = 0;

    public static boolean selectionChanged = false;
    /**
     * Set by InitTask.onPostExecute just before filtering. The next loadBitmap or loadFromPath
     * clears it and, when no load is running, reuses the static pose instead of recentring.
     */
    public static boolean filterApplied = false;

    /**
     * Size of the area the image must cover, set through setCenterContainerWidth and
     * setCenterContainerHeight. It has to be set before images load, since the scale search and
     * all clamping are measured against it.
     */
    public float containerHeight;
    public float containerWidth;

    /**
     * Must be set with setEditorActivity before a load finishes, because onPostExecute hides its
     * progress bar.
     */
    public EditorActivity editorActivity;

    public boolean isSelectionChanged() {
        return selectionChanged;
    }

    /**
     * Delegates through the two-argument constructor to the three-argument one, which stores the
     * context and computes the density.
     */
    public PipAreaView(Context context) {
        this(context, null);
        this.context = context;
        pendingImg = null;
    }

    public PipAreaView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;
        updateScale();
        pendingImg = null;
    }

    /**
     * Paints only the first listed image; drawOn skips the image once its drawable has been
     * released.
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (images.size() != 0 && images.get(0) != null) {
            images.get(0).drawOn(canvas); //crtam prvu sliku iz liste
        }
    }

    /**
     * The offscreen bitmap matches the view's first reported size and is made only while the
     * static canvasPending flag is still set.
     */
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (canvasPending) {
            canvasBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            canvas = new Canvas(canvasBitmap);
            canvasPending = false;
        }
    }

    public PipAreaView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        updateScale();
        pendingImg = null;
    }

    /**
     * Converts the pixel diagonal to inches using densityDpi and raises density on large screens.
     * For example, 1080 x 1920 at 480 dpi is about 2203 pixels, or 4.6 inches, so density is kept.
     * Above 6 inches it is multiplied by 1.5, and above 9 inches by 2.
     */
    public void updateScale() {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;

        double screenDiagonal = Math.sqrt(width * width + height * height);
        double diagonalInches = screenDiagonal / (double) metrics.densityDpi;
        density = metrics.density;


        if (diagonalInches > 9)
        {
            density *= 2.0;
        } else if (diagonalInches > 6)
        {
            density *= 1.5;
        }

        // Integer division: a 1080-pixel width gives 1080 / 10 - 10 = 98.
        minSize = metrics.widthPixels / 10 - 10;

    }

    public void loadImages(ArrayList<String> paths, int[] resources) {
        // The serial executor runs the views' loads one at a time, since their layout writes and
        // reads back the static pose.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            new InitTask(paths, resources).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, null);
        else new InitTask(paths, resources).execute((Boolean[]) null);
    }

    /**
     * Passes touches to the multitouch controller only while the pip tool footer is selected and
     * the active option matches this layer. That option is the face gallery request code for a
     * background area and the foreground mode otherwise. Returning false leaves the gesture
     * unconsumed.
     */
    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        if (isBackgroundArea) {
            if (EditorActivity.activeOption == PhotoStudio.requestCodeFaceGallery && EditorActivity.selectedFooter == PhotoStudio.toolPip)
                return touchController.onTouchEvent(motionEvent);
        } else {
            if (EditorActivity.activeOption == PhotoStudio.pipForegroundMode && EditorActivity.selectedFooter == PhotoStudio.toolPip)
                return touchController.onTouchEvent(motionEvent);
        }
        return false;
    }

    /**
     * Scans from the end of the list so the topmost image wins, and only type 1 images can be
     * picked. A null result means the touch started on nothing draggable.
     */
    @Override
    public Img getDraggableObjectAtPoint(MultiTouchController.PointInfo pointInfo) {
        int i = images.size();
        float x = pointInfo.getX();
        float y = pointInfo.getY();

        while (--i >= 0) {
            if (images.get(i).type == 1) {
                Img im = images.get(i);

                if (im.hitTest(x, y)) {
                    return im;

                }
            }
        }
        return null;
    }

    /**
     * Moves the touched image to the end of the list, makes it the filter source, and copies its
     * pose into the static fields so a later layout after a filter restores it. A null image only
     * records the touch point and redraws.
     */
    @Override
    public void selectObject(PipAreaView.Img img, MultiTouchController.PointInfo pointInfo) {
        this.pointInfo.set(pointInfo);
        if (img != null) {
            selectedId = img.getId(img);

            if (selectListener != null)
                selectListener.onImageSelected(selectedId);

            images.remove(img);
            images.add(img);

            if (img.path != null)
                PhotoStudio.filterSourcePath = img.path;

            posX = img.getCenterX();
            posY = img.getCenterY();

            scaleX = img.getScaleX();
            scaleY = img.getScaleY();
            angle = img.getRotation();

            selectionChanged = true;

            if (img.type == 1) {
                PhotoStudio.filterSourcePath = img.path;
                EditorActivity.exitingTextMode = true;
            }

        }
        invalidate();
    }


    /**
     * Does the same selection work as selectObject for the last image of the given type, but
     * without a touch point or the text-mode flag. It returns null and changes nothing when no
     * image has that type.
     */
    public Img selectByType(int type) {
        Img im;


        for (int i = images.size() - 1; i >= 0; i--) {
            im = images.get(i);
            if (im.type == type) {
                selectedId = im.getId(im);

                if (selectListener != null) {
                    selectListener.onImageSelected(selectedId);
                }

                images.remove(im);

                images.add(im);

                if (im.path != null)
                    PhotoStudio.filterSourcePath = im.path;

                posX = im.getCenterX();
                posY = im.getCenterY();

                scaleX = im.getScaleX();
                scaleY = im.getScaleY();
                angle = im.getRotation();

                selectionChanged = true;

                return im;
            }
        }
        return null;
    }

    /**
     * Gives the controller the image's centre, its mean scale for uniform mode and its per-axis
     * scales. The touchMode bits tell the controller which of these values to update.
     */
    @Override
    public void getPositionAndScale(PipAreaView.Img img, MultiTouchController.PositionAndScale objPosAndScaleOut) {
        objPosAndScaleOut.set(img.getCenterX(), img.getCenterY(), (touchMode & 2) == 0, (img.getScaleX() + img.getScaleY()) / 2.0f, (touchMode & 2) != 0, img.getScaleX(), img.getScaleY(), (touchMode & 1) != 0, img.getRotation());
    }

    /**
     * Forwards the controller's new pose to the image. applyTransform returns true on every shown
     * path, so the view is redrawn on each move.
     */
    @Override
    public boolean setPositionAndScale(PipAreaView.Img img, MultiTouchController.PositionAndScale newPos, MultiTouchController.PointInfo touchPoint) {
        this.pointInfo.set(touchPoint);

        boolean ok = img.applyPositionAndScale(newPos);
        if (ok) {
            invalidate();
        }
        return ok;
    }

    public class InitTask extends AsyncTask<Boolean, Void, Boolean> {
        public ArrayList<String> paths;
        public int[] res;
        // The new images join images in onPreExecute, on the UI thread, which draws and touches
        // the list; doInBackground decodes them from this list of the task's own, which a release
        // of the view during the load leaves alone.
        public ArrayList<Img> added = new ArrayList<>();

        public InitTask(ArrayList<String> paths, int[] res) {
            this.paths = paths;
            this.res = res;
        }

        /**
         * Runs off the UI thread and reads containerWidth, containerHeight and the static pose
         * through loadBitmap, so those must be set before loadImages is called.
         */
        @Override
        public Boolean doInBackground(Boolean... params) {
            Resources r = context.getResources();

            int size = added.size();
            for (int i = 0; i < size; i++) {
                // Only the new images need layout; those already listed were laid out by their load.
                added.get(i).loadBitmap(r);
            }
            return true;
        }

        @Override
        public void onCancelled() {
            // Clearing loading here turns the clamps in applyTransform back on for later touch
            // moves.
            loading = false;
        }

        /**
         * Each path becomes a type 1 image with resource id -1, which sends loadBitmap down the
         * file-decode branch. The counter is bumped once before the loop, so starting from 0, two
         * paths get ids 1 and 2 and leave the counter at 3; the next load then starts at 4. With
         * null paths nothing is added.
         */
        @Override
        public void onPreExecute() {
            loading = true;
            if (paths != null) {
                idCounter++; //counter za objekte
                for (int i = 0; i < paths.size(); i++) {
                    //u image dodajem novi img item, unesem broj id objekta, unesem path, unesem putanja
                    added.add(new Img(idCounter, paths.get(i), -1, context.getResources(), 1, paths.get(i))); //tip 1 je slika
                    idCounter++;
                }
                images.addAll(added);

                paint = new Paint(Paint.DITHER_FLAG);
            }
            super.onPreExecute();
        }

        /**
         * Runs on the UI thread after decoding and works on images.get(0), which need not be one
         * of the images this task added.
         */
        @Override
        public void onPostExecute(Boolean result) {
            PipAreaView.this.invalidate();
            editorActivity.progressBar.setVisibility(View.GONE);
            editorActivity.progressBar.clearAnimation();

            Bitmap bitmap = null;

            // The background area blurs the first image and makes the blurred result its new original, so
            // later filters start from the blur.
            if (isBackgroundArea) {
                if (images != null && images.size() > 0) {
                    Img img = images.get(0);

                    // An image whose path did not decode has no bitmap to blur.
                    if (img != null && img.bitmap != null) {

                        // Copies the saved original when there is one, so the blur is not stacked
                        // on an earlier filter's output. The copy is recycled once GPUImage has
                        // produced its result.
                        if (img.originalBitmap != null) {
                            bitmap = img.originalBitmap.copy(img.originalBitmap.getConfig(), true);
                        } else if (img.bitmap != null) {
                            bitmap = img.bitmap.copy(img.bitmap.getConfig(), true);
                        }

                        filterApplied = true;
                        GPUImage gpuImage = new GPUImage(context);
                        gpuImage.setGLSurfaceView(new GPUImageGLSurfaceView(context));
                        gpuImage.setImage(bitmap);
                        gpuImage.setFilter(new GPUImageBoxBlurFilter());
                        img.bitmap = gpuImage.getBitmapWithFilterApplied();
                        img.originalBitmap = img.bitmap.copy(img.bitmap.getConfig(), true);
                        img.drawable = new BitmapDrawable(getResources(), img.bitmap);
                        img.filterType = 21;

                        invalidate();
                        if (bitmap != null) {
                            bitmap.recycle();
                        }
                    }
                }
            } else {
                // Foreground filtering runs only when PipEditorActivity has a filter chosen and
                // the first image is type 1.
                if (PipEditorActivity.pipFilter != null) {

                    if (images != null && images.size() > 0) {
                        Img img = images.get(0);

                        if (img.type == 1) {
                            // Prefers the saved original. On the first filter the current bitmap
                            // is copied twice, once to filter and once kept as originalBitmap, so
                            // a later filter starts from the unfiltered picture.
                            if (img.originalBitmap != null)
                                bitmap = img.originalBitmap.copy(img.originalBitmap.getConfig(), true);
                            else {
                                if (img.bitmap == null) {
                                    try {
                                        Thread.sleep(1000);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }

                                if (img.bitmap != null) {
                                    bitmap = img.bitmap.copy(img.bitmap.getConfig(), true);
                                    img.originalBitmap = img.bitmap.copy(img.bitmap.getConfig(), true);
                                }
                            }


                            filterApplied = true;

                            if (bitmap != null) {

                                GPUImage gpuImage = new GPUImage(context);
                                gpuImage.setGLSurfaceView(new GPUImageGLSurfaceView(context));
                                gpuImage.setImage(bitmap);
                                gpuImage.setFilter(PipEditorActivity.pipFilter);
                                img.bitmap = gpuImage.getBitmapWithFilterApplied();
                                img.drawable = new BitmapDrawable(getResources(), img.bitmap);
                                img.filterType = PipEditorActivity.selectedFilterIndex;

                                PipAreaView.this.invalidate();
                                bitmap.recycle();
                            }

                        }


                    }


                }
            }

            // Reset only after filtering, so applyTransform skips clamping until this point.
            loading = false;
        }
    }

    /**
     * One image on the view with its bitmaps, pixel size, edges, centre, scale and angle.
     * applyTransform derives the edges from the centre and scale, and drawOn and hitTest read
     * those edges.
     */
    public class Img {
        public int imageId;
        public String path;
        public Drawable drawable;
        public Bitmap bitmap;
        public Bitmap originalBitmap;
        /**
         * A positive value makes loadBitmap decode this resource at 250 * density; any other value
         * decodes path at 125 * density.
         */
        public int resourceId;

        public int type; //tip objekta
        public int displayWidth; //sirina ekrana u trenutnoj orijentaciji
        public int displayHeight; //visina ekrana u trenutnoj orijentaciji
        public Object source;

        public int intrinsicWidth;
        public int intrinsicHeight;
        public float left;
        public float top;
        public float right;
        public float bottom;

        public float centerX; //konacna pozicija na osi X
        public float centerY; //konacna pozicija na osi Y

        public float scaleX; //konacno skaliranje
        public float scaleY; //konacno skaliranje
        public float angle; //konacni ugao rotacije

        public boolean ready;
        public boolean initialized;
        /**
         * True until loadBitmap has laid the image out once, so a later loadBitmap leaves it where
         * it is.
         */
        public boolean needsLayout = true;
        public int filterType = -1;

        public Img(int id, String path, int resource, Resources r, int type, Object source) {
            this.imageId = id;
            this.path = path;
            resourceId = resource;
            this.type = type;
            this.source = source;

            ready = false;
            initialized = false;
            originalBitmap = null;

            filterType = -1;

            updateScreenSize(r);
        }

        /**
         * Takes the longer screen side as the width in landscape and as the height otherwise; for
         * example, metrics of 1080 x 1920 in landscape give 1920 x 1080.
         */
        public final void updateScreenSize(Resources r) {
            DisplayMetrics dm = r.getDisplayMetrics();
            displayWidth = (r.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) ? Math.max(dm.widthPixels, dm.heightPixels) : Math.min(dm.widthPixels, dm.heightPixels);
            displayHeight = (r.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) ? Math.min(dm.widthPixels, dm.heightPixels) : Math.max(dm.widthPixels, dm.heightPixels);
        }

        /**
         * Decodes the bitmap, rotates it by its EXIF data, wraps it in a drawable and fits it to
         * the container. It runs on InitTask's background thread.
         */
        public void loadBitmap(Resources r) {
            if (needsLayout) {
                updateScreenSize(r);

                if (resourceId > 0) {
                    bitmap = ImageHelper.decodeSampledResource(r, resourceId, (int) (250 * density + 0.5f), (int) (250 * density + 0.5f));

                    if (path != null)
                        bitmap = ExifUtil.rotateByExif(getContext(), path, bitmap);
                } else {
                    bitmap = ImageHelper.decodeSampledFile(path, (int) (125 * density + 0.5f), (int) (125 * density + 0.5f));

                    if (path != null)
                        bitmap = ExifUtil.rotateByExif(getContext(), path, bitmap);
                }

                this.drawable = new BitmapDrawable(PipAreaView.this.getResources(), bitmap);

                intrinsicWidth = this.drawable.getIntrinsicWidth();
                intrinsicHeight = this.drawable.getIntrinsicHeight();

                //centriram sliku i trazim skalu pri kojoj slika pokriva cijeli container
                float xPos, yPos, scale = 1.0f;

                xPos = containerWidth / 2.0f;
                yPos = containerHeight / 2.0f;
                Log.e("centriram sliku na : ", String.valueOf(xPos) + ", " + String.valueOf(yPos));


                // Grows the scale in 0.05 steps from 1.0 until the image covers the container on
                // both axes, then adds 0.2. A 450 x 400 image in 1000 x 600 stops at 2.25 and ends
                // at 2.45. With the container still 0 x 0, the loop ends at once, giving 1.2
                // centred on (0, 0). A path that does not decode leaves no size to grow, and the
                // scale stays 1.2.
                while (intrinsicWidth > 0 && intrinsicHeight > 0 && (containerWidth > intrinsicWidth * scale || containerHeight > intrinsicHeight * scale)) {
                    scale += 0.05;
                }
                scale += 0.2;
                needsLayout = false;

                // With loading set, as it is inside InitTask, both the first and last branches
                // centre the image at the cover scale; only a filter flag seen outside a load
                // restores the static pose.
                if (loading && filterApplied) {
                    applyTransform(xPos, yPos, scale, scale, 0);
                    filterApplied = false;
                } else {
                    if (filterApplied) {
                        applyTransform(posX, posY, PipAreaView.scaleX, PipAreaView.scaleY, PipAreaView.angle);
                        filterApplied = false;
                    } else {
                        applyTransform(xPos, yPos, scale, scale, 0);
                    }
                }
            }
        }

        /**
         * Replaces the picture with another file on the calling thread and keeps an unfiltered
         * copy as originalBitmap. It fits the image with the same scale search and pose choice as
         * loadBitmap, but does not check needsLayout.
         */
        public void loadFromPath(String path) {
            this.path = path;
            bitmap = ImageHelper.decodeSampledFile(path, (int) (125 * density + 0.5f), (int) (125 * density + 0.5f));

            if (path != null)
                bitmap = ExifUtil.rotateByExif(getContext(), path, bitmap);

            originalBitmap = bitmap != null ? bitmap.copy(bitmap.getConfig(), true) : null;
            this.drawable = new BitmapDrawable(PipAreaView.this.getResources(), bitmap);

            intrinsicWidth = this.drawable.getIntrinsicWidth();
            intrinsicHeight = this.drawable.getIntrinsicHeight();

            //centriram sliku i trazim skalu pri kojoj slika pokriva cijeli container
            float xPos, yPos, scale = 1.0f;

            xPos = containerWidth / 2.0f;
            yPos = containerHeight / 2.0f;
            Log.e("centriram sliku na : ", String.valueOf(xPos) + ", " + String.valueOf(yPos));


            while (intrinsicWidth > 0 && intrinsicHeight > 0 && (containerWidth > intrinsicWidth * scale || containerHeight > intrinsicHeight * scale)) {
                scale += 0.05;
            }
            scale += 0.2;

            if (loading && filterApplied) {
                applyTransform(xPos, yPos, scale, scale, 0);
                filterApplied = false;
            } else {
                if (filterApplied) {
                    applyTransform(posX, posY, PipAreaView.scaleX, PipAreaView.scaleY, PipAreaView.angle);
                    filterApplied = false;
                } else {
                    applyTransform(xPos, yPos, scale, scale, 0);
                }
            }
        }


        public float getCenterX() {
            return centerX;
        }

        public float getCenterY() {
            return centerY;
        }

        public float getScaleX() {
            return scaleX;
        }

        public float getScaleY() {
            return scaleY;
        }


        /**
         * Returns the id of the image passed in; every shown caller passes the image itself.
         */
        public int getId(Img img) {
            return img.imageId;
        }

        /**
         * Drops the drawable first so drawOn logs instead of drawing, then recycles both bitmaps.
         * Each field is nulled, so a second call finds nothing to release.
         */
        public void releaseBitmaps() {
            this.drawable = null;

            if (this.bitmap != null) {
                this.bitmap.recycle();
                this.bitmap = null;
            }

            if (originalBitmap != null) {
                originalBitmap.recycle();
                originalBitmap = null;
            }
            source = null;
        }

        public float getRotation() {
            return angle;
        }

        /**
         * Undoes the rotation on the touch point about the rectangle's centre, then tests the
         * point against the unrotated rectangle; it returns false if the matrix cannot be
         * inverted.
         */
        public boolean containsRotatedPoint(float[] point, RectF rect, float angle) {
            Matrix matrix = new Matrix();
            float[] rotatedPts = Arrays.copyOf(point, 2);
            matrix.setRotate(angle, rect.centerX(), rect.centerY());

            Matrix inverse = new Matrix();

            if (!matrix.invert(inverse)) {
                return false;
            }

            inverse.mapPoints(rotatedPts);

            return containsPoint(rect, rotatedPts[0], rotatedPts[1]);
        }

        /**
         * Points on an edge count as inside.
         */
        public boolean containsPoint(RectF rect, float x, float y) {
            return x <= rect.right && x >= rect.left && y <= rect.bottom && y >= rect.top;
        }

        /**
         * angle is stored in radians, while Matrix works in degrees, so pi / 2 becomes 90.
         */
        public boolean hitTest(float x, float y) {
            double angleInDegrees = angle * 180;
            angleInDegrees /= Math.PI;

            float[] point = {x, y};
            RectF rect = new RectF(left, top, right, bottom);

            boolean hitTest = containsRotatedPoint(point, rect, (float) angleInDegrees);

            return hitTest;
        }

        /**
         * Rotates about the image centre, converting the radian angle to degrees. setBounds
         * truncates the float edges, so an edge at 10.7 draws at 10. The save and restore keep the
         * rotation from affecting later drawing.
         */
        public void drawOn(Canvas canvas) {
            if (this.drawable != null) {
                canvas.save();

                float x = (this.right + this.left) / 2;
                float y = (this.bottom + this.top) / 2;

                this.drawable.setBounds((int) this.left, (int) this.top, (int) this.right, (int) this.bottom);

                canvas.translate(x, y);
                canvas.rotate(this.angle * 180 / (float) Math.PI);
                canvas.translate(-x, -y);

                this.drawable.draw(canvas);
                canvas.restore();
            } else {
                Log.v("testLog", "drawable null");
            }
        }

        /**
         * Uses per-axis scales when touchMode bit value 2 is set, otherwise the controller's
         * uniform scale for both axes, then lets applyTransform clamp and store the pose.
         */
        public boolean applyPositionAndScale(MultiTouchController.PositionAndScale newPosAndScale) {
            float scaleX, scaleY, xVal, yVal, angle;
            boolean ok;

            xVal = newPosAndScale.getXOff();
            yVal = newPosAndScale.getYOff();

            scaleX = ((touchMode & 2) != 0) ? newPosAndScale.getScaleX() : newPosAndScale.getScale();
            scaleY = ((touchMode & 2) != 0) ? newPosAndScale.getScaleY() : newPosAndScale.getScale();

            angle = newPosAndScale.getAngle();


            ok = applyTransform(xVal, yVal, scaleX, scaleY, angle);

            return ok;
        }

        /**
         * Computes the edges at the requested pose, then outside a load keeps the image covering
         * the container. minScale is the larger of the two container-to-intrinsic ratios; for
         * example, 1000 x 600 over 450 x 400 gives 2.22. The half sizes halve the intrinsic size
         * as an integer, so a 451-pixel width counts as 225.
         */
        public boolean applyTransform(float xPos, float yPos, float scaleX, float scaleY, float angle) {
            float w = ((intrinsicWidth / 2) * scaleX);
            float h = ((intrinsicHeight / 2) * scaleY);

            float left = (xPos - w);
            float top = (yPos - h);
            float right = (xPos + w);
            float bottom = (yPos + h);

            //najmanja skala pri kojoj slika pokriva cijeli container
            float minScale = Math.max(containerWidth / (float) intrinsicWidth, containerHeight / (float) intrinsicHeight);

            // Example: a 450 x 400 image at 2.45 in a 1000 x 600 container dragged to centre x 600
            // has w 551.25 and left 48.75, which is above 0. The centre therefore snaps to 551.25,
            // putting the left edge at 0. In this branch, w comes from the image's current scale,
            // or is half the container if the requested half width is smaller.
            if ((left > 0 || right < containerWidth) && !loading || (scaleX > 5) && !loading || (scaleY > 5) && !loading || (scaleX < minScale) && !loading || (scaleY < minScale) && !loading) {
                if (PipAreaView.scaleX < minScale) {
                    PipAreaView.scaleX = minScale;
                }

                if (w < containerWidth / 2.0f) {
                    w = containerWidth / 2.0f;
                } else {
                    w = ((intrinsicWidth / 2) * this.scaleX);
                }


                if (left > 0) {
                    this.centerX = w;
                    PipAreaView.posX = this.centerX;
                } else if (right < containerWidth) {
                    this.centerX = containerWidth - w;
                    PipAreaView.posX = this.centerX;
                } else {
                    this.centerX = PipAreaView.posX;
                }

                h = ((intrinsicHeight / 2) * this.scaleY);
            } else {
                PipAreaView.posX = xPos;
            }

            // Does the same for the vertical axis: a gap at the top or bottom snaps that edge to
            // the container, and otherwise the previous static centre stays.
            if (((top > 0 || bottom < containerHeight) && !loading) || (scaleX > 5) && !loading || (scaleY > 5) && !loading || (scaleX < minScale) && !loading || (scaleY < minScale) && !loading) {
                if (PipAreaView.scaleY < minScale) {
                    PipAreaView.scaleY = minScale;
                }


                if (h < containerHeight / 2.0f) {
                    h = containerHeight / 2.0f;
                } else {
                    h = ((intrinsicHeight / 2) * this.scaleY);
                }


                if (top > 0) {
                    this.centerY = h;
                    PipAreaView.posY = this.centerY;
                } else if (bottom < containerHeight) {
                    this.centerY = containerHeight - h;
                    PipAreaView.posY = this.centerY;
                } else {
                    this.centerY = PipAreaView.posY;
                }
                w = ((intrinsicWidth / 2) * this.scaleX);
            } else {
                PipAreaView.posY = yPos;
            }


            // A requested scale within minScale and 5, or any scale during a load, becomes the new
            // static scale. Otherwise the previous scale and pose stay; for example, a pinch to
            // 2.0 below minScale 2.22 keeps 2.45.
            if (((scaleX <= 5) || loading) && ((scaleY <= 5) || loading) && ((scaleX >= minScale) || loading) && ((scaleY >= minScale) || loading)) {
                PipAreaView.scaleY = scaleY;
                PipAreaView.scaleX = scaleX;
            } else {
                if (PipAreaView.scaleX < minScale) {
                    PipAreaView.scaleX = minScale;
                }
                if (PipAreaView.scaleY < minScale) {
                    PipAreaView.scaleY = minScale;
                }

                this.centerX = PipAreaView.posX;
                this.centerY = PipAreaView.posY;

                this.scaleX = PipAreaView.scaleX;
                this.scaleY = PipAreaView.scaleY;
                this.angle = PipAreaView.angle;
            }


            // Rotation is discarded and the stored scale is capped at 5 per axis. The edges use w
            // and h as last computed above.
            PipAreaView.angle = 0;
            this.centerX = PipAreaView.posX;
            this.centerY = PipAreaView.posY;

            this.scaleX = PipAreaView.scaleX > 5 ? 5 : PipAreaView.scaleX;
            this.scaleY = !(PipAreaView.scaleY <= 5) ? 5 : PipAreaView.scaleY;

            this.angle = 0;

            this.left = this.centerX - w;
            this.top = this.centerY - h;
            this.right = this.centerX + w;
            this.bottom = this.centerY + h;

            return true;

        }
    }

    public void recycleImages() {
        int imageCount = images.size();

        for (int i = 0; i < imageCount; i++) {
            images.get(i).releaseBitmaps();
        }
    }

    /**
     * The last image is the topmost one, which is also the most recently selected.
     */
    public Img getLastImage() {
        Img im = null;

        if (images.size() > 0) {
            im = images.get(images.size() - 1);
        }
        return im;
    }

    public int getNumOfImages() {
        return images.size();
    }

    public Img getSelectedImage() {
        for (Img im : images) {
            if (im.getId(im) == selectedId) {
                return im;
            }
        }
        return null;
    }


    /**
     * After this, onDraw has nothing to paint until new images are loaded.
     */
    public void release() {
        recycleImages();

        if (canvasBitmap != null) {
            canvasBitmap.recycle();
            canvasBitmap = null;
        }
        images.clear();
    }

    public void setListener(OnSelectInterface listener) {
        this.selectListener = listener;
    }

    public interface OnSelectInterface {
        public void onImageSelected(int selectedImageId);
    }


    public void setCenterContainerWidth(float containerWidth) {
        this.containerWidth = containerWidth;
    }

    public void setCenterContainerHeight(float containerHeight) {

        this.containerHeight = containerHeight;
    }

    public void setEditorActivity(EditorActivity editorActivity) {
        this.editorActivity = editorActivity;
    }

    /**
     * Sets the layer's role. A background area answers touches in the face gallery option and is
     * blurred after loading; otherwise touches follow the foreground mode and the chosen PiP
     * filter is applied.
     */
    public boolean isBackgroundArea = false;
}
