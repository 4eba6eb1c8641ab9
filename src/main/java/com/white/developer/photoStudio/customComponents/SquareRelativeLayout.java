/*
 * A RelativeLayout that measures itself and its children normally and then reports its height
 * equal to its measured width, so the layout is always square.
 */
package com.white.developer.photoStudio.customComponents;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SquareRelativeLayout extends RelativeLayout
{

    // Constructors

    public SquareRelativeLayout(final Context context, final AttributeSet attrs)
    {

        super(context, attrs);

    }

    // Ensure the view is square

    @Override
    public void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec)
    {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The width wins: a layout measured 400 wide is reported as 400x400, whatever height its
        // parent allowed.
        final int size = super.getMeasuredWidth();

        super.setMeasuredDimension(size, size);

    }

    public SquareRelativeLayout(final Context context, final AttributeSet attrs, final int defStyle)
    {

        super(context, attrs, defStyle);

    }

    public SquareRelativeLayout(final Context context)
    {

        super(context);

    }

}
