/*
 * Holds two public flags, preview and multiple selection, and both start false.
 */
package com.white.developer.photoStudio.customGallery;

public class CustomGallery {

    public boolean showPreview = false;
    public boolean allowMultiple = false;

}
