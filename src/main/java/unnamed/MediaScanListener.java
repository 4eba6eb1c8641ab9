/*
 * Callback for a media scan started from CameraHelper's InitTask; it keeps a reference to that
 * task but does nothing when the scan completes.
 */
package unnamed;

import android.media.MediaScannerConnection;
import android.net.Uri;

import com.white.developer.photoStudio.helpers.CameraHelper;

public class MediaScanListener implements MediaScannerConnection.OnScanCompletedListener {
    public final CameraHelper.InitTask task;

    public MediaScanListener(CameraHelper.InitTask task) {
        this.task = task;
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        // NOP: the task reloads the grid after its wait.
    }
}
