// Stand-in for the GPU filter renderer that the app keeps in its own package (gpuimage), which is not
// rebuilt: it starts no GL.
package com.white.developer.photoStudio.gpuimage;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

/** The base of every filter; this one leaves the image as it is. */
public class GPUImageFilter {
    /** The per-pixel colour transform of a colour filter; null for the other filters. */
    public ColorMatrix colorMatrix;

    /** Called before each use; the stand-in has no shader to set up. */
    public void onInit() {
    }

    /** Returns a new bitmap: image drawn through colorMatrix, or an unchanged copy when there is none. */
    public Bitmap apply(Bitmap image) {
        if (colorMatrix == null) return image.copy(Bitmap.Config.ARGB_8888, true);
        Bitmap result = Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
        new Canvas(result).drawBitmap(image, 0, 0, paint);
        return result;
    }
}
