package com.white.developer.photoStudio.helpers.collage;

/**
 * Static grid settings shared by the whole process; instances hold no state.
 */
public class CollageHelper {
    public static int columns;
    public static int rows;
    public static int[] cellOrder;
    public static boolean[] cellUsed;

    public CollageHelper() {
    }
}
