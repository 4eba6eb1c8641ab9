/*
 * Routes every tap on the editor's footer and sub-footer icons by the integer tag of the tapped
 * ImageView. Tags from -2 to 5 select a main footer: its sub-footer icons are rebuilt, it is
 * highlighted, and setup for aspect, photo, sticker, text or drawing runs. Any other tag is a tool
 * action on the shared WorkAreaView: opening dialogs, duplicating, deleting, adding, editing text,
 * flipping, brush and eraser settings, clearing, undo and redo. The listener keeps only the editor
 * reference and reads and writes static fields of EditorActivity, WorkAreaView and PhotoStudio, so
 * the photo, sticker and text counters must stay in step with addImage and removeSelectedImage.
 * Each tap that does not return early ends in editor.onFooterClicked with the tag.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.white.developer.photoStudio.EditorActivity;
import com.white.developer.photoStudio.R;
import com.white.developer.photoStudio.customComponents.WorkAreaView;
import com.white.developer.photoStudio.helpers.textHelpers.TextOptions;
import com.white.developer.photoStudio.models.Constants;

import static com.white.developer.photoStudio.EditorActivity.previewImage;
import static com.white.developer.photoStudio.EditorActivity.selectedFooter;
import static com.white.developer.photoStudio.EditorActivity.showingSubOptions;
import static com.white.developer.photoStudio.EditorActivity.textEditing;
import static com.white.developer.photoStudio.EditorActivity.textModeActive;
import static com.white.developer.photoStudio.EditorActivity.editingOutline;
import static com.white.developer.photoStudio.EditorActivity.workArea;
import static com.white.developer.photoStudio.customComponents.WorkAreaView.drawingMode;
import static com.white.developer.photoStudio.customComponents.WorkAreaView.firstText;
import static com.white.developer.photoStudio.customComponents.WorkAreaView.usePresetTransform;
import static com.white.developer.photoStudio.customComponents.WorkAreaView.lastCenterX;
import static com.white.developer.photoStudio.customComponents.WorkAreaView.lastCenterY;
import static com.white.developer.photoStudio.helpers.appHelpers.PhotoStudio.toolPhoto;
import static com.white.developer.photoStudio.helpers.appHelpers.PhotoStudio.toolFrame;
import static com.white.developer.photoStudio.helpers.appHelpers.PhotoStudio.maxItemsPerType;
import static com.white.developer.photoStudio.helpers.appHelpers.PhotoStudio.currentText;
import static com.white.developer.photoStudio.helpers.appHelpers.PhotoStudio.textFontName;
import static com.white.developer.photoStudio.helpers.appHelpers.PhotoStudio.filterPreviewsFace;
import static com.white.developer.photoStudio.helpers.appHelpers.PhotoStudio.stickerCount;
import static com.white.developer.photoStudio.helpers.appHelpers.PhotoStudio.textCount;
import static com.white.developer.photoStudio.helpers.appHelpers.PhotoStudio.textFillColor;
import static com.white.developer.photoStudio.helpers.appHelpers.PhotoStudio.toolBrushSize;
import static com.white.developer.photoStudio.helpers.appHelpers.PhotoStudio.toolEdit;
import static com.white.developer.photoStudio.helpers.appHelpers.PhotoStudio.faceSwapPayload;
import static com.white.developer.photoStudio.helpers.appHelpers.PhotoStudio.toolFlipHorizontal;
import static com.white.developer.photoStudio.helpers.appHelpers.PhotoStudio.toolText;
import static com.white.developer.photoStudio.helpers.appHelpers.PhotoStudio.toolBackground;
import static com.white.developer.photoStudio.helpers.appHelpers.PhotoStudio.toolDraw;
import static com.white.developer.photoStudio.helpers.appHelpers.PhotoStudio.toolDuplicate;
import static com.white.developer.photoStudio.helpers.appHelpers.PhotoStudio.toolFilter;
import static com.white.developer.photoStudio.helpers.appHelpers.PhotoStudio.toolSticker;
import static com.white.developer.photoStudio.helpers.appHelpers.PhotoStudio.toolBrushColor;
import static com.white.developer.photoStudio.helpers.appHelpers.PhotoStudio.toolAspectRatio;
import static com.white.developer.photoStudio.helpers.appHelpers.PhotoStudio.toolClearDrawing;
import static com.white.developer.photoStudio.helpers.appHelpers.PhotoStudio.toolFlipVertical;
import static com.white.developer.photoStudio.helpers.appHelpers.PhotoStudio.toolEraserSize;
import static com.white.developer.photoStudio.helpers.appHelpers.PhotoStudio.toolUndo;
import static com.white.developer.photoStudio.helpers.appHelpers.PhotoStudio.toolDelete;
import static com.white.developer.photoStudio.helpers.appHelpers.PhotoStudio.toolRedo;
import static com.white.developer.photoStudio.helpers.appHelpers.PhotoStudio.toolAdd;
import static com.white.developer.photoStudio.helpers.appHelpers.PhotoStudio.textOutlineWidth;
import static com.white.developer.photoStudio.helpers.appHelpers.PhotoStudio.photoCount;
import static com.white.developer.photoStudio.helpers.appHelpers.PhotoStudio.textOutlineColor;
import static com.white.developer.photoStudio.helpers.appHelpers.PhotoStudio.brushColor;
import static com.white.developer.photoStudio.models.Constants.drawToolIcons;
import static com.white.developer.photoStudio.models.Constants.editIcons;

/**
 * One instance serves all footer buttons. The tag alone decides the action, so every footer
 * ImageView needs a tag whose text parses as an int.
 */
public class FooterClickListener implements View.OnClickListener
{
    /**
     * The activity whose views, dialogs, flags and helpers every branch calls into. It is set once
     * and never replaced.
     */
    public final EditorActivity editor;

    public FooterClickListener(EditorActivity editor)
    {
        this.editor = editor;
    }

    /**
     * The result is only side effects on the editor, the work area and static state. Early returns
     * in the tool branches skip the closing onFooterClicked call.
     */
    @Override
    public void onClick(View v)
    {
        // Saved before selectedFooter can change further down, so the footer branch can tell a
        // second tap on the same footer from a switch to another one.
        editor.previousFooter = selectedFooter;
        // The view is looked up again by the clicked view's id. A tag that is missing or not
        // numeric makes parseInt or toString throw, and the tap fails.
        ImageView img = editor.findViewById(v.getId());
        int tag = Integer.parseInt(img.getTag().toString());
        // Cleared on every tap. Only the brush-size, clear-drawing and draw-footer paths set it
        // back to true.
        drawingMode = false;
        // Sub-footer views 1 and 3 carry the brush and eraser highlights. Both are wiped here, and
        // the brush, eraser, clear, undo, redo and draw branches put back the one that matches the
        // current mode.
        editor.getFooterView(1, false).setBackgroundColor(Color.TRANSPARENT);
        editor.getFooterView(3, false).setBackgroundColor(Color.TRANSPARENT);

        // Tags outside -2..5 are tool actions, and tags inside that range pick a footer. For
        // example, tag 6 goes to the tool branches and tag 3 falls to the footer selection at the
        // bottom.
        if(tag < -2 || tag > 5)
        {
            // Stored in the static previewImage so the branches below, and other code that reads
            // it, can change the tapped icon's image or background. Re-parsing its tag gives the
            // same value as before.
            previewImage = editor.findViewById(v.getId());
            tag = Integer.parseInt(previewImage.getTag().toString());

            // These four tools only open the dialog keyed by their own tag, with no checks on the
            // selection.
            if (tag==toolAspectRatio || tag==toolBackground || tag==toolFrame || tag==toolSticker)
            {
                editor.showCustomDialog(Integer.parseInt(previewImage.getTag().toString()), false);
            }
            else if(tag == toolFilter)
            {
                // In the pip and blender modes the filter dialog opens at once. Otherwise it opens
                // only when a photo (type 1) is, or becomes, selected.
                if (Constants.getInstance(editor.getApplicationContext()).getPip())
                {
                    editor.showCustomDialog(Integer.parseInt(previewImage.getTag().toString()), false);
                }
                else if (Constants.getInstance(editor.getApplicationContext()).getBlender())
                    editor.showCustomDialog(Integer.parseInt(previewImage.getTag().toString()), false);
                else if(!workArea.isImageSelected())
                {
                    // With nothing selected, a photo is picked first. If none can be selected, the
                    // selection stays null and no dialog appears.
                    workArea.selectImageByType(1);
                    if(workArea.getSelectedImage()!=null && workArea.getSelectedImage().type== 1)
                    {
                        // In face-swap mode, picking the face image switches the filter previews
                        // to face previews. This listener only ever sets the flag to true.
                        if (Constants.getInstance(editor.getApplicationContext()).getFaceSwap() && (Integer) workArea.getSelectedImage().payload == faceSwapPayload)
                            filterPreviewsFace = true;
                        editor.showCustomDialog(Integer.parseInt(previewImage.getTag().toString()), false);
                    }

                }
                else
                {
                    // If the selected image is a sticker or text, the tap does nothing.
                    if(workArea.getSelectedImage().type== 1)
                    {
                        if (Constants.getInstance(editor.getApplicationContext()).getFaceSwap() && (workArea.getSelectedImage().payload instanceof Integer) && (Integer) workArea.getSelectedImage().payload == faceSwapPayload)
                            filterPreviewsFace = true;
                        editor.showCustomDialog(Integer.parseInt(previewImage.getTag().toString()), false);
                    }
                }
            }
            else if (tag == toolDuplicate)
            {
                // Duplicate needs a selected image, and does nothing otherwise.
                if(workArea.isImageSelected())
                {
                    // The next added image is placed using a preset centre moved 20dp right and
                    // down, wrapping at the work area's edges. For example, with density 2, width
                    // 720 and lastCenterX 700, X becomes 740 % 720 = 20.
                    usePresetTransform = true;
                    lastCenterX += (20 * editor.density);
                    lastCenterX = lastCenterX % workArea.getWidth();
                    lastCenterY += (20 * editor.density);
                    lastCenterY = lastCenterY % workArea.getHeight();

                    // The source of the duplicate. All of its state is copied, so later changes to
                    // either image stay apart.
                    WorkAreaView.Img clickedImage = workArea.getSelectedImage();

                    if (clickedImage.bitmap == null) return;

                    // A text is not duplicated once textCount reaches maxItemsPerType.
                    if(clickedImage.type == 2 && textCount==maxItemsPerType)
                    {
                        Toast.makeText(editor.getApplicationContext(), editor.getString(R.string.TooManyTextMessage), Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // tempBitmap is a temporary copy. A further copy of it is what the work area
                    // keeps, and tempBitmap itself is recycled at the end.
                    Bitmap tempBitmap = clickedImage.bitmap.copy(clickedImage.bitmap.getConfig(), true);
                    String tempPath = clickedImage.path;

                    // added records whether addImage accepted the copy. Below, it only decides
                    // whether textCount rises.
                    boolean added = workArea.addImage(tempBitmap.copy(tempBitmap.getConfig(), true), clickedImage.type, clickedImage.payload);

                    // The new image is read back at the last index, count minus one. It gets its
                    // own cached, unflipped source, copied from the original's cache or else from
                    // its current bitmap, so it can be flipped later without sharing a bitmap.
                    if (clickedImage.cachedBitmap != null)
                        workArea.getImage(workArea.getNumOfImages() - 1).cachedBitmap = clickedImage.cachedBitmap.copy(clickedImage.cachedBitmap.getConfig(), true);
                    else
                        workArea.getImage(workArea.getNumOfImages() - 1).cachedBitmap = clickedImage.bitmap.copy(clickedImage.bitmap.getConfig(), true);
                    // Flip flags and filter index carry over so the duplicate looks and behaves
                    // like its source.
                    workArea.getImage(workArea.getNumOfImages() - 1).flipHorizontal = clickedImage.flipHorizontal;
                    workArea.getImage(workArea.getNumOfImages() - 1).flipVertical = clickedImage.flipVertical;
                    workArea.getImage(workArea.getNumOfImages() - 1).filterIndex = clickedImage.filterIndex;
                    // Re-selects an image of the duplicated type, so the tool stays on that kind
                    // of item.
                    workArea.selectImageByType(clickedImage.type);

                    // The path is set after selection, on the last image, so the duplicate points
                    // at the same file as its source.
                    workArea.getImage(workArea.getNumOfImages() - 1).path = tempPath;

                    // With at least two images now present, the delete button tagged
                    // toolDelete gets the active trash icon.
                    if (editor.findImageViewByTag(toolDelete, false) != null)
                        editor.findImageViewByTag(toolDelete, false).setImageResource(editor.getResources().getIdentifier("icon_trash", "drawable", editor.getPackageName()));
                    // Only texts are counted here. The photo and sticker counters are not changed
                    // by this branch.
                    if (workArea.getImage(workArea.getNumOfImages() - 1).type == 2 && added)
                            textCount++;

                    // Safe to release because the work area was given its own copy at addImage.
                    if (tempBitmap != null)
                    {
                        tempBitmap.recycle();
                    }
                }
            }
            else if(tag==toolDelete)
            {
                // The type is read from the selected image, the one removeSelectedImage() removes,
                // so its own type's rules apply.
                if (workArea.getSelectedImage()!=null)
                {  int type = workArea.getSelectedImage().type;

                    // Photos (type 1) are counted live from the work area instead of trusting the
                    // stored counter.
                    if(type== 1)
                    {
                        // The stored photoCount is refreshed here, so later checks such as the
                        // add-photo cap see the current number.
                        photoCount = workArea.countImagesOfType(1);
                        // The last photo is never removed. The toast appears only while warnLastPhoto
                        // is true, and it is then cleared, so repeat taps stay silent until a
                        // delete succeeds and sets it again.
                        if (photoCount<=1)
                        {
                            if (editor.warnLastPhoto)
                            {
                                editor.warnLastPhoto = false;
                                Toast.makeText(editor.getApplicationContext(), editor.getString(R.string.delete_last_photo), Toast.LENGTH_SHORT).show();
                            }
                            return;
                        }
                        else if (photoCount==2)
                            previewImage.setImageResource(editor.getResources().getIdentifier("icon_trash_disabled", "drawable", editor.getPackageName()));
                        // Reached only with two or more photos. At exactly two the icon was just
                        // disabled, because one photo will remain. For example, 3 photos leave the
                        // icon active and 2 disable it.
                        editor.warnLastPhoto = true;
                        // Removal comes first, then another image of the same type is selected, so
                        // the photo tools keep a target.
                        workArea.removeSelectedImage();
                        workArea.selectImageByType(type);
                    }
                    else if (type==0)
                    {
                        // stickerCount counts stickers. At 0 there is nothing to delete. At 1
                        // the last sticker goes, the icon is disabled and the footer steps back.
                        if (stickerCount == 0)
                            Toast.makeText(editor.getApplicationContext(), editor.getString(R.string.delete_sticker), Toast.LENGTH_SHORT).show();
                        else if (stickerCount==1)
                        {
                            // Only the counter is checked, not the work area. This branch runs
                            // when the counter says one sticker is left, and handleBackFooter then
                            // gets the sticker type 0.
                            workArea.removeSelectedImage();
                            workArea.selectImageByType(type);
                            previewImage.setImageResource(editor.getResources().getIdentifier("icon_trash_disabled", "drawable", editor.getPackageName()));
                            editor.handleBackFooter(0);
                        }
                        else
                        {
                            workArea.removeSelectedImage();
                            workArea.selectImageByType(type);
                        }

                    }
                    else if (type==2)
                    {

                        // The same rules apply to texts, counted by textCount.
                        if (textCount == 0)
                            Toast.makeText(editor.getApplicationContext(), editor.getString(R.string.delete_text), Toast.LENGTH_SHORT).show();
                        else if (textCount==1)
                        {
                            // Mirrors the sticker case for texts, passing type 2 to
                            // handleBackFooter.
                            workArea.removeSelectedImage();
                            workArea.selectImageByType(type);
                            previewImage.setImageResource(editor.getResources().getIdentifier("icon_trash_disabled", "drawable", editor.getPackageName()));
                            editor.handleBackFooter(2);
                        }
                        else
                        {
                            workArea.removeSelectedImage();
                            workArea.selectImageByType(type);
                        }

                    }
                }
                else
                {
                    // With no image selected, the trash is disabled and the footer steps back.
                    previewImage.setImageResource(editor.getResources().getIdentifier("icon_trash_disabled", "drawable", editor.getPackageName()));
                    // Passes 2 whatever footer is active, the same value as the text branch.
                    editor.handleBackFooter(2);
                }
            }
            else if (tag==toolAdd && selectedFooter==toolPhoto) //Add photo from footer
            {
                // The cap is checked before the gallery opens. For example, with maxItemsPerType 5
                // and photoCount 5, only the toast shows.
                if(photoCount>=maxItemsPerType)
                {
                    Toast.makeText(editor.getApplicationContext(), editor.getString(R.string.too_many_photos), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Only starts the gallery. Nothing is added to the work area in this listener.
                editor.openGalleryForResult();
            }
            else if (tag==toolAdd && selectedFooter==toolSticker) //add sticker
            {
                // Below the cap, this opens the dialog keyed by the add tag. At the cap, only the
                // toast shows.
                if(stickerCount<maxItemsPerType)
                    editor.showCustomDialog(Integer.parseInt(previewImage.getTag().toString()), false);
                else
                    Toast.makeText(editor.getApplicationContext(), editor.getString(R.string.TooManyStickersMessage), Toast.LENGTH_SHORT).show();
            }
            else if (tag==toolEdit && selectedFooter==toolSticker) //edit selected sticker
            {
                // Edit opens only when the current selection is a sticker (type 0). Otherwise the
                // tap is ignored.
                if (workArea.isImageSelected() && workArea.getSelectedImage().type==0)
                    editor.showCustomDialog(Integer.parseInt(previewImage.getTag().toString()), false);
            }
            else if (tag==toolAdd && selectedFooter==toolText) //act on texts add
            {
                // Unlike stickers and photos, a text add at the cap does nothing, with no toast.
                if (textCount<maxItemsPerType)
                    editor.enterTextEditMode();
            }
            else if (tag==toolEdit && selectedFooter==toolText) //act on texts edit
            {
                    // A text is selected first. If there is none, the selection check below fails
                    // and nothing changes.
                    workArea.selectImageByType(2);
                    if(workArea.getSelectedImage()!=null && workArea.getSelectedImage().type == 2)
                    {
                        // A text with no payload has no options to load, so the edit UI is not
                        // entered.
                        if (workArea.getSelectedImage().payload==null) return;

                        // Buttons are hidden and the text-edit icon highlighted before the options
                        // are loaded.
                        editor.setButtonsVisible(false);
                        editor.highlightTextOption(editor.textEditIcon);

                        TextOptions txtObj;

                        // Text images carry their TextOptions as payload. The values copied below
                        // go into the shared PhotoStudio statics that the text tools read.
                        txtObj = (TextOptions) workArea.getSelectedImage().payload;
                        // Editing is text mode too, so back leaves it. restoreTextOptions() runs
                        // first, so the values loaded from txtObj below take effect over whatever
                        // it sets.
                        EditorActivity.inTextEditMode = true;
                        editor.restoreTextOptions();
                        // Fill, outline and font values are copied one by one from the text being
                        // edited.
                        currentText = txtObj.text;
                        textFontName = txtObj.fontName;
                        textFillColor = txtObj.fillColor;
                        textOutlineColor = txtObj.outlineColor;
                        textOutlineWidth = txtObj.outlineWidth;
                        // editingOutline chooses whether the opacity bar shows outlineAlpha or
                        // fillAlpha.
                        if(editingOutline)
                            editor.opacitySeekBar.setProgress(txtObj.outlineAlpha);
                        else
                            editor.opacitySeekBar.setProgress(txtObj.fillAlpha);
                        // The bar position is outlineWidth times 50. For example, an outlineWidth of 0.5
                        // gives progress 25.
                        editor.outlineSeekBar.setProgress((int)(txtObj.outlineWidth*50));
                        // The hidden EditText gets the text with the cursor at its end, so typing
                        // continues the existing text instead of replacing it.
                        String strText = txtObj.text;
                        // firstText false marks that an existing text is being edited rather than
                        // the first one created.
                        firstText = false;
                        editor.hiddenEdit.setText(strText);
                        editor.hiddenEdit.setSelection(strText.length());
                        // usePresetTransform keeps the edited text where it was. textEditing and
                        // textModeActive switch the editor into text editing.
                        usePresetTransform = true;
                        textEditing = true;
                        textModeActive = true;
                        // Fullscreen is dropped and the window resizes for input, so the text
                        // panel stays visible above the soft keyboard.
                        editor.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                        editor.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                        editor.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                        // Only the text manipulation panel stays visible while editing.
                        editor.textManipulateLayout.setVisibility(View.VISIBLE);
                        editor.mainMenuLayout.setVisibility(View.GONE);
                        editor.toolMenuLayout.setVisibility(View.GONE);
                        // Focus is requested before showSoftInput, which opens the keyboard for
                        // the focused view.
                        editor.hiddenEdit.requestFocus();
                        ((InputMethodManager) editor.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(editor.hiddenEdit, InputMethodManager.SHOW_IMPLICIT);
                    }
            }
            else if (tag==toolFlipHorizontal || tag==toolFlipVertical)
            {
                // Any exception in a flip is only printed. onFooterClicked still runs afterwards.
                try {
                    // Flip works only on the selected image. Without one, only onFooterClicked
                    // runs.
                    if (workArea.isImageSelected())
                    {
                        WorkAreaView.Img clickedImage = workArea.getSelectedImage();
                        String tempPath = clickedImage.path;

                        // The matrix is applied in createBitmap below. A scale of -1 on one axis
                        // mirrors the whole bitmap across its centre line on that axis.
                        Matrix matrix = new Matrix();
                        // toolFlipHorizontal mirrors horizontally and toolFlipVertical
                        // mirrors vertically. The flag records the current mirror state.
                        if (tag==toolFlipHorizontal) {
                            matrix.preScale(-1, 1);
                            if (clickedImage.flipHorizontal)
                                clickedImage.flipHorizontal = false;
                            else
                                clickedImage.flipHorizontal = true;
                        }
                        else {
                            matrix.preScale(1, -1);
                            if(clickedImage.flipVertical)
                                clickedImage.flipVertical = false;
                            else
                                clickedImage.flipVertical = true;
                        }


                        // The type is saved before clickedImage is removed, to reselect and
                        // recount after.
                        int selectedType = clickedImage.type;

                        // lastRotation takes the negated rotation of the image being replaced.
                        WorkAreaView.lastRotation = -clickedImage.rotation;
                        // The rotation and preset flag make the re-added image come back in the
                        // old one's place.
                        usePresetTransform = true;

                        // The cached bitmap is filled from the unflipped bitmap before the first
                        // flip, so the copy below always has a source.
                        if (clickedImage.cachedBitmap == null)
                            clickedImage.cachedBitmap = clickedImage.bitmap.copy(clickedImage.bitmap.getConfig(), true);
                        // Kept in a local because clickedImage is removed below, and the new image
                        // gets its own copy of this unflipped source.
                        Bitmap cachedBitmap = clickedImage.cachedBitmap;
                        // createBitmap over the full width and height with the mirror matrix
                        // yields a flipped bitmap of the same size, with filtering on. It replaces
                        // clickedImage.bitmap, and a copy of it goes to addImage.
                        clickedImage.bitmap = Bitmap.createBitmap(clickedImage.bitmap.copy(clickedImage.bitmap.getConfig(), true), 0, 0, clickedImage.bitmap.getWidth(), clickedImage.bitmap.getHeight(), matrix, true);
                        // addImage counts photos and stickers again, so their counters are lowered
                        // first and the flipped copy is never refused at the cap. The text counter,
                        // which addImage checks but does not raise, is lowered too and raised below.
                        if (clickedImage.type == 1)
                            photoCount--;
                        else if (clickedImage.type == 0)
                            stickerCount--;
                        else if (clickedImage.type == 2)
                            textCount--;
                        // The flip is done by appending a new image and removing the old one. The
                        // new image is read back as the last index.
                        workArea.addImage(clickedImage.bitmap.copy(clickedImage.bitmap.getConfig(), true), clickedImage.type, clickedImage.payload);
                        workArea.getImage(workArea.getNumOfImages() - 1).cachedBitmap = cachedBitmap.copy(cachedBitmap.getConfig(), true);
                        // The toggled flags, the path and the cached source move onto the new
                        // image before the old one is dropped.
                        workArea.getImage(workArea.getNumOfImages() - 1).flipHorizontal = clickedImage.flipHorizontal;
                        workArea.getImage(workArea.getNumOfImages() - 1).flipVertical = clickedImage.flipVertical;
                        workArea.getImage(workArea.getNumOfImages() - 1).path = tempPath;
                        // Removed only after its state has been copied. Invalidate redraws the
                        // work area at once.
                        workArea.removeImage(clickedImage);
                        workArea.invalidate();
                        workArea.selectImageByType(selectedType);
                        // Brings textCount back to its value before the flip.
                        if (selectedType == 2)
                            textCount++;
                    }
                } catch (Exception e)
                {e.printStackTrace();}

            }
            else if (tag==toolBrushSize)
            {
                // Selecting brush size turns drawing on and highlights this icon in place of the
                // eraser's view 3.
                drawingMode = true;
                editor.getFooterView(3, false).setBackgroundColor(Color.TRANSPARENT);
                previewImage.setBackgroundResource(editor.getResources().getIdentifier("sub_footer_btn_selected", "drawable", editor.getPackageName()));

                // The dialog opens after the highlight is set, keyed by the brush-size tag.
                editor.showCustomDialog(Integer.parseInt(previewImage.getTag().toString()), false);
            }
            else if (tag==toolBrushColor)
                editor.showCustomDialog(Integer.parseInt(previewImage.getTag().toString()), false);
            else if (tag==toolEraserSize)
            {
                // The eraser icon takes the highlight and the brush view 1 loses it. Unlike brush
                // size, drawingMode stays false here.
                editor.getFooterView(1, false).setBackgroundColor(Color.TRANSPARENT);
                previewImage.setBackgroundResource(editor.getResources().getIdentifier("sub_footer_btn_selected", "drawable", editor.getPackageName()));
                editor.showCustomDialog(Integer.parseInt(previewImage.getTag().toString()), false);
            }
            else if (tag==toolClearDrawing) //Erase button
            {
                // Erase button. The active brush draws again, whatever the answer. With no undo or
                // redo paths there is nothing to confirm, so only the highlight is redrawn: view 3
                // in erase mode, view 1 otherwise.
                drawingMode = true;
                if (workArea.paths.size() == 0 && workArea.undonePaths.size() == 0)
                {
                    if(workArea.eraseMode)
                    {
                        editor.getFooterView(1, false).setBackgroundColor(Color.TRANSPARENT);
                        editor.getFooterView(3, false).setBackgroundResource(editor.getResources().getIdentifier("sub_footer_btn_selected", "drawable", editor.getPackageName()));
                    }
                    else
                    {
                        editor.getFooterView(3, false).setBackgroundColor(Color.TRANSPARENT);
                        editor.getFooterView(1, false).setBackgroundResource(editor.getResources().getIdentifier("sub_footer_btn_selected", "drawable", editor.getPackageName()));
                    }
                }
                else
                {
                    // confirmQuestion tells the shared dialogClickListener which confirmation the
                    // answer belongs to.
                    editor.confirmQuestion = 1;

                    // Both buttons go to the same listener, which uses confirmQuestion to know
                    // this was the erase-drawing question. The yes and no strings are shared with
                    // the leave-editor dialog.
                    new android.app.AlertDialog.Builder(editor).setMessage(editor.getString(R.string.EraseDrawingMessage))
                            .setPositiveButton(editor.getString(R.string.GoBackFromEditorYes), editor.dialogClickListener).setNegativeButton(editor.getString(R.string.GoBackFromEditorNo), editor.dialogClickListener).show();
                }
            }
            else if (tag==toolUndo)
            {
                // After the undo, the highlight wiped at the top is restored to view 3 in erase
                // mode or view 1 in brush mode.
                workArea.undo();
                if(workArea.eraseMode)
                {
                    editor.getFooterView(1, false).setBackgroundColor(Color.TRANSPARENT);
                    editor.getFooterView(3, false).setBackgroundResource(editor.getResources().getIdentifier("sub_footer_btn_selected", "drawable", editor.getPackageName()));
                }
                else
                {
                    editor.getFooterView(3, false).setBackgroundColor(Color.TRANSPARENT);
                    editor.getFooterView(1, false).setBackgroundResource(editor.getResources().getIdentifier("sub_footer_btn_selected", "drawable", editor.getPackageName()));
                }
            }
            else if (tag==toolRedo)
            {
                // Redo carries the toolRedo tag (Constants). Same as undo: the highlight is
                // restored after redo.
                workArea.redo();
                // As after undo, eraseMode chooses which of views 1 and 3 gets the highlight back.
                if(workArea.eraseMode)
                {
                    editor.getFooterView(1, false).setBackgroundColor(Color.TRANSPARENT);
                    editor.getFooterView(3, false).setBackgroundResource(editor.getResources().getIdentifier("sub_footer_btn_selected", "drawable", editor.getPackageName()));
                }
                else
                {
                    editor.getFooterView(3, false).setBackgroundColor(Color.TRANSPARENT);
                    editor.getFooterView(1, false).setBackgroundResource(editor.getResources().getIdentifier("sub_footer_btn_selected", "drawable", editor.getPackageName()));
                }
            }
        }
        else //select footer
        {
            // The footer's buttons are set up for the tag first, then onFooterSelected runs,
            // before the highlight and the per-footer setup below.
            editor.setupFooterButtons(tag);
            editor.onFooterSelected();

            // Six weight units for the tool menu row.
            editor.toolMenuLayout.setWeightSum(6);
            // The tapped footer icon gets the main-footer highlight.
            img.setBackgroundResource(editor.getResources().getIdentifier("footer_btn_selected", "drawable", editor.getPackageName()));

            // Updated only now, so previousFooter still holds the footer from before this tap.
            selectedFooter = tag;
            // The editor is told of the new footer before the per-footer setup.
            editor.notifyOptionSelected(selectedFooter);
            // Footer 1 shows the aspect tools and footer 2 the photo tools. Sticker, text (4) and
            // draw each set up their own sub-icons.
            if (selectedFooter==1)
                editor.showAspectFooter();
            else if(selectedFooter==2)
            {
                // A second tap on the photo footer opens the gallery, unless the photo cap has
                // been reached.
                if (editor.previousFooter == selectedFooter && photoCount < maxItemsPerType)
                    editor.openGalleryForResult();
                // The photo footer is shown, and a photo is selected so the photo tools have a
                // target.
                editor.showPhotoFooter();
                workArea.selectImageByType(1);
            }
            else if (selectedFooter==toolSticker)
            {
                // Sub-footer views 1..n take the drawable (first) and tag (second) of each
                // editIcons pair. Later taps on them carry those tags into the tool branches.
                editor.toolMenuLayout.setVisibility(View.VISIBLE);
                showingSubOptions = true;
                for (int i=1; i<=editIcons.size(); i++)
                {
                    editor.getFooterView(i, false).setImageResource(editIcons.get(i-1).first);
                    editor.getFooterView(i, false).setTag(editIcons.get(i-1).second);
                    editor.getFooterView(i, false).setVisibility(View.VISIBLE);
                }
                // The sticker dialog opens by itself when there are no stickers yet or on a second
                // tap, and only below the cap. For example, with a cap of 5, a count of 0 opens it
                // and a count of 5 shows the toast.
                if ((stickerCount ==0 || editor.previousFooter == selectedFooter) && stickerCount < maxItemsPerType)
                    editor.showCustomDialog(toolAdd, false);
                else if (stickerCount >= maxItemsPerType)
                    Toast.makeText(editor.getApplicationContext(), editor.getString(R.string.TooManyStickersMessage), Toast.LENGTH_SHORT).show();

                // Selects a sticker (type 0), so edit and delete act on stickers.
                workArea.selectImageByType(0);
            }
            else if (selectedFooter==4)
            {
                // The text footer reuses the same edit icons and tags as stickers, but does not
                // set toolMenuLayout visible or showingSubOptions here.
                for (int i=1; i<=editIcons.size(); i++)
                {
                    editor.getFooterView(i, false).setImageResource(editIcons.get(i-1).first);
                    editor.getFooterView(i, false).setTag(editIcons.get(i-1).second);
                    editor.getFooterView(i, false).setVisibility(View.VISIBLE);
                }
                // Text entry starts by itself when there are no texts yet or on a second tap,
                // below the cap. At the cap nothing is shown.
                if ((textCount ==0 || editor.previousFooter == selectedFooter) && textCount < maxItemsPerType)
                    editor.enterTextEditMode();
                workArea.selectImageByType(2);
            }
            else if (selectedFooter== toolDraw)
            {
                // Drawing turns on with the normal brush, so view 1 is highlighted, and the
                // sub-footer takes the drawToolIcons drawables and tags.
                editor.toolMenuLayout.setVisibility(View.VISIBLE);
                drawingMode = true;
                workArea.setNormalBrush();
                editor.getFooterView(1, false).setBackgroundResource(editor.getResources().getIdentifier("sub_footer_btn_selected", "drawable", editor.getPackageName()));

                for (int i=1; i<=drawToolIcons.size(); i++)
                {
                    editor.getFooterView(i, false).setImageResource(drawToolIcons.get(i-1).first);
                    editor.getFooterView(i, false).setTag(drawToolIcons.get(i-1).second);
                    editor.getFooterView(i, false).setVisibility(View.VISIBLE);
                }
                // The tag is cast to int, so it must be an Integer. When the last icon is clear
                // and there are no drawn or undone paths, it shows as disabled.
                if ((int) editor.getFooterView(drawToolIcons.size(), false).getTag()== toolClearDrawing && workArea.undonePaths.size()==0 && workArea.paths.size()==0)
                    editor.getFooterView(drawToolIcons.size(), false).setImageResource(editor.getResources().getIdentifier("icon_trash_disabled", "drawable", editor.getPackageName()));

                // Undo looks disabled when no paths exist, and redo when none have been undone.
                editor.toolIcon4.setImageResource(workArea.paths.size()==0?
                        editor.getResources().getIdentifier("icon_undo_button_disabled", "drawable", editor.getPackageName()):
                        editor.getResources().getIdentifier("icon_undo_button", "drawable", editor.getPackageName()));
                editor.toolIcon5.setImageResource(workArea.undonePaths.size()==0?
                        editor.getResources().getIdentifier("icon_redo_button_disabled", "drawable", editor.getPackageName()):
                        editor.getResources().getIdentifier("icon_redo_button", "drawable", editor.getPackageName()));

                // tint the color picker icon with the current color
                Bitmap colorSquare = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
                // A 120x120 square filled entirely with brushColor.
                colorSquare.eraseColor(brushColor);
                // The mask's size fixes the size of the tinted icon, and ARGB_4444 gives it an
                // alpha channel for the blend modes.
                Bitmap mask = BitmapFactory.decodeResource(editor.getResources(),
                        editor.getResources().getIdentifier("icon_pick_color_mask", "drawable", editor.getPackageName()));
                int maskWidth = mask.getWidth(), maskHeight = mask.getHeight();
                Bitmap tintedIcon = Bitmap.createBitmap(maskWidth, maskHeight, Bitmap.Config.ARGB_4444);
                Canvas canvas = new Canvas(tintedIcon);
                Paint paint = new Paint();
                paint.setAntiAlias(true);
                paint.setFilterBitmap(true);
                paint.setDither(false);
                // The mask is drawn first. SRC_IN then keeps the colour only where the mask has
                // alpha, with the 120px square scaled to the mask, for example by 0.8 for a 96px
                // mask.
                canvas.drawBitmap(mask, new Matrix(), paint);
                Matrix matrix = new Matrix();
                matrix.postScale((float)maskWidth/colorSquare.getWidth(), (float)maskHeight/ colorSquare.getHeight());
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                canvas.drawBitmap(colorSquare, matrix, paint);
                // DST_OVER draws the plain picker icon behind the tinted shape, so the colour sits
                // on top of the icon.
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OVER));
                Bitmap colorIcon = BitmapFactory.decodeResource(editor.getResources(),
                        editor.getResources().getIdentifier("icon_pick_color", "drawable", editor.getPackageName()));

                canvas.drawBitmap(colorIcon, new Matrix(), paint);
                // The view gets a copy because tintedIcon is recycled a few lines below.
                editor.getFooterView(2, false).setImageBitmap(tintedIcon.copy(tintedIcon.getConfig(), true));
                // All four bitmaps are released. The footer view holds its own copy.
                colorSquare.recycle();
                mask.recycle();
                tintedIcon.recycle();
                colorIcon.recycle();
            }
        }
        // Runs for every tap that did not return early, with tag set to the tag of the tapped view.
        editor.onFooterClicked(v, tag);
    }
}
