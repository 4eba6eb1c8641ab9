package com.white.developer.photoStudio.customComponents;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class MyMaskLayout extends RelativeLayout {
    public Paint maskPaint;
    public Bitmap mask;
    public PorterDuffXfermode maskXfermode;

    public MyMaskLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * ANTI_ALIAS_FLAG is overridden by the antiAlias argument.
     */
    public final Paint createMaskPaint(boolean antiAlias) {
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setAntiAlias(antiAlias);
        paint.setFilterBitmap(true);
        paint.setDither(false);
        return paint;
    }

    public void setFinalMask(Bitmap mask) {
        this.mask = mask;
        maskPaint = createMaskPaint(false);
    }

    /**
     * The mask is drawn at the origin over the already-drawn children, in a layer of their own so
     * it masks only them and not what lies behind the layout. The xfermode is reset so the paint
     * carries no mode between draws. With no mask or no paint, children draw unmasked.
     */
    @Override
    public void dispatchDraw(Canvas canvas) {
        int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        super.dispatchDraw(canvas);
        if (mask != null && maskPaint != null) {
            maskPaint.setXfermode(maskXfermode);
            canvas.drawBitmap(mask, 0, 0, maskPaint);
            maskPaint.setXfermode(null);
        }
        canvas.restoreToCount(layer);
    }
}
