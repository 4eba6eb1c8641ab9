/*
 * Builds the item lists that the editor's picker dialogs show, renders them as thumbnail bitmaps,
 * and writes a text report of the drawables, colours and fonts that the enabled features need but
 * cannot be found. createGridItems either looks up drawables by name, through getIdentifier or by
 * scanning the R.drawable fields in loadResourcesWithPrefix, or builds GPU filter objects.
 * createThumbnails then turns those items into bitmaps, mostly cut to the shape of the thumb_mask
 * drawable. getMissingResourcesReport reads the feature flags from Constants and adds one line per
 * missing item, reusing the same lookup helpers. The static helpers decode a file or resource at a
 * power-of-two sample size.
 */
package com.white.developer.photoStudio.helpers.appHelpers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Typeface;
import android.util.DisplayMetrics;

import com.white.developer.photoStudio.R;
import com.white.developer.photoStudio.customComponents.CustomGridInfo;
import com.white.developer.photoStudio.gpuimage.GPUImage;
import com.white.developer.photoStudio.gpuimage.GPUImage3x3ConvolutionFilter;
import com.white.developer.photoStudio.gpuimage.GPUImageBoxBlurFilter;
import com.white.developer.photoStudio.gpuimage.GPUImageBrightnessFilter;
import com.white.developer.photoStudio.gpuimage.GPUImageBulgeDistortionFilter;
import com.white.developer.photoStudio.gpuimage.GPUImageCGAColorspaceFilter;
import com.white.developer.photoStudio.gpuimage.GPUImageColorBalanceFilter;
import com.white.developer.photoStudio.gpuimage.GPUImageColorBurnBlendFilter;
import com.white.developer.photoStudio.gpuimage.GPUImageColorDodgeBlendFilter;
import com.white.developer.photoStudio.gpuimage.GPUImageColorInvertFilter;
import com.white.developer.photoStudio.gpuimage.GPUImageContrastFilter;
import com.white.developer.photoStudio.gpuimage.GPUImageDarkenBlendFilter;
import com.white.developer.photoStudio.gpuimage.GPUImageDifferenceBlendFilter;
import com.white.developer.photoStudio.gpuimage.GPUImageDilationFilter;
import com.white.developer.photoStudio.gpuimage.GPUImageDirectionalSobelEdgeDetectionFilter;
import com.white.developer.photoStudio.gpuimage.GPUImageDissolveBlendFilter;
import com.white.developer.photoStudio.gpuimage.GPUImageEmbossFilter;
import com.white.developer.photoStudio.gpuimage.GPUImageExclusionBlendFilter;
import com.white.developer.photoStudio.gpuimage.GPUImageFalseColorFilter;
import com.white.developer.photoStudio.gpuimage.GPUImageFilter;
import com.white.developer.photoStudio.gpuimage.GPUImageFilterGroup;
import com.white.developer.photoStudio.gpuimage.GPUImageGammaFilter;
import com.white.developer.photoStudio.gpuimage.GPUImageGaussianBlurFilter;
import com.white.developer.photoStudio.gpuimage.GPUImageGlassSphereFilter;
import com.white.developer.photoStudio.gpuimage.GPUImageGrayscaleFilter;
import com.white.developer.photoStudio.gpuimage.GPUImageHazeFilter;
import com.white.developer.photoStudio.gpuimage.GPUImageHueFilter;
import com.white.developer.photoStudio.gpuimage.GPUImageKuwaharaFilter;
import com.white.developer.photoStudio.gpuimage.GPUImageLaplacianFilter;
import com.white.developer.photoStudio.gpuimage.GPUImageMonochromeFilter;
import com.white.developer.photoStudio.gpuimage.GPUImageNonMaximumSuppressionFilter;
import com.white.developer.photoStudio.gpuimage.GPUImageRGBDilationFilter;
import com.white.developer.photoStudio.gpuimage.GPUImageSaturationFilter;
import com.white.developer.photoStudio.gpuimage.GPUImageSepiaFilter;
import com.white.developer.photoStudio.gpuimage.GPUImageSharpenFilter;
import com.white.developer.photoStudio.gpuimage.GPUImageSketchFilter;
import com.white.developer.photoStudio.gpuimage.GPUImageSmoothToonFilter;
import com.white.developer.photoStudio.gpuimage.GPUImageSobelEdgeDetection;
import com.white.developer.photoStudio.gpuimage.GPUImageSphereRefractionFilter;
import com.white.developer.photoStudio.gpuimage.GPUImageSwirlFilter;
import com.white.developer.photoStudio.gpuimage.GPUImageToonFilter;
import com.white.developer.photoStudio.gpuimage.GPUImageTwoInputFilter;
import com.white.developer.photoStudio.gpuimage.GPUImageVignetteFilter;
import com.white.developer.photoStudio.gpuimage.GPUImageWeakPixelInclusionFilter;
import com.white.developer.photoStudio.models.Constants;
import com.white.developer.photoStudio.models.Font;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

/**
 * Builds the item lists and thumbnails for the editor's pickers, chosen by dialogMode, and checks
 * the drawables and assets for the enabled features. resourceNames and resourceIds are scratch
 * lists replaced by every loadResourcesWithPrefix call. context comes from the last
 * createGridItems or getMissingResourcesReport call, so the instance helpers need one of those to
 * run first.
 */
public class Resources {
    /**
     * Incremented once per numbered item and passed to CustomGridInfo as its id. It is not reset
     * between calls, so ids keep rising across every createGridItems call on the same instance.
     */
    public int itemCounter = 0;
    public ArrayList<String> resourceNames = new ArrayList<>();
    public ArrayList<Integer> resourceIds = new ArrayList<>();
    /**
     * Replaced with a new list on each generateRandomColors call. The method returns this same
     * list object, so the field and the returned list are one list.
     */
    public ArrayList<Integer> randomColors;
    /**
     * Decoded in the filter branch before any two-input filter is made. createTwoInputFilter hands
     * this bitmap to every blend filter as its second input, so it has to be set first.
     */
    public Bitmap lutBitmap;
    public Context context;

    /**
     * Each dialogMode value picks one branch. useColors is read only in the toolPattern and -6
     * branches. Every list gets one more reverse just before it is returned, so branches that
     * already reversed their items end in build order, and branches that did not end reversed.
     */
    public ArrayList<CustomGridInfo> createGridItems(int dialogMode, Context context, boolean useColors) {
        ArrayList<CustomGridInfo> gridItems = new ArrayList<>();
        this.context = context;

        // One try covers all branches, so an exception in any lookup or parse stops the branch at
        // that item instead of failing the whole dialog.
        try {
            // Menjanje aspecta
            if (dialogMode == PhotoStudio.toolAspectRatio) {

                // bazirano na listi ratio-a iz constants klase
                for (String ratio : Constants.getInstance(context).getAspectRatios()) {
                    // Splits "w:h" into "w_h" for drawable names, so "3:2" becomes "3_2". A ratio
                    // without ":" throws here, and the catch ends the loop.
                    String ratioString = ratio.split(":")[0] + "_" + ratio.split(":")[1];
                    itemCounter++;
                    CustomGridInfo info = new CustomGridInfo(itemCounter);

                    // Prefers aspect_<w>_<h> and falls back to icon_aspect_<w>_<h>. When both are
                    // absent, the id stays 0 and label names the icon_ variant.
                    int aspectResId = context.getResources().getIdentifier("aspect_" + ratioString, "drawable", context.getPackageName());
                    if (aspectResId == 0) {
                        aspectResId = context.getResources().getIdentifier("icon_aspect_" + ratioString, "drawable", context.getPackageName());
                        info.label = "icon_aspect_" + ratioString;
                    } else {
                        info.label = "aspect_" + ratioString;
                    }
                    info.resourceId = aspectResId;

                    getMissingResourceMessage(info.label);

                    // key keeps the ratio in its "w:h" form, while label keeps the drawable name
                    // that was chosen.
                    info.type = PhotoStudio.toolAspectRatio;
                    info.key = ratio;

                    gridItems.add(info);
                }
                // Combined with the final reverse, the aspect items come out in the same order as
                // getAspectRatios.
                Collections.reverse(gridItems);
            }


            // TODO pogledati ova 3 flaga
            else if (dialogMode == PhotoStudio.toolBackground || dialogMode == PhotoStudio.colorSwatchItem || dialogMode == PhotoStudio.toolBrushColor) {
                // 150 fresh random colours per call, each carried in color with isColor set.
                // They are reversed here and again at the end, so they keep generation order.
                ArrayList<Integer> availableRandomColors = generateRandomColors();
                for (int color : availableRandomColors) {
                    itemCounter++;
                    CustomGridInfo info = new CustomGridInfo(itemCounter);
                    info.color = color;
                    info.isColor = true;
                    // type is colorSwatchItem whichever of the three modes was asked for, so
                    // callers can't tell them apart by type.
                    info.type = PhotoStudio.colorSwatchItem;
                    gridItems.add(info);
                }
                Collections.reverse(gridItems);
            }

            // Frameovi
            else if (dialogMode == PhotoStudio.toolFrame) {

                // Here PhotoStudio.aspectRatio must hold a ratio of the form "w:h", because both halves go
                // into the frame names. A value without ":" throws on the first lookup, and the
                // catch then returns an empty or partial list.
                String aspectRatio = PhotoStudio.aspectRatio;

                // Patterns
                loadResourcesWithPrefix("icon_frame_pattern_");
                // Walks the icon count from the top down and checks frame_pattern_<w>_<h>_<n> for
                // n = count..1. Only numbers whose frame exists for the current ratio become
                // items. With three pattern icons and ratio "1:1" it checks frame_pattern_1_1_3,
                // then _2, then _1.
                for (int i = resourceIds.size() - 1; i >= 0; i--) {
                    int frameResId = context.getResources().getIdentifier("frame_pattern_" + aspectRatio.split(":")[0] + "_" + aspectRatio.split(":")[1] + "_" + (i + 1), "drawable",
                            context.getPackageName());
                    if (frameResId > 0) {
                        // The icon is found by its exact name because reflection order need not
                        // match the numbers. If no icon with that number exists, indexOf gives -1
                        // and get(-1) throws, which ends the method through the catch.
                        int iconIndex = resourceNames.indexOf(("icon_frame_pattern_") + (i + 1));
                        itemCounter++;
                        CustomGridInfo info = new CustomGridInfo(itemCounter);

                        // resourceId and key refer to the icon drawable. The frame id found above
                        // is used only as an existence check.
                        info.resourceId = resourceIds.get(iconIndex);
                        info.key = resourceNames.get(iconIndex);
                        // Both icon prefixes are 19 characters long, so this keeps only the
                        // trailing number: "icon_frame_pattern_12" gives number 12.
                        info.number = Integer.parseInt(resourceNames.get(iconIndex).substring(19, resourceNames.get(iconIndex).length()));
                        info.type = PhotoStudio.toolFrame;
                        gridItems.add(info);
                    }
                }


                // Defaults
                loadResourcesWithPrefix("icon_frame_default_");
                // Same scan as the patterns, run after them, so all pattern items come before all
                // default items in the list at this point.
                for (int i = resourceIds.size() - 1; i >= 0; i--) {
                    int frameResId = context.getResources()
                            .getIdentifier("frame_default_" + aspectRatio.split(":")[0] + "_" + aspectRatio.split(":")[1] + "_" + (i + 1), "drawable", context.getPackageName());
                    if (frameResId > 0) {
                        int iconIndex = resourceNames.indexOf(("icon_frame_default_") + (i + 1));
                        itemCounter++;
                        CustomGridInfo info = new CustomGridInfo(itemCounter);

                        info.resourceId = resourceIds.get(iconIndex);
                        info.key = resourceNames.get(iconIndex);
                        // Same cut as for patterns: "icon_frame_default_3" gives number 3.
                        info.number = Integer.parseInt(resourceNames.get(iconIndex).substring(19, resourceNames.get(iconIndex).length()));
                        info.type = PhotoStudio.toolFrame;
                        gridItems.add(info);
                    }
                }


                // Dodajemo default vrednost za NO FRAME
                itemCounter++;
                CustomGridInfo info = new CustomGridInfo(itemCounter);
                // If no_frame is absent, getIdentifier returns 0 and that 0 is stored as
                // resourceId.
                int noFrameResId = context.getResources().getIdentifier("no_frame", "drawable", context.getPackageName());
                info.resourceId = noFrameResId;
                info.key = "no_frame";
                info.type = PhotoStudio.toolFrame;

                gridItems.add(info);
            }

            // Texture/colors
            else if (dialogMode == PhotoStudio.toolPattern) {
                // color carries the colour, and isColor=true tells createThumbnails to paint a
                // plain swatch instead of decoding resourceId.
                if (useColors) {
                    ArrayList<Integer> availableRandomColors = generateRandomColors();
                    for (int color : availableRandomColors) {
                        itemCounter++;
                        CustomGridInfo info = new CustomGridInfo(itemCounter);
                        info.color = color;
                        info.isColor = true;
                        info.type = PhotoStudio.toolPattern;
                        // resourceId carries the selected frame alongside the colour. The colour
                        // path of createThumbnails does not read it.
                        info.resourceId = PhotoStudio.selectedFrameResId;
                        gridItems.add(info);
                    }
                    // Reversed here and again at the end, so the swatches keep generation order,
                    // as the background swatches do.
                    Collections.reverse(gridItems);
                }

                else {
                    // Texture order follows the order in which reflection returns the R.drawable
                    // fields, which Java does not guarantee. These items are not reversed here, so
                    // the final reverse flips that order. isColor=false makes createThumbnails
                    // decode resourceId.
                    loadResourcesWithPrefix("frame_texture_");

                    for (int index = 0; index < resourceIds.size(); index++) {
                        itemCounter++;
                        CustomGridInfo info = new CustomGridInfo(itemCounter);
                        info.resourceId = resourceIds.get(index);
                        info.isColor = false;
                        info.type = PhotoStudio.toolPattern;
                        gridItems.add(info);
                    }
                }
            }

            // Brush size tool
            else if (dialogMode == PhotoStudio.toolBrushSize) {
                // Sizes come from the screen width in pixels divided by each divisor, cut to int.
                // On a 1080 px wide screen the keys are 21, 32, 45, 72, 127 and 216. Stroke icon n
                // is paired with divisor n, so icon_brush_stroke_1 stands for the smallest size.
                DisplayMetrics metrics = context.getResources().getDisplayMetrics();
                float[] brushSelection = {50, 33, 23.5f, 15, 8.5f, 5};

                for (int index = 0; index < brushSelection.length; index++) {
                    itemCounter++;
                    CustomGridInfo info = new CustomGridInfo(itemCounter);

                    info.type = PhotoStudio.toolBrushSize;
                    // A stroke icon that does not exist gives resourceId 0, but the item is still
                    // added with its size.
                    info.resourceId = context.getResources().getIdentifier("icon_brush_stroke_" + (index + 1), "drawable", context.getPackageName());
                    info.label = "icon_brush_stroke_" + (index + 1);
                    int size = (int) (metrics.widthPixels / brushSelection[index]);
                    info.key = String.valueOf(size);
                    gridItems.add(info);
                }

                // Reversed here and again at the end, so stroke 1 with the smallest size stays
                // first.
                Collections.reverse(gridItems);
            }

            // Splash brush size tool
            else if (dialogMode == PhotoStudio.toolSplashBrushSize) {
                DisplayMetrics metrics = context.getResources().getDisplayMetrics();
                // Same divisors as the brush size tool, so stroke 1 is also 21 px on a 1080 px
                // screen.
                float[] brushSelection = {50, 33, 23.5f, 15, 8.5f, 5};

                for (int index = 0; index < brushSelection.length; index++) {
                    itemCounter++;
                    CustomGridInfo info = new CustomGridInfo(itemCounter);

                    info.type = PhotoStudio.toolSplashBrushSize;
                    info.resourceId = context.getResources().getIdentifier("icon_brush_stroke_" + (index + 1), "drawable", context.getPackageName());
                    info.label = "icon_brush_stroke_" + (index + 1);

                    int size = (int) (metrics.widthPixels / brushSelection[index]);
                    info.key = String.valueOf(size);
                    gridItems.add(info);
                }

                Collections.reverse(gridItems);
            }

            // Eraser size tool
            else if (dialogMode == PhotoStudio.toolEraserSize) {
                DisplayMetrics metrics = context.getResources().getDisplayMetrics();
                // Same divisors as the brush tools, so the eraser sizes on a given screen equal
                // the brush sizes. Only the icons (eraser_stroke_n) and the type differ.
                float[] brushSelection = {50, 33, 23.5f, 15, 8.5f, 5};


                for (int index = 0; index < brushSelection.length; index++) {
                    itemCounter++;
                    CustomGridInfo info = new CustomGridInfo(itemCounter);

                    info.type = PhotoStudio.toolEraserSize;
                    info.resourceId = context.getResources().getIdentifier("eraser_stroke_" + (index + 1), "drawable", context.getPackageName());
                    info.label = "eraser_stroke_" + (index + 1);
                    int size = (int) (metrics.widthPixels / brushSelection[index]);
                    info.key = String.valueOf(size);
                    gridItems.add(info);
                }

                // The double reverse keeps eraser_stroke_1 first.
                Collections.reverse(gridItems);
            }

            // Splash eraser size tool
            else if (dialogMode == PhotoStudio.toolSplashEraserSize) {
                DisplayMetrics metrics = context.getResources().getDisplayMetrics();
                // Same divisors and icons as the eraser size tool. Only type differs.
                float[] brushSelection = {50, 33, 23.5f, 15, 8.5f, 5};

                for (int index = 0; index < brushSelection.length; index++) {
                    itemCounter++;
                    CustomGridInfo info = new CustomGridInfo(itemCounter);

                    info.type = PhotoStudio.toolSplashEraserSize;
                    info.resourceId = context.getResources().getIdentifier("eraser_stroke_" + (index + 1), "drawable", context.getPackageName());
                    info.label = "eraser_stroke_" + (index + 1);
                    int size = (int) (metrics.widthPixels / brushSelection[index]);
                    info.key = String.valueOf(size);
                    gridItems.add(info);
                }

                Collections.reverse(gridItems);
            }

            // Filteri
            else if (dialogMode == PhotoStudio.toolFilter) {
                // Filter items use the two-argument CustomGridInfo constructor and do not touch
                // itemCounter. createThumbnails later reads each filter back from item.data. This
                // branch does not reverse, so after the final reverse the vignette comes first and
                // colour balance comes last.
                gridItems.add(new CustomGridInfo(PhotoStudio.toolFilter, new GPUImageColorBalanceFilter()));
                gridItems.add(new CustomGridInfo(PhotoStudio.toolFilter, new GPUImageFalseColorFilter()));
                gridItems.add(new CustomGridInfo(PhotoStudio.toolFilter, new GPUImageWeakPixelInclusionFilter()));
                gridItems.add(new CustomGridInfo(PhotoStudio.toolFilter, new GPUImageSwirlFilter()));
                gridItems.add(new CustomGridInfo(PhotoStudio.toolFilter, new GPUImageSphereRefractionFilter()));
                gridItems.add(new CustomGridInfo(PhotoStudio.toolFilter, new GPUImageNonMaximumSuppressionFilter()));
                gridItems.add(new CustomGridInfo(PhotoStudio.toolFilter, new GPUImageLaplacianFilter()));
                gridItems.add(new CustomGridInfo(PhotoStudio.toolFilter, new GPUImageHazeFilter()));
                gridItems.add(new CustomGridInfo(PhotoStudio.toolFilter, new GPUImageGlassSphereFilter()));
                gridItems.add(new CustomGridInfo(PhotoStudio.toolFilter, new GPUImageBulgeDistortionFilter()));
                gridItems.add(new CustomGridInfo(PhotoStudio.toolFilter, new GPUImageSmoothToonFilter()));
                gridItems.add(new CustomGridInfo(PhotoStudio.toolFilter, new GPUImageToonFilter()));
                gridItems.add(new CustomGridInfo(PhotoStudio.toolFilter, new GPUImageSketchFilter()));
                gridItems.add(new CustomGridInfo(PhotoStudio.toolFilter, new GPUImageRGBDilationFilter()));
                gridItems.add(new CustomGridInfo(PhotoStudio.toolFilter, new GPUImageKuwaharaFilter()));
                gridItems.add(new CustomGridInfo(PhotoStudio.toolFilter, new GPUImageDilationFilter()));
                gridItems.add(new CustomGridInfo(PhotoStudio.toolFilter, new GPUImageCGAColorspaceFilter()));
                gridItems.add(new CustomGridInfo(PhotoStudio.toolFilter, new GPUImageBoxBlurFilter()));
                gridItems.add(new CustomGridInfo(PhotoStudio.toolFilter, new GPUImageGaussianBlurFilter()));
                // Must run before the createTwoInputFilter calls below, because each of them reads
                // lutBitmap when it is called.
                lutBitmap = BitmapFactory.decodeResource(context.getResources(),
                        context.getResources().getIdentifier("amatorka2", "drawable", context.getPackageName()));

                GPUImageFilter filter = null;

                // If creation fails, createTwoInputFilter returns null, and an item holding a null
                // filter is still added.
                filter = createTwoInputFilter(context, GPUImageExclusionBlendFilter.class);
                gridItems.add(new CustomGridInfo(PhotoStudio.toolFilter, filter));

                filter = createTwoInputFilter(context, GPUImageDissolveBlendFilter.class);
                gridItems.add(new CustomGridInfo(PhotoStudio.toolFilter, filter));

                filter = createTwoInputFilter(context, GPUImageDarkenBlendFilter.class);
                gridItems.add(new CustomGridInfo(PhotoStudio.toolFilter, filter));

                filter = createTwoInputFilter(context, GPUImageColorDodgeBlendFilter.class);
                gridItems.add(new CustomGridInfo(PhotoStudio.toolFilter, filter));

                filter = createTwoInputFilter(context, GPUImageColorBurnBlendFilter.class);
                gridItems.add(new CustomGridInfo(PhotoStudio.toolFilter, filter));

                filter = createTwoInputFilter(context, GPUImageDifferenceBlendFilter.class);
                gridItems.add(new CustomGridInfo(PhotoStudio.toolFilter, filter));

                filter = new GPUImageMonochromeFilter(1.0f, new float[] {0.6f, 0.45f, 0.3f, 1.0f});
                gridItems.add(new CustomGridInfo(PhotoStudio.toolFilter, filter));

                filter = new GPUImageSaturationFilter(1.0f);
                gridItems.add(new CustomGridInfo(PhotoStudio.toolFilter, filter));

                filter = new GPUImageEmbossFilter();
                gridItems.add(new CustomGridInfo(PhotoStudio.toolFilter, filter));

                filter = new GPUImageSobelEdgeDetection();
                gridItems.add(new CustomGridInfo(PhotoStudio.toolFilter, filter));

                filter = new GPUImageSepiaFilter();
                gridItems.add(new CustomGridInfo(PhotoStudio.toolFilter, filter));

                filter = new GPUImageGrayscaleFilter();
                gridItems.add(new CustomGridInfo(PhotoStudio.toolFilter, filter));

                filter = new GPUImageBrightnessFilter(0.5f);
                gridItems.add(new CustomGridInfo(PhotoStudio.toolFilter, filter));

                filter = new GPUImageHueFilter(90.0f);
                gridItems.add(new CustomGridInfo(PhotoStudio.toolFilter, filter));

                filter = new GPUImageGammaFilter(2.0f);
                gridItems.add(new CustomGridInfo(PhotoStudio.toolFilter, filter));

                filter = new GPUImageContrastFilter(2.0f);
                gridItems.add(new CustomGridInfo(PhotoStudio.toolFilter, filter));

                filter = new GPUImageColorInvertFilter();
                gridItems.add(new CustomGridInfo(PhotoStudio.toolFilter, filter));


                // filter is typed as the base class, so the cast is needed to set the sharpness
                // after construction.
                filter = new GPUImageSharpenFilter();
                ((GPUImageSharpenFilter) filter).setSharpness(2.0f);
                gridItems.add(new CustomGridInfo(PhotoStudio.toolFilter, filter));

                filter = new GPUImage3x3ConvolutionFilter();
                // The standard 3x3 Sobel kernel for horizontal gradients, listed row by row. It
                // responds to left-to-right changes in brightness.
                float[] convolutionKernel = {-1.0f, 0.0f, 1.0f, -2.0f, 0.0f, 2.0f, -1.0f, 0.0f, 1.0f};
                ((GPUImage3x3ConvolutionFilter) filter).setConvolutionKernel(convolutionKernel);
                gridItems.add(new CustomGridInfo(PhotoStudio.toolFilter, filter));

                // The group gets its filters in list order: contrast, then directional Sobel
                // edges, then grayscale.
                List<GPUImageFilter> filters = new LinkedList<>();
                filters.add(new GPUImageContrastFilter());
                filters.add(new GPUImageDirectionalSobelEdgeDetectionFilter());
                filters.add(new GPUImageGrayscaleFilter());
                filter = new GPUImageFilterGroup(filters);
                gridItems.add(new CustomGridInfo(PhotoStudio.toolFilter, filter));


                // The centre is given in 0..1 image coordinates, so (0.5, 0.5) is the middle. The
                // colour is black, followed by the vignette start and end values.
                PointF center = new PointF();
                center.x = 0.5f;
                center.y = 0.5f;
                filter = new GPUImageVignetteFilter(center, new float[] {0.0f, 0.0f, 0.0f}, 0.3f, 0.75f);
                gridItems.add(new CustomGridInfo(PhotoStudio.toolFilter, filter));

            }

            // Stickers
            else if (dialogMode == PhotoStudio.toolAdd || dialogMode == PhotoStudio.toolEdit) {
                // The count includes every drawable whose name starts with "sticker_". The loop
                // then looks each sticker up by number from count down to 1, so a missing number
                // gives resourceId 0 for that item. After the final reverse, sticker_1 is first.
                loadResourcesWithPrefix("sticker_");

                for (int index = resourceIds.size(); index >= 1; index--) {
                    int resourceId = context.getResources().getIdentifier("sticker_" + index, "drawable", context.getPackageName());
                    itemCounter++;

                    CustomGridInfo info = new CustomGridInfo(itemCounter);
                    info.resourceId = resourceId;
                    info.label = "sticker_" + index;

                    // Both flags build the same items, and only type tells them apart.
                    if (dialogMode == PhotoStudio.toolAdd) {
                        info.type = PhotoStudio.toolAdd;
                    } else {
                        info.type = PhotoStudio.toolEdit;
                    }

                    gridItems.add(info);
                }
            }

            // Blender items
            else if (dialogMode == PhotoStudio.toolBlenderMask) {
                // The count includes every blender_ drawable. Numbers without a drawable are
                // skipped, and number keeps the blender number. The list is reversed twice, so
                // blender_1 stays first.
                loadResourcesWithPrefix("blender_");
                for (int index = 1; index <= resourceIds.size(); index++) {
                    int resourceId = context.getResources().getIdentifier("blender_" + index, "drawable", context.getPackageName());
                    if (resourceId > 0) {
                        itemCounter++;

                        CustomGridInfo info = new CustomGridInfo(itemCounter);
                        info.resourceId = resourceId;
                        info.label = "blender_" + index;
                        info.type = PhotoStudio.toolBlenderMask;

                        info.number = index;
                        gridItems.add(info);
                    }
                }

                Collections.reverse(gridItems);
            }

            // Mirror items
            else if (dialogMode == PhotoStudio.toolMirrorLayout) {
                // Every mirror_ drawable adds to the count, and numbers 1..count are looked up
                // without an existence check, so a missing number still becomes an item with
                // resourceId 0. The double reverse keeps mirror_1 first.
                loadResourcesWithPrefix("mirror_");

                for (int index = 1; index <= resourceIds.size(); index++) {
                    int resourceId = context.getResources().getIdentifier("mirror_" + index, "drawable", context.getPackageName());
                    itemCounter++;
                    CustomGridInfo info = new CustomGridInfo(itemCounter);
                    info.resourceId = resourceId;
                    info.label = "mirror_" + index;
                    info.type = PhotoStudio.toolMirrorLayout;
                    info.number = index;

                    gridItems.add(info);
                }

                Collections.reverse(gridItems);
            }

            // PIP
            else if (dialogMode == PhotoStudio.toolPipFrame) {
                // The pip_ count is halved because each pip_<n> is expected to have a pip_<n>_mask
                // partner, as the report also checks. Six pip_ drawables give items pip_1 to
                // pip_3, and an odd count drops the remainder.
                loadResourcesWithPrefix("pip_");

                for (int index = 1; index <= resourceIds.size() / 2; index++) {
                    int resourceId = context.getResources().getIdentifier("pip_" + index, "drawable", context.getPackageName());
                    itemCounter++;
                    CustomGridInfo info = new CustomGridInfo(itemCounter);
                    info.resourceId = resourceId;
                    info.label = "pip_" + index;
                    info.type = PhotoStudio.toolPipFrame;
                    info.number = index;

                    gridItems.add(info);
                }

                Collections.reverse(gridItems);
            }

            // Pick color
            else if (dialogMode == -6) {
                // Same content as the texture/colour branch, including type toolPattern.
                // createThumbnails also treats -6 like toolPattern.
                if (useColors) {
                    ArrayList<Integer> availableRandomColors = generateRandomColors();

                    for (int color : availableRandomColors) {
                        itemCounter++;
                        CustomGridInfo info = new CustomGridInfo(itemCounter);
                        info.color = color;
                        info.isColor = true;
                        info.type = PhotoStudio.toolPattern;
                        info.resourceId = PhotoStudio.selectedFrameResId;
                        gridItems.add(info);
                    }

                    Collections.reverse(gridItems);
                }

                else {
                    loadResourcesWithPrefix("frame_texture_");

                    for (int index = 0; index < resourceIds.size(); index++) {
                        itemCounter++;
                        CustomGridInfo info = new CustomGridInfo(itemCounter);
                        info.resourceId = resourceIds.get(index);
                        info.isColor = false;
                        info.type = PhotoStudio.toolPattern;
                        gridItems.add(info);
                    }
                }
            }

        } catch (Exception e) {
            // Items added before the exception stay in the list and are still reversed and
            // returned below, so a caller can get a partial list.
            e.printStackTrace();
        }

        // Example: items built as A, B, C with no reverse in their branch come out as C, B, A.
        // Items that were already reversed to C, B, A come out as A, B, C.
        Collections.reverse(gridItems);
        return gridItems;
    }

    /**
     * Reads every public field of the generated R.drawable class through reflection, keeps the
     * names that start with prefix, and resolves each id again through getIdentifier, so context
     * must already be set. The match is a plain startsWith, so "sticker_" matches both sticker_1
     * and sticker_10, and "icon_aspect" also matches names with extra suffixes.
     */
    public void loadResourcesWithPrefix(String prefix) {
        Field[] fields = R.drawable.class.getFields();
        if (resourceIds != null) {
            // The old lists are emptied before being replaced, so any reference a caller kept to
            // the previous list is now empty too.
            resourceIds.clear();
        }

        resourceIds = new ArrayList<>();
        if (resourceNames != null) {
            resourceNames.clear();
        }

        resourceNames = new ArrayList<>();
        for (Field field : fields) {
            if (field.getName().startsWith(prefix)) {
                int resId = context.getResources().getIdentifier(field.getName(), "drawable", context.getPackageName());
                resourceNames.add(field.getName());

                resourceIds.add(resId);
            }
        }
    }


    /**
     * Gives a one-line message that names the drawable, ending in a newline, when its name
     * resolves to id 0. Otherwise it gives an empty string, so callers can just add the results
     * together.
     */
    public String getMissingResourceMessage(String resourceName) {
        int resourceId = context.getResources().getIdentifier(resourceName, "drawable", context.getPackageName());

        if (resourceId == 0) {
            return "Nedostaje " + resourceName + " \n";
        }

        return "";
    }

    /**
     * Makes 150 opaque colours. nextInt(256) gives 0..255 for each channel, and alpha is fixed at
     * 255, so no swatch is transparent.
     */
    public ArrayList<Integer> generateRandomColors() {
        randomColors = new ArrayList<>();

        for (int index = 0; index < 150; index++) {
            Random random = new Random();

            int red = random.nextInt(255 + 1);
            int green = random.nextInt(255 + 1);
            int blue = random.nextInt(255 + 1);

            randomColors.add(Color.argb(255, red, green, blue));
        }

        return randomColors;
    }



    /**
     * The branch depends on dialogMode and, for other modes, on the type of the first item. An empty
     * list yields no thumbnails. context must be set.
     */
    public ArrayList<Bitmap> createThumbnails(ArrayList<CustomGridInfo> gridItems, int dialogMode, GPUImage gpuImage) {
        ArrayList<Bitmap> thumbnails = new ArrayList<>();

        Bitmap bitmap = null;
        // Pattern and colour items are drawn through the mask. The mask is painted first, and the
        // SRC_IN mode below then keeps the item's pixels only where the mask is opaque.
        if (dialogMode == PhotoStudio.toolPattern || dialogMode == -6) {

            for (CustomGridInfo item : gridItems) {
                Bitmap thumbMask = BitmapFactory.decodeResource(context.getResources(),
                        context.getResources().getIdentifier("thumb_mask", "drawable", context.getPackageName()));

                // Each thumbnail has the mask's size, whatever the size of the source image.
                Bitmap output = Bitmap.createBitmap(thumbMask.getWidth(), thumbMask.getHeight(), Bitmap.Config.ARGB_4444);
                Canvas canvas = new Canvas(output);

                Paint paint = new Paint();
                paint.setAntiAlias(true);
                paint.setFilterBitmap(true);
                paint.setDither(false);

                canvas.drawBitmap(thumbMask, new Matrix(), paint);

                Matrix matrix = new Matrix();

                // Both colours and textures are first made 120x120 and then scaled to the mask
                // size. For a 240x200 mask that gives scaleX 2.0 and scaleY about 1.67, so
                // non-square masks stretch the image.
                int dimensions = 120;
                if (item.isColor) {
                    bitmap = Bitmap.createBitmap(dimensions, dimensions, Bitmap.Config.ARGB_8888);
                    bitmap.eraseColor(item.color);
                }

                else {
                    Bitmap tempBitmap = BitmapFactory.decodeResource(context.getResources(), item.resourceId);
                    // createScaledBitmap ignores the texture's aspect ratio and squashes it into a
                    // square.
                    bitmap = Bitmap.createScaledBitmap(tempBitmap, dimensions, dimensions, false);
                }

                float scaleX = (float) thumbMask.getWidth() / (float) bitmap.getWidth();
                float scaleY = (float) thumbMask.getHeight() / (float) bitmap.getHeight();

                matrix.postScale(scaleX, scaleY);
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

                canvas.drawBitmap(bitmap, matrix, paint);
                thumbnails.add(output);
                // Only the 120x120 intermediate is recycled. output is kept in the result list,
                // and bitmap is cleared so the final check does nothing for this path.
                bitmap.recycle();
                bitmap = null;
            }
        }

        else if (gridItems.size() > 0) {
            // The first item's type decides the path for the whole list, so a mixed list is
            // handled entirely as that type.
            if (gridItems.get(0).type == PhotoStudio.toolFrame) {
                for (CustomGridInfo item : gridItems) {
                    if (bitmap != null) {
                        bitmap.recycle();
                    }

                    bitmap = BitmapFactory.decodeResource(context.getResources(), item.resourceId);
                    // A mutable copy is stored because the decoded bitmap is recycled on the next
                    // pass or after the loop.
                    thumbnails.add(bitmap.copy(bitmap.getConfig(), true));
                }
            }


            else if (gridItems.get(0).type == PhotoStudio.toolFilter) {
                // gpuImage must already hold the source image. Each filter is set in turn and the
                // image rendered through it, so the filters do not stack.
                for (CustomGridInfo item : gridItems) {
                    GPUImageFilter filter = (GPUImageFilter) item.data;
                    gpuImage.setFilter(filter);

                    bitmap = gpuImage.getBitmapWithFilterApplied();
                    Bitmap thumbMask = BitmapFactory.decodeResource(context.getResources(),
                            context.getResources().getIdentifier("thumb_mask", "drawable", context.getPackageName()));

                    Bitmap output = Bitmap.createBitmap(thumbMask.getWidth(), thumbMask.getHeight(), Bitmap.Config.ARGB_4444);
                    Canvas canvas = new Canvas(output);

                    Paint paint = new Paint();
                    paint.setAntiAlias(true);
                    paint.setFilterBitmap(true);
                    paint.setDither(false);

                    canvas.drawBitmap(thumbMask, new Matrix(), paint);

                    Matrix matrix = new Matrix();
                    canvas.drawBitmap(thumbMask, matrix, new Paint(Paint.DITHER_FLAG));
                    if (bitmap != null) {
                        // Both scales use the longer side, so the whole image fits inside the
                        // mask. For a 400x300 result and a 200x200 mask, the scale is 0.5 and the
                        // image is drawn at 200x150.
                        float scaleX = (float) thumbMask.getWidth() / (float) Math.max(bitmap.getWidth(), bitmap.getHeight());
                        float scaleY = (float) thumbMask.getHeight() / (float) Math.max(bitmap.getWidth(), bitmap.getHeight());

                        matrix.postScale(scaleX, scaleY);
                        // Only the shorter side is centred. In the 400x300 example, translationX
                        // is 0 and translationY is 100 - 150 * 0.5 = 25, which centres the 150 px
                        // height in 200. For a square image both offsets are computed.
                        float translationX = bitmap.getWidth() > bitmap.getHeight() ? 0 : (thumbMask.getWidth() / 2) - (bitmap.getWidth() / 2 * scaleX);
                        float translationY = bitmap.getWidth() < bitmap.getHeight() ? 0 : (thumbMask.getHeight() / 2) - (bitmap.getHeight() / 2 * scaleY);

                        matrix.postTranslate(translationX, translationY);
                        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

                        canvas.drawBitmap(bitmap, matrix, paint);
                        // A null filtered bitmap adds no thumbnail, so the result can be shorter
                        // than gridItems and its indexes then no longer match.
                        thumbnails.add(output);
                    }
                }

                // Called once after the loop, so the source image stays in place for every filter
                // in the list.
                gpuImage.deleteImage();
            }
        }

        // Releases whatever bitmap is still held: the last decoded frame, or the last filtered
        // result. In the pattern path it is already null.
        if (bitmap != null) {
            bitmap.recycle();
        }

        return thumbnails;
    }


    // Dimenzionisanje slike
    public static Bitmap decodeSampledBitmap(String path, int reqWidth, int reqHeight) {

        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only pass fills outWidth and outHeight without allocating pixels, so the sample
        // size can be chosen before the real decode. The result is null if the file can't be
        // decoded.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;

        return BitmapFactory.decodeFile(path, options);
    }


    // Racuna scale koji treba primeniti na bitmapu da bi je fitovao u odredjen pixel prostor
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // An image that already fits in both dimensions keeps sample size 1. The result is always
        // a power of two and at least 1.
        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger/equal than the requested height and width.
            while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
                // Example: a 4000x3000 image asked for 1000x1000 has halves of 2000x1500. At 1
                // both halves are at least 1000, so the size doubles to 2. At 2 the height 750 is
                // below 1000, so the loop stops with 2 and decodes about 2000x1500.
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }



    /**
     * Creates the filter through its no-argument constructor and attaches lutBitmap as its second
     * input. Any failure, such as a class with no accessible no-argument constructor, is printed
     * and gives null.
     */
    public GPUImageFilter createTwoInputFilter(Context context, Class<? extends GPUImageTwoInputFilter> filterClass) {
        GPUImageTwoInputFilter filter = null;

        try {
            filter = filterClass.newInstance();
            filter.setBitmap(lutBitmap);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return filter;
    }


    /**
     * Adds to one string in a fixed order of features, each part only when its flag is on. An
     * empty result means nothing was found missing. The prefix scans overwrite resourceNames and
     * resourceIds.
     */
    public String getMissingResourcesReport(Context context) {
        this.context = context;
        String missingResources = "";

        // Background
        boolean isBackground = Constants.getInstance(context).getBackground();
        if (isBackground) {
            missingResources += getMissingResourceMessage("icon_bgd");
        }


        // Text
        if (Constants.getInstance(context).getText()) {

            missingResources += getMissingResourceMessage("icon_font");
            missingResources += getMissingResourceMessage("icon_text");
            missingResources += getMissingResourceMessage("icon_text_color");
            missingResources += getMissingResourceMessage("icon_text_outline");
            missingResources += getMissingResourceMessage("icon_text_outline_size");

            missingResources += getMissingResourceMessage("text_btn_selected");
            missingResources += getMissingResourceMessage("text_color_tab");
            missingResources += getMissingResourceMessage("text_editor_bg");
        }


        // Paint
        if (Constants.getInstance(context).getDraw()) {

            missingResources += getMissingResourceMessage("icon_draw");
            missingResources += getMissingResourceMessage("icon_eraser");
            missingResources += getMissingResourceMessage("icon_pick_color");

            for (int index = 1; index <= 6; index++) {
                missingResources += getMissingResourceMessage("eraser_stroke_" + index);
            }
        }

        // Photo
        if (Constants.getInstance(context).getPhoto()) {
            missingResources += getMissingResourceMessage("icon_photo");

            if (Constants.getInstance(context).getFlip()) {
                missingResources += getMissingResourceMessage("icon_flip_x");
                missingResources += getMissingResourceMessage("icon_flip_x_disabled");
                missingResources += getMissingResourceMessage("icon_flip_y");
                missingResources += getMissingResourceMessage("icon_flip_y_disabled");
            }
        }

        // Duplikate
        if (Constants.getInstance(context).getDuplicate()) {

            missingResources += getMissingResourceMessage("icon_duplicate");
            missingResources += getMissingResourceMessage("icon_duplicate_disabled");
        }


        // Sticker
        if (Constants.getInstance(context).getStickers()) {

            missingResources += getMissingResourceMessage("icon_sticker");
        }


        // Frame
        if (Constants.getInstance(context).getFrame()) {

            missingResources += getMissingResourceMessage("icon_frame");
            missingResources += getMissingResourceMessage("no_frame");

            // Defaults
            loadResourcesWithPrefix("icon_frame_default_");
            // For every configured ratio and every default icon number 1..count, expects
            // frame_default_<w>_<h>_<n>. Two icons and ratios "1:1" and "3:4" check four names,
            // and missing ones are added as bare names without the message prefix.
            for (String formatAspect : Constants.getInstance(this.context).getAspectRatios()) {
                for (int i = 0; i < resourceIds.size(); i++) {
                    int frameResId = context.getResources()
                            .getIdentifier("frame_default_" + formatAspect.split(":")[0] + "_" + formatAspect.split(":")[1] + "_" + (i + 1), "drawable", context.getPackageName());
                    if (frameResId <= 0) {
                        missingResources += ("frame_default_" + formatAspect.split(":")[0] + "_" + formatAspect.split(":")[1] + "_" + (i + 1) + " \n");
                    }
                }
            }


            // Patterns
            loadResourcesWithPrefix("icon_frame_pattern_");
            // The popup buttons and tabs are needed only when at least one pattern icon exists.
            if (resourceIds.size() > 0) {
                missingResources += getMissingResourceMessage("pop_up_btn_left");
                missingResources += getMissingResourceMessage("pop_up_btn_right");
                missingResources += getMissingResourceMessage("text_color_tab");
                missingResources += getMissingResourceMessage("pattern_tab");
            }

            // Same check as for the defaults, using the pattern icon count for every ratio.
            for (String formatAspect : Constants.getInstance(this.context).getAspectRatios()) {
                for (int i = 0; i < resourceIds.size(); i++) {
                    int frameResId = context.getResources()
                            .getIdentifier("frame_pattern_" + formatAspect.split(":")[0] + "_" + formatAspect.split(":")[1] + "_" + (i + 1), "drawable", context.getPackageName());
                    if (frameResId <= 0) {
                        missingResources += ("frame_pattern_" + formatAspect.split(":")[0] + "_" + formatAspect.split(":")[1] + "_" + (i + 1) + " \n");
                    }
                }
            }
        }


        // Aspect
        loadResourcesWithPrefix("icon_aspect");

        // Remove "_small" entries from the name list
        for (int index = resourceNames.size() - 1; index >= 0; index--) {
            if (resourceNames.get(index).contains("_small")) {
                resourceNames.remove(index);
            }
        }

        // Only the counts are compared, so a set of icons whose names do not match the ratios
        // still passes when the number is right. Extra icons are reported when collage-new is off,
        // when two or more features are on, or when singleAspect is false.
        if (resourceNames.size() > Constants.getInstance(this.context).getAspectRatios().size()) {
            if (!Constants.getInstance(this.context).getCollageNew() || hasMultipleFeatures() || !singleAspect) {
                missingResources += "Ne trebaju vam ikonice za aspecte koji nisu ukljuceni kroz XML ili ste u modu koji ima samo jednu velicinu aspekta pa vam i ne trebaju ikonice za aspect \n";
            }
        }


        // Too few icons are reported unless exactly one ratio is configured. With no ratios
        // configured, the check below reports that instead.
        if (resourceNames.size() < Constants.getInstance(this.context).getAspectRatios().size() && Constants.getInstance(this.context).getAspectRatios().size() != 1) {
            missingResources += "Nedostaju ikonice za neki aspect  \n";
        }

        if (Constants.getInstance(this.context).getAspectRatios().size() == 0) {
            missingResources += "Morate ukljuciti barem jedan aspect !  \n";
        }



        // Boje
        for (String color : Constants.getInstance(this.context).getColors()) {
            try {
                // Colours are stored without "#". Any value Color.parseColor rejects is listed with
                // the "#" added.
                Color.parseColor("#" + color);
            } catch (Exception e) {
                missingResources += ("#" + color + " \n");
            }
        }


        // Fontovi
        for (Font fontItem : Constants.getInstance(this.context).getFonts()) {

            try {
                Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + fontItem.getFileName());

                if (typeface == null) {
                    missingResources += ("fonts/" + fontItem.getFileName() + " \n");
                }
            } catch (Exception e) {
                missingResources += ("fonts/" + fontItem.getFileName() + " \n");
            }
        }


        // Collage tool
        if (Constants.getInstance(this.context).getCollageNew()) {

            // The collage button is needed only when at least one other feature is also enabled,
            // and the same rule applies to the other feature buttons below.
            if (isOtherFeatureEnabled("collage")) {
                missingResources += getMissingResourceMessage("collage_btn");
            }

            missingResources += getMissingResourceMessage("collage_thumb_indicator");
            missingResources += getMissingResourceMessage("icon_collage");
            missingResources += getMissingResourceMessage("remove_thumb_picture");
        }


        // Blender
        if (Constants.getInstance(this.context).getBlender()) {

            if (isOtherFeatureEnabled("blender")) {
                missingResources += getMissingResourceMessage("blenders_btn");
            }

            missingResources += getMissingResourceMessage("icon_blender_switch");
            missingResources += getMissingResourceMessage("icon_blender_switch_sel");
            missingResources += getMissingResourceMessage("next_btn");
            missingResources += getMissingResourceMessage("previous_btn");
            missingResources += getMissingResourceMessage("icon_edit");

            loadResourcesWithPrefix("blender_");
            // numOfBlenders is a string resource parsed as a whole number. A non-numeric value
            // throws NumberFormatException, which is not caught and ends the report. Every
            // drawable starting with blender_ counts toward the total.
            if (resourceIds.size() < Integer.valueOf(context.getString(R.string.numOfBlenders))) {
                missingResources += "Nema dovoljno grafike za prikaz dostupnih blendera (prikaz u dialogu) \n \nblender_1, blender_2 ... blender_" + context.getString(R.string.numOfBlenders);
            }

            loadResourcesWithPrefix("icon_blender");
            if (resourceIds.size() == 0) {
                missingResources += "Ne postoji grafika za blender (footer u editoru) \n \nicon_blender.png";
            }
        }


        // Mirror
        if (Constants.getInstance(this.context).getMirror()) {

            if (isOtherFeatureEnabled("mirror")) {
                missingResources += getMissingResourceMessage("mirrors_btn");
            }

            missingResources += getMissingResourceMessage("next_btn");
            missingResources += getMissingResourceMessage("previous_btn");
            missingResources += getMissingResourceMessage("icon_edit");

            loadResourcesWithPrefix("mirror_");
            // Same count rule as for blenders, compared with numOfMirrors.
            if (resourceIds.size() < Integer.valueOf(context.getString(R.string.numOfMirrors))) {
                missingResources += "Nema dovoljno grafike za prikaz dostupnih mirrora (prikaz u dialogu) \n \nmirror_1, mirror_2 ... mirror_" + context.getString(R.string.numOfMirrors);
            }

            loadResourcesWithPrefix("icon_mirror");
            if (resourceIds.size() == 0) {
                missingResources += "Ne postoji grafika za mirror (footer u editoru) \n \nicon_mirror.png";
            }
        }


        // PIP
        if (Constants.getInstance(this.context).getPip()) {

            missingResources += getMissingResourceMessage("icon_picture_in_picture2");
            missingResources += getMissingResourceMessage("icon_picture_in_picture2_sel");
            missingResources += getMissingResourceMessage("icon_picture_in_picture3");
            missingResources += getMissingResourceMessage("icon_picture_in_picture3_sel");
        }


        // PIP
        if (Constants.getInstance(this.context).getPip()) {
            loadResourcesWithPrefix("pip_");

            // Uses the same halved count as the PIP grid. Four pip_ drawables check pip_1,
            // pip_1_mask, pip_2 and pip_2_mask.
            for (int i = 0; i < resourceIds.size() / 2; i++) {
                missingResources += getMissingResourceMessage("pip_" + (i + 1) + "_mask");
                missingResources += getMissingResourceMessage("pip_" + (i + 1));
            }

            if (isOtherFeatureEnabled("pip")) {
                missingResources += getMissingResourceMessage("picture_in_picture_btn");
            }

            missingResources += getMissingResourceMessage("picture_in_picture");
        }


        // Face swap
        if (Constants.getInstance(this.context).getFaceSwap()) {
            if (isOtherFeatureEnabled("faceSwap")) {
                missingResources += getMissingResourceMessage("face_swap_btn");
            }

            missingResources += getMissingResourceMessage("face_select");

            int faceSwap = context.getResources().getIdentifier("face_swap", "drawable", context.getPackageName());
            int faceShuffle = context.getResources().getIdentifier("face_shuffle", "drawable", context.getPackageName());
            // Either drawable is enough, and the message is added only when both are missing.
            if (faceSwap == 0 && faceShuffle == 0) {
                missingResources += "Nedostaje face_shuffle ili face_swap \n";
            }

            missingResources += getMissingResourceMessage("radial");
        }

        if (Constants.getInstance(this.context).getSplash()) {
            if (isOtherFeatureEnabled("splash")) {
                missingResources += getMissingResourceMessage("color_splash_btn");
            }

            missingResources += getMissingResourceMessage("color_splash");
        }

        // Free edit but only if one or more functionality is active
        if (Constants.getInstance(this.context).getCollage()) {
            // free_edit_btn is needed when the collage flag is on together with at least one of
            // the six listed features.
            if (Constants.getInstance(this.context).getBackgroundEraser() || Constants.getInstance(this.context).getSplash() || Constants.getInstance(this.context).getBlender() || Constants.getInstance(this.context).getMirror() || Constants.getInstance(this.context).getFaceSwap() ||
                    Constants.getInstance(this.context).getPip()) {
                missingResources += getMissingResourceMessage("free_edit_btn");
            }
        }


        // Background eraser
        if (Constants.getInstance(this.context).getBackgroundEraser()) {
            if (isOtherFeatureEnabled("backgroundEraser")) {
                missingResources += getMissingResourceMessage("bgd_eraser_btn");
            }

            missingResources += getMissingResourceMessage("background_slider_btn");
            missingResources += getMissingResourceMessage("background_slider_empty");
            missingResources += getMissingResourceMessage("background_slider_full");
            missingResources += getMissingResourceMessage("choose_bgd_btn");
            missingResources += getMissingResourceMessage("color_bgd");
            missingResources += getMissingResourceMessage("empty_background");
            missingResources += getMissingResourceMessage("icon_background_eraser");
            missingResources += getMissingResourceMessage("icon_bg_eraser");
            missingResources += getMissingResourceMessage("icon_eraser_back");
            missingResources += getMissingResourceMessage("icon_eraser_back_sel");
            missingResources += getMissingResourceMessage("icon_eraser_front");
            missingResources += getMissingResourceMessage("icon_eraser_front_sel");
            missingResources += getMissingResourceMessage("icon_select_area");
            missingResources += getMissingResourceMessage("icon_select_color");
            missingResources += getMissingResourceMessage("icon_undo_eraser");
            missingResources += getMissingResourceMessage("no_bgd");
            missingResources += getMissingResourceMessage("offset");
            missingResources += getMissingResourceMessage("patterns_bgd");
            missingResources += getMissingResourceMessage("threshold");
            missingResources += getMissingResourceMessage("width");

        }

        return missingResources;
    }

    // True if any feature other than the given one is enabled
    public final boolean isOtherFeatureEnabled(String featureName) {
        // Ors seven of eight flags, skipping the one named. The name "collage" maps to
        // getCollageNew and "freeEdit" maps to getCollage. A name that matches none skips nothing.
        // With only mirror enabled, "mirror" gives false, while with mirror and splash enabled it
        // gives true.
        boolean enabled = false;
        // The blender flag is read first and sets the starting value. Each later check can only
        // turn enabled from false to true.
        if (!featureName.equals("blender")) {
            enabled = Constants.getInstance(this.context).getBlender();
        }

        if (!featureName.equals("mirror")) {
            if (!enabled && Constants.getInstance(this.context).getMirror()) {
                enabled = true;
            } else if (!enabled && !Constants.getInstance(this.context).getMirror()) {
                enabled = false;
            }
        }

        if (!featureName.equals("collage")) {
            if (!enabled && Constants.getInstance(this.context).getCollageNew()) {
                enabled = true;
            } else if (!enabled && !Constants.getInstance(this.context).getCollageNew()) {
                enabled = false;
            }
        }

        if (!featureName.equals("pip")) {
            if (!enabled && Constants.getInstance(this.context).getPip()) {
                enabled = true;
            } else if (!enabled && !Constants.getInstance(this.context).getPip()) {
                enabled = false;
            }
        }

        if (!featureName.equals("faceSwap")) {
            if (!enabled && Constants.getInstance(this.context).getFaceSwap()) {
                enabled = true;
            } else if (!enabled && !Constants.getInstance(this.context).getFaceSwap()) {
                enabled = false;
            }
        }

        if (!featureName.equals("splash")) {
            if (!enabled && Constants.getInstance(this.context).getSplash()) {
                enabled = true;
            } else if (!enabled && !Constants.getInstance(this.context).getSplash()) {
                enabled = false;
            }
        }

        if (!featureName.equals("freeEdit")) {
            if (!enabled && Constants.getInstance(this.context).getCollage()) {
                enabled = true;
            } else if (!enabled && !Constants.getInstance(this.context).getCollage()) {
                enabled = false;
            }
        }

        if (!featureName.equals("backgroundEraser")) {
            if (!enabled && Constants.getInstance(this.context).getBackgroundEraser()) {
                enabled = true;
            } else if (!enabled && !Constants.getInstance(this.context).getBackgroundEraser()) {
                enabled = false;
            }
        }

        return enabled;
    }


    /**
     * Counts the same eight flags that isOtherFeatureEnabled reads, and gives true when two or
     * more are enabled. It reads the flags through this.context, so context must be set.
     */
    public boolean hasMultipleFeatures() {
        int features = 0;

        if (Constants.getInstance(this.context).getBlender()) {
            features++;
        }

        if (Constants.getInstance(this.context).getBackgroundEraser()) {
            features++;
        }

        if (Constants.getInstance(this.context).getCollage()) {
            features++;
        }

        if (Constants.getInstance(this.context).getSplash()) {
            features++;
        }

        if (Constants.getInstance(this.context).getFaceSwap()) {
            features++;
        }

        if (Constants.getInstance(this.context).getMirror()) {
            features++;
        }

        if (Constants.getInstance(this.context).getCollageNew()) {
            features++;
        }

        if (Constants.getInstance(this.context).getPip()) {
            features++;
        }

        if (features > 1) {
            return true;
        }

        return false;
    }



    /**
     * The same two-pass decode as decodeSampledBitmap, reading a drawable resource instead of a
     * file.
     */
    public static Bitmap decodeSampledResource(android.content.res.Resources resources, int resId,
                                               int reqWidth, int reqHeight) {

        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(resources, resId, options);

        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;

        return BitmapFactory.decodeResource(resources, resId, options);
    }


    /**
     * Static, so every instance shares it, and it starts as false. In the report's aspect check,
     * false means surplus aspect icons are reported whenever there are more icons than ratios.
     */
    public static boolean singleAspect;
}
