package com.white.developer.photoStudio.helpers;

/**
 * Plain mutable record with public fields; the setters add no checks.
 */
public class Frame {

    public int id;
    public String title;
    public String description;
    public String path;
    public int layer;
    public boolean selected;
    public int width;
    public int height;
    public int order;
    public int rotation;

    /**
     * Leaves every field at zero, false or null.
     */
    public Frame(){}

    /**
     * width and height are not set here and stay 0 until setWidth and setHeight are called.
     */
    public Frame(int id, String title, String description, String path, int layer, boolean selected, int order, int rotation){
        this.id = id;
        this.title = title;
        this.description = description;
        this.path = path;
        this.layer = layer;
        this.selected = selected;
        this.order = order;
        this.rotation = rotation;
    }

    public int getWidth(){
        return this.width;
    }

    public int getHeight(){
        return this.height;
    }

    public int getOrder(){
        return this.order;
    }

    public String getDescription(){
        return description;
    }

    public int getLayer(){
        return layer;
    }

    public int getId(){
        return id;
    }

    public int getRotation(){
        return rotation;
    }

    public boolean isSelected(){
        return selected;
    }

    public void setPath(String path){
        this.path = path;
    }

    public void setSelected(boolean selected){
        this.selected = selected;
    }

    public void setWidth(int newWidth){
        this.width = newWidth;
    }

    public void setHeight(int newHeight) { this.height = newHeight; }

    public void setRotation(int newRotation){ this.rotation = newRotation; }

    public void setTitle(String title){
        this.title = title;
    }

    public void setOrder(int order){
        this.order = order;
    }
}
