/*
 * Wraps one image file path, the key by which the grid selects photos.
 */
package com.gallery.model;

/**
 * One image of the MediaStore, known by its file path.
 */
public class Photo {

    public String path;

    public Photo(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
