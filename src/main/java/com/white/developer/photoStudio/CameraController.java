/*
 * Declares CameraController as an empty public class with no members.
 */
package com.white.developer.photoStudio;

public class CameraController {
}
