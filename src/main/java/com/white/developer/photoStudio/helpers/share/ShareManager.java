/*
 * share builds a content URI for the file, wraps it in an ACTION_SEND intent with read permission
 * and starts the chooser. getInstance keeps one lazily created object.
 */
package com.white.developer.photoStudio.helpers.share;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * Hands a saved picture to another app with ACTION_SEND, through the system chooser and the
 * app's FileProvider, and reports the outcome to the caller.
 */
public class ShareManager {
    public static ShareManager instance;

    public static ShareManager getInstance() {
        if (instance == null) instance = new ShareManager();
        return instance;
    }

    /** Nothing to reset: a share keeps no state. */
    public void reset() {
    }

    /** The chooser's result comes back to the activity under request code 8000. */
    public void share(Activity activity, File file, IShareTaskStatus status) {
        // The authority must match the FileProvider declared in the manifest, and the file must
        // lie in one of that provider's configured paths, or getUriForFile throws
        // IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", file);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivityForResult(Intent.createChooser(intent, null), 8000);
        // The status is reported right after the chooser starts, with true and the file path,
        // before any target app is picked.
        status.onShareTaskStatus(true, file.getAbsolutePath());
    }

    public interface IShareTaskStatus {
        void onShareTaskStatus(boolean success, String message);
    }
}
