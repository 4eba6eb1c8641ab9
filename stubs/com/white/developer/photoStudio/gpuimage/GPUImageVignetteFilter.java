// Stand-in for the GPU filter renderer that the app keeps in its own package (gpuimage), which is not
// rebuilt: it starts no GL.
package com.white.developer.photoStudio.gpuimage;

import android.graphics.PointF;

/** Darkens towards the edges; the stand-in keeps its parameters and gives the image back unchanged. */
public class GPUImageVignetteFilter extends GPUImageFilter {
    public PointF center;
    public float[] color;
    public float start, end;

    public GPUImageVignetteFilter(PointF center, float[] color, float start, float end) {
        this.center = center;
        this.color = color;
        this.start = start;
        this.end = end;
    }
}
