/*
 * Lets the user mark faces on one photo and turns them into face cutouts for a face swap. onCreate
 * computes a screen-size-adjusted density and decodes a small sampled copy of the first path in
 * the all_path extra. On the first window focus, the photo is rotated by its EXIF data, the
 * container is resized to the photo's aspect ratio, and the photo is handed to FaceArea.
 * extractFaces fills the shared FaceSwap lists with one cropped bitmap and one FaceProperties per
 * face, then reorders the properties so that each face lands at another face's place.
 * releaseBitmaps frees everything once when the activity finishes.
 */
package com.white.developer.photoStudio;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Xfermode;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.white.developer.photoStudio.customComponents.DoubleTapRelativeLayout;
import com.white.developer.photoStudio.customComponents.FaceArea;
import com.white.developer.photoStudio.galleries.FaceSwapGallery;
import com.white.developer.photoStudio.galleries.NewMainActivity;
import com.white.developer.photoStudio.helpers.ExifUtil;
import com.white.developer.photoStudio.helpers.ImageHelper;
import com.white.developer.photoStudio.helpers.LoadingManagerNEW;
import com.white.developer.photoStudio.helpers.appHelpers.PhotoStudio;
import com.white.developer.photoStudio.helpers.faceSwap.FaceProperties;
import com.white.developer.photoStudio.helpers.faceSwap.FaceSwap;

import java.util.Collections;

import unnamed.FaceButtonClickListener;
import unnamed.TutorialClickListener;

public class SelectFacesActivity extends AppCompatActivity{
    public DoubleTapRelativeLayout container;
    public FaceArea faceArea;
    public String[] imagePaths;
    public boolean paused = false;
    public Bitmap sourceBitmap;
    public LinearLayout footer;
    public ImageView backButton, nextButton, addFaceButton, deleteFaceButton;
    public float density;
    public Xfermode dstAtopMode = new PorterDuffXfermode(PorterDuff.Mode.DST_ATOP);
    public boolean firstFocus = true;
    public Matrix drawMatrix;
    public Bitmap faceBitmap = null, cachedBitmap = null;
    public Canvas faceCanvas;
    public Paint paint;
    /**
     * Guards releaseBitmaps so its recycle calls run only once.
     */
    public boolean released = false;
    public View.OnClickListener buttonClickListener = new FaceButtonClickListener(this);
    public Bitmap faceRender = null;
    public FaceArea.Img currentFace;
    public boolean needsLayout = true;
    public Xfermode srcAtopMode = new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP);
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_faces);
        computeDensity();
        initViews();
        Intent intent = getIntent();
        imagePaths = intent.getStringArrayExtra("all_path");
        // The target size is 125 times the adjusted density, rounded to the nearest pixel by
        // adding 0.5 before the int cast. A 6 to 9 inch hdpi screen has density 1.5 × 1.5 = 2.25,
        // so 281.25 becomes 281 pixels each way. computeDensity must run first; otherwise density
        // is still 0 and the target size is 0.
        sourceBitmap = ImageHelper.decodeSampledFile(imagePaths[0], (int)(density * 125.0f + 0.5f),(int) (density * 125.0f + 0.5f));
    }

    @Override
    public void onResume() {
        // Clears the loading manager callback so that no earlier registered callback is invoked
        // while this screen is in front.
        LoadingManagerNEW.getInstance().setCallback(null);
        paused = false;
        if (PhotoStudio.isTextMode) {
            PhotoStudio.isTextMode = false;
        }
        super.onResume();
    }

    @Override
    public void onStop() {
        // Bitmaps are freed only when the activity is finishing. A stop caused by another screen
        // covering this one keeps them.
        if (this.isFinishing()) {
            releaseBitmaps();
        }
        super.onStop();
    }
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Runs once, on the first focus change, when the container has its laid-out width and
        // height; later calls only leave firstFocus false.
        if (firstFocus) {
            // Make the container match sourceBitmap dimensions
            sourceBitmap = ExifUtil.rotateByExif(getApplicationContext(), imagePaths[0], sourceBitmap);
            if (sourceBitmap == null) {
                Toast.makeText(this,getString(R.string.error_photos), Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
            // Uniform fit of the photo in the container. With a 1080 x 1500 container and a 400 x
            // 300 photo, min(2.7, 5.0) = 2.7 gives a centered 1080 x 810 container, so faces are
            // marked on an undistorted image.
            float scaleFactor = Math.min((float)container.getWidth() / sourceBitmap.getWidth(), (float)container.getHeight() / sourceBitmap.getHeight());
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (sourceBitmap.getWidth() * scaleFactor), (int) (sourceBitmap.getHeight() * scaleFactor));
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            container.setLayoutParams(params);

            faceArea.invalidate();
            container.invalidate();

            // FaceArea receives the bitmap both directly and as its background drawable.
            faceArea.setBitmap(sourceBitmap);
            faceArea.setBackgroundDrawable(new BitmapDrawable(getResources(), sourceBitmap));
            super.onWindowFocusChanged(hasFocus);
        }
        firstFocus = false;
    }
    public void extractFaces() {

        // Clears results from any earlier run, since these FaceSwap singleton lists are shared
        // state.
        FaceSwap.getInstance().faceBitmaps.clear();
        FaceSwap.getInstance().faceProperties.clear();
        int faceCount = faceArea.getNumOfImages();
        Log.i("TAG", "Broj lica je " + faceCount);
        for (int i=0; i<faceCount; i++) {
            // For face i, its snapshot is drawn onto a fresh ARGB_4444 bitmap. The photo is then
            // drawn over it in SRC_ATOP mode, which paints only where the snapshot left pixels,
            // giving the photo cut to that face's shape.
            faceBitmap = faceArea.renderSnapshot(i);
            faceRender = Bitmap.createBitmap(faceBitmap.getWidth(),faceBitmap.getHeight(), Bitmap.Config.ARGB_4444);
            faceCanvas = new Canvas(faceRender);
            paint = new Paint();
            drawMatrix = new Matrix();
            paint.setFilterBitmap(true);
            paint.setDither(false);
            faceCanvas.drawBitmap(faceBitmap, drawMatrix, paint);
            paint.setXfermode(srcAtopMode);
            fitBitmapToCanvas(faceCanvas, paint);
            // Cropped from a mutable copy. A null crop skips the face, so list positions can fall
            // behind the face index i stored in FaceProperties.
            Bitmap bitmap = faceArea.cropAroundImage(faceRender.copy(faceRender.getConfig(), true), i);
            if (bitmap != null) {
                FaceSwap.getInstance().faceBitmaps.add(bitmap);
                currentFace = faceArea.getImageAt(i);
                // Ubaci u listu lica
                FaceSwap.getInstance().faceProperties.add(new FaceProperties(currentFace.getLeft(), currentFace.getTop(), currentFace.getRight(), currentFace.getBottom(),
                        currentFace.getCenterX(), currentFace.getCenterY(), currentFace.getAngle(), currentFace.getScaleX(),
                        currentFace.getScaleY(), currentFace.getOffsetX(), currentFace.getOffsetY(), i));
            }
        }
        if (FaceSwap.getInstance().faceProperties.size() == 2) { //with exactly two faces swap them, otherwise shuffle
            FaceProperties faceProperty = FaceSwap.getInstance().faceProperties.get(0);
            FaceSwap.getInstance().faceProperties.set(0, FaceSwap.getInstance().faceProperties.get(1));
            FaceSwap.getInstance().faceProperties.set(1, faceProperty);
        } else {
            shuffleFaces();
        }
        FaceSwap.getInstance().sourceBitmap = sourceBitmap;
        // Fields are nulled after recycling so that releaseBitmaps does not recycle them a second
        // time.
        if (faceBitmap != null) {
            faceBitmap.recycle();
            faceBitmap = null;
        }
        if (faceRender != null) {
            faceRender.recycle();
            faceRender = null;
        }

    }
    public void initViews() {
        container = findViewById(R.id.container);
        faceArea = findViewById(R.id.faceArea);
        faceArea.setListener(container);

        backButton = findViewById(R.id.back);
        backButton.setImageResource(getResources().getIdentifier("back_btn", "drawable", getPackageName()));
        backButton.setOnClickListener(buttonClickListener);

        nextButton = findViewById(R.id.next);
        nextButton.setImageResource(getResources().getIdentifier("save_and_continue", "drawable", getPackageName()));
        nextButton.setOnClickListener(buttonClickListener);

        addFaceButton = findViewById(R.id.addFace);
        addFaceButton.setImageResource(getResources().getIdentifier("icon_add", "drawable", getPackageName()));
        addFaceButton.setOnClickListener(buttonClickListener);

        deleteFaceButton = findViewById(R.id.deleteFace);
        deleteFaceButton.setImageResource(getResources().getIdentifier("icon_trash", "drawable", getPackageName()));
        deleteFaceButton.setOnClickListener(buttonClickListener);

        footer = findViewById(R.id.footer);
        footer.setBackgroundResource(getResources().getIdentifier("main_footer", "drawable", getPackageName()));

        // The tutorial image is set up only when FaceSwap asks for it, and tutorialShown is marked
        // at that moment.
        if (FaceSwap.getInstance().showTutorial) {
            ImageView tutorial = findViewById(R.id.tutorial);
            tutorial.setImageResource(getResources().getIdentifier("tutorial_faces1", "drawable", getPackageName()));
            tutorial.setOnClickListener(new TutorialClickListener(this));
            FaceSwap.getInstance().tutorialShown = true;
        }
    }
    public void computeDensity() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int height = metrics.heightPixels;
        int width = metrics.widthPixels;
        // Diagonal in inches is the pixel diagonal over densityDpi. For 1080 x 1920 at 480 dpi,
        // about 2203 / 480 = 4.6, so density stays 3. For 1600 x 2560 at 320 dpi, about 9.4, above
        // 9, so density 2 becomes 4. Between 6 and 9 inches the factor is 1.5.
        double diagonalInches = Math.sqrt(width * width + height * height) / metrics.densityDpi;
        density = metrics.density;
        if (diagonalInches > 9) { //large tablet
            density = density * 2;
        } else if(diagonalInches > 6) {
            density = (float) (density * 1.5);
        }
    }
    /**
     * Draws sourceBitmap scaled uniformly to fit the canvas, anchored at the top left rather than
     * centered. A 200 x 300 canvas and a 400 x 300 photo give scale 0.5 and a 200 x 150 target
     * rectangle. extractFaces ignores the returned scale.
     */
    public double fitBitmapToCanvas(Canvas canvas, Paint paint) {
        double widthFrame = canvas.getWidth();
        double heightFrame = canvas.getHeight();

        double width = sourceBitmap.getWidth();
        double height = sourceBitmap.getHeight();

        double scale = Math.min(widthFrame / width, heightFrame / height);
        Rect dst = new Rect(0, 0, (int)(width * scale), (int)(height * scale));
        canvas.drawBitmap(sourceBitmap, null, dst, paint);
        return scale;
    }
    // Reshuffle until no face stays at its own index
    public final void shuffleFaces() {
        // Recurses instead of looping: a face found at its own list position triggers a fresh
        // shuffle and ends this check. For three faces, [f0, f2, f1] is rejected because f0 sits
        // at 0, while [f1, f2, f0] is kept.
        Collections.shuffle(FaceSwap.getInstance().faceProperties);
        for (int i=0; i<FaceSwap.getInstance().faceProperties.size(); i++) {
            // The size check ends recursion for a single face, which can never move. An empty list
            // never enters the loop.
            if (FaceSwap.getInstance().faceProperties.get(i).faceIndex == i && FaceSwap.getInstance().faceProperties.size() > 1) {
                shuffleFaces();
                break;
            }
        }
    }
    public void releaseBitmaps() {
        // Each bitmap is nulled after recycling and released is set, so later calls do nothing.
        if (!released) {
            if (faceArea != null) {
                faceArea.releaseImages();
            }
            FaceSwap.getInstance().release();
            if (sourceBitmap != null) {
                sourceBitmap.recycle();
                sourceBitmap = null;
            }
            if (faceBitmap != null) {
                faceBitmap.recycle();
                faceBitmap = null;
            }
            if (faceRender != null) {
                faceRender.recycle();
                faceRender = null;
            }
            if (cachedBitmap != null) {
                cachedBitmap.recycle();
                cachedBitmap = null;
            }
            released = true;
        }
    }
    @Override
    public void onBackPressed() {
        // Resets shared PhotoStudio state and reopens FaceSwapGallery limited to one photo before
        // super closes this screen.
        PhotoStudio.isProcessing = false;
        PhotoStudio.reset();
        Intent intent = new Intent(SelectFacesActivity.this, FaceSwapGallery.class);
        intent.putExtra("startNewActivity", true);
        NewMainActivity.maxPhotos = 1;
        PhotoStudio.isSticky = true;
        startActivity(intent);
        super.onBackPressed();
    }
}
