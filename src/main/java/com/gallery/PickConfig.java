package com.gallery;

/**
 * Pick modes of the photo grid.
 */
public class PickConfig {

    /**
     * Multi pick: taps select and deselect photos up to the cap.
     */
    public static final int MULTI_PICK = 1;

    /**
     * Single pick: a tap picks the photo at once.
     */
    public static final int SINGLE_PICK = 2;
}
