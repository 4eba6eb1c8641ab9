/*
 * Does the whole fill on the thread that constructs it; once started, the thread's run only
 * executes callback. The depth-first stack visits each 4-connected transparent template pixel
 * once, because push marks cellUsed as it adds a pixel. cellUsed is not reset here, so a later
 * fill from another seed never takes pixels that an earlier cell already claimed.
 */
package com.white.developer.photoStudio.helpers.floodFill;

import android.graphics.Bitmap;
import android.graphics.Point;

import com.white.developer.photoStudio.helpers.collage.CollageHelper;

/**
 * Fills, in its constructor, the transparent region of the collage template (CollageHelper.cellPixels,
 * CollageHelper.templateWidth wide and CollageHelper.templateHeight high) that holds the seed point. Each filled pixel
 * is marked in CollageHelper.cellUsed and in filled, painted with fillColor into target, and counted
 * in filledCount.
 */
public class FloodFillThread extends Thread {

    public int filledCount;

    public FloodFillThread(Runnable callback, Bitmap sourceBitmap, Bitmap targetBitmap, Point seedPoint, int fillColor, int borderColor, int[] filled, boolean softEdges) {
        super(callback);

        int width = CollageHelper.templateWidth;
        int height = CollageHelper.templateHeight;
        int[] pixels = new int[width * height];
        // Each pixel is pushed at most once, so width * height slots can never overflow.
        int[] stack = new int[width * height];
        int top = 0;
        stack[top++] = seedPoint.y * width + seedPoint.x;
        // The seed is marked and filled without the transparency check that push applies.
        CollageHelper.cellUsed[stack[0]] = true;
        while (top > 0) {
            int i = stack[--top];
            pixels[i] = fillColor;
            filled[i] = 1;
            filledCount++;
            // For example, with width 100, index 250 is x 50, y 2.
            int x = i % width;
            int y = i / width;
            if (x > 0) top = push(stack, top, i - 1);
            if (x < width - 1) top = push(stack, top, i + 1);
            if (y > 0) top = push(stack, top, i - width);
            if (y < height - 1) top = push(stack, top, i + width);
        }
        // Entries that were not filled stay 0, so target is transparent outside the cell.
        // targetBitmap must be mutable and at least width by height.
        targetBitmap.setPixels(pixels, 0, width, 0, 0, width, height);
    }

    /**
     * Pushes a transparent pixel that no fill has reached yet and marks it as used.
     */
    public final int push(int[] stack, int top, int i) {
        if (!CollageHelper.cellUsed[i] && (CollageHelper.cellPixels[i] >>> 24) == 0) {
            CollageHelper.cellUsed[i] = true;
            stack[top++] = i;
        }
        return top;
    }
}
