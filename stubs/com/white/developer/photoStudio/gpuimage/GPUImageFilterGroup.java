// Stand-in for the GPU filter renderer that the app keeps in its own package (gpuimage), which is not
// rebuilt: it starts no GL.
package com.white.developer.photoStudio.gpuimage;

import java.util.List;

/** Filters run one after another; the stand-in gives the image back unchanged. */
public class GPUImageFilterGroup extends GPUImageFilter {
    /**
     * Ignores the list; no filter runs.
     */
    public GPUImageFilterGroup(List<GPUImageFilter> filters) {
    }
}
