/*
 * Handles taps on the text colour swatches. The tapped position comes from the view's tag, and the
 * adapter's listener decides whether the selection changes.
 */
package unnamed;

import android.view.View;

import com.white.developer.photoStudio.adapters.TextColorAdapter;

/**
 * A tap on a swatch asks the listener; when it agrees, only that swatch is checked.
 */
public class ColorItemClickListener implements View.OnClickListener {
    public final TextColorAdapter adapter;

    public ColorItemClickListener(TextColorAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        // The tag must be an Integer position; any other tag makes this cast fail.
        int position = (Integer) v.getTag();
        if (adapter.listener.shouldSelect(position)) {
            // Every item's flag is rewritten, so exactly one item is checked, and then the whole
            // list redraws.
            for (int i = 0; i < adapter.items.size(); i++) {
                adapter.items.get(i).checked = i == position;
            }
            adapter.selectedPosition = position;
            adapter.notifyDataSetChanged();
        }
    }
}
