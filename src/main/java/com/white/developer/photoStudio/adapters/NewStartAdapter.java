/*
 * Shows a fixed number of logo tiles; each entry pairs a drawable name with an integer stored as
 * the tile's tag. Each bound tile gets a NewStartClickListener that holds this adapter, whose
 * listener field is set through setListener.
 */
package com.white.developer.photoStudio.adapters;

import android.content.Context;
import android.support.v4.util.Pair;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.white.developer.photoStudio.R;

import java.util.ArrayList;

import unnamed.NewStartClickListener;

public class NewStartAdapter extends RecyclerView.Adapter<NewStartAdapter.ViewHolder> {
    public Context context;
    public LayoutInflater inflater;
    public NewStartAdapterListener listener;
    public int itemCount;
    public ArrayList<Pair<String, Integer>> entries;

    public NewStartAdapter(Context context, int itemCount, ArrayList<Pair<String, Integer>> entries) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.itemCount = itemCount;
        this.entries = entries;
    }

    /**
     * The count is given in the constructor and is not tied to entries.size().
     */
    public int getItemCount() {
        return this.itemCount;
    }

    public void setListener(NewStartAdapterListener listener) {
        this.listener = listener;
    }

    public NewStartAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new NewStartAdapter.ViewHolder(this.inflater.inflate(R.layout.item_new_start_item, parent, false));
    }

    public void onBindViewHolder(NewStartAdapter.ViewHolder holder, int position) {
        // Positions at or past entries.size() are left unbound, so such a tile keeps whatever its
        // holder last showed.
        if (this.entries.size() > position) {
            // The pair's first value is a drawable name resolved at run time; a name with no match
            // gives 0 from getIdentifier.
            holder.logoView.setImageResource(this.context.getResources().
                    getIdentifier(this.entries.get(position).first, "drawable",
                            this.context.getPackageName()));
            // The pair's second value is stored as the logo's tag.
            holder.logoView.setTag(this.entries.get(position).second);
            holder.logoView.setOnClickListener(new NewStartClickListener(this));
        }
    }

    public interface NewStartAdapterListener {
        void onItemClick(int logoId);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView logoView;

        public ViewHolder(View itemView) {
            super(itemView);
            this.logoView = itemView.findViewById(R.id.itemLogo);
        }
    }
}
