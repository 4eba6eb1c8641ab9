// Stand-in for the GPU filter renderer that the app keeps in its own package (gpuimage), which is not
// rebuilt: it starts no GL.
package com.white.developer.photoStudio.gpuimage;

/** A 3x3 convolution; the stand-in gives the image back unchanged. */
public class GPUImage3x3ConvolutionFilter extends GPUImageFilter {
    /**
     * Ignores the kernel; nothing is convolved.
     */
    public void setConvolutionKernel(float[] convolutionKernel) {
    }
}
