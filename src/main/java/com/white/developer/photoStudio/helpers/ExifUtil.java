package com.white.developer.photoStudio.helpers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Build;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Rotates or mirrors a decoded bitmap so that it appears upright according to the orientation tag
 * stored in its file's EXIF data. getExifOrientation reads the tag through reflection and falls
 * back to normal orientation on any failure, and rotateByExif turns the tag into a Matrix and
 * redraws the bitmap with it. On success the input bitmap is recycled, so callers must use only
 * the returned one.
 */
public class ExifUtil {
    public ExifUtil() {
    }

    public static Bitmap rotateByExif(Context ctx, String pathName, Bitmap oldbitmap) {
        try {
            int orientation = getExifOrientation(pathName);

            // Normal orientation, and any value without a case below, such as undefined, hands
            // back the input bitmap untouched.
            if(orientation == ExifInterface.ORIENTATION_NORMAL)
                return oldbitmap;

            Matrix rotateMatrix = new Matrix();

            switch(orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotateMatrix.setRotate(90.0F);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotateMatrix.setRotate(180.0F);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    // A rotation of -90 degrees equals the 270 degrees the tag describes.
                    rotateMatrix.setRotate(-90.0F);
                    break;
                case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                    rotateMatrix.setScale(-1.0F, 1.0F);
                    break;
                case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                    // Rotating 180 degrees and then mirroring left to right gives a top-to-bottom
                    // flip.
                    rotateMatrix.setRotate(180.0F);
                    rotateMatrix.postScale(-1.0F, 1.0F);
                    break;
                case ExifInterface.ORIENTATION_TRANSPOSE:
                    // Transpose and transverse are mirrors across a diagonal, built as a quarter
                    // turn followed by a left-right mirror.
                    rotateMatrix.setRotate(90.0F);
                    rotateMatrix.postScale(-1.0F, 1.0F);
                    break;
                case ExifInterface.ORIENTATION_TRANSVERSE:
                    rotateMatrix.setRotate(-90.0F);
                    rotateMatrix.postScale(-1.0F, 1.0F);
                    break;
                default:
                    return oldbitmap;
            }

            try {
                if(oldbitmap.isRecycled())
                    return null;
                // The filter flag smooths pixels during the transform; with 90-degree turns the
                // result swaps width and height, so 400 by 300 becomes 300 by 400.
                Bitmap rotatedBitmap = Bitmap.createBitmap(oldbitmap, 0, 0, oldbitmap.getWidth(), oldbitmap.getHeight(), rotateMatrix, true);
                oldbitmap.recycle();
                return rotatedBitmap;
            } catch (OutOfMemoryError outOfMemoryError) {
                outOfMemoryError.printStackTrace();
                // When memory runs out the original bitmap is still valid and is returned
                // unrotated.
                return oldbitmap;
            }
        } catch (IOException ioException) {
            ioException.printStackTrace();
            return oldbitmap;
        }
    }

    public static int getExifOrientation(String pathName) throws IOException {
        int result = ExifInterface.ORIENTATION_NORMAL;

        // Before Eclair the orientation is always reported as normal.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR) {
            return ExifInterface.ORIENTATION_NORMAL;
        }

        try {
            Class exifClass = Class.forName("android.media.ExifInterface");
            Constructor exifConstructor = exifClass.getConstructor(new Class[]{String.class});
            Object exifInterfaceInstance = exifConstructor.newInstance(new Object[]{pathName});
            Field tagField = exifClass.getField("TAG_ORIENTATION");
            String tag = (String) tagField.get(null);
            Method getAttributeIntMethod = exifClass.getMethod("getAttributeInt", new Class[]{String.class, Integer.TYPE});
            // Normal orientation is passed as the default, so a file with no orientation tag reads
            // as normal.
            result = ((Integer)getAttributeIntMethod.invoke(exifInterfaceInstance, new Object[]{tag, Integer.valueOf(ExifInterface.ORIENTATION_NORMAL)})).intValue();
        } catch (Exception exception) {
            // Any failure in the lookup, including an unreadable file, leaves result at normal
            // orientation.
            exception.printStackTrace();
        }

        return result;
    }


}
