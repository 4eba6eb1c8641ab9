/*
 * Click handler bound to one grid view holder. It passes the holder's item and current adapter
 * position to the listener of the adapter that owns the grid.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.white.developer.photoStudio.adapters.DialogAdapter;

/**
 * Hands the tapped grid item and its position to the dialog's handler.
 */
public class DialogItemClickListener implements View.OnClickListener {
    public final DialogAdapter.dilogViewholder holder;

    public DialogItemClickListener(DialogAdapter.dilogViewholder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // The holder's own adapter is the one of the grid it sits in.
        DialogAdapter adapter = (DialogAdapter) ((RecyclerView) holder.itemView.getParent()).getAdapter();
        // The position is read at click time, so it reflects later inserts, such as an ad added
        // after this holder was bound.
        adapter.listener.onItemSelected(holder.item, holder.getAdapterPosition());
    }
}
