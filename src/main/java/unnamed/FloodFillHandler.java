/*
 * Handler on the main looper owned by one flood fill thread. Messages sent to it are handled on
 * the UI thread, where message 0 runs the thread's onFinished callback.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.white.developer.photoStudio.helpers.eraser.EraserFloodFillThread;

/**
 * Runs the thread's callback on the main thread when it reports (message 0) that filling ended.
 */
public class FloodFillHandler extends Handler {
    public final EraserFloodFillThread thread;

    public FloodFillHandler(EraserFloodFillThread thread) {
        super(Looper.getMainLooper());
        this.thread = thread;
    }

    @Override
    public void handleMessage(Message msg) {
        // Other message codes, or a missing callback, are ignored.
        if (msg.what == 0 && thread.onFinished != null) {
            thread.onFinished.run();
        }
    }
}
