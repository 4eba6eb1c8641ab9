package com.white.developer.photoStudio.helpers.mirror;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;

/**
 * Class for creating mirror bitmaps via canvas
 */

public class MirrorBitmapCreator {

    /**
     * Wraps the bitmap in a canvas and shifts it by the offset for the given position, negated
     * along a flipped axis, so a flipped tile pans as the mirror image of a plain one. Positions 3
     * to 8 also reset the passed matrix to a flip. Any other position leaves both the canvas and
     * the matrix untouched. The bitmap must be mutable for the Canvas constructor.
     */
    public Canvas applyMirror(int position, float offsetX, float offsetY, Matrix matrix, Bitmap bitmap, float width, float height)
    {
        Canvas canvas = new Canvas(bitmap);
        switch (position)
        {
            case 1:
                canvas.translate(offsetX,0);
                break;
            case 2:
                canvas.translate(0,offsetY);
                break;
            case 3:
                //vertical flip
                matrix.setScale(1,-1);
                canvas.translate(offsetX,height);
                break;
            case 4:
                //vertical flip
                matrix.setScale(1,-1);
                canvas.translate(0,height-offsetY);
                break;
            case 5:
                //horizontal flip
                matrix.setScale(-1,1);
                // Shifting by width offsets the -1 scale. In a 400-wide tile, x 100 maps to -100 +
                // 400 = 300.
                canvas.translate(width-offsetX,0);
                break;
            case 6:
                //horizontal flip
                matrix.setScale(-1,1);
                canvas.translate((width),offsetY);
                break;
            case 7:
                //flip on both axes
                matrix.setScale(-1,-1);
                canvas.translate(width-offsetX,height);
                break;
            case 8:
                //flip on both axes
                matrix.setScale(-1,-1);
                canvas.translate(width,height-offsetY);
                break;
        }

        return canvas;
    }
}
