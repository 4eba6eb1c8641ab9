/*
 * Declares how a file-name string is resolved to a File or opened as an output stream.
 */
package com.white.developer.photoStudio.helpers;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

public interface FileIO {
    File getFile(String fileName);
    OutputStream openOutput(String fileName) throws IOException;
}
