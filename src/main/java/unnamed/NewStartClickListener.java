/*
 * Forwards start-tile taps to the adapter's listener, reading that listener at click time rather
 * than at construction.
 */
package unnamed;

import android.view.View;

import com.white.developer.photoStudio.adapters.NewStartAdapter;

/** A start tile: hands the tile's feature code (its tag) to the adapter's listener. */
public final class NewStartClickListener implements View.OnClickListener {
    public final NewStartAdapter adapter;

    public NewStartClickListener(NewStartAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        // With no listener set the tap is ignored; the tag must be an Integer feature code or the
        // cast throws.
        if (adapter.listener != null) {
            adapter.listener.onItemClick((Integer) v.getTag());
        }
    }
}
