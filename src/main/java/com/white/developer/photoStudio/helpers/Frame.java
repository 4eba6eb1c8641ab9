/*
 * Holds the settings of one frame: its identity, title, name prefix, aspect ratio, count, selected
 * flag, pixel size, fill color and texture resource.
 */
package com.white.developer.photoStudio.helpers;

public class Frame {

    public int id;
    public String title;
    public String namePrefix;
    public String aspectRatio;
    public int number;
    public boolean selected;
    public int width;
    public int height;
    public int fillColor;
    public int textureResId;

    /**
     * The empty constructor leaves every field at its default: null strings, zero numbers and
     * false.
     */
    public Frame(){}

    /**
     * width and height are not set here and stay zero until setWidth and setHeight are called.
     */
    public Frame(int id, String title, String namePrefix, String aspectRatio, int number, boolean selected, int fillColor, int textureResId){
        this.id = id;
        this.title = title;
        this.namePrefix = namePrefix;
        this.aspectRatio = aspectRatio;
        this.number = number;
        this.selected = selected;
        this.fillColor = fillColor;
        this.textureResId = textureResId;
    }

    /**
     * Returns the stored width only; it is not derived from aspectRatio, which has a setter but no
     * getter.
     */
    public int getWidth(){
        return this.width;
    }

    public int getHeight(){
        return this.height;
    }

    public int getFillColor(){
        return this.fillColor;
    }

    public String getNamePrefix(){
        return namePrefix;
    }

    public int getNumber(){
        return number;
    }

    public int getId(){
        return id;
    }

    public int getTextureResId(){
        return textureResId;
    }

    /**
     * The selected flag is stored per frame; nothing here clears it on other frames when one is
     * selected.
     */
    public boolean isSelected(){
        return selected;
    }

    public void setAspectRatio(String aspectRatio){
        this.aspectRatio = aspectRatio;
    }

    public void setSelected(boolean selected){
        this.selected = selected;
    }

    public void setWidth(int newWidth){
        this.width = newWidth;
    }

    public void setHeight(int newHeight) { this.height = newHeight; }

    public void setTextureResId(int newTextureResId){ this.textureResId = newTextureResId; }

    public void setTitle(String title){
        this.title = title;
    }

    public void setFillColor(int fillColor){
        this.fillColor = fillColor;
    }
}
