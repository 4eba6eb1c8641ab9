/*
 * Tells the background dialog's grid how many columns each item spans, reading the item's view
 * type from the dialog's adapter and the column count from the dialog's layout manager each time
 * it is asked.
 */
package unnamed;

import android.support.v7.widget.GridLayoutManager;

import com.white.developer.photoStudio.customComponents.CollageBackgroundDialog;

/**
 * Native ads and empty placeholders take a whole row of the background grid; other items one cell.
 */
public class CollageSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    public CollageBackgroundDialog dialog;

    public CollageSpanSizeLookup(CollageBackgroundDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public int getSpanSize(int position) {
        int type = dialog.adapter.getItemViewType(position);
        // With a span count of 4, an ad at position 8 returns 4 and fills its row, while a swatch
        // at 9 returns 1.
        return type == dialog.adapter.nativeAdType || type == dialog.adapter.emptyItemType ? dialog.layoutManager.getSpanCount() : 1;
    }
}
