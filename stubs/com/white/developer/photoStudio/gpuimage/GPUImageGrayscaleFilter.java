// Stand-in for the GPU filter renderer that the app keeps in its own package (gpuimage), which is not
// rebuilt: it starts no GL.
package com.white.developer.photoStudio.gpuimage;

import android.graphics.ColorMatrix;

/** Grey by luminance. */
public class GPUImageGrayscaleFilter extends GPUImageFilter {
    public GPUImageGrayscaleFilter() {
        colorMatrix = new ColorMatrix();
        colorMatrix.setSaturation(0.0f);
    }
}
