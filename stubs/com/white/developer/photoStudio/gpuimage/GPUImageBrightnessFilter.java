// Stand-in for the GPU filter renderer that the app keeps in its own package (gpuimage), which is not
// rebuilt: it starts no GL.
package com.white.developer.photoStudio.gpuimage;

import android.graphics.ColorMatrix;

/** Adds brightness (-1..1, 0 leaves the image) to each colour channel. */
public class GPUImageBrightnessFilter extends GPUImageFilter {
    public GPUImageBrightnessFilter(float brightness) {
        float b = brightness * 255;
        colorMatrix = new ColorMatrix(new float[] {
                1, 0, 0, 0, b,
                0, 1, 0, 0, b,
                0, 0, 1, 0, b,
                0, 0, 0, 1, 0});
    }
}
