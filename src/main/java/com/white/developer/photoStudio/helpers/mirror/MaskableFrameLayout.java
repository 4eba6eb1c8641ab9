/*
 * Draws its children through a mask and, as a mirror tile, renders its own flipped and panned copy
 * of the photo. setMask swaps the drawable and drops the cached mask bitmap. dispatchDraw rebuilds
 * that bitmap at view size and composites it over the children in an offscreen layer. Touch code
 * moves currentX and currentY against startX and startY, refresh draws the pan they give, and
 * applyOrigin folds a finished drag into offsetX and offsetY.
 */
package com.white.developer.photoStudio.helpers.mirror;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * FrameLayout that draws its children clipped by a mask drawable (DST_IN). As a mirror tile it
 * also renders its own copy of the photo into its ImageView child, flipped by flipType and
 * panned by the offsets.
 */
public class MaskableFrameLayout extends FrameLayout {

    public Bitmap bitmap;
    /**
     * 1 plain, 2 vertical flip, 3 horizontal flip, 4 both.
     */
    public int flipType = 1;
    /**
     * Pan kept from finished drags; refresh adds the live drag, currentX - startX, on top of it.
     */
    public float offsetX, offsetY;
    public float startX, startY;
    public float currentX, currentY;

    public Drawable maskDrawable;
    /**
     * The mask drawable rasterised at view size, reused until the size or the drawable changes.
     */
    public Bitmap finalMask;
    /**
     * The bitmap last given to the ImageView child; refresh recycles it once its replacement is
     * shown.
     */
    public Bitmap mirrored;
    public Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    public Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public MaskableFrameLayout(Context context) {
        this(context, null);
    }

    public MaskableFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }

    public void setMask(int resId) {
        setMask(ContextCompat.getDrawable(getContext(), resId));
    }

    public void setMask(Drawable drawable) {
        maskDrawable = drawable;
        // The cached bitmap was drawn from the old drawable, so it is freed here and rebuilt on
        // the next draw.
        if (finalMask != null) {
            finalMask.recycle();
            finalMask = null;
        }
        invalidate();
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // With no mask, or before layout gives the view a size, the children are drawn unmasked.
        if (maskDrawable == null || width <= 0 || height <= 0) {
            super.dispatchDraw(canvas);
            return;
        }
        // The mask covers the whole view; padding only insets the children.
        if (finalMask == null || finalMask.getWidth() != width || finalMask.getHeight() != height) {
            if (finalMask != null) {
                finalMask.recycle();
            }
            finalMask = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            maskDrawable.setBounds(0, 0, width, height);
            maskDrawable.draw(new Canvas(finalMask));
        }
        // The offscreen layer limits DST_IN to the children's pixels. Drawn straight onto the
        // canvas, the mask would also cut away whatever lies below this view.
        int layer = canvas.saveLayer(0, 0, width, height, null);
        super.dispatchDraw(canvas);
        canvas.drawBitmap(finalMask, 0, 0, maskPaint);
        canvas.restoreToCount(layer);
    }

    /**
     * Renders the photo into the tile's ImageView at the tile size given by its layout params.
     * Odd MirrorBitmapCreator positions pan along x (tiles side by side), even ones along y.
     */
    public void refresh() {
        if (bitmap == null) {
            return;
        }
        // The layout params must hold exact pixel sizes: MATCH_PARENT and WRAP_CONTENT are
        // negative, and createBitmap rejects them.
        int width = getLayoutParams().width;
        int height = getLayoutParams().height;
        Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Matrix matrix = new Matrix();
        // For example, flipType 3 gives position 5 on a 300 by 400 tile and position 6 on a 400 by
        // 300 tile.
        Canvas canvas = new MirrorBitmapCreator().applyMirror(2 * flipType - (width < height ? 1 : 0),
                offsetX + currentX - startX, offsetY + currentY - startY, matrix, out, width, height);
        // Cover the tile, centred, before the flip.
        float scale = Math.max(width / (float) bitmap.getWidth(), height / (float) bitmap.getHeight());
        // Pre-operations act on the bitmap first: it is scaled, then centred, then passed through
        // the mirror matrix. For example, a 1000 by 500 photo in a 300 by 400 tile gets scale 0.8,
        // becomes 800 by 400 and shifts left by 250.
        matrix.preTranslate(-(bitmap.getWidth() * scale - width) / 2f, -(bitmap.getHeight() * scale - height) / 2f);
        matrix.preScale(scale, scale);
        canvas.drawBitmap(bitmap, matrix, paint);
        ((ImageView) getChildAt(0)).setImageBitmap(out);
        if (mirrored != null) {
            // The old bitmap is recycled only after the ImageView holds the new one, so the view
            // never shows a freed bitmap.
            mirrored.recycle();
        }
        mirrored = out;
    }

    public void applyOrigin(float x, float y) {
        // For example, offsetX 10 with a drag from 50 to 80 becomes 40, and start and current both
        // become 80, so the drawn pan stays at 40.
        offsetX += x - startX;
        offsetY += y - startY;
        startX = currentX = x;
        startY = currentY = y;
        refresh();
    }

    /**
     * Frees the tile's own bitmaps. The mask bitmap of MirrorMasks is shared by tiles and freed
     * by the controller.
     */
    public void release() {
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
        if (finalMask != null) {
            finalMask.recycle();
            finalMask = null;
        }
        // The ImageView child was last given this bitmap, so it is only dropped here, not
        // recycled.
        mirrored = null;
    }
}
