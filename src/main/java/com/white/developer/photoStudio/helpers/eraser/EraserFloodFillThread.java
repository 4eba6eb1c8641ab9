/*
 * Erases a region of a bitmap by flood filling outward from seed points. The constructor runs one
 * fill right away on the thread that creates the object, using the single seed it is given and
 * tolerance 20. run() repeats the fill for every stored seed with tolerance 60. Both passes write
 * into the same caller-supplied pixel array.
 */
package com.white.developer.photoStudio.helpers.eraser;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Handler;

import java.util.ArrayList;

import unnamed.FloodFillHandler;

/**
 * Erases by flood fill from seed points, sharing the output pixel array across fills, then posts
 * message 0.
 */
public class EraserFloodFillThread extends Thread {
	
	public Bitmap sourceBitmap;
	public Bitmap targetBitmap;
	
	public ArrayList<Point> seedPoints;
	
	public ArrayList<Integer> fillColors;
	/**
	 * Each filler gets this same array reference, so successive fills build up their results in
	 * one buffer.
	 */
	public int[] pixels;
	
	public int targetColor;
	
	public boolean softEdges;
	
	public Runnable onFinished;
	
	public EraserFloodFillThread(Runnable callback, Bitmap sourceBitmap, Bitmap targetBitmap, Point seedPoint, int targetColor, int fillColor, int pixels[], boolean softEdges) {
		this.sourceBitmap = sourceBitmap;
		this.targetBitmap = targetBitmap;
		
		this.seedPoints = new ArrayList<Point>();
		this.seedPoints.add(seedPoint);
		
		this.targetColor = targetColor;
		
		this.fillColors = new ArrayList<Integer>();
		this.fillColors.add(fillColor);
		
		this.onFinished = callback;
		
		this.softEdges = softEdges;
		
		this.pixels = pixels;
		
		// This fill runs synchronously inside the constructor, before start() could be called.
		EraserQueueLinearFloodFiller filler = new EraserQueueLinearFloodFiller(sourceBitmap, targetBitmap, targetColor, fillColors.get(0), pixels);
		filler.setTolerance(20);
		
		int seedX = this.seedPoints.get(0).x;
		int seedY = this.seedPoints.get(0).y;
		
		filler.floodFill(seedX, seedY);
		
	}
	@Override
	public void run() {
		// seedPoints and fillColors are parallel lists, so index i pairs a seed with its fill
		// color and both lists must stay the same length.
		for(int i = 0; i < this.seedPoints.size(); i++) {
			EraserQueueLinearFloodFiller filler = new EraserQueueLinearFloodFiller(sourceBitmap, targetBitmap, targetColor, fillColors.get(i), this.pixels);
			filler.setTolerance(60);
			filler.floodFill(seedPoints.get(i).x, seedPoints.get(i).y);
		}
		//notify the handler that filling has finished
		handler.sendEmptyMessage(0);
	}
	
	public Handler handler = new FloodFillHandler(this);
}
