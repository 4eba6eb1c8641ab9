package com.white.developer.photoStudio.helpers.textHelpers;

/**
 * Plain holder for one text item's styling. The three colors and alignment are stored as given and
 * never checked.
 */
public class TextOptions {
	public String text = "";
	public String fontName = "";
	
	public int strokeColor = 0;
	public int fillColor = 0;
	public int shadowColor = 0;
	
	public int alignment = 0;
	
	public float textSize;

	public TextOptions(String text, String fontName, int strokeColor, int fillColor, int shadowColor, int alignment, float textSize) {
		this.text = text;
		this.fontName = fontName;
		this.fillColor = fillColor;
		this.strokeColor = strokeColor;
		this.shadowColor = shadowColor;
		this.alignment = alignment;
		this.textSize = textSize;
	}
	/**
	 * Returns a new object with the same fields. The strings are immutable, so the copy and the
	 * original can change independently.
	 */
	public TextOptions copy(){
		return(new TextOptions(text, fontName, strokeColor, fillColor, shadowColor, alignment, textSize));
	}
}
