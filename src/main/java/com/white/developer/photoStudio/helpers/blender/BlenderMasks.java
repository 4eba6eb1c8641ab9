/*
 * Paints alpha masks in PhotoStudio.maskColor and works out where to place them. setMaskType picks
 * one of twenty patterns by index, recycles the old bitmap, and calls the matching draw method to
 * paint a fresh ARGB_4444 bitmap. It then stores that pattern's drag bounds and scale range. Each
 * draw method sizes its bitmap at one, two or three times width and height on each axis so a
 * shifted mask still covers the view, derives tile or gradient sizes from a clamped strength, and
 * sets outOfRange when that strength reaches the current scale range. computeMatrix reads the
 * stored type and bounds, so setMaskType must run first; it clamps a touch position into a
 * translation and sets atLimit at the bounds, while release recycles the bitmap and drops the
 * paints and path.
 */
package com.white.developer.photoStudio.helpers.blender;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.Shader;

import com.white.developer.photoStudio.UIApplication;
import com.white.developer.photoStudio.helpers.appHelpers.PhotoStudio;

/**
 * Results live in public fields that the draw methods overwrite, so bitmap, canvas, paint, path
 * and the gradients hold whatever the last draw method that set them left there.
 */
public class BlenderMasks {

    /**
     * Index 0 to 19 of the current pattern. It picks both the draw method in setMaskType and the
     * translation case in computeMatrix, and drawGradientRect reads it to choose a horizontal or a
     * vertical fade.
     */
    public int maskType = 0;
    /**
     * The mask image from the most recent draw. setMaskType recycles it before drawing again, so a
     * reference kept from an earlier call may point at a recycled bitmap.
     */
    public Bitmap bitmap;
    /**
     * Canvas, path and paint are rebuilt by each draw method and only describe the last drawing.
     */
    public Canvas canvas;
    public Path path;
    public Paint paint;
    /**
     * The last shaders built; the wedge, arrow and cross drawers reassign linearGradient once per
     * piece, so afterwards it holds the final piece's gradient.
     */
    public LinearGradient linearGradient;
    public RadialGradient radialGradient;
    /**
     * Set to true by a draw method or by computeGradientOffset when the strength, after that
     * method's own clamp, is at or beyond minScale or maxScale; no method here sets it back to
     * false.
     */
    public boolean outOfRange = false;
    /**
     * Set by computeMatrix when the raw touch coordinate reaches or passes a bound, and reset to
     * false by setMaskType on a type change.
     */
    public boolean atLimit = false;
    /**
     * Distance in pixels over which the gradient masks of types 0 to 3 go from transparent to
     * opaque, from 0 up to width/2; 0 means a solid fill.
     */
    public float gradientOffset = 0.0f;
    /**
     * Last scale handed to drawGradientRect, drawHorizontalGradient or drawGradientBand; a type
     * change resets it to 1.
     */
    public float scale = 1f;
    /**
     * Used by drawGradientRect, which swaps it for a new Paint after each fill so a shader never
     * carries into the next call.
     */
    public Paint fillPaint;

    /**
     * View size; every bitmap is sized from these, as a multiple of one view.
     */
    public int width, height;
    /**
     * Copy of the width given to the constructor.
     */
    public float cachedWidth;
    /**
     * Equal to width and height at construction. Tile sizes scale from these while bitmap sizes
     * and tile counts use width and height, so the two sets must change together to keep tiles and
     * bitmaps in step.
     */
    public int baseWidth, baseHeight;
    /**
     * Strength last passed to setMaskType.
     */
    public float strength;

    /**
     * Pattern period in pixels computed by the tiled drawers; tileCountX and tileCountY are floats
     * that hold the integer quotient of a bitmap side by tileSize.
     */
    public int tileSize;
    /**
     * Written by drawDiamondGrid, which stores the tileSize it just used.
     */
    public int lastTileSize;
    public float tileCountX, tileCountY;

    public Context context;

    /**
     * Drag bounds for computeMatrix in view coordinates, plus the scale range the draw methods
     * test strength against; each case of setMaskType writes only the axes its pattern moves on.
     */
    public float minX, maxX, minY, maxY, minScale, maxScale;

    /**
     * Starts with mask type 0 at full strength. The first drawGradientRect(-1) runs while minScale
     * and maxScale are still 0, so its clamped strength of 1 meets maxScale and outOfRange becomes
     * true at once; setMaskType then recycles that bitmap and draws type 0 again at scale 1.
     */
    public BlenderMasks(int width, int height, Context c) {
        this.baseWidth = this.width = width;
        this.baseHeight = this.height = height;
        this.context = c;
        this.fillPaint = new Paint();
        // fillPaint has to exist before drawGradientRect runs, since that method calls setColor on
        // it.
        this.fillPaint.setColor(PhotoStudio.maskColor);
        this.fillPaint.setAlpha(255);
        cachedWidth = width;
        drawGradientRect(-1);
        this.strength = 1.0f;
        this.setMaskType(0, 1.0f);
    }

    /**
     * Replaces the mask with pattern `type` drawn at `strength`, or redraws the current pattern
     * when type is -1. Each case draws first and sets the bounds after, so the outOfRange check
     * inside the draw method compares against the scale range in place before this call; on a type
     * change that is the previous type's range.
     */
    public void setMaskType(int type, float strength) {
        // Clean up previous bitmap
        if (bitmap != null && !bitmap.isRecycled()) {
            // After this recycle, a draw method that returns early for a non-positive width or
            // height leaves bitmap null.
            bitmap.recycle();
            bitmap = null;
        }

        // -1 keeps the current mask type
        if (type == -1) {
            // Keeping the type also keeps scale, gradientOffset and atLimit; the switch below
            // redraws the same pattern and rewrites the same bounds.
            type = this.maskType;
        } else {
            this.maskType = type;
            // A new type starts from a neutral state: scale 1, no gradient offset and not at a
            // limit.
            this.scale = 1.0f;
            this.gradientOffset = 0;
            this.strength = 1.0f;
            this.atLimit = false;
        }

        //set type of mask
        switch (type) {
            case 0: {
                // gradient along the x axis
                drawGradientRect(strength);
                // Only the x bounds matter for type 0 and only the y bounds for type 1, since
                // computeMatrix reads one axis each; the other axis keeps whatever an earlier type
                // stored.
                this.minX = 0;
                this.maxX = this.width;
                this.minScale = 1.0f;
                this.maxScale = 2.0f;
                break;
            }
            case 1: {
                // gradient along the y axis
                drawGradientRect(strength);
                this.minY = 0;
                this.maxY = this.height;
                this.minScale = 1.0f;
                this.maxScale = 2.0f;
                break;
            }
            case 2: {
                drawHorizontalGradient(strength);
                // Integer halves: for width 1001, -width/2 is -500 and width*3/2 is 1501, so the
                // centre of the diagonal edge can travel from half a view left of the view to half
                // a view past its right side.
                this.minX = -this.width / 2;
                this.maxX = this.width * 3 / 2;
                this.minScale = 1.0f;
                this.maxScale = 2.0f;
                break;
            }
            case 3: {
                drawGradientBand(strength);
                this.minX = -this.width / 2;
                this.maxX = this.width * 3 / 2;
                this.minScale = 1.0f;
                this.maxScale = 2.0f;
                break;
            }

            case 4: {
                drawDiamondGrid(strength);
                // For the 3w by 3h tiled bitmaps, x in [-w, w] and y in [-h, h] become shifts from
                // -2w to 0 and -2h to 0 in computeMatrix, which keeps one full view of pattern
                // over the view.
                this.minX = -this.width;
                this.maxX = this.width;
                this.minY = -this.height;
                this.maxY = this.height;
                // The 0.4 floor matches the lower clamp inside the tile drawers, so a strength at
                // that floor flags outOfRange.
                this.minScale = 0.4f;
                this.maxScale = 2.0f;
                break;
            }
            case 5: {
                drawCheckerboard(strength);
                this.minX = -this.width;
                this.maxX = this.width;
                this.minY = -this.height;
                this.maxY = this.height;
                this.minScale = 0.4f;
                this.maxScale = 2.0f;

                break;
            }
            case 6: {
                drawStaggeredTriangles(strength);
                this.minX = -this.width;
                this.maxX = this.width;
                this.minY = -this.height;
                this.maxY = this.height;
                this.minScale = 0.4f;
                this.maxScale = 2.0f;

                break;
            }
            case 7: {
                drawConcentricRings(strength);
                // These bounds are view positions of the ring centre: computeMatrix places the
                // bitmap centre (width, height) at (x, y), so the centre can go anywhere inside
                // the view but not past it. maxScale 1.8 matches the ring drawer's upper clamp.
                this.minX = 0;
                this.maxX = this.width;
                this.minY = 0;
                this.maxY = this.height;
                this.minScale = 0.4f;
                this.maxScale = 1.8f;

                break;
            }
            case 8: {
                drawRightSlantStripes(strength);
                this.minX = -this.width;
                this.maxX = this.width;
                this.minY = -this.height;
                this.maxY = this.height;
                this.minScale = 0.4f;
                this.maxScale = 2.0f;
                break;
            }
            case 9: {
                drawLeftSlantStripes(strength);
                this.minX = -this.width;
                this.maxX = this.width;
                this.minY = -this.height;
                this.maxY = this.height;
                this.minScale = 0.4f;
                this.maxScale = 2.0f;
                break;
            }
            case 10: {
                drawZigzagRows(strength);
                this.minX = -this.width;
                this.maxX = this.width;
                this.minY = -this.height;
                this.maxY = this.height;
                this.minScale = 0.4f;
                this.maxScale = 2.0f;
                break;
            }
            case 11: {
                drawZigzagColumns(strength);
                this.minX = -this.width;
                this.maxX = this.width;
                this.minY = -this.height;
                this.maxY = this.height;
                this.minScale = 0.4f;
                this.maxScale = 2.0f;
                break;
            }
            case 12: {
                drawOffsetRows(strength);
                this.minX = -this.width;
                this.maxX = this.width;
                // The 2h tall bitmap allows a y shift of -h to 0, hence y in [0, h].
                this.minY = 0;
                this.maxY = this.height;
                this.minScale = 0.4f;
                this.maxScale = 2.0f;
                break;
            }
            case 13: {
                drawOffsetColumns(strength);
                this.minX = 0;
                this.maxX = this.width;
                // The 2w by 3h bitmap gives x shifts of -w to 0 and, with y from height/2 up, y
                // shifts of -h/2 to 0.
                this.minY = this.height / 2;
                this.maxY = this.height;
                this.minScale = 0.4f;
                this.maxScale = 2.0f;
                break;
            }
            case 14: {
                // Type 14 moves only along x and type 15 only along y, so each sets bounds for a
                // single axis.
                drawHorizontalWedges(strength);
                this.minX = -this.width / 2;
                this.maxX = this.width * 3 / 2;
                this.minScale = 0.4f;
                this.maxScale = 2f;
                break;
            }
            case 15: {
                drawVerticalWedges(strength);
                this.minY = -this.height / 2;
                this.maxY = this.height * 3 / 2;
                this.minScale = 0.4f;
                this.maxScale = 2f;
                break;
            }
            case 16: {
                drawCornerArrows(strength);
                this.minX = -this.width / 2;
                this.maxX = this.width * 3 / 2;
                this.minY = -this.height / 2;
                this.maxY = this.height * 3 / 2;
                this.minScale = 0.4f;
                this.maxScale = 2f;
                break;
            }
            case 17: {
                // For types 16 to 18 the figure is centred in a one-view bitmap, and these bounds
                // let its centre move half a view beyond each edge.
                drawRadialGradient(strength);
                this.minX = -this.width / 2;
                this.maxX = this.width * 3 / 2;
                this.minY = -this.height / 2;
                this.maxY = this.height * 3 / 2;
                this.minScale = 0.4f;
                this.maxScale = 2f;
                break;
            }
            case 18: {
                drawCrossArrows(strength);
                this.minX = -this.width / 2;
                this.maxX = this.width * 3 / 2;
                this.minY = -this.height / 2;
                this.maxY = this.height * 3 / 2;
                this.minScale = 0.4f;
                this.maxScale = 2f;
                break;
            }
            case 19: {
                drawFadeRect(strength);
                this.minX = -this.width / 2;
                this.maxX = this.width * 3 / 2;
                this.minY = -this.height / 2;
                this.maxY = this.height * 3 / 2;
                // 0.5 and 1.5 are the same limits drawFadeRect clamps its alpha to; computeMatrix
                // ignores the position for this type.
                this.minScale = 0.5f;
                this.maxScale = 1.5f;
                break;
            }
            // An unknown type draws nothing and leaves all bounds and scale ranges as they were.
            default:
                break;
        }
        // Stores the argument, so after a type change the 1.0 reset above is replaced by the
        // requested strength.
        this.strength = strength;
    }

    /**
     * Fills every other square of a grid on a 3w by 3h bitmap, giving a checkerboard whose squares
     * grow with strength.
     */
    public void drawCheckerboard(float strength) {
        if (width <= 0 || height <= 0) return;

        // Three views per side let computeMatrix shift the pattern by up to two views on each axis
        // and still cover the view.
        bitmap = Bitmap.createBitmap(width * 3, height * 3, Bitmap.Config.ARGB_4444);
        canvas = new Canvas(bitmap);

        paint = new Paint();
        paint.setColor(PhotoStudio.maskColor);
        paint.setAlpha(255);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);

        // Clamp the tile scale factor
        double factor = (strength > 2f) ? 2.0 : (strength >= 0.4) ? strength : 0.4;

        // Example: baseWidth 900 and strength 1 give tileSize 300. When baseWidth times factor is
        // under 3, tileSize truncates to 0 and the integer divisions below throw
        // ArithmeticException.
        tileSize = ((int) (((double) (baseWidth) * (factor)) / 3d));

        // Tested against the raw strength, so a value clamped to 0.4 or 2 still reports out of
        // range.
        if (strength <= minScale || strength >= maxScale)
            outOfRange = true;

        path = new Path();
        // With width 900 and height 1600 at tileSize 300, 2700/300 gives 9 columns and 4800/300
        // gives 16 rows. Integer division drops any leftover strip narrower than a tile, which
        // stays transparent.
        tileCountX = this.width * 3 / tileSize;
        tileCountY = this.height * 3 / tileSize;

        for (int i = 0; i < tileCountX; i++) {
            // Odd columns start with o set and even columns with o null; the flip inside the loop
            // then fills the square only where i + j is odd, so (0,1) and (1,0) are filled and
            // (0,0) and (1,1) are not.
            Integer o = (i % 2 == 1) ? 1 : null;

            for (int j = 0; j < tileCountY; j++) {
                if (o != null) {
                    path.moveTo(i * tileSize, j * tileSize); //top left
                    path.lineTo(i * tileSize, j * tileSize + tileSize); //bottom left
                    path.lineTo(i * tileSize + tileSize, j * tileSize + tileSize); //bottom right
                    path.lineTo(i * tileSize + tileSize, j * tileSize); //top right
                    path.lineTo(i * tileSize, j * tileSize); //top left
                    // Each square is drawn and the path reset right away, so squares never merge
                    // into one path.
                    canvas.drawPath(path, paint);
                    path.reset();
                    o = null;
                }
                else {
                    o = 1;
                }
            }
        }
    }

    /**
     * Draws a disc centred in a one-view bitmap that is solid in its inner half and fades to
     * transparent at its edge, its radius set by strength.
     */
    public void drawRadialGradient(float strength) {
        if (width <= 0 || height <= 0) return;

        // The disc is centred at (width/2, height/2), which computeMatrix moves to the touch
        // position.
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
        canvas = new Canvas(bitmap);

        paint = new Paint();
        paint.setColor(PhotoStudio.maskColor);
        paint.setAlpha(255);

        // Calculate strength
        strength = (strength > 2f) ? 2f : (strength < 0) ? 0 : strength;

        // The clamp here is 0 to 2, wider than the scale range of types 16 to 18, so strengths
        // from 0 to 0.4 still draw but flag outOfRange.
        if (strength <= minScale || strength >= maxScale)
            outOfRange = true;

        // Create radial gradient
        radialGradient = new RadialGradient(
                width / 2,
                height / 2,
                Math.min(width, height) / 2 * strength,
                new int[]{
                        (0x00FFFFFF & PhotoStudio.maskColor) | (0xFF << 24),
                        (0x00FFFFFF & PhotoStudio.maskColor) | (0xFF << 24),
                        (0x00FFFFFF & PhotoStudio.maskColor)
                },
                new float[]{0f, 0.5f, 1f},
                Shader.TileMode.MIRROR
        );

        // The radius min(width, height)/2 * strength halves with integers first and must be
        // positive. A strength clamped to 0, or a side under 2, makes RadialGradient reject it.
        // Stops 0, 0.5 and 1 keep the inner half opaque, then fade to transparent at the radius,
        // where the circle below ends.
        paint.setShader(radialGradient);
        // MIRROR only affects points beyond the radius, and the circle drawn below stops at the
        // radius.
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);

        canvas.drawCircle(width / 2, height / 2,
                Math.min(width, height) / 2 * strength,
                paint);
    }

    /**
     * Draws a solid centre disc and rings of the mask color around the middle of a 2w by 2h
     * bitmap, with equal bands and gaps; unlike the other drawers it also returns the bitmap, or
     * null for a non-positive size.
     */
    public Bitmap drawConcentricRings(float strength) {
        if (width <= 0 || height <= 0) return null;

        // Twice the view on each axis, centred on (width, height), so computeMatrix can put the
        // ring centre anywhere in the view and still cover it.
        bitmap = Bitmap.createBitmap(width * 2, height * 2, Bitmap.Config.ARGB_4444);
        canvas = new Canvas(bitmap);

        paint = new Paint();
        paint.setColor(PhotoStudio.maskColor);
        paint.setAlpha(255);

        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);

        // Clamp the ring scale factor
        double factor = (strength > 1.8f) ? 1.8f : (strength >= 0.4) ? strength : 0.4;

        // Example: baseWidth 1000 at strength 1 gives tileSize 200, a stroke of 100 and 2*1000/200
        // = 10 rings.
        tileSize = ((int) (((double) (baseWidth) * (factor)) / 5d));

        if (strength <= minScale || strength >= maxScale)
            outOfRange = true;

        // Half a tile of stroke leaves half a tile of gap: in the example the disc of radius 100
        // plus half its stroke is solid to 150, ring i covers radii 50 + 200i to 150 + 200i, and
        // so the band at i = 1 runs from 250 to 350, leaving a 100-pixel gap from 150 to 250.
        paint.setStrokeWidth(tileSize / 2);
        tileCountX = (int) (2 * width / tileSize);
        // Draw the filled center
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        // FILL_AND_STROKE makes the centre a solid disc; the ring at i = 0 below overlaps it
        // exactly.
        canvas.drawCircle(width, height, tileSize / 2, paint);

        // Draw the concentric rings
        paint.setStyle(Paint.Style.STROKE);
        for (int i = 0; i < tileCountX; i++) {
            canvas.drawCircle(width, height, tileSize / 2 + i * tileSize, paint);
        }

        return bitmap;
    }

    /**
     * Paints the region right of the diagonal from (0, 0) to (width, height) on a 2w by h bitmap,
     * fading in from that diagonal when scale is above 1.
     */
    public void drawHorizontalGradient(float scale) {
        if (width <= 0 || height <= 0) return;

        // The extra view of width lets computeMatrix slide the diagonal half a view past either
        // side.
        bitmap = Bitmap.createBitmap(width * 2, height, Bitmap.Config.ARGB_4444);
        canvas = new Canvas(bitmap);

        paint = new Paint();
        paint.setColor(PhotoStudio.maskColor);
        paint.setAlpha(255);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);

        // Calculate gradient offset based on scale
        gradientOffset = computeGradientOffset(scale);

        // An offset of 0 (scale at or below 1) leaves the paint without a shader, giving a hard
        // solid edge. Otherwise the gradient vector (offset, -offset*width/height) is
        // perpendicular to the diagonal (width, height), since offset*width -
        // offset*width/height*height is 0, so the fade runs straight across the edge. Example:
        // width 800, height 400, scale 1.5 gives offset 200 and a vector (200, -400), which points
        // toward the filled side, so the mask turns opaque about 447 pixels from the diagonal.
        if (gradientOffset != 0) {
            // Create properly aligned gradient
            linearGradient = new LinearGradient(
                    width / 2, height / 2,
                    width / 2 + gradientOffset,
                    height / 2 - gradientOffset * width / height,
                    (0x00FFFFFF & PhotoStudio.maskColor),
                    (0x00FFFFFF & PhotoStudio.maskColor) | (0xFF << 24),
                    Shader.TileMode.CLAMP
            );

            paint.setShader(linearGradient);
        }
        // Draw the masked area
        path = new Path();
        // The quad runs along the diagonal and then round the right part of the bitmap, so the
        // diagonal passes through the gradient start (width/2, height/2).
        path.moveTo(0, 0);
        path.lineTo(width, height);
        path.lineTo(width * 2, height);
        path.lineTo(width * 2, 0);
        path.lineTo(0, 0);
        canvas.drawPath(path, paint);

        // Recorded here rather than in computeGradientOffset, so scale always matches the last
        // gradient drawn by this method.
        this.scale = scale;
    }

    /**
     * Paints a full rectangle of the mask color for types 0 and 1, with a fade from the left or
     * top edge when scale is above 1. It does not return on a zero size: a zero side is replaced
     * by half the matching UIApplication screen size for the bitmap, but the rect below still uses
     * the zero field and so paints nothing, leaving that bitmap transparent. With a negative side
     * and no zero side, no new bitmap is created.
     */
    public void drawGradientRect(float scale) {
        // Create bitmap, falling back to half the screen size for missing dimensions
        if (width > 0 && height > 0)
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
        else if (width == 0 && height == 0)
            bitmap = Bitmap.createBitmap((int) (UIApplication.screenWidth / 2.0f), (int) (UIApplication.screenHeight / 2.0f), Bitmap.Config.ARGB_4444);
        else if (width == 0)
            bitmap = Bitmap.createBitmap((int) (UIApplication.screenWidth / 2.0f), height, Bitmap.Config.ARGB_4444);
        else if (height == 0)
            bitmap = Bitmap.createBitmap(width, (int) (UIApplication.screenHeight / 2.0f), Bitmap.Config.ARGB_4444);

        // Guards against a case where no bitmap was created, such as the first call from the
        // constructor with a negative side.
        if (bitmap != null) {
            canvas = new Canvas(bitmap);

            // Calculate gradient offset based on scale
            gradientOffset = computeGradientOffset(scale);

            // Set appropriate background based on mask type
            this.fillPaint.setColor(PhotoStudio.maskColor);
            // Alpha 255 matters because a paint's alpha scales whatever its shader outputs.
            this.fillPaint.setAlpha(255);

            // The fade runs from x = 0, transparent, to x = gradientOffset, opaque, and CLAMP
            // keeps everything to its right opaque. Example: width 1000 and scale 1.5 give an
            // offset of 250, so the first 250 pixels fade in; any scale at or below 1 gives offset
            // 0 and a solid fill.
            if (this.maskType == 0 && scale != 1.0f && gradientOffset != 0) {
                // Create properly aligned gradient
                this.linearGradient = new LinearGradient(
                        0, height / 2,
                        gradientOffset, height / 2,
                        (0x00FFFFFF & PhotoStudio.maskColor),
                        (0x00FFFFFF & PhotoStudio.maskColor) | (0xFF << 24),
                        Shader.TileMode.CLAMP
                );

                fillPaint.setShader(linearGradient);
            } else if (this.maskType == 1 && scale != 1.0f && gradientOffset != 0) {
                // Create properly aligned gradient
                this.linearGradient = new LinearGradient(
                        width / 2, 0,
                        width / 2, gradientOffset,
                        (0x00FFFFFF & PhotoStudio.maskColor),
                        (0x00FFFFFF & PhotoStudio.maskColor) | (0xFF << 24),
                        Shader.TileMode.CLAMP
                );

                // The vertical fade runs from y = 0 down to y = gradientOffset, which is derived
                // from width/2 as for type 0.
                fillPaint.setShader(linearGradient);
            }

            // Draw background and gradient
            canvas.drawRect(0, 0, width, height, fillPaint);

            // Reset paint for next use
            fillPaint = new Paint();
            // A new Paint drops the shader, so the next call starts from a solid fill unless it
            // sets a new gradient.
            this.fillPaint.setColor(PhotoStudio.maskColor);
            this.fillPaint.setAlpha(255);
            this.scale = scale;
        }
    }

    /**
     * Draws a horizontal band through the middle of a one-view bitmap, (height/2)*strength tall,
     * opaque in its inner half and fading to transparent at its top and bottom edges. Strength is
     * not clamped here.
     */
    public void drawVerticalWedges(float strength) {
        if (width <= 0 || height <= 0) return;

        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
        canvas = new Canvas(bitmap);

        paint = new Paint();
        paint.setColor(PhotoStudio.maskColor);
        paint.setAlpha(255);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);

        // Integer quarters and eighths are taken before multiplying: with height 800 and strength
        // 1 the band spans y 200 to 600, transparent at 200 and 600 and opaque from 300 to 500.
        if (strength <= minScale || strength >= maxScale)
            outOfRange = true;

        //top half
        linearGradient = new LinearGradient(
                width / 2, height / 2 - (height / 4) * strength,
                width / 2, height / 2 - (height / 8) * strength,
                (0x00FFFFFF & PhotoStudio.maskColor),
                (0x00FFFFFF & PhotoStudio.maskColor) | (0xFF << 24),
                Shader.TileMode.CLAMP
        );

        // The first gradient fades from the band's top edge down to an eighth of the height above
        // centre; CLAMP keeps the rest of the upper half opaque.
        paint.setShader(linearGradient);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);

        path = new Path();
        path.moveTo(0, height / 2 - (height / 4) * strength);
        path.lineTo(width, height / 2 - (height / 4) * strength);

        // The upper half stops at the centre line, where the lower half begins, so the two pieces
        // meet without overlap.
        path.lineTo(width, height / 2);
        path.lineTo(0, height / 2);
        canvas.drawPath(path, paint);

        //bottom half
        linearGradient = new LinearGradient(
                width / 2, height / 2 + (height / 4) * strength,
                width / 2, height / 2 + (height / 8) * strength,
                (0x00FFFFFF & PhotoStudio.maskColor),
                (0x00FFFFFF & PhotoStudio.maskColor) | (0xFF << 24),
                Shader.TileMode.CLAMP
        );

        // Same gradient mirrored below the centre, fading out toward the band's bottom edge.
        paint.setShader(linearGradient);

        path.reset();
        path.moveTo(0, height / 2);

        path.lineTo(width, height / 2);
        path.lineTo(width, height / 2 + (height / 4) * strength);
        path.lineTo(0, height / 2 + (height / 4) * strength);

        canvas.drawPath(path, paint);
    }

    /**
     * The vertical counterpart of drawVerticalWedges: a band through the middle,
     * (width/2)*strength wide, opaque in its inner half and fading out at its left and right
     * edges. With width 1000 at strength 1 it spans x 250 to 750, opaque from 375 to 625.
     */
    public void drawHorizontalWedges(float strength) {
        if (width <= 0 || height <= 0) return;

        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
        canvas = new Canvas(bitmap);

        paint = new Paint();
        paint.setColor(PhotoStudio.maskColor);
        paint.setAlpha(255);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        if (strength <= minScale || strength >= maxScale)
            outOfRange = true;

        //left half
        linearGradient = new LinearGradient(
                width / 2 - (width / 4) * strength, height / 2,
                width / 2 - (width / 8) * strength, height / 2,
                (0x00FFFFFF & PhotoStudio.maskColor),
                (0x00FFFFFF & PhotoStudio.maskColor) | (0xFF << 24),
                Shader.TileMode.CLAMP
        );

        // The left half fades in from the band's left edge to an eighth of the width left of
        // centre; the right half below mirrors it.
        paint.setShader(linearGradient);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);

        path = new Path();
        path.moveTo(width / 2 - (width / 4) * strength, 0);
        path.lineTo(width / 2 - (width / 4) * strength, height);

        path.lineTo(width / 2, height);
        path.lineTo(width / 2, 0);
        canvas.drawPath(path, paint);

        //right half
        linearGradient = new LinearGradient(
                width / 2 + (width / 4) * strength, height / 2,
                width / 2 + (width / 8) * strength, height / 2,
                (0x00FFFFFF & PhotoStudio.maskColor),
                (0x00FFFFFF & PhotoStudio.maskColor) | (0xFF << 24),
                Shader.TileMode.CLAMP
        );

        paint.setShader(linearGradient);

        path.reset();
        path.moveTo(width / 2, 0);
        path.lineTo(width / 2, height);

        path.lineTo(width / 2 + (width / 4) * strength, height);
        path.lineTo(width / 2 + (width / 4) * strength, 0);

        canvas.drawPath(path, paint);
    }

    /**
     * Draws full-width horizontal stripes half a tile tall, one per tile, down a w by 3h bitmap.
     */
    public void drawZigzagRows(float strength) {
        if (width <= 0 || height <= 0) return;

        // Three views of height let computeMatrix shift the stripes by up to two views vertically
        // and still cover the view.
        bitmap = Bitmap.createBitmap(width, height * 3, Bitmap.Config.ARGB_4444);
        canvas = new Canvas(bitmap);

        paint = new Paint();
        paint.setColor(PhotoStudio.maskColor);
        paint.setAlpha(255);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);

        // Clamp the tile scale factor
        double factor = (strength > 2f) ? 2.0 : (strength >= 0.4) ? strength : 0.4;

        // Tile size comes from baseWidth even though the stripes repeat vertically. Example:
        // baseWidth 900 and height 1200 at strength 1 give tileSize 300, 3600/300 = 12 stripes,
        // each 150 pixels tall every 300.
        tileSize = ((int) (((double) (baseWidth) * (factor)) / 3d));

        if (strength <= minScale || strength >= maxScale)
            outOfRange = true;

        path = new Path();
        // The stripes run down the 3*height bitmap, so they are counted from its height.
        tileCountX = this.height * 3 / tileSize;

        for (int i = 0; i < tileCountX; i++) {
            // Each stripe covers the top half of its tile, from y = i*tileSize to i*tileSize +
            // tileSize/2.
            path.moveTo(0, i * tileSize); //top left

            path.lineTo(0, i * tileSize + tileSize / 2); //bottom left
            path.lineTo(width, i * tileSize + tileSize / 2); //bottom right
            path.lineTo(width, i * tileSize); //top right

            path.lineTo(0, i * tileSize); //top left

            canvas.drawPath(path, paint);
            path.reset();
        }
    }

    /**
     * Draws full-height vertical stripes half a tile wide, one per tile, across a 3w by h bitmap.
     */
    public void drawZigzagColumns(float strength) {
        if (width <= 0 || height <= 0) return;

        bitmap = Bitmap.createBitmap(width * 3, height, Bitmap.Config.ARGB_4444);
        canvas = new Canvas(bitmap);

        paint = new Paint();
        paint.setColor(PhotoStudio.maskColor);
        paint.setAlpha(255);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);

        // Clamp the tile scale factor
        double factor = (strength > 2f) ? 2.0 : (strength >= 0.4) ? strength : 0.4;

        tileSize = ((int) (((double) (baseWidth) * (factor)) / 3d));

        if (strength <= minScale || strength >= maxScale)
            outOfRange = true;

        path = new Path();
        // Example: width and baseWidth 900 at strength 1 give tileSize 300 and 2700/300 = 9
        // stripes, each 150 wide.
        tileCountX = this.width * 3 / tileSize;

        for (int i = 0; i < tileCountX; i++) {
            // Each stripe covers the left half of its tile.
            path.moveTo(i * tileSize, 0); //top left
            path.lineTo(i * tileSize, height); //bottom left
            path.lineTo(i * tileSize + tileSize / 2, height); //bottom right
            path.lineTo(i * tileSize + tileSize / 2, 0); //top right
            path.lineTo(i * tileSize, 0); //top left
            canvas.drawPath(path, paint);
            path.reset();
        }
    }

    /**
     * Fills the whole one-view bitmap with the mask color at an alpha set by strength, so the mask
     * is a uniform tint.
     */
    public void drawFadeRect(float strength) {
        if (width <= 0 || height <= 0) return;

        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
        canvas = new Canvas(bitmap);

        paint = new Paint();
        paint.setColor(PhotoStudio.maskColor);
        // Calculate the alpha from the scale (0.5 -> 0%, 1.5 -> 100%)
        double alphaScale = (strength > 1.5) ? 1.5 : (strength < 0.5) ? 0.5 : strength;
        // Maps 0.5 to 1.5 linearly onto 0 to 255 with truncation: strength 1.0 gives 127, 1.5
        // gives 255 and anything at or below 0.5 gives 0, a fully transparent mask.
        paint.setAlpha((int) (255.0 * (alphaScale - 0.5))); // Alpha from 0 to 255
        if (strength <= minScale || strength >= maxScale)
            outOfRange = true;

        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);

        canvas.drawRect(0, 0, width, height, paint);
    }

    /**
     * Draws rows of one tile height down a 2w by 3h bitmap, each a view wide and alternating
     * between the right half (x = width) and the left half (x = 0), so the rows are staggered like
     * bricks.
     */
    public void drawOffsetColumns(float strength) {
        if (width <= 0 || height <= 0) return;

        // The extra view of width holds the alternating halves; the three views of height leave
        // room for the vertical shift in computeMatrix.
        bitmap = Bitmap.createBitmap(width * 2, height * 3, Bitmap.Config.ARGB_4444);
        canvas = new Canvas(bitmap);

        paint = new Paint();
        paint.setColor(PhotoStudio.maskColor);
        paint.setAlpha(255);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);

        path = new Path();

        // Clamp the tile scale factor
        double factor = (strength > 2f) ? 2.0 : (strength >= 0.4) ? strength : 0.4;

        // Tile size here comes from baseHeight and is a sixth of it. Example: height and
        // baseHeight 1200 at strength 1 give tileSize 200 and 3600/200 = 18 rows.
        tileSize = ((int) (((double) (this.baseHeight) * (factor)) / 6d));

        if (strength <= minScale || strength >= maxScale)
            outOfRange = true;

        // The bands run down the 3*height bitmap, so they are counted from its height.
        tileCountX = this.height * 3 / tileSize;
        // Starting non-null puts the first row on the right half; the toggle below flips it each
        // row.
        Integer o = 1;

        for (int i = 0; i < tileCountX; i++) {
            // x is read before o flips, so row 0 uses x = width, row 1 uses x = 0, and so on.
            float x = (o != null) ? this.width : 0;
            o = (o != null) ? null : 1;

            path.moveTo(x, i * tileSize); //top left

            path.lineTo(x, i * tileSize + tileSize); //bottom left
            path.lineTo(x + this.width, i * tileSize + tileSize); //bottom right
            path.lineTo(x + this.width, i * tileSize); //top right

            path.lineTo(x, i * tileSize); //top left

            canvas.drawPath(path, paint);
            path.reset();
        }
    }

    /**
     * The column form of drawOffsetColumns: columns one tile wide across a 3w by 2h bitmap, each a
     * view tall and alternating between the lower half (y = height) and the upper half (y = 0).
     */
    public void drawOffsetRows(float strength) {
        if (width <= 0 || height <= 0) return;

        bitmap = Bitmap.createBitmap(width * 3, height * 2, Bitmap.Config.ARGB_4444);
        canvas = new Canvas(bitmap);

        paint = new Paint();
        paint.setColor(PhotoStudio.maskColor);
        paint.setAlpha(255);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);

        path = new Path();

        // Clamp the tile scale factor
        double factor = (strength > 2f) ? 2.0 : (strength >= 0.4) ? strength : 0.4;

        // Also a sixth of baseHeight, even though the columns repeat along x; the count divides
        // 3*width by it.
        tileSize = ((int) (((double) (this.baseHeight) * (factor)) / 6d));

        if (strength <= minScale || strength >= maxScale)
            outOfRange = true;

        tileCountX = this.width * 3 / tileSize;
        Integer o = 1;

        for (int i = 0; i < tileCountX; i++) {
            // The first column starts on the lower half, the next on the upper half, alternating.
            float y = (o != null) ? this.height : 0;
            o = (o != null) ? null : 1;

            path.moveTo(i * tileSize, y); //top left

            path.lineTo(i * tileSize, y + this.height); //bottom left
            path.lineTo(i * tileSize + tileSize, y + this.height); //bottom right
            path.lineTo(i * tileSize + tileSize, y); //top right

            path.lineTo(i * tileSize, y); //top left

            canvas.drawPath(path, paint);
            path.reset();
        }
    }

    /**
     * Draws a diamond of four right triangles that meet at the centre of a one-view bitmap, with
     * half-diagonals (width/4)*strength and (height/4)*strength. Each triangle fades from
     * transparent at its outer edge to opaque halfway toward the centre.
     */
    public void drawCornerArrows(float strength) {
        if (width <= 0 || height <= 0) return;

        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
        canvas = new Canvas(bitmap);

        paint = new Paint();
        paint.setColor(PhotoStudio.maskColor);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setAlpha(255);
        // Clamp strength to the 0-2 range
        strength = (strength > 2f) ? 2f : (strength < 0f) ? 0f : strength;
        if (strength <= minScale || strength >= maxScale)
            outOfRange = true;

        // Top-left triangle
        linearGradient = new LinearGradient(
                width / 2 - (width / 8) * strength,
                height / 2 - (height / 8) * strength,
                width / 2 - (width / 16) * strength,
                height / 2 - (height / 16) * strength,
                (0x00FFFFFF & PhotoStudio.maskColor),
                (0x00FFFFFF & PhotoStudio.maskColor) | (0xFF << 24),
                Shader.TileMode.CLAMP
        );
        // The gradient starts at the midpoint of the triangle's outer edge: with width = height =
        // 800 and strength 1 the top-left triangle is (400, 200), (200, 400), (400, 400), its
        // outer edge midpoint is (300, 300), and the fade reaches opaque at (350, 350).
        paint.setShader(linearGradient);
        path = new Path();
        // The path is left open; filling closes each triangle back to its first point, and the
        // reset after each draw keeps the triangles as separate paths.
        path.moveTo(width / 2, height / 2 - (height / 4) * strength);
        path.lineTo(width / 2 - (width / 4) * strength, height / 2);
        path.lineTo(width / 2, height / 2);
        canvas.drawPath(path, paint);
        path.reset();

        // Bottom-left triangle
        linearGradient = new LinearGradient(
                width / 2 - (width / 8) * strength,
                height / 2 + (height / 8) * strength,
                width / 2 - (width / 16) * strength,
                height / 2 + (height / 16) * strength,
                (0x00FFFFFF & PhotoStudio.maskColor),
                (0x00FFFFFF & PhotoStudio.maskColor) | (0xFF << 24),
                Shader.TileMode.CLAMP
        );
        paint.setShader(linearGradient);
        path.moveTo(width / 2 - (width / 4) * strength, height / 2);
        path.lineTo(width / 2, height / 2 + (height / 4) * strength);
        path.lineTo(width / 2, height / 2);
        canvas.drawPath(path, paint);
        path.reset();

        // Bottom-right triangle
        linearGradient = new LinearGradient(
                width / 2 + (width / 8) * strength,
                height / 2 + (height / 8) * strength,
                width / 2 + (width / 16) * strength,
                height / 2 + (height / 16) * strength,
                (0x00FFFFFF & PhotoStudio.maskColor),
                (0x00FFFFFF & PhotoStudio.maskColor) | (0xFF << 24),
                Shader.TileMode.CLAMP
        );
        paint.setShader(linearGradient);
        path.moveTo(width / 2, height / 2 + (height / 4) * strength);
        path.lineTo(width / 2 + (width / 4) * strength, height / 2);
        path.lineTo(width / 2, height / 2);
        canvas.drawPath(path, paint);
        path.reset();

        // Top-right triangle
        linearGradient = new LinearGradient(
                width / 2 + (width / 8) * strength,
                height / 2 - (height / 8) * strength,
                width / 2 + (width / 16) * strength,
                height / 2 - (height / 16) * strength,
                (0x00FFFFFF & PhotoStudio.maskColor),
                (0x00FFFFFF & PhotoStudio.maskColor) | (0xFF << 24),
                Shader.TileMode.CLAMP
        );
        paint.setShader(linearGradient);
        path.moveTo(width / 2 + (width / 4) * strength, height / 2);
        path.lineTo(width / 2, height / 2 - (height / 4) * strength);
        path.lineTo(width / 2, height / 2);
        canvas.drawPath(path, paint);
        path.reset();
    }

    /**
     * Tiles a 3w by 3h bitmap with diamonds, each touching the midpoints of its tile's four sides,
     * so the corners between diamonds stay transparent.
     */
    public void drawDiamondGrid(float strength) {
        if (width <= 0 || height <= 0) return;

        bitmap = Bitmap.createBitmap(width * 3, height * 3, Bitmap.Config.ARGB_4444);
        canvas = new Canvas(bitmap);

        paint = new Paint();
        paint.setColor(PhotoStudio.maskColor);
        paint.setAlpha(255);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);

        // Clamp the tile scale factor
        double factor = (strength > 2f) ? 2.0 : (strength >= 0.4) ? strength : 0.4;

        tileSize = ((int) (((double) (baseWidth) * (factor)) / 3d));

        if (strength <= minScale || strength >= maxScale)
            outOfRange = true;

        path = new Path();
        tileCountX = this.width * 3 / tileSize;
        tileCountY = this.height * 3 / tileSize;

        for (int i = 0; i < tileCountX; i++) {
            for (int j = 0; j < tileCountY; j++) {
                // The four points are the top, left, bottom and right midpoints of tile (i, j);
                // with tileSize 300, tile (0, 0) gives (150, 0), (0, 150), (150, 300) and (300,
                // 150).
                path.moveTo(i * tileSize + tileSize / 2, j * tileSize); //top middle
                path.lineTo(i * tileSize, j * tileSize + tileSize / 2); //left middle
                path.lineTo(i * tileSize + tileSize / 2, j * tileSize + tileSize); //bottom middle
                path.lineTo(i * tileSize + tileSize, j * tileSize + tileSize / 2); //right middle
                path.lineTo(i * tileSize + tileSize / 2, j * tileSize); //top middle
                canvas.drawPath(path, paint);
                path.reset();
            }
        }
        // Kept so the tile size of the last diamond grid can be read after later draws change
        // tileSize.
        lastTileSize = tileSize;
    }

    /**
     * Draws a rectangle centred in a one-view bitmap, with half-sizes (width/4)*strength and
     * (height/4)*strength, as four triangles whose apexes meet at the centre. Each edge fades from
     * transparent to opaque over its first quarter-width or quarter-height, so the middle half
     * stays solid.
     */
    public void drawCrossArrows(float strength) {
        if (width <= 0 || height <= 0) return;

        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
        canvas = new Canvas(bitmap);

        paint = new Paint();
        paint.setColor(PhotoStudio.maskColor);
        paint.setAlpha(255);

        // Calculate strength
        strength = (strength > 2f) ? 2f : (strength < 0f) ? 0f : strength;

        if (strength <= minScale || strength >= maxScale)
            outOfRange = true;

        // Left triangle pointing to the center
        linearGradient = new LinearGradient(
                width / 2 - (width / 4) * strength,
                height / 2,
                width / 2 - (width / 8) * strength,
                height / 2,
                (0x00FFFFFF & PhotoStudio.maskColor),
                (0x00FFFFFF & PhotoStudio.maskColor) | (0xFF << 24),
                Shader.TileMode.CLAMP
        );
        // Example: width = height = 800 at strength 1 gives a left triangle (200, 200), (200,
        // 600), (400, 400) with a fade from x = 200 to x = 300.
        paint.setShader(linearGradient);

        path = new Path();
        // Each triangle uses one side of the rectangle as its base and the centre as its apex, so
        // the four together fill the rectangle.
        path.moveTo(width / 2 - (width / 4) * strength, height / 2 - (height / 4) * strength);
        path.lineTo(width / 2 - (width / 4) * strength, height / 2 + (height / 4) * strength);
        path.lineTo(width / 2, height / 2);
        canvas.drawPath(path, paint);
        path.reset();

        // Bottom triangle pointing to the center
        linearGradient = new LinearGradient(
                width / 2,
                height / 2 + (height / 4) * strength,
                width / 2,
                height / 2 + (height / 8) * strength,
                (0x00FFFFFF & PhotoStudio.maskColor),
                (0x00FFFFFF & PhotoStudio.maskColor) | (0xFF << 24),
                Shader.TileMode.CLAMP
        );
        paint.setShader(linearGradient);

        path.moveTo(width / 2 - (width / 4) * strength, height / 2 + (height / 4) * strength);
        path.lineTo(width / 2 + (width / 4) * strength, height / 2 + (height / 4) * strength);
        path.lineTo(width / 2, height / 2);
        canvas.drawPath(path, paint);
        path.reset();

        // Right triangle pointing to the center
        linearGradient = new LinearGradient(
                width / 2 + (width / 4) * strength,
                height / 2,
                width / 2 + (width / 8) * strength,
                height / 2,
                (0x00FFFFFF & PhotoStudio.maskColor),
                (0x00FFFFFF & PhotoStudio.maskColor) | (0xFF << 24),
                Shader.TileMode.CLAMP
        );
        paint.setShader(linearGradient);

        path.moveTo(width / 2 + (width / 4) * strength, height / 2 + (height / 4) * strength);
        path.lineTo(width / 2 + (width / 4) * strength, height / 2 - (height / 4) * strength);
        path.lineTo(width / 2, height / 2);
        canvas.drawPath(path, paint);
        path.reset();

        // Top triangle pointing to the center
        linearGradient = new LinearGradient(
                width / 2,
                height / 2 - (height / 4) * strength,
                width / 2,
                height / 2 - (height / 8) * strength,
                (0x00FFFFFF & PhotoStudio.maskColor),
                (0x00FFFFFF & PhotoStudio.maskColor) | (0xFF << 24),
                Shader.TileMode.CLAMP
        );
        paint.setShader(linearGradient);

        path.moveTo(width / 2 + (width / 4) * strength, height / 2 - (height / 4) * strength);
        path.lineTo(width / 2 - (width / 4) * strength, height / 2 - (height / 4) * strength);
        path.lineTo(width / 2, height / 2);
        canvas.drawPath(path, paint);
        path.reset();
    }

    /**
     * Draws upward-pointing triangles, one per tile, across a 3w by 3h bitmap, shifting every
     * other row by half a tile.
     */
    public void drawStaggeredTriangles(float strength) {
        if (width <= 0 || height <= 0) return;

        bitmap = Bitmap.createBitmap(width * 3, height * 3, Bitmap.Config.ARGB_4444);
        canvas = new Canvas(bitmap);

        paint = new Paint();
        paint.setColor(PhotoStudio.maskColor);
        paint.setAlpha(255);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);

        // Clamp the tile scale factor
        double factor = (strength > 2f) ? 2.0 : (strength >= 0.4) ? strength : 0.4;

        tileSize = ((int) (((double) (baseWidth) * (factor)) / 3d));

        if (strength <= minScale || strength >= maxScale)
            outOfRange = true;

        // The first row starts shifted, with each apex at its tile centre; the next row has offset
        // 0, with its apexes on the tile edges.
        int lastOffset = (tileSize / 2);

        path = new Path();
        tileCountX = this.width * 3 / tileSize;
        tileCountY = this.height * 3 / tileSize;

        for (int i = 0; i < tileCountY; i++) {
            // One column more than tileCountX: on rows with offset 0 the extra triangle fills the
            // half triangle at the right edge. Example: tileCountX 9 gives j from 0 to 9, ten
            // triangles.
            for (int j = 0; j < tileCountX + 1f; j++) {
                // Example with tileSize 300: row 0 has apex (150, 0) and base 0 to 300 at y = 300,
                // while row 1 has apex (0, 300) and base -150 to 150 at y = 600.
                path.moveTo(j * tileSize + lastOffset, i * tileSize); //top middle
                path.lineTo(j * tileSize + lastOffset - tileSize / 2, i * tileSize + tileSize); //bottom left
                path.lineTo(j * tileSize + lastOffset + tileSize / 2, i * tileSize + tileSize); //bottom right
                path.lineTo(j * tileSize + lastOffset, i * tileSize); //top middle
                canvas.drawPath(path, paint);
                path.reset();
            }

            // Toggles between tileSize/2 and 0 after each row.
            lastOffset = (lastOffset == 0) ? (tileSize / 2) : 0;
        }
    }

    /**
     * Draws parallel stripes on a 3w by h bitmap that run from (i*tileSize, 0) at the top down and
     * left to (i*tileSize - width, height), each half a tile wide.
     */
    public void drawLeftSlantStripes(float strength) {
        if (width <= 0 || height <= 0) return;

        bitmap = Bitmap.createBitmap(width * 3, height, Bitmap.Config.ARGB_4444);
        canvas = new Canvas(bitmap);

        paint = new Paint();
        paint.setColor(PhotoStudio.maskColor);
        paint.setAlpha(255);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);

        // Clamp the tile scale factor
        double factor = (strength > 2f) ? 2.0 : (strength >= 0.4) ? strength : 0.4;

        tileSize = ((int) (((double) (baseWidth) * (factor)) / 3d));

        if (strength <= minScale || strength >= maxScale)
            outOfRange = true;

        path = new Path();
        tileCountX = this.width * 3 / tileSize;

        // Because each bottom sits one view left of its top, the extra third of stripes
        // (width/tileSize of them, equal to tileCountX/3) fills the bottom-right corner. Example:
        // width 900 at tileSize 300 gives tileCountX 9 and i from 0 to 11, so the last bottom
        // starts at 3300 - 900 = 2400.
        for (int i = 0; i < tileCountX + tileCountX / 3f; i++) {
            path.moveTo(i * tileSize, 0); //top left
            // The stripe is a parallelogram: top edge from i*tileSize to i*tileSize + tileSize/2,
            // bottom edge the same span shifted left by width.
            path.lineTo(i * tileSize - this.width, this.height); //bottom left
            path.lineTo(i * tileSize - this.width + tileSize / 2, this.height); //bottom right
            path.lineTo(i * tileSize + tileSize / 2, 0); //top right

            canvas.drawPath(path, paint);
            path.reset();
        }
    }

    /**
     * The mirror of drawLeftSlantStripes: each stripe runs down and right, its bottom one view
     * right of its top.
     */
    public void drawRightSlantStripes(float strength) {
        if (width <= 0 || height <= 0) return;

        bitmap = Bitmap.createBitmap(width * 3, height, Bitmap.Config.ARGB_4444);
        canvas = new Canvas(bitmap);

        paint = new Paint();
        paint.setColor(PhotoStudio.maskColor);
        paint.setAlpha(255);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);

        // Clamp the tile scale factor
        double factor = (strength > 2f) ? 2.0 : (strength >= 0.4) ? strength : 0.4;

        tileSize = ((int) (((double) (baseWidth) * (factor)) / 3d));

        if (strength <= minScale || strength >= maxScale)
            outOfRange = true;

        path = new Path();
        tileCountX = this.width * 3 / tileSize;

        // Starting a third of tileCountX below zero fills the bottom-left corner. Example:
        // tileCountX 9 starts at i = -3, whose top is at -900 and whose bottom is at -900 + 900 =
        // 0 for width 900.
        for (int i = (int) (-tileCountX / 3f); i < tileCountX; i++) {
            path.moveTo(i * tileSize, 0); //top left
            // Same parallelogram as in drawLeftSlantStripes, with the bottom edge shifted right by
            // width.
            path.lineTo(i * tileSize + this.width, this.height); //bottom left
            path.lineTo(i * tileSize + this.width + tileSize / 2, this.height); //bottom right
            path.lineTo(i * tileSize + tileSize / 2, 0); //top right
            canvas.drawPath(path, paint);
            path.reset();
        }
    }

    /**
     * Turns a scale into the fade distance for the gradient masks: the scale is clamped to 1 to 2
     * and the offset is (width/2)*(scale - 1), integer half first. Example: width 1000 and scale
     * 1.5 give 500 * 0.5 = 250, scale 2 or above gives 500, and scale 1 or below gives 0.
     */
    public float computeGradientOffset(float strength) {
        // Calculate strength
        strength = (strength <= 1) ? 1 : (strength >= 2f) ? 2f : strength;

        // The clamped value is at most 2 and at least 1, so with a range of 1 to 2 the flag is set
        // whenever the scale reaches or passes either end.
        if (strength <= minScale || strength >= maxScale)
            outOfRange = true;
        return (float) (width / 2) * (strength - 1);
    }

    /**
     * Turns a touch position into a translation for the current mask. Each case clamps x and/or y
     * to the stored bounds, calls setTranslate on the given matrix and updates atLimit, so
     * setMaskType must have run to fill those bounds.
     */
    public Matrix computeMatrix(float x, float y, Matrix currentMatrix) {
        float posX, posY;

        switch (maskType) {
            case 0:
                // Example for type 0 with width 1000: x = -50 gives posX 0 and atLimit true; x =
                // 999 gives posX 999 and atLimit false; x = 1000 gives atLimit true, since the
                // test uses the raw value and counts equality.
                posX = (x < minX) ? minX : (x > maxX) ? maxX : x;
                // setTranslate replaces the whole matrix, so any scale or rotation already in
                // currentMatrix is lost. The type 0 bitmap is one view wide, so the shift slides
                // its left edge to posX.
                currentMatrix.setTranslate(posX, 0);

                // Check if the mask is at the limit where the alpha layer is completely transparent
                atLimit = !(x > minX) || !(x < maxX);
                break;

            case 1:
                posY = (y < minY) ? minY : (y > maxY) ? maxY : y;
                currentMatrix.setTranslate(0, posY);

                // Check if the mask is at the limit where the alpha layer is completely transparent
                atLimit = !(y > minY) || !(y < maxY);
                break;
            case 2:
                posX = (x < minX) ? minX : (x > maxX) ? maxX : x;
                // The midpoint of the diagonal edge is at bitmap (width/2, height/2), so
                // subtracting width/2 puts it at view x = posX; with bounds -w/2 to 3w/2 the shift
                // runs from -w to w.
                currentMatrix.setTranslate(posX - width / 2, 0);

                // Check if the mask is at the limit where the alpha layer is completely transparent
                atLimit = !(x > minX) || !(x < maxX);
                break;

            case 3:
                posX = (x < minX) ? minX : (x > maxX) ? maxX : x;

                currentMatrix.setTranslate(posX - width / 2, 0);

                // Check if the mask is at the limit where the alpha layer is completely transparent
                atLimit = !(x > minX) || !(x < maxX);
                break;

            case 4:
                posX = (x < minX) ? minX : (x > maxX) ? maxX : x;
                posY = (y < minY) ? minY : (y > maxY) ? maxY : y;

                // At x = y = 0 the shift is (-width, -height), which puts the middle third of the
                // 3w by 3h bitmap over the view; across the bounds the shift stays between -2w and
                // 0 and between -2h and 0.
                currentMatrix.setTranslate(posX - width, -height + posY);

                // Check if the mask is at the limit where the alpha layer is completely transparent
                atLimit = !(x > minX) || !(x < maxX) || !(y > minY) || !(y < maxY);
                break;

            case 5:
                posX = (x < minX) ? minX : (x > maxX) ? maxX : x;
                posY = (y < minY) ? minY : (y > maxY) ? maxY : y;

                currentMatrix.setTranslate(posX - width, -height + posY);

                // Check if the mask is at the limit where the alpha layer is completely transparent
                atLimit = !(x > minX) || !(x < maxX) || !(y > minY) || !(y < maxY);
                break;

            case 6:
                posX = (x < minX) ? minX : (x > maxX) ? maxX : x;
                posY = (y < minY) ? minY : (y > maxY) ? maxY : y;

                currentMatrix.setTranslate(posX - width, -height + posY);

                // Check if the mask is at the limit where the alpha layer is completely transparent
                atLimit = !(x > minX) || !(x < maxX) || !(y > minY) || !(y < maxY);
                break;

            case 7:
                posX = (x < minX) ? minX : (x > maxX) ? maxX : x;
                posY = (y < minY) ? minY : (y > maxY) ? maxY : y;

                // The ring bitmap is 2w by 2h with its centre at (width, height), so this shift
                // puts the ring centre at (posX, posY).
                currentMatrix.setTranslate(posX - width, -height + posY);

                // Check if the mask is at the limit where the alpha layer is completely transparent
                atLimit = !(x > minX) || !(x < maxX) || !(y > minY) || !(y < maxY);
                break;

            case 8:
                posX = (x < minX) ? minX : (x > maxX) ? maxX : x;
                // The slanted stripe bitmaps of types 8 and 9, and the column stripes of type 11,
                // are 3w wide and one view tall, so only x moves, by -2w to 0.
                currentMatrix.setTranslate(posX - width, 0);

                // Check if the mask is at the limit where the alpha layer is completely transparent
                atLimit = !(x > minX) || !(x < maxX);
                break;

            case 9:
                posX = (x < minX) ? minX : (x > maxX) ? maxX : x;
                currentMatrix.setTranslate(posX - width, 0);

                // Check if the mask is at the limit where the alpha layer is completely transparent
                atLimit = !(x > minX) || !(x < maxX);
                break;

            case 10:
                posY = (y < minY) ? minY : (y > maxY) ? maxY : y;
                // The row stripes fill a w by 3h bitmap, so only y moves, by -2h to 0.
                currentMatrix.setTranslate(0, -height + posY);

                // Check if the mask is at the limit where the alpha layer is completely transparent
                atLimit = !(y > minY) || !(y < maxY);
                break;

            case 11:
                posX = (x < minX) ? minX : (x > maxX) ? maxX : x;
                currentMatrix.setTranslate(posX - width, 0);

                // Check if the mask is at the limit where the alpha layer is completely transparent
                atLimit = !(x > minX) || !(x < maxX);
                break;

            case 12:
                posX = (x < minX) ? minX : (x > maxX) ? maxX : x;
                posY = (y < minY) ? minY : (y > maxY) ? maxY : y;

                // The 3w by 2h bitmap shifts x by -2w to 0 and y by -h to 0.
                currentMatrix.setTranslate(posX - width, -height + posY);

                // Check if the mask is at the limit where the alpha layer is completely transparent
                atLimit = !(x > minX) || !(x < maxX) || !(y > minY) || !(y < maxY);
                break;

            case 13:
                posX = (x < minX) ? minX : (x > maxX) ? maxX : x;
                posY = (y < minY) ? minY : (y > maxY) ? maxY : y;

                // The 2w by 3h bitmap shifts x by -w to 0 and, with y kept to height/2 through
                // height, y by -h/2 to 0.
                currentMatrix.setTranslate(posX - width, -height + posY);

                // Check if the mask is at the limit where the alpha layer is completely transparent
                atLimit = !(x > minX) || !(x < maxX) || !(y > minY) || !(y < maxY);
                break;

            case 14:
                posX = (x < minX) ? minX : (x > maxX) ? maxX : x;
                currentMatrix.setTranslate(posX - width / 2, 0);

                // Check if the mask is at the limit where the alpha layer is completely transparent
                atLimit = !(x > minX) || !(x < maxX);
                break;

            case 15:
                posY = (y < minY) ? minY : (y > maxY) ? maxY : y;
                // Moves the band centre, at bitmap y = height/2, to view y = posY.
                currentMatrix.setTranslate(0, posY - height / 2);
                atLimit = !(y > minY) || !(y < maxY);
                break;

            case 16:
                posX = (x < minX) ? minX : (x > maxX) ? maxX : x;
                posY = (y < minY) ? minY : (y > maxY) ? maxY : y;

                // The one-view bitmaps of types 16 to 18 have their figure centred on (width/2,
                // height/2), so this shift puts that centre at (posX, posY).
                currentMatrix.setTranslate(posX - width / 2, posY - height / 2);
                atLimit = !(x > minX) || !(x < maxX) || !(y > minY) || !(y < maxY);
                break;

            case 17:
                posX = (x < minX) ? minX : (x > maxX) ? maxX : x;
                posY = (y < minY) ? minY : (y > maxY) ? maxY : y;

                currentMatrix.setTranslate(posX - width / 2, posY - height / 2);
                atLimit = !(x > minX) || !(x < maxX) || !(y > minY) || !(y < maxY);
                break;

            case 18:
                posX = (x < minX) ? minX : (x > maxX) ? maxX : x;
                posY = (y < minY) ? minY : (y > maxY) ? maxY : y;

                currentMatrix.setTranslate(posX - width / 2, posY - height / 2);
                atLimit = !(x > minX) || !(x < maxX) || !(y > minY) || !(y < maxY);
                break;

            case 19:
                // The uniform fade needs no position, so the translation is zero and atLimit keeps
                // its last value.
                currentMatrix.setTranslate(0, 0);
                break;

            // An unknown type leaves the matrix and atLimit as they were.
            default:
                break;
        }

        // Returns the same Matrix it was given, now holding only the translation.
        return currentMatrix;
    }

    /**
     * The mirror of drawHorizontalGradient: paints the region right of the diagonal from (0,
     * height) to (width, 0) on a 2w by h bitmap, fading in from that diagonal when scale is above
     * 1.
     */
    public void drawGradientBand(float scale) {
        if (width <= 0 || height <= 0) return;

        bitmap = Bitmap.createBitmap(width * 2, height, Bitmap.Config.ARGB_4444);
        canvas = new Canvas(bitmap);

        paint = new Paint();
        paint.setColor(PhotoStudio.maskColor);
        paint.setAlpha(255);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);

        // Calculate gradient offset based on scale
        gradientOffset = computeGradientOffset(scale);

        // The vector (offset, offset*width/height) is perpendicular to the edge direction (width,
        // -height), since offset*width - offset*width/height*height is 0, and it points toward the
        // filled right side. An offset of 0 leaves a solid fill with a hard edge.
        if (gradientOffset != 0) {
            // Create properly aligned gradient
            linearGradient = new LinearGradient(
                    width / 2, height / 2,
                    width / 2 + gradientOffset,
                    height / 2 + gradientOffset * width / height,
                    (0x00FFFFFF & PhotoStudio.maskColor),
                    (0x00FFFFFF & PhotoStudio.maskColor) | (0xFF << 24),
                    Shader.TileMode.CLAMP
            );

            paint.setShader(linearGradient);
        }
        // Draw the masked area
        path = new Path();
        // The quad starts at the bottom-left corner and runs up the diagonal, so the diagonal
        // passes through the gradient start (width/2, height/2).
        path.moveTo(0, height);
        path.lineTo(width, 0);
        path.lineTo(width * 2, 0);
        path.lineTo(width * 2, height);
        path.lineTo(0, height);
        canvas.drawPath(path, paint);

        this.scale = scale;
    }

    /**
     * Frees the mask bitmap and drops the paints and path. After this fillPaint is null, so
     * drawGradientRect, and with it setMaskType for types 0 and 1, would throw; the instance
     * should not be drawn with again.
     */
    public void release() {
        // Release bitmap resources
        if (bitmap != null) {
            // recycle frees the pixel memory at once, so any view still showing this bitmap must
            // have stopped using it first.
            bitmap.recycle();
            bitmap = null;
        }

        // Release paint objects
        fillPaint = null;
        // canvas and the gradient shaders are left in place; only path and paint are cleared here.
        path = null;
        paint = null;
    }
}
