package com.white.developer.photoStudio.helpers.textHelpers;

/**
 * Plain holder for one text item's styling. The colors and alphas are stored as given and
 * never checked.
 */
public class TextOptions {
	public String text = "";
	public String fontName = "";
	
	public int fillAlpha = 0;
	public int fillColor = 0;
	public int outlineColor = 0;
	
	public int outlineAlpha = 0;
	
	public float outlineWidth;

	public TextOptions(String text, String fontName, int fillAlpha, int fillColor, int outlineColor, int outlineAlpha, float outlineWidth) {
		this.text = text;
		this.fontName = fontName;
		this.fillColor = fillColor;
		this.fillAlpha = fillAlpha;
		this.outlineColor = outlineColor;
		this.outlineAlpha = outlineAlpha;
		this.outlineWidth = outlineWidth;
	}
	/**
	 * Returns a new object with the same fields. The strings are immutable, so the copy and the
	 * original can change independently.
	 */
	public TextOptions copy(){
		return(new TextOptions(text, fontName, fillAlpha, fillColor, outlineColor, outlineAlpha, outlineWidth));
	}
}
