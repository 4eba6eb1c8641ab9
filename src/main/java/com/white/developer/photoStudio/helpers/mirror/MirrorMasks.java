/*
 * Draws mask shapes into offscreen bitmaps. Each create method allocates a new ARGB_4444 bitmap of
 * the requested size and wraps it in a new canvas. It then fills one shape (a rectangle, a circle
 * or a triangle) with the shared opaque black anti-aliased paint, and the rest of the bitmap stays
 * transparent. The result is left in the public bitmap field, so a caller reads it right after the
 * create call, and the next create call replaces it. release recycles the last bitmap and drops
 * the paint, so the instance cannot draw again afterwards.
 */
package com.white.developer.photoStudio.helpers.mirror;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

/**
 * Class for creating masks for mirror tiles
 */

public class MirrorMasks {

    /**
     * Most recent mask only; every create call assigns a newly allocated bitmap here.
     */
    public Bitmap bitmap;

    public Canvas canvas;

    public Paint paint = new Paint();

    public Path path;

    public MirrorMasks()
    {
        // Full alpha with the FILL style makes each shape solid, and anti-aliasing smooths the
        // diagonal and curved edges.
        paint.setColor(Color.BLACK);
        paint.setAlpha(255);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        path = new Path();
    }

    public void createUpperLeftTriangleMask(int width,int height)
    {
        bitmap = Bitmap.createBitmap(width,height, Bitmap.Config.ARGB_4444);
        canvas = new Canvas(bitmap);
        path = new Path();
        // A filled path is closed back to its start, so these three points give the triangle above
        // the diagonal that runs from bottom-left to top-right.
        path.moveTo(0,height);
        path.lineTo(width,0);
        path.lineTo(0,0);
        canvas.drawPath(path,paint);
    }

    public void createUpperRightTriangleMask(int width,int height)
    {
        bitmap = Bitmap.createBitmap(width,height, Bitmap.Config.ARGB_4444);
        canvas = new Canvas(bitmap);
        path = new Path();
        path.moveTo(0,0);
        path.lineTo(width,height);
        path.lineTo(width,0);
        canvas.drawPath(path,paint);
    }

    public void createDownTriangleMask(int width,int height)
    {
        bitmap = Bitmap.createBitmap(width,height, Bitmap.Config.ARGB_4444);
        canvas = new Canvas(bitmap);
        path = new Path();
        path.moveTo(0,0);
        // Apex at the bottom centre; integer division puts it at x = 50 for a width of 101.
        path.lineTo(width/2,height);
        path.lineTo(width,0);
        canvas.drawPath(path,paint);
    }

    public void createCircleMask(int width,int height)
    {
        bitmap = Bitmap.createBitmap(width,height, Bitmap.Config.ARGB_4444);
        canvas = new Canvas(bitmap);
        // The radius comes from the shorter side so the circle fits: a 200x100 mask gets a
        // 50-pixel circle centred at (100, 50), and the side strips stay transparent.
        canvas.drawCircle(width/2,height/2,Math.min(width,height)/2,paint);
    }

    public void createLowerLeftTriangleMask(int width,int height)
    {
        bitmap = Bitmap.createBitmap(width,height, Bitmap.Config.ARGB_4444);
        canvas = new Canvas(bitmap);
        path = new Path();
        path.moveTo(0,height);
        path.lineTo(width,height);
        path.lineTo(0,0);
        canvas.drawPath(path,paint);
    }

    public void createRectMask(int width,int height)
    {
        bitmap = Bitmap.createBitmap(width,height, Bitmap.Config.ARGB_4444);
        canvas = new Canvas(bitmap);
        canvas.drawRect(0,0,width,height,paint);
    }

    public void createLowerRightTriangleMask(int width,int height)
    {
        bitmap = Bitmap.createBitmap(width,height, Bitmap.Config.ARGB_4444);
        canvas = new Canvas(bitmap);
        path = new Path();
        path.moveTo(0,height);
        path.lineTo(width,height);
        path.lineTo(width,0);
        canvas.drawPath(path,paint);
    }


    public void createUpTriangleMask(int width,int height)
    {
        bitmap = Bitmap.createBitmap(width,height, Bitmap.Config.ARGB_4444);
        canvas = new Canvas(bitmap);
        path = new Path();
        path.moveTo(0,height);
        path.lineTo(width,height);
        path.lineTo(width/2,0);
        canvas.drawPath(path,paint);
    }


    /**
     * Method for disposing resources
     */
    public void release()
    {
        if(bitmap!=null) {
            // Recycling frees the pixel memory at once, and nulling the field keeps a second
            // release from recycling the same bitmap again.
            bitmap.recycle();
            bitmap = null;
        }
        canvas = null;
        // From here on, any create call has no paint to draw with.
        paint = null;
        path = null;
    }
}
