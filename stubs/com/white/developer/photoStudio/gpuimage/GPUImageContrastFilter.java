// Stand-in for the GPU filter renderer that the app keeps in its own package (gpuimage), which is not
// rebuilt: it starts no GL.
package com.white.developer.photoStudio.gpuimage;

import android.graphics.ColorMatrix;

/** Contrast around mid-grey: 1 leaves the image, above 1 strengthens it. */
public class GPUImageContrastFilter extends GPUImageFilter {
    public GPUImageContrastFilter() {
        this(1.2f);
    }

    public GPUImageContrastFilter(float contrast) {
        float offset = 127.5f * (1 - contrast);
        colorMatrix = new ColorMatrix(new float[] {
                contrast, 0, 0, 0, offset,
                0, contrast, 0, 0, offset,
                0, 0, contrast, 0, offset,
                0, 0, 0, 1, 0});
    }
}
