package com.white.developer.photoStudio.customComponents;

/**
 * Grid cell model. Only instances of this class receive thumbnails in CustomDialog. Unset fields
 * keep Java defaults.
 */
public class CustomGridInfo {

    public int itemId;
    public Object data;
    public int viewType;
    public boolean selected;
    public int priority;
    public String key;
    public String label;
    public int count;
    public long timestamp;
    public boolean enabled = false;
    public int gridIndex;

    public CustomGridInfo(int itemId, Object data) {
        this.itemId = itemId;
        this.data = data;
    }

    public CustomGridInfo(int gridIndex) {
        this.gridIndex = gridIndex;
    }

}
