/*
 * Holds the photo editor's shared state in static fields. These cover the tool tags and request
 * codes that footer buttons and activity results are matched by, the brush, eraser and text
 * settings, the working and finished bitmaps, and mode flags and counters. getInstance lazily
 * creates one object, which holds activity and gallery references and the collage template id. The
 * state lasts across screens until reset() restores counters, sizes, colours and selection indices
 * and sets flags on WorkAreaView. The bitmap helpers recycle a bitmap only when it is non-null.
 */
package com.white.developer.photoStudio.helpers.appHelpers;

import android.graphics.Bitmap;

import com.white.developer.photoStudio.ChoseCollageActivity;
import com.white.developer.photoStudio.EraseBackgroundActivity;
import com.white.developer.photoStudio.SelectFacesActivity;
import com.white.developer.photoStudio.SwapFacesActivity;
import com.white.developer.photoStudio.customComponents.WorkAreaView;
import com.white.developer.photoStudio.galleries.BgdEraserGallery;
import com.white.developer.photoStudio.galleries.NewCollageGallery;
import com.white.developer.photoStudio.galleries.NewGalleryEraserActivity;
import com.white.developer.photoStudio.helpers.Frame;

/**
 * Process-wide editing state shared by the activities and views through static fields; the
 * instance itself holds only activity and gallery references plus collageTemplateResId.
 */
public class PhotoStudio {

    /**
     * Created lazily by getInstance; the field is public, so code may also assign it directly.
     */
    public static PhotoStudio instance;
    public static String textFontName = "BradBunR.ttf";
    public static String[] pickedPhotoPaths;
    public static String stickerName;
    public static String defaultFontFile = "BradBunR.ttf";
    /**
     * Starts at -1, but reset() sets it to 0, so the value after a reset differs from the value at
     * class load.
     */
    public static int textPanelTop = -1;
    /**
     * As an ARGB int, -1 has every bit set, which is 0xFFFFFFFF, opaque white.
     */
    public static int backgroundColor = -1;

    public static int maxItemsPerType = 10;
    public static int toolFormat = 1;
    public static int toolPhoto = 2;
    public static int toolFrame = 8;
    public static int toolRedo = 25;
    public static int shownMirrorType = 1;
    public static int mirrorType = 1;
    /**
     * Negative like toolPip (-3) and toolMirror (-2), so it cannot collide with the positive tags.
     */
    public static int toolColorSplash = -4;
    public static int pipFrame = 1;
    public static int maxProgress = 100;
    public static String previousBlenderMask;
    public static boolean isLocked;
    public static int toolAdd = 9;
    public static int toolFilter = 10;
    public static int toolEdit = 11;
    public static int toolFlipHorizontal = 12;
    public static int toolFlipVertical = 13;
    public static int requestCodeAlbum = 14;
    public static int toolDelete = 15;
    public static int colorSwatchItem = 18;
    public static int toolUndo = 24;
    public static int toolEraserSize = 23;
    public static int toolBrushColor = 22;
    public static int toolBrushSize = 21;
    public static int requestCodeCollageEdit = 26;
    public static int toolPattern = 27;
    public static int toolBlenderMask = 28;
    public static int blenderLeftPicture = 29;
    public static int blenderRightPicture = 30;
    public static int defaultOptionMode = 31;
    public static int toolSwapPictures = 32;
    public static int toolPreviousMask = 33;
    public static int toolNextMask = 34;
    public static int toolMirrorLayout = 35;
    public static int toolPreviousMirror = 36;
    public static int toolNextMirror = 37;
    public static int toolMirrorFilter = 38;
    /**
     * recycleWorkingBitmap recycles this bitmap but leaves the field pointing at it, so it must be
     * replaced before it is drawn again.
     */
    public static Bitmap workingBitmap;
    public static Bitmap finishedBitmap;
    public static boolean isFaceMode;
    public static boolean isCollageMode;
    public static boolean isDialogOpen;
    public static boolean clearingTextInput;
    public static boolean isBlurred;
    public static String filterSourcePath;

    public static Frame selectedFrame;
    public static boolean isSaving;
    public static boolean isTextMode;

    /**
     * Android ARGB colour int: alpha FF and RGB 000000, so opaque black. The same holds for
     * brushColor.
     */
    public static int pickedBrushColor = 0xFF000000;
    public static int brushColor = 0xFF000000;
    public static float shadowRadius = 10.0f;
    public static float drawEraserSize = 10.0f;
    public static float brushSize = 10.0f;
    public static boolean showSplashTutorial = true;
    public static boolean isProcessing;
    public static boolean doneEffect;
    public static boolean skipLoadingScreen;
    public static boolean frameTextureChosen;

    public static String aspectRatio;
    /**
     * Tool tags and request codes are spread over several groups but must stay pairwise distinct,
     * since footer and result handling tell the screens apart only by these values. Check every
     * group before adding or changing one.
     */
    public static int toolSticker = 3;
    public static boolean hasPendingEdit;
    public static int toolText = 4;
    public static int toolDraw = 5;
    public static int toolAspectRatio = 6;
    public static int toolBackground = 7;
    /**
     * Not touched by reset(), so it keeps its value across editing sessions.
     */
    public static int eraserOffset;
    public static boolean showHints = true;

    public static boolean filterPreviewsFace;
    public static int frameIconResId = -1;
    public static int defaultTextColor;
    public static int currentFaceIndex;
    public static int currentCollageIndex;
    public static int toolEraserBackground = 51;
    public static int toolEraserForeground = 52;
    public static int toolClearDrawing = 53;
    public static int toolDuplicate = 54;

    public static boolean changingAspectRatio;
    public static int faceSwapPayload = 99;

    public static float textOutlineWidth=1.0f;
    public static float defaultTextOutlineWidth=1.0f;
    public static int defaultTextOutlineColor;
    /**
     * -1 is opaque white, and reset() restores it.
     */
    public static int textFillColor=-1;
    public static int toolSplashFilter = 48;
    public static int requestCodeFaceEdit = 49;
    public static int requestCodeFaceSwap = 50;
    public static int FLIP_HORIZONTAL = 1;
    public static int FLIP_VERTICAL = 2;
    public static boolean backPressed;
    /**
     * Also opaque white by default; reset() puts it back to -1.
     */
    public static int textOutlineColor = -1;
    public BgdEraserGallery bgdEraserGallery;

    // Restores the default editing state of the studio and the work area
    public static void reset(){
        // Selection ids return to -1, meaning none chosen.
        frameTextureResId=-1;
        selectedFrameResId=-1;
        textOutlineColor=-1;
        textFillColor=-1;
        frameIconResId=-1;
        defaultTextOutlineWidth=1.0f;
        textOutlineWidth=1.0f;
        // These fields are floats, so the int 10 widens to 10.0f, matching their initial values.
        drawEraserSize = 10;
        brushSize = 10;
        // 0 as an ARGB int has alpha 0, so the outline colour becomes fully transparent.
        defaultTextOutlineColor=0;
        keyboardHeight=0;
        textPanelTop=0;
        // Counters are zeroed. eraserSize, the brush colours and the mode flags such as isFaceMode
        // are not reset here.
        textCount =0;
        selectedFaceCount =0;
        stickerCount =0;
        photoCount =0;
        frameTextureChosen=false;
        isProcessing=false;
        // WorkAreaView keeps its own static flags, and they are reset together with this class's
        // state so that the next work area starts fresh.
        WorkAreaView.needsOverlayInit = true;
        WorkAreaView.drawingMode = false;
        WorkAreaView.imageSelected=false;
        WorkAreaView.usePresetTransform=false;
        WorkAreaView.firstText = true;
    }


    public static int toolSplashEraserSize = 47;
    public static int toolSplashBrushSize = 46;
    public static int toolNextPipFrame = 45;
    public static int toolPreviousPipFrame = 44;
    public static boolean isEraserMode;
    /**
     * Separate from drawEraserSize (10) and not restored by reset(), so a changed value carries
     * over to the next session.
     */
    public static float eraserSize = 64;
    public static String blenderMask;
    public EraseBackgroundActivity eraseBackgroundActivity;
    public SelectFacesActivity selectFacesActivity;
    public static boolean isSticky;
    public static String currentText="Sample Text";
    public ChoseCollageActivity choseCollageActivity;
    public NewGalleryEraserActivity newGalleryEraserActivity;
    public SwapFacesActivity swapFacesActivity;
    public NewCollageGallery newCollageGallery;
    public static int selectedFaceCount;
    public static int textCount;
    public static int stickerCount;
    public static int keyboardHeight;
    public static int photoCount;
    /**
     * Instance field, so it is 0 until set and must be read through getInstance().
     */
    public int collageTemplateResId;
    public static int requestCodeFaceGallery = 40;
    public static int requestCodePipBackground = 41;
    public static int pipForegroundMode = 42;
    public static int requestCodeFaceResult = 43;
    public static int toolPipFrame = 39;

    /**
     * -1 is the reset value for the selection indices, and reset() restores it. toolPip (-3)
     * and toolMirror (-2) below are the footer tags of the picture-in-picture and mirror
     * buttons.
     */
    public static int frameTextureResId = -1;
    public static int selectedFrameResId = -1;

    public static int toolPip = -3;
    public static int toolMirror = -2;
    /**
     * 0 is also the default value of an unset int, so any tag left at zero matches this tool.
     */
    public static int toolBlender = 0;
    /**
     * Opaque black, the same value as brushColor.
     */
    public static int maskColor = 0xFF000000;
    // Frame colour (palette pick) and texture (pattern pick) of the frame dialog; -1 is none.
    public static int frameFillColor = -1;
    /**
     * -1 means no layer is selected; reset() does not restore it.
     */
    public static int selectedLayer = -1;


    /**
     * The null check and assignment are not synchronized, so the first call should come from a
     * single thread, normally the UI thread.
     */
    public static PhotoStudio getInstance() {
        if(instance == null) {
            instance = new PhotoStudio();
        }
        return instance;
    }

    /**
     * Delegates to recycleBitmap, so it does nothing when workingBitmap is null.
     */
    public void recycleWorkingBitmap(){
        recycleBitmap(workingBitmap);
    }

    /**
     * Bitmap.recycle frees the pixel memory, and the bitmap cannot be drawn afterwards. A null
     * argument is skipped, and passing the same bitmap twice only repeats the recycle call.
     */
    public void recycleBitmap(Bitmap bitmap){
        if (bitmap!=null)
            bitmap.recycle();
    }

}
