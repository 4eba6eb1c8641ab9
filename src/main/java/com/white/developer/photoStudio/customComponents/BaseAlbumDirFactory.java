/*
 * A final subclass of AlbumStorageDirFactory that adds no members.
 */
package com.white.developer.photoStudio.customComponents;

public final class BaseAlbumDirFactory extends AlbumStorageDirFactory {
}
