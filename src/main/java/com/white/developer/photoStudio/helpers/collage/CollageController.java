package com.white.developer.photoStudio.helpers.collage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;

import java.util.ArrayList;

/**
 * The static cropRects list is reset by each new controller.
 */
public class CollageController {
    public static ArrayList<Rect> cropRects;
    public Context context;

    public CollageController(Context context) {
        this.context = context;
        cropRects = new ArrayList<>();
    }

    /**
     * Alpha above 127 counts as opaque. The result is Rect(first opaque column, least row, column
     * that closed the last opaque run, greatest row); a run that reaches the last column is closed
     * at width. A bitmap with no opaque pixel gives Rect(0, 0, 0, 0).
     */
    public Rect findOpaqueBounds(Bitmap bitmap) {
        int[] boundingPoints = new int[4];
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] imagePixels = new int[width * height];
        bitmap.getPixels(imagePixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // Integer flags: non-null means true.
        Integer full = 1;
        int top = height;
        Integer previousNone = full;
        int column = 0;
        int bottom = 0;
        Integer found = null;

        while (column < width) {
            Integer none = full;
            for (int row = 0; row < height; row++) {
                if (Color.alpha(imagePixels[row * width + column]) > 127) {
                    if (found == null) {
                        boundingPoints[0] = column;
                        found = full;
                    }
                    if (row < top) {
                        top = row;
                    }
                    if (row > bottom) {
                        bottom = row;
                    }
                    none = null;
                }
            }
            // A column without opaque pixels after opaque ones closes the bounds, as does the last
            // column when opaque pixels reach it
            if (none != null && found != null || none == null && column == width - 1) {
                boundingPoints[1] = top;
                if (previousNone == null || none == null) {
                    boundingPoints[2] = (none == null) ? width : column;
                }
                boundingPoints[3] = bottom;
            }
            column++;
            previousNone = none;
        }

        return new Rect(boundingPoints[0], boundingPoints[1], boundingPoints[2], boundingPoints[3]);
    }
}
