package com.white.developer.photoStudio.helpers.eraser;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;

import com.white.developer.photoStudio.EditorActivity;
import com.white.developer.photoStudio.EraserEditorActivity;
import com.white.developer.photoStudio.helpers.ExifUtil;
import com.white.developer.photoStudio.helpers.ImageHelper;
import com.white.developer.photoStudio.helpers.MultiTouchController;
import com.white.developer.photoStudio.helpers.MultiTouchController.MultiTouchObjectCanvas;
import com.white.developer.photoStudio.helpers.MultiTouchController.PointInfo;
import com.white.developer.photoStudio.helpers.MultiTouchController.PositionAndScale;
import com.white.developer.photoStudio.helpers.appHelpers.PhotoStudio;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * View that holds the editable images, hands multi-touch gestures to MultiTouchController and
 * draws only images of kind 1, in list order, so later images sit on top.
 */
public class EraserArea extends View implements MultiTouchObjectCanvas<EraserArea.Img>
{
	/**
	 * Static, so shared by all instances; initDensity overwrites it with widthPixels / 10 - 10.
	 * For example, a width of 1080 gives 98.
	 */
	public static float margin = 100f;

	//id counter for Img objects to assign
	public int imageCounter=0;
	//multitouch controller
	public MultiTouchController<Img> multiTouchController=new MultiTouchController<Img>(this);
	//point info
	public MultiTouchController.PointInfo currTouchPoint = new MultiTouchController.PointInfo();
	//touch mode flags: 1 enables rotation, 2 enables separate horizontal and vertical scaling
	public int touchMode = 1;
	public Paint drawPaint = new Paint();
	
	/**
	 * Static: onSizeChanged creates canvasBitmap only while this is true, so only the first view
	 * to be sized after it is set gets a backing bitmap.
	 */
	public static boolean bitmapPending = true;

	//id of the currently selected image
	public int selectedId = -1;

	//context
	public Context context;
	
	//list of Img objects
	public ArrayList<Img> images=new ArrayList<Img>();
	
	/**
	 * Static selection state shared by every image. setTransform falls back to these values when
	 * it rejects a move, and loads use them when pendingTransform is set.
	 */
	public static boolean hasSelection = false;
	public static float  selectedX=0;
	public static float selectedY=0;
	public static float selectedRotation = 0f;
	public static float selectedScaleX = 1.0f;
	public static float selectedScaleY = 1.0f;

	public float density = 0.0f;
	
	public static int getTouchMode(EraserArea area) {
		return area.touchMode;
	}
	
	public boolean hasSelection() {
		return hasSelection;
	}
	
	/**
	 * Consumed by the next loadBitmap, setBitmap or loadFromPath, which places the image at the
	 * selected* values and then clears this flag.
	 */
	public static boolean pendingTransform = false;

	/**
	 * Recycles the last image's bitmaps before dropping it. On an empty list the clear branch
	 * changes nothing.
	 */
	public void removeLast() {
		if(images!=null)
		{
			int pos = images.size();
			
			//check if there are more images to remove
			if(pos-1>=0){
				
				images.get(pos-1).release();
				images.remove(pos-1);
				
			} else {
				images.clear();
			}
		}
	}
	
	
	
	/**
	 * Returns null on an empty list. Otherwise it copies the image's transform into the static
	 * selection, so rejected transforms revert to this image's state.
	 */
	public Img selectLastImage()
	{
		Img img = null;
		int pos = images.size();
		if(pos-1 < 0)
			return img;

		img = images.get(pos-1);
		
		// set current image
		selectedId = img.imageId;
		if(selectListener != null)
			selectListener.onSelected(selectedId);
		
		if(img.path != null)
		{
			PhotoStudio.filterSourcePath = img.path;
		}
		
		EraserArea.selectedX = img.getCenterX();
		EraserArea.selectedY = img.getCenterY();
		EraserArea.selectedScaleX = img.getScaleX();
		EraserArea.selectedScaleY = img.getScaleY();
		EraserArea.selectedRotation = img.getRotation();
		EraserArea.hasSelection = true;
		return img;
	}
	
	/**
	 * Scales density up on larger screens. For example, 1600x2560 at 320 dpi gives a diagonal of
	 * about 9.4 inches, so density goes from 2.0 to 4.0. The margin uses integer division.
	 */
	public void initDensity()
	{
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		int width = metrics.widthPixels;
		int height = metrics.heightPixels;
		//screen diagonal in inches
		double screenInches = Math.sqrt(width * width + height * height) / (double)metrics.densityDpi;
		density = metrics.density;
		if(screenInches > 9.0)
		{
			density = density * 2;
		}
		else if(screenInches > 6.0)
		{
			density = (float) (density * 1.5);
		}
		margin = (metrics.widthPixels / 10) - 10;
	}
	
	public Img getLastImage() {
		Img lastImageHolder = null;
		if(images.size() > 0) {
			lastImageHolder = images.get(images.size() - 1);
		}
		return lastImageHolder;
	}
	
	public int getNumOfImages() {
		return images.size();
	}
	
	public Img getSelectedImage() {
		for(Img iter: images) {
			if(iter.imageId == selectedId) {
				return iter;
			}
		}
		return null;
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if(images != null)
		{
			int numImages = images.size();
			//only images of kind 1 are drawn
			for(int i=0; i<numImages; i++) {
				if(images.get(i).kind == 1) {
					images.get(i).draw(canvas);
				}
			}
		}
	}
	
	/**
	 * Image holder class.
	 */
	public class Img {
		
		//PIXEL DATA
		public int pixels[];
		
		//id
		public int imageId;
		
		/**
		 * Only kind 1 is drawn; selectObject also treats it as the photo layer.
		 */
		public int kind;
		
		public Object tag;
		
		//bounds of the image on screen
		public float left;
		public float top;
		public float bottom;
		public float right;
		
		public boolean hidden;
		
		//center position for resizing rectangle
		public float centerX;
		public float centerY;
		
		public float scaleX; 
		public float scaleY;
		//rotation
		public float rotation;
		
		public Bitmap maskBitmap;
		
		//corresponding bitmap object
		public Bitmap bitmap;
		
		public String path = null;
		public boolean locked = false;
		
		public int resourceId = 0;
		
		//corresponding drawable object
		public Drawable drawable;
		//true until the bitmap has been loaded
		public boolean loadPending=true;
		//image size (bitmap and drawable retain size, so no need to update these)
		public int imageWidth;
		public int imageHeight;
		public int screenWidth;
		public int screenHeight;
		public int handleRadius;

		//constructor takes image id, bitmap, and resources
		public Img(int imgId, Bitmap bnew, int resource, Resources r, int kind_in, Object tag_in) {
			imageId=imgId;
			bitmap=bnew;
			resourceId = resource;
			kind = kind_in;
			loadPending = true;
			tag = tag_in;
			hidden = false;
			locked = false;
			maskBitmap = null;
			
			handleRadius = 38;
			//determine whether the screen orientation is in portrait or landscape and obtain the width and height of the screen
			updateScreenSize(r);
		}
		
		//constructor takes image id, path, and resources, to load asynchronously
		public Img(int imgId, String p, int resource, Resources r, int kind_in, Object tag_in) {
			imageId=imgId;
			path = p;
			resourceId = resource;
			kind = kind_in;
			tag = tag_in;
			hidden = false;
			locked = false;
			maskBitmap = null;
			handleRadius = 38;
			//determine whether the screen orientation is in portrait or landscape and obtain the width and height of the screen
			updateScreenSize(r);
		}

		/**
		 * Picks width and height from the configured orientation rather than trusting the metrics
		 * order: the longer side is the width in landscape and the height otherwise.
		 */
		public final void updateScreenSize(Resources r)
		{
			DisplayMetrics metrics = r.getDisplayMetrics();
			int width = metrics.widthPixels;
			int height = metrics.heightPixels;
			
			screenWidth = (r.getConfiguration().orientation== Configuration.ORIENTATION_LANDSCAPE) 
			    ? Math.max(width, height) : Math.min(width, height);
			
			screenHeight = (r.getConfiguration().orientation== Configuration.ORIENTATION_LANDSCAPE) 
			    ? Math.min(width, height) : Math.max(width,height);
		}
		
		public float getCenterX() {
			return centerX;
		}
		public float getCenterY() {
			return centerY;
		}
		public float getScaleX() {
			return scaleX;
		}
		public float getScaleY() {
			return scaleY;
		}
		
		public float getRotation() {
			return rotation;
		}
		
		public boolean isLocked() {
			return locked;
		}
		
		public boolean isHidden() {
			return hidden;
		}
		
		/**
		 * After this the drawable is null, so draw only logs. The image must not be reused without
		 * reloading.
		 */
		public void release()
		{
			drawable = null;
			if(bitmap != null)
			{
				bitmap.recycle();
				bitmap = null;
			}
			if(maskBitmap != null)
			{
				maskBitmap.recycle();
				maskBitmap = null;
			}
			tag = null;
		}
		
		/**
		 * Copies ARGB ints row by row with stride equal to the width. A null bitmap leaves pixels
		 * unchanged.
		 */
		public final void readPixels(Bitmap b)
		{
			if(b != null)
			{
				
				pixels = new int[b.getWidth() * b.getHeight()];
				b.getPixels(pixels,0,b.getWidth(),0,0,b.getWidth(),b.getHeight());
				
			}
			
		}

		
		/**
		 * Load a bitmap and initialize size and position.
		 */
		public void loadBitmap(Resources r) {
			// Runs once per image. A positive resourceId decodes a resource targeting 250*density
			// px; otherwise the path is decoded at 125*density. For example, density 2 gives 500
			// and 250. Adding 0.5 rounds to nearest.
			if(loadPending) {
					//get width and height of screen, and whether orientation is landscape or portrait
				updateScreenSize(r);
				
					if(resourceId > 0)
					{
						bitmap = ImageHelper.decodeSampledResource(r,
								resourceId, (int)((250f * density) + 0.5f), (int)((250f * density) + 0.5f));

						if(path != null)
						{
							bitmap = ExifUtil.rotateByExif(getContext(), path, bitmap);
						}
					}
					else
					{
						bitmap = ImageHelper.decodeSampledFile(path, (int)((125f * density) + 0.5f), (int)((125f * density) + 0.5f));
						
						if(path != null)
						{
							bitmap = ExifUtil.rotateByExif(getContext(), path, bitmap);
						}
					}
					readPixels(bitmap);
					
				//set up and appropriately size the image as a drawable
				drawable=new BitmapDrawable(EraserArea.this.getResources(), bitmap);
				
				imageWidth = drawable.getIntrinsicWidth();
				imageHeight = drawable.getIntrinsicHeight();
				
				//set image position in the centre of the container
				float cx = EditorActivity.centerContainer.getLayoutParams().width / 2;
				float cy = EditorActivity.centerContainer.getLayoutParams().height / 2;
				
				float scale = 1.0f;
				// Precondition: the image size must be nonzero while the tile is positive, or the
				// growing loop never ends. Example: a 100x200 image with a 300x300 tile grows in
				// 10% steps to scale of about 3.14, then shrinks in 0.5% steps until width reaches
				// 300 or less.
				if(EraserArea.tilingEnabled)
				{
					//grow until the image covers a tile, then shrink while it exceeds the tile on both sides
					while(imageWidth * scale < EraserArea.tileWidth || imageHeight * scale < EraserArea.tileHeight) {
						scale = (float)(scale * 1.1);
					}
					while(imageWidth * scale > EraserArea.tileWidth && imageHeight * scale > EraserArea.tileHeight) {
						scale = (float)(scale - scale * 0.005);
					}
				}
				else
				{
					scale = 1.0f;
				}
				
				// Cleared before setTransform so a repeated call cannot reload this image.
				loadPending = false;

				// Tiled load: centre on the tile point that InitTask placed in
				// selectedX/selectedY, with the fitted scale and no rotation.
				if(EraserArea.tilingEnabled && EraserArea.pendingTransform)
				{				
					setTransform(EraserArea.selectedX, EraserArea.selectedY, scale,
							scale, 0);
					EraserArea.pendingTransform = false;
				}
				else if(EraserArea.pendingTransform) {
					setTransform(EraserArea.selectedX, EraserArea.selectedY, EraserArea.selectedScaleX,
							EraserArea.selectedScaleY, EraserArea.selectedRotation);
					EraserArea.pendingTransform = false;
				}
				else
				{
					setTransform(cx, cy, scale, scale, 0);
				}
				
			}
			
		}
		
		/**
		 * Load a bitmap and initialize size and position.
		 */
		public void setBitmap(Bitmap b) {
			
			// Uses the container size given through the setters, not the layout params, and starts
			// at scale 1 unless a pending transform applies.
			if(loadPending) {
				
				bitmap = b;
				
				//set up and appropriately size the image as a drawable
				drawable=new BitmapDrawable(EraserArea.this.getResources(), bitmap);
				
				readPixels(bitmap);
				
				imageWidth = drawable.getIntrinsicWidth();
				imageHeight = drawable.getIntrinsicHeight();
				
				//set image position in the centre of the container
				float cx = EraserArea.this.centerContainerWidth / 2;
				float cy = EraserArea.this.centerContainerHeight / 2;

				//set initial scale and rotation to identity (1, 1, and 0, respectively)
				
				loadPending = false;

				if(EraserArea.pendingTransform) {
					setTransform(EraserArea.selectedX, EraserArea.selectedY, EraserArea.selectedScaleX,
							EraserArea.selectedScaleY, EraserArea.selectedRotation);
					EraserArea.pendingTransform = false;
				}
				else
				{
					setTransform(cx, cy, 1.0f, 1.0f, 0);
				}
				
			}
			
		}
		
		/**
		 * Load a bitmap and initialize size and position.
		 */
		public void loadFromPath(String path) {
			
			// Example of the cover scale: a 1000x800 container and a 500x500 image give scaleX 2
			// and scaleY 1.6, so scale is 2. With tiling off, a scale above 3 is rejected and the
			// image takes the static selection values.
			if(loadPending) {
				bitmap = ImageHelper.decodeSampledFile(path, (int)((180f * density) + 0.5f), (int)((180f * density) + 0.5f));
				
				if(path != null)
				{
					bitmap = ExifUtil.rotateByExif(getContext(), path, bitmap);
				}
				
				//set up and appropriately size the image as a drawable
				drawable=new BitmapDrawable(EraserArea.this.getResources(), bitmap);
				
				readPixels(bitmap);
				
				imageWidth = drawable.getIntrinsicWidth();
				imageHeight = drawable.getIntrinsicHeight();
				
				//set image position in the centre of the container
				float cx = EditorActivity.centerContainer.getLayoutParams().width / 2;
				float cy = EditorActivity.centerContainer.getLayoutParams().height / 2;

				//scale so that the image covers the container
				float scaleX = (float)EditorActivity.centerContainer.getLayoutParams().width / imageWidth;
				float scaleY = (float)EditorActivity.centerContainer.getLayoutParams().height / imageHeight;
				float scale = Math.max(scaleX, scaleY);
				
				loadPending = false;
				if(pendingTransform) {
					setTransform(selectedX, selectedY, selectedScaleX, selectedScaleY, selectedRotation);
					pendingTransform = false;
				}
				else
				{
					setTransform(cx, cy, scale, scale, 0);
				}
				
			}
		}
	

		/**
		 * Touch mode bit 2 passes separate horizontal and vertical scales; otherwise both use the
		 * uniform scale.
		 */
		public boolean applyTransform(PositionAndScale rr) {
			//set centerX, centerY, scale, and rotation accordingly
			float newX = rr.getXOff();
			float newY = rr.getYOff();
			return setTransform(newX, newY, 
					((EraserArea.getTouchMode(EraserArea.this) & 2) != 0) ? rr.getScaleX() : rr.getScale(),
					((EraserArea.getTouchMode(EraserArea.this) & 2) != 0) ? rr.getScaleY() : rr.getScale(),
					rr.getAngle());
		}
		

		/**
		 * Arguments are centre x, centre y, horizontal scale, vertical scale and rotation in
		 * radians. A move is accepted only if at least margin px of the image stays inside the
		 * container (an aspect-ratio change skips this) and, without tiling, both scales stay
		 * within 0.1 to 3.
		 */
		public boolean setTransform(float nextX, float nextY, float nextScaleX, float nextScaleY, float nextRot) {
			//get new centerX and centerY as long as the new pos is still at least partially within bounds
			float newImageWidth = (imageWidth/2)*nextScaleX;
			float newImageHeight = (imageHeight/2)*nextScaleY;
			
			float rectLeft = nextX - newImageWidth;
			float rectTop = nextY - newImageHeight;
			float rectRight = nextX + newImageWidth;
			float rectBottom = nextY + newImageHeight;
			
			//if the image would leave the container or scale out of range, keep the last accepted transform
			if(rectLeft > EditorActivity.centerContainer.getLayoutParams().width - margin && !PhotoStudio.changingAspectRatio) {
				
				centerX = selectedX;
				centerY = selectedY;
				scaleX = selectedScaleX;
				scaleY = selectedScaleY;
				rotation = selectedRotation;
	
				return false;
				
			}
			else if(rectRight < margin  && !PhotoStudio.changingAspectRatio) {
				
				centerX = selectedX;
				centerY = selectedY;
				scaleX = selectedScaleX;
				scaleY = selectedScaleY;
				rotation = selectedRotation;
	
				return false;
				
			}
			else if(rectTop > EditorActivity.centerContainer.getLayoutParams().height - margin  && !PhotoStudio.changingAspectRatio) {
				
				centerX = selectedX;
				centerY = selectedY;
				scaleX = selectedScaleX;
				scaleY = selectedScaleY;
				rotation = selectedRotation;
	
				return false;
				
			}
			else if(rectBottom < margin && !PhotoStudio.changingAspectRatio) {
				
				
				centerX = selectedX;
				centerY = selectedY;
				scaleX = selectedScaleX;
				scaleY = selectedScaleY;
				rotation = selectedRotation;
	
				return false;
				
			}
			else if((nextScaleX > 3.0f && !EraserArea.tilingEnabled) || (nextScaleY > 3.0f && !EraserArea.tilingEnabled))
			{

				centerX = selectedX;
				centerY = selectedY;
				scaleX = selectedScaleX;
				scaleY = selectedScaleY;
				rotation = selectedRotation;
				
				return false;
				
			}
			else if(!EraserArea.tilingEnabled && (nextScaleX < 0.1 || nextScaleY < 0.1))
			{
				centerX = selectedX;
				centerY = selectedY;
				scaleX = selectedScaleX;
				scaleY = selectedScaleY;
				rotation = selectedRotation;
				
				return false;
			}
			else {
				
				// An accepted transform becomes the new static selection, which is the fallback
				// for the next rejected one.
				selectedX = nextX;
				selectedY = nextY;
				selectedScaleX = nextScaleX;
				selectedScaleY = nextScaleY;
				selectedRotation = nextRot;
				
				centerX = nextX;
				centerY = nextY;
				// The cap of 3 can only bite when tiling is on; the stored bounds use the
				// unclamped scale.
				scaleX = (nextScaleX > 3.0f) ? 3.0f : nextScaleX;
				scaleY = (nextScaleY <= 3.0f) ? nextScaleY : 3.0f;
				rotation = nextRot;
				
				left = rectLeft;
				top = rectTop;
				right = rectRight;
				bottom = rectBottom;
				
				return true;
					
			}
			
		}
		
		/**
		 * Check whether point is contained by rectangle given rotation.
		 */
		public boolean containsRotated(float[] pointt, RectF rect, float rotation) {
			// Copies the point so mapPoints does not change the caller's array.
			float[] point=Arrays.copyOf(pointt, 2);
			Matrix matrix=new Matrix();
			//rotate around the center of the rectangle, then map the point with the inverse
			matrix.setRotate(rotation, rect.centerX(), rect.centerY());
			Matrix revMatrix=new Matrix();
			if (!matrix.invert(revMatrix)) {
				return false;
			}
			revMatrix.mapPoints(point);
			//now check if the point is contained in the axis-aligned rectangle
			return contains(rect, point[0], point[1]);

		}
		
		/** 
		 * Check whether point is contained by rectangle.
		 */ 
		public boolean contains(RectF rect, float x, float y) { 
			// Edges count as inside.
			return x <= rect.right && x >= rect.left 
			    && y <= rect.bottom && y >= rect.top; 
		} 

		public boolean hitTest(float x, float y) {
			float[] tpoint = new float[] {x, y};
			RectF tRect = new RectF(left, top, right, bottom); 
			
			// rotation is stored in radians and Matrix expects degrees.
			float angle = (this.rotation)*180;
			return containsRotated (tpoint, tRect, (float)(angle/Math.PI));
		}
		
		/**
		 * Draw image rotated around its center.
		 */
		public void draw(Canvas canvas) {

			if(drawable != null) {

				//save the canvas so it can be restored after the rotation of the image
				canvas.save();
				
				//determine center of rectangle
				float cx=(right+left)/2.0f;
				float cy=(bottom+top)/2.0f;
				
				// Bounds are truncated to ints, so sub-pixel positions snap toward zero.
				drawable.setBounds((int)left, (int)top, (int)right, (int)bottom);
			
				//translate to center
				canvas.translate(cx, cy);
				//rotate by the image rotation (radians to degrees)
				canvas.rotate((rotation*180)/(float)Math.PI);
				
				//translate back
				canvas.translate(-cx, -cy);
				drawable.draw(canvas);
				
				canvas.restore();
				
			} else {
				Log.v("testLog", "drawable null");
			}
		}
		
		
	}
	
	public static float getMargin() {
		return margin;
	}

		
	//constructor(s)
	public EraserArea(Context context)
	{
		// The one-argument constructor chains through the others, so initDensity runs twice. It
		// recomputes the same values from the metrics.
		this(context, null);
		this.context = context;
	}

	public EraserArea(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
		this.context = context;
		initDensity();
	}

	public EraserArea(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		this.context = context;
		initDensity();
	}

	@Override
	public Img getDraggableObjectAtPoint(PointInfo touchPoint) {
		int numImages = images.size();
		float xVal = touchPoint.getX();
		float yVal = touchPoint.getY();
		Img iv = null;
		//loop through draggable objects
		//until we find one that the current touch coordinates are within
		while(--numImages >= 0) {
			iv = images.get(numImages);
			//use polygon method to check
			if(iv.hitTest(xVal, yVal)) {
				//current point is within this object's drawing area
				return iv;
			}
		}
		return null;
	}
	
	/**
	 * Selects the newest image of the given kind and mirrors its transform into the static
	 * selection. Returns null if none matches.
	 */
	public Img selectByType(int type)
	{
		int imagesSize = images.size();
		for(int i=imagesSize-1; i>=0; i--) {


			Img current = images.get(i);

			if(current.kind == type)
			{
				// set current image
				selectedId=current.imageId;
				if(selectListener != null)
					selectListener.onSelected(selectedId);
				
				if(current.path != null)
				{
					PhotoStudio.filterSourcePath = current.path;
				}
				
				EraserArea.selectedX = current.getCenterX();
				EraserArea.selectedY = current.getCenterY();
				EraserArea.selectedScaleX = current.getScaleX();
				EraserArea.selectedScaleY = current.getScaleY();
				EraserArea.selectedRotation = current.getRotation();
				EraserArea.hasSelection = true;
				return current;
			}
			
		}
		return null;
		
	}

	@Override
	public void selectObject(Img obj, PointInfo touchPoint) {
		currTouchPoint.set(touchPoint);
		if(obj != null)
		{
			// set current image
			selectedId=obj.imageId;
			if(selectListener != null)
				selectListener.onSelected(selectedId);
			
			if(obj.path != null)
			{
				PhotoStudio.filterSourcePath = obj.path;
			}
			
			EraserArea.selectedX = obj.getCenterX();
			EraserArea.selectedY = obj.getCenterY();
			EraserArea.selectedScaleX = obj.getScaleX();
			EraserArea.selectedScaleY = obj.getScaleY();
			EraserArea.selectedRotation = obj.getRotation();
			EraserArea.hasSelection = true;
			
			if(obj.kind == 1)
			{
				
				PhotoStudio.filterSourcePath = obj.path;
				
				EditorActivity.exitingTextMode = true;
				
				editorActivity.showPhotoFooter();
				
				// The first image with others above it is the back layer; every other case selects
				// the front eraser.
				if(images != null && (images.indexOf(obj) == 0 && images.size() > 1))
				{
					((EraserEditorActivity)editorActivity).selectBackEraser();
				}
				else
				{
					((EraserEditorActivity)editorActivity).selectFrontEraser();
				}
				
			}
			
		}
		//redraw
		invalidate();
	}
	
	/**
	 * Matches by identity and removes at most one entry, releasing its bitmaps.
	 */
	public void removeImage(Img image) {
		for(int i=images.size()-1; i>=0; i--) {
			Img current = images.get(i);
			if(current == image) {
				images.get(i).release();
				images.remove(i);
				return;
			}
		}
	}

	@Override
	public void getPositionAndScale(Img obj, PositionAndScale objPosAndScaleOut) {
		// The uniform scale is the mean of both axes; 1.2 and 0.8 give 1.0.
		objPosAndScaleOut.set(obj.getCenterX(), obj.getCenterY(), 
		    (touchMode & 2) == 0, 
		    (obj.getScaleX() + obj.getScaleY())/2.0f, 
		    (touchMode & 2) != 0, 
		    obj.getScaleX(),
			obj.getScaleY(),
		    (touchMode & 1) != 0, obj.getRotation());
	}

	@Override
	public boolean setPositionAndScale(Img obj, PositionAndScale newObjPosAndScale, PointInfo touchPoint) {
		currTouchPoint.set(touchPoint);
		// A rejected transform has already reverted the image, so nothing is redrawn and false
		// goes back to the controller.
		boolean ok = obj.applyTransform(newObjPosAndScale);
		
		if(ok) {
			invalidate();
		}
		
		return ok;
	}

	/**
	 * The counter is incremented first, so the first id is 1. setBitmap honours a pending
	 * transform if one is set.
	 */
	public boolean addImage(Bitmap bitmap, int kind, Object tag) {
		imageCounter++;
		
		Img newImageHolder = new Img(imageCounter,bitmap,0,context.getResources(), kind, tag);
		
		images.add(newImageHolder);
		
		images.get(images.size() - 1).setBitmap(bitmap);
				
		invalidate();
		
		return true;
	}
	
	public void addImagePath(String path, int kind, Object tag) {
		imageCounter++;
		
		Img newImageHolder = new Img(imageCounter,path,-1,context.getResources(), kind, tag);
		
		images.add(newImageHolder);
		
		images.get(images.size() - 1).loadFromPath(path);
		
		invalidate();

	}

	//listener for item selection
		public OnSelectInterface selectListener;
		
		public static float tileWidth = 0;
		public static float tileHeight = 0;
		public static boolean tilingEnabled = false;
		public float centerContainerWidth;
		public float centerContainerHeight;
		
		public void setCenterContainerWidth(float width) {
			this.centerContainerWidth = width;
		}
		
		public void setCenterContainerHeight(float height) {
			this.centerContainerHeight = height;
		}

	/**
	 * Listener notified when an image is selected.
	 */
	public interface OnSelectInterface{
		public void onSelected(int imageId);
	}
	
	/**
	 * Set the selection listener.
	 */
	public void setListener(OnSelectInterface select)
	{
		selectListener = select;
	}
	
		@Override
		public void onSizeChanged(int w, int h, int oldw, int oldh) {
			super.onSizeChanged(w, h, oldw, oldh);
			
			// The static flag means later resizes keep the first canvas size.
			if(bitmapPending ) {
			    //create new bitmap object to track drawing area
			    canvasBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			    //create new canvas to draw on bitmap
			    canvas = new Canvas(canvasBitmap);
			    
			    bitmapPending = false;
			}
		}
		
		//canvas for drawing
		public Canvas canvas;
		//bitmap backing the drawing canvas
		public Bitmap canvasBitmap;
		//paint created when images are loaded
		public Paint bitmapPaint;
		
		public EditorActivity editorActivity;
		
		public void setEditorActivity(EditorActivity editor) {
			this.editorActivity = editor;
		}
		
	/**
	 * Respond to touch events on the view.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		float touchX=event.getX();
		float touchY=event.getY();
		
		//determine whether touch was on
		if(event.getAction() == MotionEvent.ACTION_DOWN) {
			//consider last image first
			//loop through draggable objects
			
			if(images != null)
			{
				int numImages = images.size();
				for(int i=numImages-1; i>=0; i--)
				{
					Img imageHolder = images.get(i);
					if(imageHolder.hitTest(touchX,touchY)) {
						//current point is within this object's drawing area
						return multiTouchController.onTouchEvent(event);
					}
				}
			}
		}

		// Every event reaches the controller whether or not an image was hit.
		return multiTouchController.onTouchEvent(event);
		
	}
	
	
	/**
	 * doInBackground builds and decodes the images off the UI thread; onPostExecute then adds the
	 * eraser bitmap and selects it.
	 */
	public class InitTask extends AsyncTask<Boolean, Void, Boolean> {
		@Override
		public Boolean doInBackground(Boolean... arg0) {
			
			Resources res = owner.context.getResources();
			
			if(paths != null) {
				
				// Ids start one past the counter. Starting at 0 with two paths gives ids 1 and 2
				// and leaves the counter at 3, so addImage then uses 4.
				owner.imageCounter++;
				
				if(tiles != null) {
					tilingEnabled = true;
				}
				
				for(int i = 0; i < paths.size(); i++) {
					Img newImageHolder = owner.new Img(owner.imageCounter,paths.get(i),-1, res, 1, paths.get(i));
					owner.images.add(newImageHolder);
					
					owner.imageCounter++;
				}

			    //set up paint for drawing photo bitmap on canvas
				owner.bitmapPaint = new Paint(Paint.DITHER_FLAG);
			}
				
			//array for holding tile centre points
			ArrayList<Pair<Integer, Integer>> tilePoints = new ArrayList<Pair<Integer, Integer>>();

			int numPhotos = owner.images.size(); 
			
			if(tilingEnabled && tiles != null)
			{
				// tiles[0] is the column count and tiles[1] the row count; 0 means one. A 900x600
				// container with {3,2} gives 300x300 tiles centred at (150,150), (150,450),
				// (450,150) and so on, column by column.
				tileWidth = (tiles[0] > 0 ? (owner.centerContainerWidth / tiles[0]) : owner.centerContainerWidth);
				tileHeight = (tiles[1] > 0 ? (owner.centerContainerHeight / tiles[1]) : owner.centerContainerHeight);
				
				for(int w=0; w<(tiles[0] > 0 ? tiles[0] : 1); w++)
				{
					for(int h=0; h<(tiles[1] > 0 ? tiles[1] : 1); h++)
					{
						tilePoints.add(new Pair<Integer, Integer>((int)(tileWidth * w + tileWidth / 2.0f), (int)(tileHeight * h + tileHeight / 2.0f)));
					}
				}
				
				
					pendingTransform = true;
					
					for(int i=0; i<numPhotos; i++) {
						
						// Only the first tiles[0]*tiles[1] photos are loaded. A zero count makes
						// the product 0, so none load here.
						if(tiles[0] * tiles[1] > i)
						{
							pendingTransform = true;
							selectedX = tilePoints.get(i).first;
							selectedY = tilePoints.get(i).second;
							owner.images.get(i).loadBitmap(res);
						}
						
					}
					// Reset so later setTransform calls enforce the scale limits again.
					tilingEnabled = false;
			}
			else
			{
				for(int i=0; i<numPhotos; i++) {
					
					owner.images.get(i).loadBitmap(res);
					
				}
				tilingEnabled = false;
			}
			
			return true;
		}
		
		public EraserArea owner;
		public ArrayList<String> paths;
		public int[] tiles;
		
		@Override
		public void onPreExecute () {
			super.onPreExecute();
		}
		
		@Override
		public void onPostExecute (Boolean result) {
			// Cleared so the eraser bitmap added next is centred instead of taking the last tile
			// transform. Added last as kind 1, it is drawn on top and picked by selectByType(1).
			pendingTransform = false;
			
			owner.addImage(EraserController.getInstance().bitmap, 1, null);

			if(owner.images.size() > 0)
			{
				owner.selectByType(1);
			}
			owner.invalidate();
			
			owner.editorActivity.progressBar.setVisibility(View.GONE);
			owner.editorActivity.progressBar.clearAnimation();
		}
		
		@Override
		public void onCancelled () {
			
		}
	}
}
