// Stand-in for the GPU filter renderer that the app keeps in its own package (gpuimage), which is not
// rebuilt: it starts no GL.
package com.white.developer.photoStudio.gpuimage;

import android.graphics.ColorMatrix;

/**
 * Tints the luminance with color (r, g, b, a in 0..1): each channel becomes 2 × luminance × the
 * colour's channel, mixed with the original by intensity (0..1).
 */
public class GPUImageMonochromeFilter extends GPUImageFilter {
    public GPUImageMonochromeFilter(float intensity, float[] color) {
        float[] m = new float[20];
        for (int row = 0; row < 3; row++) {
            float tint = 2 * color[row] * intensity;
            m[row * 5] = 0.299f * tint;
            m[row * 5 + 1] = 0.587f * tint;
            m[row * 5 + 2] = 0.114f * tint;
            m[row * 5 + row] += 1 - intensity;
        }
        m[18] = 1;
        colorMatrix = new ColorMatrix(m);
    }
}
