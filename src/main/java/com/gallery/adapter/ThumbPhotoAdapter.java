/*
 * Shows a grid whose first cells are resource images from customItems and whose remaining cells
 * are photo thumbnails, and keeps the photo selection as a list of file paths. A cell click goes
 * through ThumbHolder.onClick, which sends custom cells to the context as an
 * ICustomComponentListener and photo cells to tap. tap changes the selection, redraws every cell
 * and then tells the context as an IItemsListener. onBindViewHolder reads the same selected list
 * to show the mark, so a path selected before its photo is loaded is marked once it appears.
 */
package com.gallery.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.gallery.PickConfig;
import com.gallery.model.Photo;
import com.white.developer.photoStudio.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Grid cells: the custom items first, then the photos. Taps go to the context's IItemsListener
 * and ICustomComponentListener.
 */
public class ThumbPhotoAdapter extends RecyclerView.Adapter<ThumbPhotoAdapter.ThumbHolder> {

    /**
     * Photo callbacks; the item is the Photo. The selection is already updated when they fire.
     */
    public interface IItemsListener {
        void onPhotoSelected(Object item);
        void b(Object item);
        void onPhotoDeselected(Object item);
        void d(Object item);
        /** Single pick: the photo was picked. */
        void onPhotoPicked(Object item);
        /** Multi pick: the cap is reached, the photo was not selected. */
        void onSelectionLimitReached(Object item);
    }

    public interface ICustomComponentListener {
        void onCustomItemClick(int position);
    }

    public Context context;
    public int itemLayout;
    public int pickMode;
    /**
     * Multi pick only: the most photos that may be selected. Lowering it later keeps selections
     * already made, because tap only refuses to add.
     */
    public int maxSelected;
    /**
     * Drawable shown in the mark view of a selected photo.
     */
    public int selectedRes;
    /**
     * Each entry must be an Integer drawable resource id, since onBindViewHolder casts it. The
     * entries take adapter positions 0 to size - 1.
     */
    public List<Object> customItems = new ArrayList<>();
    public List<Photo> photos = new ArrayList<>();
    /**
     * Paths rather than Photo objects, so a selection outlasts a reload, which creates new Photo
     * objects for the same paths.
     */
    public ArrayList<String> selected = new ArrayList<>();

    public ThumbPhotoAdapter(Context context, int itemLayout, int pickMode, int maxSelected, int selectedRes) {
        this.context = context;
        this.itemLayout = itemLayout;
        this.pickMode = pickMode;
        this.maxSelected = maxSelected;
        this.selectedRes = selectedRes;
    }

    public class ThumbHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView thumb, selectedView;

        public ThumbHolder(View itemView) {
            super(itemView);
            thumb = itemView.findViewById(R.id.thumb);
            selectedView = itemView.findViewById(R.id.selected);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // NO_POSITION comes while the cell has no position in the adapter, for example after
            // its item was removed, and the click is then ignored.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION)
                return;
            if (position < customItems.size()) {
                if (context instanceof ICustomComponentListener)
                    ((ICustomComponentListener) context).onCustomItemClick(position);
            } else {
                // The photo index is the position less the custom items: with 2 custom items,
                // position 5 is photos[3].
                tap(photos.get(position - customItems.size()));
            }
        }
    }

    @Override
    public ThumbHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ThumbHolder(LayoutInflater.from(context).inflate(itemLayout, parent, false));
    }

    @Override
    public void onBindViewHolder(ThumbHolder holder, int position) {
        if (position < customItems.size()) {
            // Cancels any Glide load still aimed at this recycled view, so a finishing photo load
            // cannot replace the resource image.
            Glide.clear(holder.thumb);
            holder.thumb.setImageResource((Integer) customItems.get(position));
            holder.selectedView.setVisibility(View.GONE);
            return;
        }
        String path = photos.get(position - customItems.size()).getPath();
        Glide.with(context).load(new File(path)).centerCrop().into(holder.thumb);
        holder.selectedView.setImageResource(selectedRes);
        holder.selectedView.setVisibility(selected.contains(path) ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        return customItems.size() + photos.size();
    }

    /**
     * Single pick picks the photo; multi pick toggles it, refusing a new one at the cap.
     */
    public void tap(Photo photo) {
        // The context is checked on each tap. Without IItemsListener the selection still changes,
        // with no callback.
        IItemsListener listener = context instanceof IItemsListener ? (IItemsListener) context : null;
        String path = photo.getPath();
        if (pickMode == PickConfig.SINGLE_PICK) {
            // Single pick keeps exactly one path, the one tapped, even if it was already picked.
            selected.clear();
            selected.add(path);
            notifyDataSetChanged();
            if (listener != null) listener.onPhotoPicked(photo);
        } else if (selected.remove(path)) {
            notifyDataSetChanged();
            if (listener != null) listener.onPhotoDeselected(photo);
        } else if (selected.size() >= maxSelected) {
            if (listener != null) listener.onSelectionLimitReached(photo);
        } else {
            selected.add(path);
            notifyDataSetChanged();
            if (listener != null) listener.onPhotoSelected(photo);
        }
    }

    /**
     * Returns the loaded Photo with this path. If none matches it returns a new Photo that is not
     * added to photos, so a path can be selected before the list has loaded.
     */
    public Photo find(String path) {
        for (Photo photo : photos)
            if (photo.getPath().equals(path))
                return photo;
        return new Photo(path);
    }
}
