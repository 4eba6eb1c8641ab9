// Stand-in for the GPU filter renderer that the app keeps in its own package (gpuimage), which is not
// rebuilt: it starts no GL.
package com.white.developer.photoStudio.gpuimage;

import android.graphics.ColorMatrix;

/** Inverts each colour channel. */
public class GPUImageColorInvertFilter extends GPUImageFilter {
    public GPUImageColorInvertFilter() {
        colorMatrix = new ColorMatrix(new float[] {
                -1, 0, 0, 0, 255,
                0, -1, 0, 0, 255,
                0, 0, -1, 0, 255,
                0, 0, 0, 1, 0});
    }
}
