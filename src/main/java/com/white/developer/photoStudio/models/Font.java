/*
 * Wraps one font file name string given at construction.
 */
package com.white.developer.photoStudio.models;

public class Font {
	
	public String fileName = "";
	
	public Font(String fileName){
		this.fileName = fileName;
	}

	public String getFileName() {
		return fileName;
	}
	
}
