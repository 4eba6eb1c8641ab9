/*
 * Decodes bitmaps from resources or files at a reduced size, using a bounds-only pass to learn the
 * image size before the real decode.
 */
package com.white.developer.photoStudio.helpers;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class ImageHelper {

    /**
     * Returns the largest power of two that keeps both halved dimensions above the request, so the
     * decoded image stays at least as large as requested. For a 4000 by 3000 image and a 1000 by
     * 750 request, halves are 2000 and 1500; at 1 both exceed, so it becomes 2; at 2 the height
     * gives 750, not above 750, so 2 is returned and the decode is 2000 by 1500.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight){
        //Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // An image already within the requested size keeps a sample size of 1, since enlarging is
        // never done.
        if(height > reqHeight || width > reqWidth){
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            while ((halfHeight / inSampleSize) > reqHeight
                    && (halfWidth / inSampleSize) > reqWidth){
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    public static Bitmap decodeSampledResource(Resources res, int resId, int reqWidth, int reqHeight){
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // With this flag set the decode only fills outWidth and outHeight and returns no bitmap,
        // which avoids loading the full image just to measure it.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);

        //Calculate sample size
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

        // The flag must be cleared, or the second decode would also return no pixels.
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, resId, options);
    }

    public static Bitmap decodeSampledFile(String fileName, int reqWidth, int reqHeight){
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // If the file cannot be decoded the bounds stay unset, the sample size stays 1, and the
        // second decode returns null.
        BitmapFactory.decodeFile(fileName, options);

        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(fileName, options);
    }
}
