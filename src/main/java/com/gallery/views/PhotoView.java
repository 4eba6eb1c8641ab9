/*
 * Declares how a photo load hands over its directories or an error message.
 */
package com.gallery.views;

import com.gallery.model.PhotoDirectory;

import java.util.List;

/**
 * Receives the loader's results. Called on the loader's thread.
 */
public interface PhotoView {

    void showDirectories(List<PhotoDirectory> directories);

    void showError(String message);
}
