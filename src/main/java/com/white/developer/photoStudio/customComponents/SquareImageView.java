/*
 * An ImageView that measures normally and then sets its height to its measured width, so it is
 * always as tall as it is wide.
 */
package com.white.developer.photoStudio.customComponents;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SquareImageView extends ImageView
{

    // Constructors

    public SquareImageView(final Context context, final AttributeSet attrs)
    {

        super(context, attrs);

    }

    // Ensure the view is square

    @Override
    public void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec)
    {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The width wins: a view measured 300 wide is reported as 300x300, whatever height its
        // parent allowed.
        final int size = super.getMeasuredWidth();

        super.setMeasuredDimension(size, size);

    }

    public SquareImageView(final Context context, final AttributeSet attrs, final int defStyle)
    {

        super(context, attrs, defStyle);

    }

    public SquareImageView(final Context context)
    {

        super(context);

    }

}
