/*
 * Launches the system camera to write a new JPEG into the app's folder under public Pictures, then
 * makes that photo visible to the media store. startCapture builds the file and a FileProvider URI
 * through createImageUri, records the file in imageFile and grants camera apps access to it. After
 * the photo is taken, startMediaInit broadcasts a scan request and runs InitTask, which waits
 * briefly, scans imageFile again and clears it. The activity must be a NewMainActivity, since
 * InitTask casts it to stop the loading indicator.
 */
package com.white.developer.photoStudio.helpers;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.white.developer.photoStudio.R;
import com.white.developer.photoStudio.customComponents.AlbumStorageDirFactory;
import com.white.developer.photoStudio.customComponents.BaseAlbumDirFactory;
import com.white.developer.photoStudio.galleries.NewMainActivity;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import unnamed.MediaScanListener;

public class CameraHelper {

    public Activity activity;
    public AlbumStorageDirFactory albumDirFactory = null;
    public Bitmap thumbnail;
    /**
     * Shared between createImageUri, scanMediaFile and InitTask; it holds the last created photo
     * until InitTask finishes.
     */
    public File imageFile = null;

    public CameraHelper(Activity activity){
        this.activity = activity;
        albumDirFactory = new BaseAlbumDirFactory();
    }

    public void startCapture(int resultCode){
        if (! isSdCardMounted()) {
            return;
        }
        Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        Uri uri = createImageUri();
        if(uri == null)
            return;

        capture.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // Each app that can handle the capture intent gets read and write access to the URI, so
        // the chosen camera can write to a file owned by this app.
        List<ResolveInfo> resInfoList = activity.getPackageManager().queryIntentActivities(capture, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo resolveInfo : resInfoList) {
            String packageName = resolveInfo.activityInfo.packageName;
            if(activity != null && packageName != null)
                activity.grantUriPermission(packageName, uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }

        if(activity != null)
            activity.startActivityForResult(capture, resultCode);
    }

    public final Uri createImageUri(){
        try {
            File f = new File(Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_PICTURES), activity.getString(R.string.app_name));
            // imageFile briefly points at the folder; it is replaced by the photo file below, but
            // stays on the folder if the folder cannot be made.
            imageFile = f;
            if (!f.exists() && !f.mkdirs()){
                return null;
            }

            // Names are second-resolution timestamps, so two captures within the same second share
            // one file, and the existing file is reused.
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            String photoFile = "IMAGE_" + timeStamp + ".jpeg";
            File imagePath = new File(f, photoFile);
            imageFile = imagePath;

            if(!imagePath.exists())
                try {
                    imagePath.createNewFile();
                } catch (IOException e) {e.printStackTrace();}

            // The authority is the package name plus ".provider", which must match a FileProvider
            // declared for the app. Any failure here returns null, and startCapture then does
            // nothing.
            return FileProvider.getUriForFile(activity, activity.getApplicationContext().getPackageName() + ".provider", imagePath);

        }catch (Exception e){
            return null;
        }
    }

    public void startMediaInit(){
        if(imageFile != null)
            scanMediaFile();
        // On Honeycomb and later a plain execute runs tasks one at a time, so the thread pool
        // executor is named to run this task in parallel.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            new InitTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Boolean[]) null);
        else
            new InitTask().execute((Boolean[]) null);
    }

    public class InitTask extends AsyncTask<Boolean, Void, Boolean> {
        @Override
        public void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        public Boolean doInBackground(Boolean... arg0) {
            try {
                // The pause gives the camera app time to finish writing before the file is
                // scanned; an interrupt just ends the wait early.
                Thread.sleep(400);
            } catch (InterruptedException e) {
            }
            if(imageFile != null)
                MediaScannerConnection.scanFile(activity, new String[] { imageFile.getAbsolutePath() }, null,
                        new MediaScanListener(this));
            return true;
        }

        @Override
        public void onCancelled() {
            ((NewMainActivity)activity).stopLoading();
        }

        @Override
        public void onPostExecute(Boolean ok) {
            if (ok) {
                ((NewMainActivity)activity).stopLoading();
                // Clearing the file here means a later startMediaInit skips the broadcast scan
                // unless a new capture set imageFile again.
                imageFile = null;
            }
        }
    }

    public boolean isSdCardMounted(){
        String state = Environment.getExternalStorageState();

        if (!Environment.MEDIA_MOUNTED.equals(state)) {
            return false;
        }else
            return true;
    }

    public final void scanMediaFile(){
        Intent i = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        i.setData(Uri.fromFile(imageFile));
        activity.sendBroadcast(i);
    }
}
