// Stand-in for the GPU filter renderer that the app keeps in its own package (gpuimage), which is not
// rebuilt: it starts no GL.
package com.white.developer.photoStudio.gpuimage;

import android.net.Uri;

/** The view that shows a filtered image; the app uses only its nested types. */
public class GPUImageView {
    public interface OnPictureSavedListener {
        void onPictureSaved(Uri uri);
    }

    /** A size in pixels. */
    public static class Size {
        public int height;
        public int width;
    }
}
