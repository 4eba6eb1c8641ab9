/*
 * Forwards indicator taps from the views to the owning adapter's listener and holds no state
 * beyond that adapter.
 */
package unnamed;

import android.view.View;

import com.white.developer.photoStudio.adapters.IndicatorAdapter;

/**
 * A tap on a slot's indicator hands its position, the view's tag, to the adapter's listener.
 */
public class IndicatorClickListener implements View.OnClickListener {
    public IndicatorAdapter adapter;

    public IndicatorClickListener(IndicatorAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        // The cast needs an Integer tag on each indicator view; any other tag type throws
        // ClassCastException here.
        adapter.listener.onItemSelected((Integer) v.getTag());
    }
}
