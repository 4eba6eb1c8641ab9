// Stand-in for the GPU filter renderer that the app keeps in its own package (gpuimage), which is not
// rebuilt: it starts no GL.
package com.white.developer.photoStudio.gpuimage;

/** Sharpening; the stand-in gives the image back unchanged. */
public class GPUImageSharpenFilter extends GPUImageFilter {
    /**
     * Ignores the value; nothing sharpens.
     */
    public void setSharpness(float sharpness) {
    }
}
