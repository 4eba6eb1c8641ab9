/*
 * Detects faces in a bitmap with the Play Services vision face detector and draws that bitmap
 * scaled into the view. setBitmap runs the detection, logs each face's probabilities and angles,
 * and invalidates the view. onDraw then draws the fitted image and passes its scale to
 * drawFaceSelections. Face markers go to the shared FaceArea only while pendingDraw is set, and
 * the flag is cleared after one pass, so callers set faceArea and pendingDraw before the redraw
 * they want to act on.
 */
package com.white.developer.photoStudio.faceSwap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;

import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.face.Face;
import com.google.android.gms.vision.face.FaceDetector;
import com.white.developer.photoStudio.customComponents.FaceArea;

public class FaceOverlayView extends View {

    public FaceArea faceArea;
    public SparseArray<Face> faces;
    public boolean pendingDraw;

    public Bitmap bitmap;

    public FaceOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Draws the bitmap scaled to fit the canvas and returns the scale used
    public double drawFitted(Canvas c)
    {
        // The smaller of the two ratios keeps the whole bitmap inside the canvas: a 2160x1440
        // bitmap on a 1080x1920 canvas gives min(0.5, 1.33) = 0.5.
        double scaleRatio = Math.min((double)c.getWidth() / (double)bitmap.getWidth(),
                (double)c.getHeight() / (double)bitmap.getHeight());
        // The target rectangle is anchored at (0,0), so the 1080x720 result sits in the top-left
        // corner of the canvas.
        Rect centerRect = new Rect(0,0,(int)(scaleRatio*(double)bitmap.getWidth()), (int)(scaleRatio*(double)bitmap.getHeight()));
        c.drawBitmap(bitmap, null, centerRect, null);
        return scaleRatio;
    }
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        double scale = 0;
        // Nothing is drawn until both a bitmap and a detection result exist.
        if (bitmap != null && faces != null) {
            scale = drawFitted(canvas);
            drawFaceSelections(canvas, scale);
        }
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;

        FaceDetector detector = new FaceDetector.Builder( getContext() )
                .setTrackingEnabled(true)
                .setLandmarkType(FaceDetector.ALL_LANDMARKS)
                .setClassificationType(FaceDetector.ALL_CLASSIFICATIONS)
                .build();

        // If the detector is not operational, faces keeps its earlier value, which may still be
        // null.
        if(detector.isOperational()) {
            Frame frame = new Frame.Builder().setBitmap(bitmap).build();
            this.faces = detector.detect(frame);
        }
        // Released after a single detection, or none. A new detector is built on every call.
        detector.release();

        logFaceInfo();
        invalidate();
    }

    public void setFaceArea(FaceArea faceArea) {
        this.faceArea = faceArea;
    }

    public final void drawFaceSelections(Canvas canvas, double scale) {
        Paint myPaint = new Paint();
        myPaint.setColor(Color.GREEN);
        myPaint.setStyle(Paint.Style.STROKE);
        myPaint.setStrokeWidth(5);

        if (pendingDraw) {


            for (int i = 0; i < faces.size(); ++i) {

                Face face = faces.valueAt(i);

                float x1 = face.getPosition().x;
                float y1 = face.getPosition().y;

                float x2 = face.getPosition().x + face.getWidth();

                float y2 = face.getPosition().y + face.getHeight();

                // Each detected face is passed to faceArea along with the drawing scale and the
                // face_select drawable id; faceArea must be non-null whenever pendingDraw is true.
                faceArea.addFaceImage(getResources().getIdentifier("face_select", "drawable", getContext().getPackageName()), (float) scale, face);
            }

            // Full opacity only when at least two faces were found
            if (faces.size()>=2) {
                setAlpha(1f);
            } else {
                // 127/255 is about 0.5, so with zero or one face the view is drawn half
                // transparent.
                setAlpha(127f / 255f);
            }
            // Cleared so that later redraws do not hand the same faces to faceArea again.
            pendingDraw = false;
        }

    }
    public final void logFaceInfo() {

        if(faces != null) {

            for (int i = 0; i < faces.size(); ++i) {
                Face face = faces.valueAt(i);
                float smiling = face.getIsSmilingProbability();
                float leftEyeOpen = face.getIsLeftEyeOpenProbability();
                float rightEyeOpen = face.getIsRightEyeOpenProbability();
                float eulerY = face.getEulerY();
                float eulerZ = face.getEulerZ();

                Log.e("Tuts+ Face Detection", "Smiling: " + smiling);
                Log.e("Tuts+ Face Detection", "Left eye open: " + leftEyeOpen);
                Log.e("Tuts+ Face Detection", "Right eye open: " + rightEyeOpen);
                Log.e("Tuts+ Face Detection", "Euler Y: " + eulerY);
                Log.e("Tuts+ Face Detection", "Euler Z: " + eulerZ);
            }
        }

    }
}
