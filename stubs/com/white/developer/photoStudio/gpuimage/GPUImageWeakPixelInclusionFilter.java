// Stand-in for the GPU filter renderer that the app keeps in its own package (gpuimage), which is not
// rebuilt: it starts no GL.
package com.white.developer.photoStudio.gpuimage;

/** Weak pixel inclusion (edge thinning); not a colour transform, so the stand-in gives the image back unchanged. */
public class GPUImageWeakPixelInclusionFilter extends GPUImageFilter {
}
