/*
 * Plain holder for one face's placement. The constructor stores each argument as given, with no
 * checks and no derived values, and every field stays public for the face swap screens to read and
 * change.
 */
package com.white.developer.photoStudio.helpers.faceSwap;

/**
 * Where a marked face sat in FaceArea: its box, centre, angle (radians), scales and offsets, and
 * the index of the face it was cut from.
 */
public class FaceProperties {
    public float left, top, right, bottom;
    public float centerX, centerY;
    public float angle;
    public float scaleX, scaleY;
    public float offsetX, offsetY;
    public int faceIndex;

    public FaceProperties(float left, float top, float right, float bottom, float centerX, float centerY, float angle,
                          float scaleX, float scaleY, float offsetX, float offsetY, int faceIndex) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.centerX = centerX;
        this.centerY = centerY;
        this.angle = angle;
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.faceIndex = faceIndex;
    }
}
