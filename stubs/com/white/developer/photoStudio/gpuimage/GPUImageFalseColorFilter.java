// Stand-in for the GPU filter renderer that the app keeps in its own package (gpuimage), which is not
// rebuilt: it starts no GL.
package com.white.developer.photoStudio.gpuimage;

import android.graphics.ColorMatrix;

/** Maps luminance from a dark blue (black) to red (white). */
public class GPUImageFalseColorFilter extends GPUImageFilter {
    public GPUImageFalseColorFilter() {
        float[] first = {0.0f, 0.0f, 0.5f};
        float[] second = {1.0f, 0.0f, 0.0f};
        float[] m = new float[20];
        for (int row = 0; row < 3; row++) {
            float range = second[row] - first[row];
            m[row * 5] = 0.299f * range;
            m[row * 5 + 1] = 0.587f * range;
            m[row * 5 + 2] = 0.114f * range;
            m[row * 5 + 4] = first[row] * 255;
        }
        m[18] = 1;
        colorMatrix = new ColorMatrix(m);
    }
}
