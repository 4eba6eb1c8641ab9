// Stand-in for the GPU filter renderer that the app keeps in its own package (gpuimage), which is not
// rebuilt: it starts no GL.
package com.white.developer.photoStudio.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;

/** Renders an image through a filter, on the CPU. */
public class GPUImage {
    private GPUImageFilter filter = new GPUImageFilter();
    private Bitmap image;

    public GPUImage(Context context) {
    }

    /** The real renderer draws on this view; the stand-in draws nothing on it. */
    public void setGLSurfaceView(GLSurfaceView view) {
    }

    public void setImage(Bitmap bitmap) {
        image = bitmap;
    }

    public void setFilter(GPUImageFilter filter) {
        this.filter = filter;
    }

    public void deleteImage() {
        image = null;
    }

    /** Returns a new bitmap: the set image through the filter; null when no image is set. */
    public Bitmap getBitmapWithFilterApplied() {
        if (image == null) return null;
        filter.onInit();
        return filter.apply(image);
    }
}
