/*
 * Pairs a font id and name with a Typeface chosen from a style string.
 */
package com.white.developer.photoStudio.helpers;

import android.content.Context;
import android.graphics.Typeface;

public class FontItem {

    public int id;
    public String name;
    public String style;
    public Typeface typeface;

    public FontItem(int id, String name, String style, Context c){
        this.id = id;
        this.name = name;
        this.style = style;

        // The styles normal, bold and italic use the default family; any other style is a file
        // name under fonts/ in the app assets, and a null style throws.
        if(style.equals("normal"))
                typeface = Typeface.create((Typeface)null, Typeface.NORMAL);
        else if(style.equals("bold"))
            typeface = Typeface.create((Typeface)null, Typeface.BOLD);
        else if(style.equals("italic"))
            typeface = Typeface.create((Typeface)null, Typeface.ITALIC);
        else
            typeface = Typeface.createFromAsset(c.getAssets(), "fonts/" + style);
    }
}
