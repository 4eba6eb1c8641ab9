package com.white.developer.photoStudio.helpers.pip;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.white.developer.photoStudio.helpers.ImageHelper;

public class PiPController {
    /**
     * Top, left, bottom, right, the order PipEditorActivity reads: least content row, first
     * content column, greatest content row, and the column that closed the last content run (the
     * width when content reaches the last column). This one array is reused across calls and
     * returned as is, so entries a call does not write keep their earlier values.
     */
    public int[] bounds = new int[4];
    public Bitmap bitmap;
    public Context context;
    public int targetWidth;
    public int topLimit;
    public float density;

    public PiPController(Context context,int targetWidth,int topLimit,float density) {
        this.context=context;
        this.targetWidth=targetWidth;
        this.topLimit=topLimit;
        this.density=density;
    }

    public int[] computeBounds(int resourceId) {
        //decode bitmap from resources
        bitmap= ImageHelper.decodeSampledResource(context.getResources(), resourceId,(int) (125 * density + 0.5f),(int) (125 * density + 0.5f));

        // Get the size of the bitmap
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();

        int idx = 0;

        Integer noContentYet = 1;
        Integer previousColumnEmpty = 1;
        Integer columnEmpty;

        int pixelAlpha;
        // Starting here means the reported top never exceeds topLimit.
        int top = topLimit;
        int bottom = 0;

        // Get the content of the bitmap
        int[] pixels = new int[bitmapWidth * bitmapHeight];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0,
                bitmap.getWidth(), bitmap.getHeight());

        // Iterate over all the columns
        for (int col = 0; col < bitmapWidth; col ++) {
            columnEmpty = 1;

            // Scan the current column to find out whether it has any content
            for (int row = 0; row < bitmapHeight; row ++) {
                idx = (row * bitmapWidth) + col;
                pixelAlpha = Color.alpha(pixels[idx]);

                // Content means more than half opaque, alpha 128 to 255.
                if (pixelAlpha > 0x7F) {
                    if (noContentYet == 1) {
                        // The first column with content is the left bound
                        bounds[1] = col;
                        noContentYet = 0;
                    }
                    if (row < top) {
                        top = row;
                    }
                    if (row > bottom) {
                        bottom = row;
                    }

                    columnEmpty = 0;
                }

            }
            // Bounds are written at an empty column that follows content, and at the last column
            // when content reaches it.
            if (columnEmpty == 1 && noContentYet == 0 || columnEmpty == 0 && col == bitmapWidth - 1) {
                // An empty column after content has been found:
                // store the top and bottom bounds
                bounds[0] = top;

                // The right bound is the empty column itself, one past the last column with
                // content, or the width after content in the last column.
                if (previousColumnEmpty == 0 || columnEmpty == 0) {
                    // The previous column had content, so this column marks the right bound
                    bounds[3] = (columnEmpty == 0) ? bitmapWidth : col;
                }
                bounds[2] = bottom;
            }
            // Remember whether this column was empty for the next one
            previousColumnEmpty = columnEmpty;
        }

        return bounds;
    }
}
