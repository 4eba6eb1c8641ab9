/*
 * Renders each FontItem's typeface in a row inflated from the given layout, showing the preview
 * text, and reuses rows through a tag holder. The preview line is fixed in the constructor.
 */
package com.white.developer.photoStudio.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.white.developer.photoStudio.R;
import com.white.developer.photoStudio.helpers.FontItem;
import com.white.developer.photoStudio.helpers.appHelpers.PhotoStudio;

/**
 * Font list that previews each typeface with the first line of the default text. The font whose
 * style equals `textFontName` is highlighted.
 */
public class FontAdapter extends ArrayAdapter<FontItem> {
	/**
	 * The same array passed to ArrayAdapter, read directly by position in getView.
	 */
	public FontItem fonts[] = null;
	public Context context;
	public int layoutResId;
	public String previewText;

	public FontAdapter(Context context, int layoutResourceId, FontItem[] fonts) {
		super(context, layoutResourceId, fonts);
		this.layoutResId = layoutResourceId;
		this.context = context;
		this.fonts = fonts;
		initPreviewText();
	}

	/**
	 * Runs only from the constructor, so a later change to currentText is not shown until
	 * initPreviewText is called again.
	 */
	public void initPreviewText() {
		// If `currentText` contains no newline, the whole text is used.
		previewText = PhotoStudio.currentText.split("\n")[0];
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		View row = v;
		FontViewHolder holder = null;

		if (row == null) {
			// The context must be an Activity, or this cast throws ClassCastException.
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			row = inflater.inflate(layoutResId, parent, false);

			holder = new FontViewHolder();
			holder.label = row.findViewById(R.id.fontTextView);
			row.setTag(holder);
		} else {
			holder = (FontViewHolder) row.getTag();
		}

		holder.label.setTypeface(fonts[position].typeface);
		// The label's tag carries the font's style string.
		holder.label.setTag(fonts[position].style);
		holder.label.setText(previewText);
		// Colours are reset on each bind because reused rows may still carry the highlight.
		holder.label.setTextColor(ContextCompat.getColor(context,
				R.color.fontSelectionNotSelectedColor));
		row.setBackgroundColor(Color.TRANSPARENT);

		if (fonts[position].style.equals(PhotoStudio.textFontName)) {
			row.setBackgroundColor(ContextCompat.getColor(
					context,
					R.color.fontSelectionSelectedBackgroundColor));
			holder.label.setTextColor(ContextCompat.getColor(context,
					R.color.fontSelectionSelectedColor));
		}

		return row;
	}

	class FontViewHolder {
		public TextView label;
	}
}
