/*
 * Maps relative file names onto an app-named folder at the root of external storage, which the
 * constructor creates if absent. Both getFile and openOutput simply append the given name to
 * basePath.
 */
package com.white.developer.photoStudio.helpers;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class AndroidFileIO implements FileIO {
    public String basePath;
    public AssetManager assets;

    public AndroidFileIO(Context context) {
        this.assets = context.getAssets();
        // basePath ends with a separator, so a plain name is appended directly; subfolders inside
        // fileName are not created by this class.
        this.basePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + getAppName(context) + File.separator;
        File saveDir = new File(Environment.getExternalStorageDirectory(), getAppName(context));
        if(!saveDir.exists())
            saveDir.mkdirs();
    }

    @Override
    public File getFile(String fileName) {
        return new File(this.basePath + fileName);
    }

    @Override
    public OutputStream openOutput(String fileName) throws IOException {
        // FileOutputStream opened this way truncates any existing file of that name.
        return new FileOutputStream(this.basePath + fileName);
    }

    public static String getAppName(Context context){
        return context.getString(context.getApplicationInfo().labelRes);
    }
}
