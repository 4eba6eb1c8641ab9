// Stand-in for the GPU filter renderer that the app keeps in its own package (gpuimage), which is not
// rebuilt: it starts no GL.
package com.white.developer.photoStudio.gpuimage;

/** A 3x3 convolution; the stand-in keeps the kernel and gives the image back unchanged. */
public class GPUImage3x3ConvolutionFilter extends GPUImageFilter {
    public float[] convolutionKernel = {0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 0.0f, 0.0f};

    public void setConvolutionKernel(float[] convolutionKernel) {
        this.convolutionKernel = convolutionKernel;
    }
}
