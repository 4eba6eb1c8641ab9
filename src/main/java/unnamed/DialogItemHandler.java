/*
 * Applies the item picked in a CustomDialog's grid to the editor, choosing the action by comparing
 * the dialog's dialogType with the PhotoStudio tool codes. Most branches write the choice into
 * static PhotoStudio fields, which act as shared editor state, and then call into the current
 * editor activity or the static EditorActivity.workArea. Frame selection is a two-step flow: a
 * pattern frame opens a nested toolPattern dialog with this dialog as its parent, and the later
 * pattern pick adds the frame and dismisses both dialogs. Every path except opening the nested
 * dialog and a refused pattern tap ends by dismissing the dialog and returning true.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.white.developer.photoStudio.BlenderEditorActivity;
import com.white.developer.photoStudio.EditorActivity;
import com.white.developer.photoStudio.MirrorEditorActivity;
import com.white.developer.photoStudio.PipEditorActivity;
import com.white.developer.photoStudio.adapters.DialogAdapter;
import com.white.developer.photoStudio.customComponents.CustomDialog;
import com.white.developer.photoStudio.customComponents.CustomGridInfo;
import com.white.developer.photoStudio.customComponents.WorkAreaView;
import com.white.developer.photoStudio.gpuimage.GPUImageFilter;
import com.white.developer.photoStudio.helpers.Frame;
import com.white.developer.photoStudio.helpers.PreferencesManager;
import com.white.developer.photoStudio.helpers.appHelpers.PhotoStudio;
import com.white.developer.photoStudio.models.Constants;

/**
 * Handles a tap on a grid item of the owning CustomDialog; what the tap does depends on which
 * PhotoStudio request code the dialog's dialogType equals.
 */
public class DialogItemHandler  implements DialogAdapter.CustomDialogInterface {
    /**
     * Supplies the mode, editor and activity for every tap, and for pattern picks also the frame
     * and the parent dialog.
     */
    public final CustomDialog dialog;

    public DialogItemHandler(CustomDialog customDialog) {
        this.dialog = customDialog;
    }

    // Applies the picked grid item according to the mode the dialog was opened in.
    @Override
    public boolean onItemSelected(CustomGridInfo customGridInfo, int position) {
        // This static field is written before any branch runs, so it is updated even for a refused
        // tap or a branch that throws.
        CustomDialog.lastSelectedPosition = position;
        int iconId;
        if (this.dialog.dialogType == PhotoStudio.toolBackground) {
            EditorActivity.centerContainer.setBackgroundColor(customGridInfo.color);
            this.dialog.editor.backgroundColorPicked = true;
            PhotoStudio.backgroundColor = customGridInfo.color;
            // The colour int is persisted as its decimal string, so opaque white (0xFFFFFFFF) is
            // saved as "-1".
            PreferencesManager.getInstance(this.dialog.getContext()).putString("BackGroundkey", String.valueOf(PhotoStudio.backgroundColor));
            // With the blender feature on and a blender editor open, the mask is reset with type
            // -1, re-rendered and redrawn, and the controller's touch listener is attached to
            // maskLayout again.
            if (Constants.getInstance(this.dialog.activity).getBlender())
                if (this.dialog.editor instanceof BlenderEditorActivity) {
                    ((BlenderEditorActivity) this.dialog.editor).blenderController.masks.setMaskType(-1, ((BlenderEditorActivity) this.dialog.editor).blenderController.currentScale);
                    ((BlenderEditorActivity) this.dialog.editor).secondArea.setFinalMask(((BlenderEditorActivity) this.dialog.editor).blenderController.renderMask(-1.0f, -1.0f));
                    ((BlenderEditorActivity) this.dialog.editor).secondArea.invalidate();
                    ((BlenderEditorActivity) this.dialog.editor).maskLayout.setOnTouchListener(((BlenderEditorActivity) this.dialog.editor).blenderController.touchListener);
                }
            } else if (this.dialog.dialogType == PhotoStudio.toolAspectRatio) {
            this.dialog.editor.applyAspectRatio(customGridInfo.key);
            PhotoStudio.aspectRatio = customGridInfo.key;
            // key must have the form "W:H"; without a colon split yields one element and split[1]
            // throws ArrayIndexOutOfBoundsException. For "16:9" the first lookup name is
            // "icon_aspect_16_9_small".
            String[] split = PhotoStudio.aspectRatio.split(":");
            iconId = this.dialog.activity.getResources().getIdentifier("icon_aspect_" + split[0] + "_" + split[1] + "_small", "drawable", this.dialog.activity.getPackageName());
            // Fall back to the full-size icon when no small variant exists
            if (iconId == 0) {
                iconId = this.dialog.activity.getResources().getIdentifier("icon_aspect_" + split[0] + "_" + split[1], "drawable", this.dialog.activity.getPackageName());
            }
            EditorActivity.previewImage.setImageResource(iconId);
        } else {
            if(this.dialog.dialogType == PhotoStudio.toolBlenderMask)
            {
                // The old blenderMask is copied before being overwritten. number is 1-based
                // and the mask index 0-based, so number 1 selects mask 0.
                PhotoStudio.previousBlenderMask = PhotoStudio.blenderMask;
                ((BlenderEditorActivity) this.dialog.editor).blenderController.selectBlender(customGridInfo.number - 1);
                PhotoStudio.blenderMask = customGridInfo.label;
            }
            else if(this.dialog.dialogType == PhotoStudio.toolMirrorLayout)
            {
                // The previous PhotoStudio.mirrorType is kept in shownMirrorType before the new value replaces it.
                PhotoStudio.shownMirrorType = PhotoStudio.mirrorType;
                PhotoStudio.mirrorType = customGridInfo.number;
                ((MirrorEditorActivity) this.dialog.editor).refreshMirrors();
            }
            else if(this.dialog.dialogType == PhotoStudio.toolPipFrame)
            {
                PhotoStudio.pipFrame = customGridInfo.number;
                ((PipEditorActivity) this.dialog.editor).startMaskChange();
            }
            else if(this.dialog.dialogType == PhotoStudio.toolFilter)
            {
                // customGridInfo.data must hold a GPUImageFilter for filter items, or the cast
                // throws ClassCastException; the grid position is passed along with it.
                this.dialog.editor.applyFilter(this.dialog.activity, (GPUImageFilter)customGridInfo.data, position);
                EditorActivity.workArea.selectImageByType(1);
            }
            else if(this.dialog.dialogType == PhotoStudio.toolAdd)
            {
                // The drawable is looked up by the item's label, and a mutable copy is handed to
                // the editor, so the decoded original can be recycled right after.
                Bitmap decoded = BitmapFactory.decodeResource(this.dialog.activity.getResources(), this.dialog.activity.getResources().getIdentifier(customGridInfo.label, "drawable", this.dialog.activity.getPackageName()));
                this.dialog.editor.addImage(decoded.copy(decoded.getConfig(), true), customGridInfo.label);
                PhotoStudio.stickerName = customGridInfo.label;
                decoded.recycle();
            }
            else if(this.dialog.dialogType == PhotoStudio.toolEdit)
            {
                // Same decode, copy and recycle sequence as toolAdd, but the copy goes to the
                // static addFlippedImage.
                Bitmap decoded = BitmapFactory.decodeResource(this.dialog.activity.getResources(), this.dialog.activity.getResources().getIdentifier(customGridInfo.label, "drawable", this.dialog.activity.getPackageName()));
                EditorActivity.addFlippedImage(decoded.copy(decoded.getConfig(), true), customGridInfo.label);
                PhotoStudio.stickerName = customGridInfo.label;
                decoded.recycle();
            }
            else if(this.dialog.dialogType == PhotoStudio.toolBrushSize)
            {
                // key holds the size as decimal digits; Integer.parseInt throws
                // NumberFormatException for anything else, and nothing here catches it.
                PhotoStudio.brushSize = Integer.parseInt(customGridInfo.key);
                // Footer view 3 loses its highlight and footer view 1 gets the selected
                // background, after which the work area switches to the normal brush.
                this.dialog.editor.getFooterView(3, false).setBackgroundColor(Color.TRANSPARENT);
                this.dialog.editor.getFooterView(1, false).setBackgroundResource(this.dialog.activity.getResources().getIdentifier("sub_footer_btn_selected", "drawable", this.dialog.activity.getPackageName()));
                EditorActivity.workArea.setNormalBrush();
            }
            else if(this.dialog.dialogType == PhotoStudio.toolEraserSize)
            {
                PhotoStudio.drawEraserSize = Integer.parseInt(customGridInfo.key);
                EditorActivity.workArea.setEraseBrush();
            }
            else if(this.dialog.dialogType == PhotoStudio.toolSplashBrushSize)
            {
                // The splash size branches only record the value; unlike the draw branches, they
                // leave the work area's brush unchanged.
                PhotoStudio.brushSize = Integer.parseInt(customGridInfo.key);
            }
            else if(this.dialog.dialogType == PhotoStudio.toolSplashEraserSize)
            {
                PhotoStudio.drawEraserSize = Integer.parseInt(customGridInfo.key);
            }
            else if(this.dialog.dialogType == PhotoStudio.toolBrushColor)
            {
                PhotoStudio.pickedBrushColor = customGridInfo.color;
                PhotoStudio.brushColor = PhotoStudio.pickedBrushColor;
                this.dialog.editor.getFooterView(3, false).setBackgroundColor(Color.TRANSPARENT);
                this.dialog.editor.getFooterView(1, false).setBackgroundResource(this.dialog.activity.getResources().getIdentifier("sub_footer_btn_selected", "drawable", this.dialog.activity.getPackageName()));
                // Tint the color-picker icon: fill the mask with the chosen color, then draw the icon underneath
                Bitmap colorSquare = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
                colorSquare.eraseColor(customGridInfo.color);
                Bitmap mask = BitmapFactory.decodeResource(this.dialog.activity.getResources(), this.dialog.activity.getResources().getIdentifier("icon_pick_color_mask", "drawable", this.dialog.activity.getPackageName()));
                Bitmap tintedIcon = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(), Bitmap.Config.ARGB_4444);
                Canvas canvas = new Canvas(tintedIcon);
                Paint paint = new Paint();
                paint.setAntiAlias(true);
                paint.setFilterBitmap(true);
                paint.setDither(false);
                canvas.drawBitmap(mask, new Matrix(), paint);
                Matrix matrix = new Matrix();
                // The 120x120 square is one solid colour, so scaling it to the mask only changes
                // its size: a 60x60 mask gives a 0.5 scale on both axes.
                matrix.postScale(((float) mask.getWidth()) / colorSquare.getWidth(), ((float) mask.getHeight()) / colorSquare.getHeight());
                // SRC_IN keeps the colour only where the mask already has alpha, turning the
                // mask's shape into the chosen colour.
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                canvas.drawBitmap(colorSquare, matrix, paint);
                // DST_OVER draws the icon behind the tinted pixels, so the icon shows only where
                // the canvas is still transparent or partly so.
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OVER));
                canvas.drawBitmap(BitmapFactory.decodeResource(this.dialog.activity.getResources(), this.dialog.activity.getResources().getIdentifier("icon_pick_color", "drawable", this.dialog.activity.getPackageName())), new Matrix(), paint);
                this.dialog.editor.toolIcon2.setImageBitmap(tintedIcon);
                EditorActivity.workArea.setNormalBrush();
                // Both sources have already been drawn into tintedIcon, so they can be recycled;
                // tintedIcon stays alive because toolIcon2 displays it.
                if (colorSquare != null) {
                    colorSquare.recycle();
                }
                if (mask != null) {
                    mask.recycle();
                }
            }
            else if(this.dialog.dialogType == PhotoStudio.toolFrame)
            {
                // The item's resourceId is compared to the drawable id of "no_frame"; a match removes
                // the active image, resets the three indices to -1 and closes the dialog.
                PhotoStudio.selectedFrameResId = customGridInfo.resourceId;
                if (PhotoStudio.selectedFrameResId == this.dialog.activity.getResources().getIdentifier("no_frame", "drawable", this.dialog.activity.getPackageName())) {
                    PhotoStudio.frameIconResId = -1;
                    PhotoStudio.frameFillColor = -1;
                    PhotoStudio.frameTextureResId = -1;
                    EditorActivity.workArea.removeFrame();
                    this.dialog.dismiss();
                    return true;
                } else if (customGridInfo.key == null || !customGridInfo.key.contains("frame_pattern_") || PhotoStudio.isLocked) {
                    PhotoStudio.frameIconResId = customGridInfo.resourceId;
                    WorkAreaView.usePresetTransform = false;
                    // PhotoStudio.aspectRatio must hold "W:H", as set by the toolAspectRatio branch; "4:3"
                    // with number 2 gives "frame_default_4_3_2".
                    String[] ratio = PhotoStudio.aspectRatio.split(":");
                    EditorActivity.workArea.addFrame(new Frame(this.dialog.activity.getResources().getIdentifier("frame_default_" + ratio[0] + "_" + ratio[1] + "_" + customGridInfo.number, "drawable", this.dialog.activity.getPackageName()), customGridInfo.key, "frame_default_", PhotoStudio.aspectRatio, customGridInfo.number, false, 0, 0));
                    PhotoStudio.frameFillColor = -1;
                    PhotoStudio.frameTextureResId = -1;
                } else {
                    // Pattern frames open a second dialog to pick the pattern fill
                    PhotoStudio.isLocked = true;
                    String[] ratio = PhotoStudio.aspectRatio.split(":");
                    Frame frame = new Frame(this.dialog.activity.getResources().getIdentifier("frame_pattern_" + ratio[0] + "_" + ratio[1] + "_" + customGridInfo.number, "drawable", this.dialog.activity.getPackageName()), customGridInfo.key, "frame_pattern_", PhotoStudio.aspectRatio, customGridInfo.number, false, 0, 0);
                    // The frame is kept in PhotoStudio.selectedFrame and is also handed to the
                    // nested dialog through setFrame.
                    PhotoStudio.selectedFrame = frame;
                    // A toolPattern dialog opens with this one as its parent. Returning here
                    // leaves this dialog open; the toolPattern branch dismisses the parent.
                    CustomDialog customDialog = new CustomDialog(this.dialog.editor, this.dialog.editor, PhotoStudio.toolPattern, true, new PatternDialogListener(this));
                    // The nested dialog's parent is this dialog's selfDialog, which the
                    // toolPattern branch later dismisses through parentDialog.
                    customDialog.setParentDialog(this.dialog.selfDialog);
                    customDialog.setFrame(frame);
                    customDialog.show();
                    // Both are applied after show().
                    customDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    customDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    return true;
                }
            }
            else if(this.dialog.dialogType == PhotoStudio.toolPattern)
            {
                // While the grid is hidden, the tap is refused and the dialog stays open.
                if (this.dialog.gridView.getVisibility() == View.GONE) {
                    return false;
                }
                // selectedFrameResId was set by the toolFrame branch when the pattern frame was
                // tapped, so the frame icon becomes that frame.
                PhotoStudio.frameIconResId = PhotoStudio.selectedFrameResId;
                PhotoStudio.selectedLayer = customGridInfo.resourceId;
                WorkAreaView.usePresetTransform = false;
                this.dialog.frame.setSelected(true);
                // Palette picks set the frame's fill colour with no texture; other picks
                // set the texture. Either way, exactly one of frameFillColor and
                // frameTextureResId is -1.
                if (this.dialog.paletteSelected) {
                    this.dialog.frame.setFillColor(customGridInfo.color);
                    // The texture is reset to 0 so that a texture from an earlier pick is not kept
                    // alongside the new fill colour.
                    this.dialog.frame.setTextureResId(0);
                    PhotoStudio.frameFillColor = customGridInfo.color;
                    PhotoStudio.frameTextureResId = -1;
                    PhotoStudio.frameTextureChosen = false;
                } else {
                    this.dialog.frame.setTextureResId(customGridInfo.resourceId);
                    PhotoStudio.frameTextureResId = customGridInfo.resourceId;
                    PhotoStudio.frameFillColor = -1;
                    PhotoStudio.frameTextureChosen = true;
                }
                // The frame is added only after its fill or texture is set; the parent frame
                // dialog is dismissed here, and this dialog is dismissed at the common exit below.
                EditorActivity.workArea.addFrame(this.dialog.frame);
                this.dialog.parentDialog.dismiss();
            }
        }
        // Common exit for every branch that does not return early.
        this.dialog.dismiss();
        return true;
    }
}
