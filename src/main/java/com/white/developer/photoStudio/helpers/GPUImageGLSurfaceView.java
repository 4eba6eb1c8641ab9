package com.white.developer.photoStudio.helpers;

import android.content.Context;
import android.opengl.GLSurfaceView;

import com.white.developer.photoStudio.gpuimage.GPUImageView;

public class GPUImageGLSurfaceView extends GLSurfaceView {

    public GPUImageView.Size size;

    public GPUImageGLSurfaceView(Context context) {
        super(context);
    }

    /**
     * When size is set, the parent's specs are ignored and the view is measured exactly as
     * size.width by size.height.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (size != null)
            super.onMeasure(MeasureSpec.makeMeasureSpec(size.width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(size.height, MeasureSpec.EXACTLY));
        else super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
