/*
 * Holds one entry of the dialog grid: either a type and payload or just a grid index, plus
 * optional colour, label, resource and checked state. Its fields are public and set directly.
 */
package com.white.developer.photoStudio.customComponents;

public class CustomGridInfo {

    public int type;
    public Object data;
    public int color;
    public boolean isColor;
    public int number;
    public String key;
    public String label;
    public int resourceId;
    public long timestamp;
    public boolean checked = false;
    public int gridIndex;

    public CustomGridInfo(int type, Object data) {
        this.type = type;
        this.data = data;
    }

    public CustomGridInfo(int gridIndex) {
        this.gridIndex = gridIndex;
    }

}
