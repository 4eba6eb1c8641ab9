// Stand-in for the GPU filter renderer that the app keeps in its own package (gpuimage), which is not
// rebuilt: it starts no GL.
package com.white.developer.photoStudio.gpuimage;

/** Colour dodge blend with the second image; not a colour transform, so the stand-in gives the image back unchanged. */
public class GPUImageColorDodgeBlendFilter extends GPUImageTwoInputFilter {
}
