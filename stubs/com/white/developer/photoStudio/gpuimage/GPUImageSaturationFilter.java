// Stand-in for the GPU filter renderer that the app keeps in its own package (gpuimage), which is not
// rebuilt: it starts no GL.
package com.white.developer.photoStudio.gpuimage;

import android.graphics.ColorMatrix;

/** Saturation: 0 is grey, 1 leaves the colours, above 1 strengthens them. */
public class GPUImageSaturationFilter extends GPUImageFilter {
    public GPUImageSaturationFilter(float saturation) {
        colorMatrix = new ColorMatrix();
        colorMatrix.setSaturation(saturation);
    }
}
