/*
 * The scan starts in the constructor. With null MIME types the scanner infers the type from the
 * file, and with no callback nothing reports when the scan ends.
 */
package com.white.developer.photoStudio.helpers;

import android.content.Context;
import android.media.MediaScannerConnection;

import java.io.File;

/** Scans one file into the media store, so a saved picture shows in the gallery. */
public class SingleMediaScanner {
    public SingleMediaScanner(Context context, File file) {
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
    }
}
