/*
 * Holds a mutable list of photos that the loader fills and the grid copies.
 */
package com.gallery.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A folder of photos; the loader puts every photo, newest first, into one.
 */
public class PhotoDirectory {

    public List<Photo> photos = new ArrayList<>();
}
