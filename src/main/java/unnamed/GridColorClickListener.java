/*
 * Click handler for the text colour grid. Selection state lives in static fields of
 * TextColorGridAdapter, so it is shared by every instance of that adapter.
 */
package unnamed;

import android.view.View;

import com.white.developer.photoStudio.adapters.TextColorGridAdapter;

/**
 * A tap checks the tapped colour when the listener agrees and unchecks the one checked before.
 */
public class GridColorClickListener implements View.OnClickListener {
    public final TextColorGridAdapter adapter;

    public GridColorClickListener(TextColorGridAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        // The view's tag must be the adapter's Holder, which carries the position.
        int position = ((TextColorGridAdapter.Holder) v.getTag()).position;
        // A missing listener counts as agreement.
        if (adapter.listener == null || adapter.listener.shouldSelect(position)) {
            // The earlier cell is unchecked only if one is recorded and it differs from the tapped
            // one. Tapping the checked cell again just sets it checked once more.
            if (TextColorGridAdapter.selectedView != null && TextColorGridAdapter.lastSelectedPosition >= 0 && TextColorGridAdapter.lastSelectedPosition != position) {
                adapter.setSelection(TextColorGridAdapter.selectedView, TextColorGridAdapter.lastSelectedPosition, false);
            }
            adapter.setSelection(v, position, true);
            TextColorGridAdapter.selectedView = v;
            TextColorGridAdapter.lastSelectedPosition = position;
        }
    }
}
