/*
 * Static template width, height, cell pixel and cell-used arrays, with no logic.
 */
package com.white.developer.photoStudio.helpers.collage;

public class CollageHelper {
    public static int templateHeight;
    public static int templateWidth;
    public static int[] cellPixels;
    public static boolean[] cellUsed;

    public CollageHelper() {
    }
}
