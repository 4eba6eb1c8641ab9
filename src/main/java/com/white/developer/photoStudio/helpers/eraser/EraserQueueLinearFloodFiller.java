/*
 * Fills a region by colour. floodFill starts at one pixel, fillRange grows a horizontal run
 * through it and queues that run, and the loop rescans the rows above and below each queued run
 * until the queue is empty. visitedPixels is never cleared here, so pixels visited by an earlier
 * fill are skipped by later ones.
 */
package com.white.developer.photoStudio.helpers.eraser;

import android.graphics.Bitmap;

import java.util.LinkedList;

/**
 * Queue based scanline flood fill over EraserController.maskPixels (imageWidth x imageHeight).
 * Every 4-connected pixel whose red, green and blue each lie within the tolerance of targetColor
 * gets fillColor in the output array; EraserController.visitedPixels marks the pixels checked.
 */
public class EraserQueueLinearFloodFiller {

    public int targetColor;
    public int fillColor;
    /**
     * Stays 0 until setTolerance is called, which means red, green and blue must match exactly.
     */
    public int tolerance;
    /**
     * Output array that receives fillColor; it must hold imageWidth * imageHeight entries.
     */
    public int[] pixels;
    public LinkedList<int[]> ranges = new LinkedList<>();

    public EraserQueueLinearFloodFiller(Bitmap sourceBitmap, Bitmap targetBitmap, int targetColor, int fillColor, int[] pixels) {
        this.targetColor = targetColor;
        this.fillColor = fillColor;
        this.pixels = pixels;
    }

    public void setTolerance(int tolerance) {
        this.tolerance = tolerance;
    }

    public void floodFill(int x, int y) {
        fillRange(x, y);
        // each range is {left, right, y}; the rows above and below it are scanned for new ranges
        while (!ranges.isEmpty()) {
            int[] range = ranges.remove();
            for (int i = range[0]; i <= range[1]; i++) {
                if (range[2] > 0) fillRange(i, range[2] - 1);
                if (range[2] < EraserController.imageHeight - 1) fillRange(i, range[2] + 1);
            }
        }
    }

    // fills the run of matching pixels through (x, y) and queues it
    public void fillRange(int x, int y) {
        int row = y * EraserController.imageWidth;
        // Returns at once when the start pixel is already visited or off colour, so a row that is
        // rescanned queues nothing twice.
        if (!matches(row + x)) return;
        int left = x;
        while (left > 0 && matches(row + left - 1)) left--;
        int right = x;
        while (right < EraserController.imageWidth - 1 && matches(row + right + 1)) right++;
        for (int i = left; i <= right; i++) {
            pixels[row + i] = fillColor;
            // Marking the pixel visited here makes matches reject it from now on, which keeps the
            // queue finite.
            EraserController.visitedPixels[row + i] = true;
        }
        ranges.add(new int[]{left, right, y});
    }

    public boolean matches(int index) {
        if (EraserController.visitedPixels[index]) return false;
        int color = EraserController.maskPixels[index];
        // Alpha is ignored. For example, with tolerance 10 and a target red of 100, a red of 110
        // passes and 111 fails.
        return Math.abs(((color >>> 16) & 0xFF) - ((targetColor >>> 16) & 0xFF)) <= tolerance
                && Math.abs(((color >>> 8) & 0xFF) - ((targetColor >>> 8) & 0xFF)) <= tolerance
                && Math.abs((color & 0xFF) - (targetColor & 0xFF)) <= tolerance;
    }
}
