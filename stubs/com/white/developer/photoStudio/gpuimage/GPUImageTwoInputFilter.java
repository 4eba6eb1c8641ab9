// Stand-in for the GPU filter renderer that the app keeps in its own package (gpuimage), which is not
// rebuilt: it starts no GL.
package com.white.developer.photoStudio.gpuimage;

import android.graphics.Bitmap;

/** A filter that mixes the image with a second one; the stand-in gives the image back unchanged. */
public class GPUImageTwoInputFilter extends GPUImageFilter {
    /**
     * Ignores the second image; nothing mixes.
     */
    public void setBitmap(Bitmap bitmap) {
    }
}
