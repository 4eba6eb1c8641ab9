// Stand-in for the GPU filter renderer that the app keeps in its own package (gpuimage), which is not
// rebuilt: it starts no GL.
package com.white.developer.photoStudio.gpuimage;

import android.graphics.Bitmap;

/** Raises each colour channel (0..1) to the power gamma; not linear, so it works on the pixels. */
public class GPUImageGammaFilter extends GPUImageFilter {
    public float gamma;

    public GPUImageGammaFilter(float gamma) {
        this.gamma = gamma;
    }

    @Override
    public Bitmap apply(Bitmap image) {
        Bitmap result = image.copy(Bitmap.Config.ARGB_8888, true);
        int width = result.getWidth(), height = result.getHeight();
        int[] pixels = new int[width * height];
        result.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] table = new int[256];
        for (int i = 0; i < 256; i++) table[i] = Math.round((float) Math.pow(i / 255.0, gamma) * 255);
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            pixels[i] = (p & 0xff000000) | table[(p >> 16) & 0xff] << 16 | table[(p >> 8) & 0xff] << 8 | table[p & 0xff];
        }
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }
}
