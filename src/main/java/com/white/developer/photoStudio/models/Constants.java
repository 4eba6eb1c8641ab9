/*
 * Builds one shared set of feature switches and toolbar icon lists from the app's boolean and
 * string-array resources. getInstance creates the object, then runs loadOptions, which reads each
 * R.bool flag and stores it. For each enabled feature, loadOptions also appends pairs of drawable
 * id and tool constant to the static icon lists. getInstance then bubble-sorts every list by tool
 * constant. The icon lists and the aspectAdded and trashAdded flags are static and emptied by the
 * constructor, while the counts, aspect ratios and fonts belong to the instance.
 */
package com.white.developer.photoStudio.models;

import android.content.Context;
import android.util.Log;
import android.util.Pair;

import com.white.developer.photoStudio.R;
import com.white.developer.photoStudio.helpers.appHelpers.PhotoStudio;

import java.util.ArrayList;

public class Constants {

	/**
	 * Assigned before loading starts and left assigned even when loading throws, so later calls
	 * return that partly filled object without loading again.
	 */
	public static Constants instance = null;
	/**
	 * True only once loadOptions reaches its last line; the catch in getInstance sets it back to
	 * false.
	 */
	public static boolean loaded = false;

	/**
	 * Feature switches, each copied by loadOptions from the R.bool resource of the same name
	 * (collageNew from collageNEW); singlePhoto is forced to true if its block throws
	 * NumberFormatException.
	 */
	public boolean flip;
	public boolean frame;
	public boolean collage;
	public boolean blender;
	public boolean mirror;
	public boolean pip;
	public boolean background;
	public boolean draw;
	public boolean singlePhoto;
	public boolean photo;
	public boolean stickers;
	public boolean text;
	public boolean faceSwap;
	public boolean splash;
	public boolean collageNew;
	public boolean backgroundEraser;
	public boolean duplicate;

	/**
	 * Filled from R.array.aspect in array order; its size decides whether the aspect-ratio icon is
	 * added to topIcons.
	 */
	public ArrayList<String> aspectRatios = new ArrayList<String>();
	public ArrayList<String> colors = new ArrayList<String>();

	/**
	 * Each Pair holds a drawable id from getIdentifier (0 when no drawable has that name) and a
	 * PhotoStudio tool constant, which is also the sort key; being static, the lists are shared by
	 * every Constants object.
	 */
	public static ArrayList<Pair<Integer, Integer>> mainIcons;
	public static ArrayList<Pair<Integer, Integer>> topIcons;
	public static ArrayList<Pair<Integer, Integer>> bottomIcons;
	public static ArrayList<Pair<Integer, Integer>> drawToolIcons;
	public static ArrayList<Pair<Integer, Integer>> editIcons;

	public int pageIndex = 0;
	/**
	 * One Font per entry of R.array.fontFile, in array order.
	 */
	public ArrayList<Font> fonts = new ArrayList<Font>();

	/**
	 * Per-instance tallies kept beside the icon lists; topCount, mainCount and bottomCount are
	 * raised as icons are added, and the flip block adds 2 for its two bottom icons.
	 */
	public int topCount = 0;
	public int mainCount = 0;
	public int bottomCount = 0;
	public int spacerCount = 0;
	public int separatorCount = 0;

	/**
	 * Static, but reset by the constructor with the static lists, so every rebuild adds the aspect
	 * icon and the trash icon again.
	 */
	public static boolean aspectAdded = false;
	public static boolean trashAdded = false;

	public static Constants getInstance(Context context) {
		if (instance == null) {
			// Must be assigned before loadOptions runs, because every getInstance call inside
			// loadOptions has to return this same object rather than start a new load.
			instance = new Constants();
			try {
				loadOptions(context);
				// Sorting runs only after all lists are filled, so the final icon order follows
				// the tool constants, not the order of the blocks in loadOptions; if loadOptions
				// throws, no list is sorted.
				sortByOrder(mainIcons);
				sortByOrder(topIcons);
				sortByOrder(bottomIcons);
				sortByOrder(drawToolIcons);
				sortByOrder(editIcons);
			} catch (Exception e) {
				e.printStackTrace();
				Log.e("Figures", "Exception parse xml :" + e);
				loaded = false;
			}
		}
		return instance;
	}

	/**
	 * Only drops the reference; the static lists keep their contents until the next getInstance
	 * builds a new object, whose constructor replaces them.
	 */
	public static void clearInstance() {
		instance = null;
	}

	/**
	 * Replaces the static lists and clears aspectAdded and trashAdded, so each new object starts
	 * from empty shared lists, while any old list reference held elsewhere still points at the
	 * previous contents.
	 */
	public Constants() {
		mainIcons = new ArrayList<>();
		topIcons = new ArrayList<>();
		bottomIcons = new ArrayList<>();
		drawToolIcons = new ArrayList<>();
		editIcons = new ArrayList<>();
		aspectAdded = false;
		trashAdded = false;
	}

	public ArrayList<String> getColors() {
		return colors;
	}

	public ArrayList<Font> getFonts() {
		return fonts;
	}

	public boolean getBackground() {
		return background;
	}

	public void setDraw(boolean draw) {
		this.draw = draw;
	}

	public void setDuplicate(boolean duplicate) {
		this.duplicate = duplicate;
	}

	public void setFaceSwap(boolean faceSwap) {
		this.faceSwap = faceSwap;
	}

	public boolean getDraw() {
		return draw;
	}

	public void setFrame(boolean frame) {
		this.frame = frame;
	}

	public void setCollage(boolean collage) {
		this.collage = collage;
	}

	public boolean getFlip() {
		return flip;
	}

	public boolean getFrame() {
		return frame;
	}

	public boolean getCollage() {
		return collage;
	}

	public void setSinglePhoto(boolean singlePhoto) {
		this.singlePhoto = singlePhoto;
	}

	public boolean getPhoto() {
		return photo;
	}

	public void setStickers(boolean stickers) {
		this.stickers = stickers;
	}

	public void setText(boolean text) {
		this.text = text;
	}

	public boolean getSplash() {
		return splash;
	}

	public void setBackground(boolean background) {
		this.background = background;
	}

	public boolean getStickers() {
		return stickers;
	}

	public boolean getText() {
		return text;
	}

	public void setBackgroundEraser(boolean backgroundEraser) {
		this.backgroundEraser = backgroundEraser;
	}

	public void setBlender(boolean blender) {
		this.blender = blender;
	}

	public void setCollageNew(boolean collageNew) {
		this.collageNew = collageNew;
	}

	public ArrayList<String> getAspectRatios() {
		return aspectRatios;
	}

	public boolean getBackgroundEraser() {
		return backgroundEraser;
	}

	public boolean getBlender() {
		return blender;
	}

	public boolean getCollageNew() {
		return collageNew;
	}

	public void setFlip(boolean flip) {
		this.flip = flip;
	}

	public boolean getDuplicate() {
		return duplicate;
	}

	public boolean getFaceSwap() {
		return faceSwap;
	}

	public void setMirror(boolean mirror) {
		this.mirror = mirror;
	}

	public void setPhoto(boolean photo) {
		this.photo = photo;
	}

	public void setPip(boolean pip) {
		this.pip = pip;
	}

	public boolean getMirror() {
		return mirror;
	}

	public void setSplash(boolean splash) {
		this.splash = splash;
	}

	public boolean getPip() {
		return pip;
	}

	public boolean getSinglePhoto() {
		return singlePhoto;
	}

	/**
	 * Appends to the static lists and instance counts without clearing them, so only a fresh
	 * instance from the constructor starts from empty lists.
	 */
	public static void loadOptions(Context context) {

		getInstance(context).setBlender(
				context.getResources().getBoolean(R.bool.blender));
		getInstance(context).setMirror(
				context.getResources().getBoolean(R.bool.mirror));
		getInstance(context).setCollage(
				context.getResources().getBoolean(R.bool.collage));
		getInstance(context).setPip(
				context.getResources().getBoolean(R.bool.pip));
		getInstance(context).setFaceSwap(
				context.getResources().getBoolean(R.bool.faceSwap));
		getInstance(context).setSplash(
				context.getResources().getBoolean(R.bool.splash));
		getInstance(context).setCollageNew(
				context.getResources().getBoolean(R.bool.collageNEW));
		getInstance(context).setBackgroundEraser(
				context.getResources().getBoolean(R.bool.backgroundEraser));

		// In each feature block, the setter that follows stores the same resource value that the
		// if tested.
		if (context.getResources().getBoolean(R.bool.background)) {
			getInstance(context).topCount++;
			topIcons.add(new Pair<Integer, Integer>(context.getResources()
					.getIdentifier("icon_bgd", "drawable",
							context.getPackageName()),
					PhotoStudio.toolBackground));

		}
		getInstance(context).setBackground(
				context.getResources().getBoolean(R.bool.background));

		if (context.getResources().getBoolean(R.bool.frame)) {
			getInstance(context).topCount++;
			topIcons.add(new Pair<Integer, Integer>(context.getResources()
					.getIdentifier("icon_frame", "drawable",
							context.getPackageName()),
					PhotoStudio.toolFrame));

		}
		getInstance(context).setFrame(
				context.getResources().getBoolean(R.bool.frame));

		if (context.getResources().getBoolean(R.bool.photo)) {
			getInstance(context).mainCount++;
			mainIcons.add(new Pair<Integer, Integer>(context.getResources()
					.getIdentifier("icon_photo", "drawable",
							context.getPackageName()),
					PhotoStudio.toolPhoto));

		}
		getInstance(context).setPhoto(
				context.getResources().getBoolean(R.bool.photo));

		if (context.getResources().getBoolean(R.bool.stickers)) {
			getInstance(context).mainCount++;
			mainIcons.add(new Pair<Integer, Integer>(context.getResources()
					.getIdentifier("icon_sticker", "drawable",
							context.getPackageName()),
					PhotoStudio.toolSticker));

		}
		getInstance(context).setStickers(
				context.getResources().getBoolean(R.bool.stickers));

		if (context.getResources().getBoolean(R.bool.text)) {
			getInstance(context).mainCount++;
			mainIcons.add(new Pair<Integer, Integer>(context.getResources()
					.getIdentifier("icon_text", "drawable",
							context.getPackageName()),
					PhotoStudio.toolText));

		}
		getInstance(context).setText(
				context.getResources().getBoolean(R.bool.text));

		// Besides the main draw icon, adds six draw-tool entries; the icon_draw drawable is reused
		// for the brush-size tool, and undo and redo use the drawables whose names end in
		// _disabled.
		if (context.getResources().getBoolean(R.bool.draw)) {
			getInstance(context).mainCount++;
			mainIcons.add(new Pair<Integer, Integer>(context.getResources()
					.getIdentifier("icon_draw", "drawable",
							context.getPackageName()),
					PhotoStudio.toolDraw));

			drawToolIcons.add(new Pair<Integer, Integer>(
					(context.getResources().getIdentifier("icon_draw",
							"drawable", context.getPackageName())),
					PhotoStudio.toolBrushSize));
			drawToolIcons.add(new Pair<Integer, Integer>(
					(context.getResources().getIdentifier("icon_pick_color",
							"drawable", context.getPackageName())),
					PhotoStudio.toolBrushColor));
			drawToolIcons.add(new Pair<Integer, Integer>(
					(context.getResources().getIdentifier("icon_eraser",
							"drawable", context.getPackageName())),
					PhotoStudio.toolEraserSize));
			drawToolIcons
					.add(new Pair<Integer, Integer>(
							(context.getResources().getIdentifier(
									"icon_undo_button_disabled", "drawable",
									context.getPackageName())),
							PhotoStudio.toolUndo));
			drawToolIcons
					.add(new Pair<Integer, Integer>(
							(context.getResources().getIdentifier(
									"icon_redo_button_disabled", "drawable",
									context.getPackageName())),
							PhotoStudio.toolRedo));
			drawToolIcons.add(new Pair<Integer, Integer>(
					(context.getResources().getIdentifier("icon_trash",
							"drawable", context.getPackageName())),
					PhotoStudio.toolClearDrawing));

		}
		getInstance(context).setDraw(
				context.getResources().getBoolean(R.bool.draw));

		try {
			getInstance(context).setSinglePhoto(
					context.getResources().getBoolean(R.bool.singlePhoto));
			// Example, multi-photo (singlePhoto false): bottom gets add, trash and filter, giving
			// bottomCount 3, and edit gets trash, add and edit. Example, single-photo: bottom gets
			// only filter, giving bottomCount 1, and edit gets add, edit, then trash from the
			// later check.
			if (!context.getResources().getBoolean(R.bool.singlePhoto)) {

				bottomIcons.add(new Pair<Integer, Integer>(context
						.getResources().getIdentifier("icon_add", "drawable",
								context.getPackageName()),
						PhotoStudio.toolAdd));
				getInstance(context).bottomCount++;

				// On a first load trashAdded is still false here, so the trash tool is put in both
				// bottom and edit lists, and the later check at the end of the block is skipped.
				if (!trashAdded) {
					bottomIcons.add(new Pair<Integer, Integer>(context
							.getResources().getIdentifier("icon_trash",
									"drawable", context.getPackageName()),
							PhotoStudio.toolDelete));

					editIcons.add(new Pair<Integer, Integer>(context
							.getResources().getIdentifier("icon_trash",
									"drawable", context.getPackageName()),
							PhotoStudio.toolDelete));
					getInstance(context).bottomCount++;
					trashAdded = true;
				}
			}

			bottomIcons.add(new Pair<Integer, Integer>(context.getResources()
					.getIdentifier("icon_filter", "drawable",
							context.getPackageName()),
					PhotoStudio.toolFilter));
			getInstance(context).bottomCount++;

			editIcons.add(new Pair<Integer, Integer>(context.getResources()
					.getIdentifier("icon_add", "drawable",
							context.getPackageName()),
					PhotoStudio.toolAdd));

			editIcons.add(new Pair<Integer, Integer>(context.getResources()
					.getIdentifier("icon_edit", "drawable",
							context.getPackageName()),
					PhotoStudio.toolEdit));
			// On a first load this runs only in single-photo mode, so the trash tool then appears
			// in the edit list only.
			if (!trashAdded) {
				editIcons.add(new Pair<Integer, Integer>(context.getResources()
						.getIdentifier("icon_trash", "drawable",
								context.getPackageName()),
						PhotoStudio.toolDelete));
				trashAdded = true;
			}

		} catch (NumberFormatException e) {
			getInstance(context).setSinglePhoto(true);
		}

		// The edit list gets both flip tools whatever the single-photo setting.
		if (context.getResources().getBoolean(R.bool.flip)) {
			getInstance(context).bottomCount++;
			getInstance(context).bottomCount++;
			bottomIcons.add(new Pair<Integer, Integer>(context.getResources()
					.getIdentifier("icon_flip_y", "drawable",
							context.getPackageName()),
					PhotoStudio.toolFlipHorizontal));

			bottomIcons.add(new Pair<Integer, Integer>(context.getResources()
					.getIdentifier("icon_flip_x", "drawable",
							context.getPackageName()),
					PhotoStudio.toolFlipVertical));

			editIcons.add(new Pair<Integer, Integer>(context.getResources()
					.getIdentifier("icon_flip_y", "drawable",
							context.getPackageName()),
					PhotoStudio.toolFlipHorizontal));

			editIcons.add(new Pair<Integer, Integer>(context.getResources()
					.getIdentifier("icon_flip_x", "drawable",
							context.getPackageName()),
					PhotoStudio.toolFlipVertical));

		}
		getInstance(context).setFlip(context.getResources().getBoolean(R.bool.flip));

		// The bottom list gets duplicate only in multi-photo mode, and only then is bottomCount
		// raised; the edit list always gets it when the feature is on.
		if (context.getResources().getBoolean(R.bool.duplicate)) {
			if (!getInstance(context).getSinglePhoto()) {
				getInstance(context).bottomCount++;
				bottomIcons.add(new Pair<Integer, Integer>(context
						.getResources().getIdentifier("icon_duplicate",
								"drawable", context.getPackageName()),
						PhotoStudio.toolDuplicate));
			}
			editIcons.add(new Pair<Integer, Integer>(context.getResources()
					.getIdentifier("icon_duplicate", "drawable",
							context.getPackageName()),
					PhotoStudio.toolDuplicate));
		}
		getInstance(context).setDuplicate(
				context.getResources().getBoolean(R.bool.duplicate));

		// Example: with three aspect strings, the aspect icon is added after the second one and
		// topCount rises by 1. With a single string, no aspect icon is added at all.
		for (String str : context.getResources().getStringArray(R.array.aspect)) {
			getInstance(context).getAspectRatios().add(str);
			if (!aspectAdded && getInstance(context).getAspectRatios().size() >= 2) {
				topIcons.add(new Pair<Integer, Integer>(context.getResources()
						.getIdentifier("icon_aspect_1_1", "drawable",
								context.getPackageName()),
						PhotoStudio.toolAspectRatio));
				aspectAdded = true;
				getInstance(context).topCount++;
			}

		}
		// Font objects are built from the raw strings without any check that the files exist.
		for (String str : context.getResources().getStringArray(R.array.fontFile)) {
			getInstance(context).getFonts().add(new Font(str));
		}

		// Reached only when no exception escaped the steps above.
		loaded = true;

	}

	// Bubble sort of the icons by their order value (the pair's second element)
	public static void sortByOrder(
			ArrayList<Pair<Integer, Integer>> listTobeSorted) {
		// swapped works as a flag, where null means the last pass made no swap. Example with keys
		// [3,1,2]: the first pass swaps to [1,3,2] and then to [1,2,3], and the second pass makes
		// no swap and stops.
		Integer swapped = 1;
		while (swapped != null) {
			swapped = null;
			for (int i = 0; i < listTobeSorted.size() - 1; i++) {
				// The strict comparison leaves equal keys in place, so icons with the same tool
				// constant keep their insertion order. With a list of size 0 or 1, the loop bound
				// is 0 or -1, so a single empty pass ends the sort.
				if (listTobeSorted.get(i).second > listTobeSorted.get(i + 1).second) {
					final Pair<Integer, Integer> tmp = listTobeSorted.get(i);
					listTobeSorted.set(i, listTobeSorted.get(i + 1));
					listTobeSorted.set(i + 1, tmp);
					swapped = 1;
				}
			}
		}
	}
}
