/*
 * Builds the tiled mirror layout. buildMirrors saves the pan offsets of the tiles on screen, tears
 * them down while freeing their bitmaps recursively, and then fills the layout with
 * MaskableFrameLayout tiles in a grid or overlay pattern chosen by the mirror type. For each tile
 * shape it first draws a mask in the shared MirrorMasks and then calls createMirrorTile, which
 * attaches that mask, a flip type and a private copy of the source bitmap, and seeds the tile's
 * offsets from per-type arrays. The other loops push the shared origin into every child of the
 * layout and expect each child to be a MaskableFrameLayout. release frees the masks and the offset
 * arrays.
 */
package com.white.developer.photoStudio.helpers.mirror;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.white.developer.photoStudio.R;
import com.white.developer.photoStudio.helpers.appHelpers.PhotoStudio;

import unnamed.MirrorTouchListener;

/**
 * Controller for mirror logic
 */

public class MirrorsController {


    /**
     * Used to read the numOfMirrors resource and to construct the tiles, image views and
     * drawables.
     */
    public Context context;

    /**
     * Pan offset saved for each mirror layout, indexed by layout number minus one; allocated on
     * the first buildMirrors with the length given by the numOfMirrors string resource.
     */
    public float[] offsetsX;

    public float[] offsetsY;

    /**
     * Shared origin that updateChildOrigins, copyChildOrigins and applyOrigins copy into every
     * tile; this class only reads it.
     */
    public float originX,originY;

    /**
     * Set to true at the start of buildMirrors and back to false at its end; being static, it is
     * one flag for every controller instance.
     */
    public static boolean rebuilding;

    /**
     * Each tile takes the mask bitmap this object holds at the moment the tile is created, so a
     * mask must be drawn before the tiles that use it.
     */
    public MirrorMasks masks = new MirrorMasks();

    public View.OnTouchListener touchListener = new MirrorTouchListener(this);

    public MirrorsController(Context context )
    {
        this.context = context;
    }

    /**
     * Method for recycling all bitmap resources in MirrorView
     */
    public void releaseView(View view)
    {
        // Works depth-first. The view's own resources are freed first, then each child is
        // released, and only after that are the children detached, so nested tiles are all reached
        // before the tree is taken apart.
        if(view instanceof MaskableFrameLayout)
        {
            ((MaskableFrameLayout) view).release();
        }
        if(view instanceof ImageView)
        {
            // The cast assumes any drawable on an ImageView in this tree is a BitmapDrawable; a
            // null drawable skips the recycle, since casting null does not throw.
            if((BitmapDrawable)((ImageView)view).getDrawable()!=null) {
                ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap().recycle();
            }
        }
        if(view.getBackground()!=null) {
            // Clearing the callback stops the background drawable from keeping a reference back to
            // this view.
            view.getBackground().setCallback(null);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                releaseView(((ViewGroup) view).getChildAt(i));
            }
            // AdapterView throws UnsupportedOperationException from removeAllViews, so its
            // children are released but left attached.
            if(!(view instanceof  AdapterView<?>)) {
                ((ViewGroup) view).removeAllViews();
            }
        }
    }

    /**
     * Asks each tile to lay out again and then refresh; a child that is not a MaskableFrameLayout
     * throws ClassCastException.
     */
    public void relayoutChildren(RelativeLayout mirrorView)
    {
        for(int i = 0;i<mirrorView.getChildCount();i++)
        {
            ((MaskableFrameLayout)mirrorView.getChildAt(i)).requestLayout();
            ((MaskableFrameLayout)mirrorView.getChildAt(i)).refresh();
        }
    }

    /**
     * Moves every tile to the shared origin by setting currentX and currentY, lets the tile
     * refresh, then invalidates so a redraw is scheduled and the change shows on screen.
     */
    public void updateChildOrigins(RelativeLayout mirrorLayout)
    {
        for(int i = 0;i<mirrorLayout.getChildCount();i++)
        {
            ((MaskableFrameLayout)mirrorLayout.getChildAt(i)).currentX = originX;
            ((MaskableFrameLayout)mirrorLayout.getChildAt(i)).currentY = originY;
            ((MaskableFrameLayout)mirrorLayout.getChildAt(i)).refresh();
            ((MaskableFrameLayout)mirrorLayout.getChildAt(i)).invalidate();
        }
    }

    /**
     * Only writes startX and startY on each tile; nothing is refreshed or redrawn here.
     */
    public void copyChildOrigins(RelativeLayout mirrorLayout)
    {
        for(int i = 0;i<mirrorLayout.getChildCount();i++)
        {
            ((MaskableFrameLayout)mirrorLayout.getChildAt(i)).startX = originX;
            ((MaskableFrameLayout)mirrorLayout.getChildAt(i)).startY = originY;
        }
    }


    /**
     * Rebuilds the layout for mirrorType from scratch, in a fixed order: save the current tiles'
     * offset, record the new type, free and remove the old tiles, then add new ones. Each tile is
     * sized as mirrorWidth or mirrorHeight divided by the pattern's count and is placed by its
     * left and top margins. A type missing from the switch leaves the layout empty.
     */
    public void buildMirrors(RelativeLayout mirrorLayout, int mirrorType, Bitmap mirrorsBitmap, int mirrorWidth, int mirrorHeight)
    {
        // Both arrays are created together, so checking one is enough; Integer.valueOf throws
        // NumberFormatException if the resource text is not a number.
        if(offsetsX==null)
        {
            offsetsX = new float[Integer.valueOf(context.getString(R.string.numOfMirrors))];
            offsetsY = new float[Integer.valueOf(context.getString(R.string.numOfMirrors))];
        }

        rebuilding = true;

        // The first tile's offset stands for the whole layout. On the first build there is no
        // child, getChildAt returns null and the field read throws NullPointerException; an
        // out-of-range shownMirrorType throws an index exception. Either one is caught and only
        // logged, so the save is skipped and the build goes on.
        try {
            offsetsX[PhotoStudio.shownMirrorType - 1] = ((MaskableFrameLayout) mirrorLayout.getChildAt(0)).offsetX;
            offsetsY[PhotoStudio.shownMirrorType - 1] = ((MaskableFrameLayout) mirrorLayout.getChildAt(0)).offsetY;
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        // The tiles built below show layout mirrorType, so the next build, a rebuild of this
        // layout too, saves their offsets in its slot.
        PhotoStudio.shownMirrorType = mirrorType;

        // Must come after the offset save, because it recycles the old tiles' bitmaps and removes
        // the child read above.
        releaseView(mirrorLayout);

        // A zero or negative size skips building, which leaves the layout empty after the release
        // above.
        if(mirrorWidth>0&&mirrorHeight>0) {
            switch (mirrorType) {
                case 1:
                    //Classic Vertical
                    masks.createRectMask(mirrorWidth / 2, mirrorHeight);
                    // Two half-width tiles side by side at left 0 and mirrorWidth / 2 with flip
                    // types 1 and 3, both using the one rect mask drawn just above.
                    mirrorLayout.addView(createMirrorTile(mirrorWidth / 2, mirrorHeight, new int[]{0, 0, 0, 0}, mirrorsBitmap, 1));
                    mirrorLayout.addView(createMirrorTile(mirrorWidth / 2, mirrorHeight, new int[]{mirrorWidth / 2, 0, 0, 0}, mirrorsBitmap, 3));
                    break;
                case 2:
                    //Classic Horizontal
                    masks.createRectMask(mirrorWidth, mirrorHeight / 2);
                    mirrorLayout.addView(createMirrorTile(mirrorWidth, mirrorHeight / 2, new int[]{0, 0, 0, 0}, mirrorsBitmap, 1));
                    mirrorLayout.addView(createMirrorTile(mirrorWidth, mirrorHeight / 2, new int[]{0, mirrorHeight / 2, 0, 0}, mirrorsBitmap, 2));
                    break;
                case 3:
                    //3Vertical
                    masks.createRectMask(mirrorWidth / 3, mirrorHeight);
                    // Thirds placed at 0, mirrorWidth / 3 and (mirrorWidth * 2) / 3; with width
                    // 1000 that gives tiles 333 wide at 0, 333 and 666.
                    mirrorLayout.addView(createMirrorTile(mirrorWidth / 3, mirrorHeight, new int[]{0, 0, 0, 0}, mirrorsBitmap, 1));
                    mirrorLayout.addView(createMirrorTile(mirrorWidth / 3, mirrorHeight, new int[]{mirrorWidth / 3, 0, 0, 0}, mirrorsBitmap, 3));
                    mirrorLayout.addView(createMirrorTile(mirrorWidth / 3, mirrorHeight, new int[]{(mirrorWidth * 2) / 3, 0, 0, 0}, mirrorsBitmap, 1));
                    break;
                case 5:
                    //3Horizontal
                    masks.createRectMask(mirrorWidth, mirrorHeight / 3);
                    // The same thirds split down the height, with flip type 2 in the middle row
                    // where the columns use 3.
                    mirrorLayout.addView(createMirrorTile(mirrorWidth, mirrorHeight / 3, new int[]{0, 0, 0, 0}, mirrorsBitmap, 1));
                    mirrorLayout.addView(createMirrorTile(mirrorWidth, mirrorHeight / 3, new int[]{0, mirrorHeight / 3, 0, 0}, mirrorsBitmap, 2));
                    mirrorLayout.addView(createMirrorTile(mirrorWidth, mirrorHeight / 3, new int[]{0, (mirrorHeight * 2) / 3, 0, 0}, mirrorsBitmap, 1));
                    break;
                case 4:
                    //3Vertical
                    masks.createRectMask(mirrorWidth / 3, mirrorHeight);
                    // Same columns as type 3 with the flip types swapped to 3, 1, 3.
                    mirrorLayout.addView(createMirrorTile(mirrorWidth / 3, mirrorHeight, new int[]{0, 0, 0, 0}, mirrorsBitmap, 3));
                    mirrorLayout.addView(createMirrorTile(mirrorWidth / 3, mirrorHeight, new int[]{mirrorWidth / 3, 0, 0, 0}, mirrorsBitmap, 1));
                    mirrorLayout.addView(createMirrorTile(mirrorWidth / 3, mirrorHeight, new int[]{(mirrorWidth * 2) / 3, 0, 0, 0}, mirrorsBitmap, 3));
                    break;
                case 6:
                    //3Horizontal
                    masks.createRectMask(mirrorWidth, mirrorHeight / 3);
                    // Same rows as type 5 with the flip types swapped to 2, 1, 2.
                    mirrorLayout.addView(createMirrorTile(mirrorWidth, mirrorHeight / 3, new int[]{0, 0, 0, 0}, mirrorsBitmap, 2));
                    mirrorLayout.addView(createMirrorTile(mirrorWidth, mirrorHeight / 3, new int[]{0, mirrorHeight / 3, 0, 0}, mirrorsBitmap, 1));
                    mirrorLayout.addView(createMirrorTile(mirrorWidth, mirrorHeight / 3, new int[]{0, (mirrorHeight * 2) / 3, 0, 0}, mirrorsBitmap, 2));
                    break;
                case 7:
                    //4Vertical
                    masks.createRectMask(mirrorWidth / 4, mirrorHeight);
                    mirrorLayout.addView(createMirrorTile(mirrorWidth / 4, mirrorHeight, new int[]{0, 0, 0, 0}, mirrorsBitmap, 1));
                    // This tile is one pixel wider than the others. With width 1000 the quarter is
                    // 250, so it spans 250 to 501 and overlaps the third tile by one column, since
                    // that tile starts at mirrorWidth / 2 = 500.
                    mirrorLayout.addView(createMirrorTile(1 + mirrorWidth / 4, mirrorHeight, new int[]{mirrorWidth / 4, 0, 0, 0}, mirrorsBitmap, 3));
                    mirrorLayout.addView(createMirrorTile(mirrorWidth / 4, mirrorHeight, new int[]{mirrorWidth / 2, 0, 0, 0}, mirrorsBitmap, 1));
                    mirrorLayout.addView(createMirrorTile(mirrorWidth / 4, mirrorHeight, new int[]{(mirrorWidth * 3) / 4, 0, 0, 0}, mirrorsBitmap, 3));
                    break;
                case 17:
                    //Triangles Down
                    masks.createUpTriangleMask(mirrorWidth, mirrorHeight);
                    mirrorLayout.addView(createMirrorTile(mirrorWidth, mirrorHeight, new int[]{0, 0, 0, 0}, mirrorsBitmap, 1));
                    masks.createUpperLeftTriangleMask(mirrorWidth / 2, mirrorHeight);
                    mirrorLayout.addView(createMirrorTile(mirrorWidth / 2, mirrorHeight, new int[]{0, 0, 0, 0}, mirrorsBitmap, 1));
                    masks.createUpperRightTriangleMask(mirrorWidth / 2, mirrorHeight);
                    mirrorLayout.addView(createMirrorTile(mirrorWidth / 2, mirrorHeight, new int[]{mirrorWidth / 2, 0, 0, 0}, mirrorsBitmap, 3));
                    break;
                case 18:
                    //Triangles UP;
                    masks.createDownTriangleMask(mirrorWidth, mirrorHeight);
                    mirrorLayout.addView(createMirrorTile(mirrorWidth, mirrorHeight, new int[]{0, 0, 0, 0}, mirrorsBitmap, 1));
                    masks.createLowerLeftTriangleMask(mirrorWidth / 2, mirrorHeight);
                    mirrorLayout.addView(createMirrorTile(mirrorWidth / 2, mirrorHeight, new int[]{0, 0, 0, 0}, mirrorsBitmap, 1));
                    masks.createLowerRightTriangleMask(mirrorWidth / 2, mirrorHeight);
                    mirrorLayout.addView(createMirrorTile(mirrorWidth / 2, mirrorHeight, new int[]{mirrorWidth / 2, 0, 0, 0}, mirrorsBitmap, 3));
                    break;
                case 19:
                    //JUST_RIGHT_2_HORIZONTAL_NO_MIRROR
                    masks.createRectMask(mirrorWidth / 2, mirrorHeight);
                    // Types 19 to 26 repeat the grid splits but give flip type 1 to every tile.
                    mirrorLayout.addView(createMirrorTile(mirrorWidth / 2, mirrorHeight, new int[]{0, 0, 0, 0}, mirrorsBitmap, 1));
                    mirrorLayout.addView(createMirrorTile(mirrorWidth / 2, mirrorHeight, new int[]{mirrorWidth / 2, 0, 0, 0}, mirrorsBitmap, 1));
                    break;
                case 20:
                    //JUST_RIGHT_2_VERTICAL_NO_MIRROR
                    masks.createRectMask(mirrorWidth, mirrorHeight / 2);
                    mirrorLayout.addView(createMirrorTile(mirrorWidth, mirrorHeight / 2, new int[]{0, 0, 0, 0}, mirrorsBitmap, 1));
                    mirrorLayout.addView(createMirrorTile(mirrorWidth, mirrorHeight / 2, new int[]{0, mirrorHeight / 2, 0, 0}, mirrorsBitmap, 1));
                    break;
                case 21:
                    //JUST_RIGHT_3_VERTICHAL_NO_MIRROR
                    masks.createRectMask(mirrorWidth / 3, mirrorHeight);
                    mirrorLayout.addView(createMirrorTile(mirrorWidth / 3, mirrorHeight, new int[]{0, 0, 0, 0}, mirrorsBitmap, 1));
                    mirrorLayout.addView(createMirrorTile(mirrorWidth / 3, mirrorHeight, new int[]{mirrorWidth / 3, 0, 0, 0}, mirrorsBitmap, 1));
                    mirrorLayout.addView(createMirrorTile(mirrorWidth / 3, mirrorHeight, new int[]{(mirrorWidth * 2) / 3, 0, 0, 0}, mirrorsBitmap, 1));
                    break;
                case 22:
                    //JUST_RIGHT_3_HORIZONTAL_NO_MIRROR
                    masks.createRectMask(mirrorWidth, mirrorHeight / 3);
                    mirrorLayout.addView(createMirrorTile(mirrorWidth, mirrorHeight / 3, new int[]{0, 0, 0, 0}, mirrorsBitmap, 1));
                    mirrorLayout.addView(createMirrorTile(mirrorWidth, mirrorHeight / 3, new int[]{0, mirrorHeight / 3, 0, 0}, mirrorsBitmap, 1));
                    mirrorLayout.addView(createMirrorTile(mirrorWidth, mirrorHeight / 3, new int[]{0, (mirrorHeight * 2) / 3, 0, 0}, mirrorsBitmap, 1));
                    break;
                case 23:
                    //JUST_RIGHT_4_VERTICHAL_NO_MIRROR
                    masks.createRectMask(mirrorWidth / 4, mirrorHeight);
                    mirrorLayout.addView(createMirrorTile(mirrorWidth / 4, mirrorHeight, new int[]{0, 0, 0, 0}, mirrorsBitmap, 1));
                    // Same one-pixel-wider second column as type 7.
                    mirrorLayout.addView(createMirrorTile(1 + mirrorWidth / 4, mirrorHeight, new int[]{mirrorWidth / 4, 0, 0, 0}, mirrorsBitmap, 1));
                    mirrorLayout.addView(createMirrorTile(mirrorWidth / 4, mirrorHeight, new int[]{mirrorWidth / 2, 0, 0, 0}, mirrorsBitmap, 1));
                    mirrorLayout.addView(createMirrorTile(mirrorWidth / 4, mirrorHeight, new int[]{(mirrorWidth * 3) / 4, 0, 0, 0}, mirrorsBitmap, 1));
                    break;
                case 24:
                    //JUST_RIGHT_4_HORIZONTAL_NO_MIRROR
                    masks.createRectMask(mirrorWidth, mirrorHeight / 4);
                    mirrorLayout.addView(createMirrorTile(mirrorWidth, mirrorHeight / 4, new int[]{0, 0, 0, 0}, mirrorsBitmap, 1));
                    mirrorLayout.addView(createMirrorTile(mirrorWidth, mirrorHeight / 4, new int[]{0, mirrorHeight / 4, 0, 0}, mirrorsBitmap, 1));
                    mirrorLayout.addView(createMirrorTile(mirrorWidth, mirrorHeight / 4, new int[]{0, (mirrorHeight) / 2, 0, 0}, mirrorsBitmap, 1));
                    mirrorLayout.addView(createMirrorTile(mirrorWidth, mirrorHeight / 4, new int[]{0, (mirrorHeight * 3) / 4, 0, 0}, mirrorsBitmap, 1));
                    break;
                case 25:
                    //JUST_RIGHT_4
                    masks.createRectMask(mirrorWidth / 2, mirrorHeight / 2);
                    mirrorLayout.addView(createMirrorTile(mirrorWidth / 2, mirrorHeight / 2, new int[]{0, 0, 0, 0}, mirrorsBitmap, 1));
                    mirrorLayout.addView(createMirrorTile(mirrorWidth / 2, mirrorHeight / 2, new int[]{mirrorWidth / 2, 0, 0, 0}, mirrorsBitmap, 1));
                    mirrorLayout.addView(createMirrorTile(mirrorWidth / 2, mirrorHeight / 2, new int[]{0, mirrorHeight / 2, 0, 0}, mirrorsBitmap, 1));
                    mirrorLayout.addView(createMirrorTile(mirrorWidth / 2, mirrorHeight / 2, new int[]{mirrorWidth / 2, mirrorHeight / 2, 0, 0}, mirrorsBitmap, 1));
                    break;
                case 11:
                    //2x2 mirrored
                    masks.createRectMask(mirrorWidth / 2, mirrorHeight / 2);
                    // A 2x2 grid with flip types 1, 3, 2, 4 in reading order, so each row pairs 1
                    // with 3 or 2 with 4, and each column pairs 1 with 2 or 3 with 4.
                    mirrorLayout.addView(createMirrorTile(mirrorWidth / 2, mirrorHeight / 2, new int[]{0, 0, 0, 0}, mirrorsBitmap, 1));
                    mirrorLayout.addView(createMirrorTile(mirrorWidth / 2, mirrorHeight / 2, new int[]{mirrorWidth / 2, 0, 0, 0}, mirrorsBitmap, 3));
                    mirrorLayout.addView(createMirrorTile(mirrorWidth / 2, mirrorHeight / 2, new int[]{0, mirrorHeight / 2, 0, 0}, mirrorsBitmap, 2));
                    mirrorLayout.addView(createMirrorTile(mirrorWidth / 2, mirrorHeight / 2, new int[]{mirrorWidth / 2, mirrorHeight / 2, 0, 0}, mirrorsBitmap, 4));
                    break;
                case 12:
                    //9
                    masks.createRectMask(mirrorWidth / 3, mirrorHeight / 3);
                    // A 3x3 grid with flip types 2, 4, 2 / 1, 3, 1 / 2, 4, 2 row by row, so every
                    // pair of neighbouring tiles has different flip types.
                    mirrorLayout.addView(createMirrorTile(mirrorWidth / 3, mirrorHeight / 3, new int[]{0, 0, 0, 0}, mirrorsBitmap, 2));
                    mirrorLayout.addView(createMirrorTile(mirrorWidth / 3, mirrorHeight / 3, new int[]{mirrorWidth / 3, 0, 0, 0}, mirrorsBitmap, 4));
                    mirrorLayout.addView(createMirrorTile(mirrorWidth / 3, mirrorHeight / 3, new int[]{(mirrorWidth * 2) / 3, 0, 0, 0}, mirrorsBitmap, 2));
                    mirrorLayout.addView(createMirrorTile(mirrorWidth / 3, mirrorHeight / 3, new int[]{0, mirrorHeight / 3, 0, 0}, mirrorsBitmap, 1));
                    mirrorLayout.addView(createMirrorTile(mirrorWidth / 3, mirrorHeight / 3, new int[]{mirrorWidth / 3, mirrorHeight / 3, 0, 0}, mirrorsBitmap, 3));
                    mirrorLayout.addView(createMirrorTile(mirrorWidth / 3, mirrorHeight / 3, new int[]{(mirrorWidth * 2) / 3, mirrorHeight / 3, 0, 0}, mirrorsBitmap, 1));
                    mirrorLayout.addView(createMirrorTile(mirrorWidth / 3, mirrorHeight / 3, new int[]{0, (mirrorHeight * 2) / 3, 0, 0}, mirrorsBitmap, 2));
                    mirrorLayout.addView(createMirrorTile(mirrorWidth / 3, mirrorHeight / 3, new int[]{mirrorWidth / 3, (mirrorHeight * 2) / 3, 0, 0}, mirrorsBitmap, 4));
                    mirrorLayout.addView(createMirrorTile(mirrorWidth / 3, mirrorHeight / 3, new int[]{(mirrorWidth * 2) / 3, (mirrorHeight * 2) / 3, 0, 0}, mirrorsBitmap, 2));
                    break;
                case 26:
                    //9 NO MIRROR
                    masks.createRectMask(mirrorWidth / 3, mirrorHeight / 3);
                    mirrorLayout.addView(createMirrorTile(mirrorWidth / 3, mirrorHeight / 3, new int[]{0, 0, 0, 0}, mirrorsBitmap, 1));
                    mirrorLayout.addView(createMirrorTile(mirrorWidth / 3, mirrorHeight / 3, new int[]{mirrorWidth / 3, 0, 0, 0}, mirrorsBitmap, 1));
                    mirrorLayout.addView(createMirrorTile(mirrorWidth / 3, mirrorHeight / 3, new int[]{(mirrorWidth * 2) / 3, 0, 0, 0}, mirrorsBitmap, 1));
                    mirrorLayout.addView(createMirrorTile(mirrorWidth / 3, mirrorHeight / 3, new int[]{0, mirrorHeight / 3, 0, 0}, mirrorsBitmap, 1));
                    mirrorLayout.addView(createMirrorTile(mirrorWidth / 3, mirrorHeight / 3, new int[]{mirrorWidth / 3, mirrorHeight / 3, 0, 0}, mirrorsBitmap, 1));
                    mirrorLayout.addView(createMirrorTile(mirrorWidth / 3, mirrorHeight / 3, new int[]{(mirrorWidth * 2) / 3, mirrorHeight / 3, 0, 0}, mirrorsBitmap, 1));
                    mirrorLayout.addView(createMirrorTile(mirrorWidth / 3, mirrorHeight / 3, new int[]{0, (mirrorHeight * 2) / 3, 0, 0}, mirrorsBitmap, 1));
                    mirrorLayout.addView(createMirrorTile(mirrorWidth / 3, mirrorHeight / 3, new int[]{mirrorWidth / 3, (mirrorHeight * 2) / 3, 0, 0}, mirrorsBitmap, 1));
                    mirrorLayout.addView(createMirrorTile(mirrorWidth / 3, mirrorHeight / 3, new int[]{(mirrorWidth * 2) / 3, (mirrorHeight * 2) / 3, 0, 0}, mirrorsBitmap, 1));
                    break;
                case 8:
                    //4
                    masks.createRectMask(mirrorWidth / 4, mirrorHeight);
                    // Columns as in type 7 but with flip types 3, 1, 3, 1; the second column is
                    // again one pixel wider.
                    mirrorLayout.addView(createMirrorTile(mirrorWidth / 4, mirrorHeight, new int[]{0, 0, 0, 0}, mirrorsBitmap, 3));
                    mirrorLayout.addView(createMirrorTile(1 + mirrorWidth / 4, mirrorHeight, new int[]{mirrorWidth / 4, 0, 0, 0}, mirrorsBitmap, 1));
                    mirrorLayout.addView(createMirrorTile(mirrorWidth / 4, mirrorHeight, new int[]{mirrorWidth / 2, 0, 0, 0}, mirrorsBitmap, 3));
                    mirrorLayout.addView(createMirrorTile(mirrorWidth / 4, mirrorHeight, new int[]{(mirrorWidth * 3) / 4, 0, 0, 0}, mirrorsBitmap, 1));
                    break;
                case 10:
                    //4Horizontal
                    masks.createRectMask(mirrorWidth, mirrorHeight / 4);
                    mirrorLayout.addView(createMirrorTile(mirrorWidth, mirrorHeight / 4, new int[]{0, 0, 0, 0}, mirrorsBitmap, 1));
                    // Four rows; the second is one pixel taller, so with height 800 it spans 200
                    // to 401 and overlaps the third row, which starts at 400.
                    mirrorLayout.addView(createMirrorTile(mirrorWidth, 1 + mirrorHeight / 4, new int[]{0, mirrorHeight / 4, 0, 0}, mirrorsBitmap, 2));
                    mirrorLayout.addView(createMirrorTile(mirrorWidth, mirrorHeight / 4, new int[]{0, mirrorHeight / 2, 0, 0}, mirrorsBitmap, 1));
                    mirrorLayout.addView(createMirrorTile(mirrorWidth, mirrorHeight / 4, new int[]{0, (mirrorHeight * 3) / 4, 0, 0}, mirrorsBitmap, 2));
                    break;
                case 9:
                    //4Horizontal
                    masks.createRectMask(mirrorWidth, mirrorHeight / 4);
                    // Same rows as type 10 with flip types 2, 1, 2, 1.
                    mirrorLayout.addView(createMirrorTile(mirrorWidth, mirrorHeight / 4, new int[]{0, 0, 0, 0}, mirrorsBitmap, 2));
                    mirrorLayout.addView(createMirrorTile(mirrorWidth, 1 + mirrorHeight / 4, new int[]{0, mirrorHeight / 4, 0, 0}, mirrorsBitmap, 1));
                    mirrorLayout.addView(createMirrorTile(mirrorWidth, mirrorHeight / 4, new int[]{0, mirrorHeight / 2, 0, 0}, mirrorsBitmap, 2));
                    mirrorLayout.addView(createMirrorTile(mirrorWidth, mirrorHeight / 4, new int[]{0, (mirrorHeight * 3) / 4, 0, 0}, mirrorsBitmap, 1));
                    break;
                case 13:
                    //standalone-classic
                    masks.createRectMask(mirrorWidth, mirrorHeight);
                    mirrorLayout.addView(createMirrorTile(mirrorWidth, mirrorHeight, new int[]{0, 0, 0, 0}, mirrorsBitmap, 1));
                    masks.createRectMask(mirrorWidth / 2, mirrorHeight / 2);
                    mirrorLayout.addView(createMirrorTile(mirrorWidth / 2, mirrorHeight / 2, new int[]{0, mirrorHeight / 2, 0, 0}, mirrorsBitmap, 1));
                    mirrorLayout.addView(createMirrorTile(mirrorWidth / 2, mirrorHeight / 2, new int[]{mirrorWidth / 2, 0, 0, 0}, mirrorsBitmap, 1));
                    break;
                case 14:
                    //standalone-classic
                    masks.createRectMask(mirrorWidth, mirrorHeight);
                    mirrorLayout.addView(createMirrorTile(mirrorWidth, mirrorHeight, new int[]{0, 0, 0, 0}, mirrorsBitmap, 1));
                    masks.createRectMask(mirrorWidth / 2, mirrorHeight / 2);
                    // The other diagonal: top-left and bottom-right.
                    mirrorLayout.addView(createMirrorTile(mirrorWidth / 2, mirrorHeight / 2, new int[]{0, 0, 0, 0}, mirrorsBitmap, 1));
                    mirrorLayout.addView(createMirrorTile(mirrorWidth / 2, mirrorHeight / 2, new int[]{mirrorWidth / 2, mirrorHeight / 2, 0, 0}, mirrorsBitmap, 1));
                    break;
                case 15:
                    //standalone-classic
                    masks.createRectMask(mirrorWidth, mirrorHeight);
                    mirrorLayout.addView(createMirrorTile(mirrorWidth, mirrorHeight, new int[]{0, 0, 0, 0}, mirrorsBitmap, 1));
                    // A circle mask for the two small tiles; on a non-square half the circle is
                    // sized by the shorter side.
                    masks.createCircleMask(mirrorWidth / 2, mirrorHeight / 2);
                    mirrorLayout.addView(createMirrorTile(mirrorWidth / 2, mirrorHeight / 2, new int[]{0, mirrorHeight / 2, 0, 0}, mirrorsBitmap, 1));
                    mirrorLayout.addView(createMirrorTile(mirrorWidth / 2, mirrorHeight / 2, new int[]{mirrorWidth / 2, 0, 0, 0}, mirrorsBitmap, 1));
                    break;
                case 16:
                    //standalone-classic
                    masks.createRectMask(mirrorWidth, mirrorHeight);
                    mirrorLayout.addView(createMirrorTile(mirrorWidth, mirrorHeight, new int[]{0, 0, 0, 0}, mirrorsBitmap, 1));
                    masks.createCircleMask(mirrorWidth / 2, mirrorHeight / 2);
                    mirrorLayout.addView(createMirrorTile(mirrorWidth / 2, mirrorHeight / 2, new int[]{0, 0, 0, 0}, mirrorsBitmap, 1));
                    mirrorLayout.addView(createMirrorTile(mirrorWidth / 2, mirrorHeight / 2, new int[]{mirrorWidth / 2, mirrorHeight / 2, 0, 0}, mirrorsBitmap, 1));
                    break;
                case 27:
                    //standalone-inflated
                    masks.createRectMask(mirrorWidth, mirrorHeight);
                    // The half-size tile with a quarter-size margin is centred: a 1000x800 layout
                    // gets a 500x400 tile at (250, 200), masked by a circle.
                    mirrorLayout.addView(createMirrorTile(mirrorWidth, mirrorHeight, new int[]{0, 0, 0, 0}, mirrorsBitmap, 1));
                    masks.createCircleMask(mirrorWidth / 2, mirrorHeight / 2);
                    mirrorLayout.addView(createMirrorTile(mirrorWidth / 2, mirrorHeight / 2, new int[]{mirrorWidth / 4, mirrorHeight / 4, 0, 0}, mirrorsBitmap, 1));
                    break;
                case 28:
                    //standalone-inflated
                    masks.createRectMask(mirrorWidth, mirrorHeight);
                    mirrorLayout.addView(createMirrorTile(mirrorWidth, mirrorHeight, new int[]{0, 0, 0, 0}, mirrorsBitmap, 1));
                    // The same centred tile, masked by an upward triangle.
                    masks.createUpTriangleMask(mirrorWidth / 2, mirrorHeight / 2);
                    mirrorLayout.addView(createMirrorTile(mirrorWidth / 2, mirrorHeight / 2, new int[]{mirrorWidth / 4, mirrorHeight / 4, 0, 0}, mirrorsBitmap, 1));
                    break;
            }
        }
        // Reached after any type, known or not, and after a skipped size.
        rebuilding = false;
    }

    /**
     * Builds one tile of width x height at the given margins. Offsets must already exist, which
     * buildMirrors ensures. PhotoStudio.mirrorType must lie between 1 and the array length, or the lookup
     * throws.
     */
    public MaskableFrameLayout createMirrorTile(int width, int height, int[] margins, Bitmap bitmap, int flipType)
    {
        MaskableFrameLayout tile = new MaskableFrameLayout(context);
        // Wraps the mask bitmap that is current right now; a later create...Mask call assigns a
        // new bitmap to masks.bitmap, and this tile keeps the one it already holds.
        tile.setMask(new BitmapDrawable(context.getResources(),masks.bitmap));

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width,height);
        // setMargins takes left, top, right and bottom; every caller in this class sets only left
        // and top, which place the tile from the layout's top-left corner.
        params.setMargins(margins[0],margins[1],margins[2],margins[3]);
        tile.setLayoutParams(params);
        // The ImageView fills the tile and is the only child added to it here.
        ImageView view = new ImageView(context);
        view.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        tile.addView(view);
        tile.flipType = flipType;
        if(bitmap!=null) {
            // Each tile gets its own mutable copy, so changing or recycling one tile's bitmap
            // leaves the source and the other tiles untouched; with a null source, tile.bitmap is
            // not set here.
            tile.bitmap = bitmap.copy(bitmap.getConfig(), true);
        }

        // Reads the slot for PhotoStudio.mirrorType, while buildMirrors saves under
        // shownMirrorType; when both name the layout being rebuilt, the new tiles start at the pan
        // the old ones had.
        tile.offsetX = offsetsX[PhotoStudio.mirrorType-1];
        tile.offsetY = offsetsY[PhotoStudio.mirrorType-1];

        return tile;
    }

    /**
     * Hands the shared origin to each tile's applyOrigin; as in the other loops, every child must
     * be a MaskableFrameLayout.
     */
    public void applyOrigins(RelativeLayout mirrorLayout) {
        for(int i = 0;i<mirrorLayout.getChildCount();i++)
        {
            ((MaskableFrameLayout)mirrorLayout.getChildAt(i)).applyOrigin(originX, originY);
        }
    }

    /**
     * Frees the masks and drops the offset arrays. A later buildMirrors would allocate new
     * zero-filled arrays, but the masks object has no paint after its own release.
     */
    public void release()
    {
        if(masks!=null)
        {
            masks.release();
        }

        offsetsX = null;
        offsetsY = null;

    }
}
