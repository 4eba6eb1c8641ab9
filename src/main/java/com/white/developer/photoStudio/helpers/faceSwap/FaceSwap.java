/*
 * One shared FaceSwap object carries face swap data between screens: the cut faces and their
 * placements, the source photo and the result. setFaceBitmap stores a face and measures its
 * visible area. clear recycles the cut faces and empties the lists, and release also frees the
 * single face bitmap and drops the result.
 */
package com.white.developer.photoStudio.helpers.faceSwap;

import android.graphics.Bitmap;

import java.util.ArrayList;

/**
 * Shared face swap state: the faces cut out by SelectFacesActivity, the positions they are paired
 * with, the photo they came from and the result that SwapFacesActivity hands to the editor.
 */
public class FaceSwap {
    public static FaceSwap instance;

    public ArrayList<Bitmap> faceBitmaps = new ArrayList<Bitmap>();
    public ArrayList<FaceProperties> faceProperties = new ArrayList<FaceProperties>();
    public Bitmap sourceBitmap;
    public Bitmap resultBitmap;

    // last face set by setFaceBitmap, and the l, t, r, b edges of its non-transparent pixels
    public Bitmap faceBitmap;
    public int[] faceBounds = new int[4];

    public boolean showTutorial = true;
    public boolean tutorialShown = false;
    public boolean active = false;
    public boolean isSharing = false;

    public static FaceSwap getInstance() {
        if (instance == null) instance = new FaceSwap();
        return instance;
    }

    public void setFaceBitmap(Bitmap bitmap) {
        faceBitmap = bitmap;
        if (bitmap == null) return;
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        // The bounds start inverted, so the first opaque pixel sets all four. Right and bottom are
        // exclusive: an opaque pixel at x 5 gives r 6.
        int l = w, t = h, r = 0, b = 0;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                if ((pixels[y * w + x] >>> 24) != 0) {
                    if (x < l) l = x;
                    if (x >= r) r = x + 1;
                    if (y < t) t = y;
                    if (y >= b) b = y + 1;
                }
            }
        }
        // A fully transparent bitmap leaves r and b at 0, and this line turns the bounds into {0,
        // 0, 0, 0}.
        if (r == 0) l = t = 0;
        faceBounds[0] = l;
        faceBounds[1] = t;
        faceBounds[2] = r;
        faceBounds[3] = b;
    }

    // empties the faces and positions; the photo stays with the screen that shows it
    public void clear() {
        // The faces are recycled, so no caller may draw them after clear.
        for (Bitmap face : faceBitmaps) {
            if (face != null) face.recycle();
        }
        faceBitmaps.clear();
        faceProperties.clear();
        sourceBitmap = null;
    }

    public void release() {
        clear();
        if (faceBitmap != null) {
            faceBitmap.recycle();
            faceBitmap = null;
        }
        // The result is only dropped here, not recycled.
        resultBitmap = null;
    }
}
