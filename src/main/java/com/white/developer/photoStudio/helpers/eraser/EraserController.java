/*
 * Holds the state the eraser screens share: one instance carries the cut-out bitmap, and static
 * fields hold the background choice, the navigation flags and the flood fill arrays. Only bitmap
 * lives on the instance, so replacing instance leaves every static setting as it was.
 */
package com.white.developer.photoStudio.helpers.eraser;

import android.graphics.Bitmap;

/**
 * State shared by the background eraser screens: the cut-out bitmap, the chosen background and
 * the pixel arrays of the flood fill.
 */
public class EraserController {

    public static EraserController instance;

    // the cut-out made by EraseBackgroundActivity
    public Bitmap bitmap;

    // true while EraseBackgroundActivity or the background chooser was opened from the editor
    public static boolean openedFromEditor;
    public static boolean returningFromEraser;
    public static boolean awaitingResult;
    // set when a new cut-out waits for the editor
    public static boolean imageEdited;

    // 0 colour, 1 tiled pattern, 2 no background, 3 selected photo
    public static int backgroundType;
    public static int backgroundColor;
    public static int backgroundResource;
    // colour kept as PhotoStudio.backgroundColor when no background is chosen
    public static int noBackgroundColor;
    // 0 the tools act on the back layer, 1 on the front layer
    public static int eraserMode;

    // flood fill scratch, imageWidth x imageHeight
    public static boolean[] visitedPixels;
    /**
     * EraserQueueLinearFloodFiller.matches reads these as the colours it compares with its target;
     * the index is y * imageWidth + x.
     */
    public static int[] maskPixels;
    public static int[] workPixels;
    public static int imageWidth;
    public static int imageHeight;

    /**
     * Creates the instance on the first call and returns that same object afterwards.
     */
    public static EraserController getInstance() {
        if (instance == null) {
            instance = new EraserController();
        }
        return instance;
    }
}
