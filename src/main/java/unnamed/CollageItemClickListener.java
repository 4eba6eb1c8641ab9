/*
 * One listener per adapter forwards each thumbnail tap through the adapter's listener.
 */
package unnamed;

import android.view.View;

import com.white.developer.photoStudio.adapters.ChoseCollageAdapter;

/**
 * A tap on a collage thumbnail hands its tag, the template's drawable id, to the adapter's listener.
 */
public class CollageItemClickListener implements View.OnClickListener {
    public ChoseCollageAdapter adapter;

    public CollageItemClickListener(ChoseCollageAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        // The tag must be an Integer, or this cast throws ClassCastException.
        ChoseCollageAdapter.getListener(adapter).onCollageSelected((Integer) v.getTag());
    }
}
