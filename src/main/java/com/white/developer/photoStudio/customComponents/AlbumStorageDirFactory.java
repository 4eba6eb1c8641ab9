/*
 * An abstract base class that declares no fields or methods.
 */
package com.white.developer.photoStudio.customComponents;

public abstract class AlbumStorageDirFactory {
}
