/*
 * A runnable that uploads a float array as one vec3 uniform at the given location when run.
 */
package unnamed;

import android.opengl.GLES20;

import com.white.developer.photoStudio.gpuimage.GPUImageFilter;

import java.nio.FloatBuffer;

/**
 * Uploads a uniform vector.
 */
public class UniformVectorUploader implements Runnable {
    public final GPUImageFilter filter;
    public final int location;
    public final float[] vector;

    public UniformVectorUploader(GPUImageFilter filter, int location, float[] vector) {
        this.filter = filter;
        this.location = location;
        this.vector = vector;
    }

    @Override
    public void run() {
        // glUniform sets values on the currently bound program, so this needs the GL context's
        // thread; a count of 1 reads only the first three floats.
        GLES20.glUniform3fv(location, 1, FloatBuffer.wrap(vector));
    }

}
