/*
 * Runs the face-swap editor: it sizes a container to the source photo, lays the faces held by the
 * shared FaceSwap singleton onto a SwapFaceArea, and lets the user flip the selected face, shuffle
 * faces among positions and capture a view as a bitmap. Every button tap goes to one
 * SwapFaceActionListener, which reaches back into the activity through its public fields and
 * static helper methods. Setup happens in two stages: onCreate binds views and buttons, and the
 * face layout waits for the first window focus, when swapArea has its measured size. When the
 * activity finishes, onStop releases the swap area and clears the singleton once.
 */
package com.white.developer.photoStudio;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.white.developer.photoStudio.customComponents.DoubleTapRelativeLayout;
import com.white.developer.photoStudio.customComponents.SwapFaceArea;
import com.white.developer.photoStudio.customComponents.WorkAreaView;
import com.white.developer.photoStudio.helpers.appHelpers.PhotoStudio;
import com.white.developer.photoStudio.helpers.faceSwap.FaceSwap;

import java.util.Collections;

import unnamed.SwapFaceActionListener;
import unnamed.SwapFacesTutorialListener;

public class SwapFacesActivity extends AppCompatActivity {
    public SwapFaceArea swapArea;
    public DoubleTapRelativeLayout container;
    public ImageView nextButton, backButton, shuffleButton, flipXButton, flipYButton;
    public RelativeLayout rootLayout;
    /**
     * firstFocus lets the one-time face layout in onWindowFocusChanged run only on the first focus
     * event; wasResumed is reset on every resume.
     */
    public boolean wasResumed = false, firstFocus = true;

    public View.OnClickListener clickListener = new SwapFaceActionListener(this);
    public LinearLayout footer;
    public boolean processing = false;

    /**
     * FLIP_HORIZONTAL mirrors the face left to right and any other mode value mirrors it top to
     * bottom. Nothing happens when no face is selected, and any exception is printed and swallowed
     * rather than passed on.
     */
    public final void flipSelected(int mode) {
        try {
            if (swapArea.hasSelectedImage()) {
                SwapFaceArea.Img selectedImg = swapArea.getSelectedImage();

                String previousTag = selectedImg.tag;
                Matrix flip = new Matrix();

                // The flags are toggled rather than set, so two flips in the same direction put
                // the flag back to false, matching the image, which is mirrored back.
                if (mode == PhotoStudio.FLIP_HORIZONTAL) {
                    // flip horizontal
                    flip.preScale(-1, 1);
                    if (selectedImg.flippedHorizontally)
                        selectedImg.flippedHorizontally = false;
                    else selectedImg.flippedHorizontally = true;

                } else {
                    // flip vertical
                    flip.preScale(1, -1);
                    if (selectedImg.flippedVertically)
                        selectedImg.flippedVertically = false;
                    else selectedImg.flippedVertically = true;
                }

                WorkAreaView.imageModified = true;
                // The unflipped bitmap is saved only on the first flip, so originalBitmap stays
                // the image as it was before any flip, however many follow.
                if (selectedImg.originalBitmap == null) {
                    selectedImg.originalBitmap = selectedImg.bitmap.copy(selectedImg.bitmap.getConfig(), true);
                }
                // The negative scale mirrors about the origin, and createBitmap shifts the result
                // back into place over the full width and height, so a 300x200 face stays 300x200.
                selectedImg.bitmap = Bitmap.createBitmap(selectedImg.bitmap.copy(selectedImg.bitmap.getConfig(), true), 0, 0, selectedImg.bitmap.getWidth(), selectedImg.bitmap.getHeight(), flip, true);

                // swapArea receives a separate copy of the flipped bitmap, not the object
                // selectedImg now holds.
                swapArea.updateImageBitmap(selectedImg.bitmap.copy(selectedImg.bitmap.getConfig(), true), selectedImg, selectedImg.params);
                swapArea.refreshImage(selectedImg);
                swapArea.invalidate();
                swapArea.updateState();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Records in shared PhotoStudio state that the user left with Back before the activity
        // finishes.
        PhotoStudio.backPressed = true;
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_swap_faces);
        rootLayout = findViewById(R.id.rootSwapFaces);
        container = findViewById(R.id.container);
        swapArea = findViewById(R.id.swapFaceArea);
        swapArea.setListener(container);

        setupViews();
    }

    @Override
    public void onResume() {
        wasResumed = false;
        super.onResume();
    }

    @Override
    public void onStop() {
        // Cleanup runs only when the activity is finishing, not when it is merely hidden, so the
        // faces survive a trip to the background.
        if (isFinishing())
            releaseResources();
        super.onStop();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Sizing waits for focus because swapArea measures zero before layout; without a source
        // bitmap the area stays empty, but firstFocus is still cleared.
        if (firstFocus) {
            if (FaceSwap.getInstance().sourceBitmap != null) {
                float scaleX = (float) swapArea.getWidth() / FaceSwap.getInstance().sourceBitmap.getWidth();
                float scaleY = (float) swapArea.getHeight() / FaceSwap.getInstance().sourceBitmap.getHeight();
                // The smaller ratio fits the background inside swapArea without distortion. For
                // example, an area of 1080x1500 and a bitmap of 2000x1000 give scaleX=0.54 and
                // scaleY=1.5. So scale=0.54 and the container is 1080x540.
                float scale = Math.min(scaleX, scaleY);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (FaceSwap.getInstance().sourceBitmap.getWidth() * scale), (int) (FaceSwap.getInstance().sourceBitmap.getHeight() * scale));
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                container.setLayoutParams(params);
                swapArea.setBackgroundDrawable(new BitmapDrawable(getResources(), FaceSwap.getInstance().sourceBitmap));
                // Bitmaps and properties are paired by index, so faceProperties must have at least
                // as many entries as faceBitmaps.
                for (int i = 0; i < FaceSwap.getInstance().faceBitmaps.size(); i++)
                    swapArea.addFace(FaceSwap.getInstance().faceBitmaps.get(i), FaceSwap.getInstance().faceProperties.get(i));
            }
            container.invalidate();
            swapArea.invalidate();
        }
        firstFocus = false;
    }

    public void setupViews() {
        backButton = findViewById(R.id.back);
        backButton.setImageResource(getResources().getIdentifier("back_btn", "drawable", getPackageName()));
        backButton.setOnClickListener(clickListener);

        shuffleButton = findViewById(R.id.shuffle);
        // getIdentifier returns 0 when no drawable has that name, so the shuffle button falls back
        // to the face_swap icon.
        int resId = getResources().getIdentifier("face_shuffle", "drawable", getPackageName());
        if (resId == 0) resId = getResources().getIdentifier("face_swap", "drawable", getPackageName());
        shuffleButton.setImageResource(resId);
        shuffleButton.setOnClickListener(clickListener);
        // Shuffle is offered only when there are at least three faces.
        if (FaceSwap.getInstance().faceBitmaps.size() <= 2) shuffleButton.setVisibility(View.GONE);

        flipXButton = findViewById(R.id.flipX);
        flipXButton.setImageResource(getResources().getIdentifier("icon_flip_y", "drawable", getPackageName()));
        flipXButton.setOnClickListener(clickListener);

        flipYButton = findViewById(R.id.flipY);
        flipYButton.setImageResource(getResources().getIdentifier("icon_flip_x", "drawable", getPackageName()));
        flipYButton.setOnClickListener(clickListener);

        nextButton = findViewById(R.id.next);
        nextButton.setImageResource(getResources().getIdentifier("save_and_continue", "drawable", getPackageName()));
        nextButton.setOnClickListener(clickListener);

        footer = findViewById(R.id.footer);
        footer.setBackgroundResource(getResources().getIdentifier("main_footer", "drawable", getPackageName()));

        // The tutorial image and its tap listener are set only when the singleton asks for the
        // tutorial, and tutorialShown is marked at once.
        if (FaceSwap.getInstance().showTutorial) {
            ((ImageView) findViewById(R.id.tutorial)).setImageResource(getResources().getIdentifier("tutorial_faces1", "drawable", getPackageName()));
            findViewById(R.id.tutorial).setOnClickListener(new SwapFacesTutorialListener(this));
            FaceSwap.getInstance().tutorialShown = true;
        }
    }

    /**
     * Each retry is a fresh full shuffle, so the number of attempts is random; the break stops the
     * outer loop once the recursive call has returned.
     */
    public final void shuffleFaces() {
        // The shared positions list is reordered in place while faces keep their order, until no
        // face i is paired with its own position.
        Collections.shuffle(FaceSwap.getInstance().faceProperties);
        for (int i = 0; i < FaceSwap.getInstance().faceProperties.size(); i++) {
            if (FaceSwap.getInstance().faceProperties.get(i).faceIndex == i) {
                shuffleFaces();
                break;
            }
        }
    }

    public boolean cleanedUp = false;

    /**
     * Guarded by cleanedUp, so a second call does nothing and the swap area is released and the
     * singleton cleared only once.
     */
    public void releaseResources() {
        if (!cleanedUp) {
            if (swapArea != null)
                swapArea.release();

            FaceSwap.getInstance().clear();
            cleanedUp = true;
        }
    }

    /**
     * Static wrappers that forward to the instance methods of the given activity.
     */
    public static Bitmap captureViewOf(SwapFacesActivity activity, View viewToCapture) {
        return activity.captureView(viewToCapture);
    }

    public static void flipSelectedImage(SwapFacesActivity activity, int mode) {
        activity.flipSelected(mode);
    }

    public static void shuffleFromActivity(SwapFacesActivity activity) {
        activity.shuffleFaces();
    }

    /**
     * Returns a copy of v as drawn through its drawing cache, or null when no cache can be built;
     * the caching flag and cache background colour are put back on both paths.
     */
    public final Bitmap captureView(View v) {
        // Dropping focus and the pressed state keeps highlight states out of the captured image.
        v.clearFocus();
        v.setPressed(false);

        // The view's own setting is saved so caching can be forced on for this capture and
        // switched back afterwards.
        boolean willNotCache = v.willNotCacheDrawing();
        v.setWillNotCacheDrawing(false);

        int color = v.getDrawingCacheBackgroundColor();
        // A transparent background colour leaves the uncovered areas of the capture transparent.
        v.setDrawingCacheBackgroundColor(Color.TRANSPARENT);

        // A cache built with any other background colour is discarded, so the rebuild uses the
        // transparent one.
        if (color != Color.TRANSPARENT) {
            v.destroyDrawingCache();
        }
        v.buildDrawingCache();
        Bitmap cacheBitmap = v.getDrawingCache();
        if (cacheBitmap == null) {
            v.setWillNotCacheDrawing(willNotCache);
            v.setDrawingCacheBackgroundColor(color);
            return null;
        }

        // A copy is required because destroyDrawingCache below releases the cache bitmap.
        Bitmap bitmap = Bitmap.createBitmap(cacheBitmap);

        v.destroyDrawingCache();
        v.setWillNotCacheDrawing(willNotCache);
        v.setDrawingCacheBackgroundColor(color);

        return bitmap;
    }
}
