/*
 * Shows one collage-slot preview per bitmap, drawn over the template from
 * PhotoStudio.collageTemplateResId. A clean icon is shown for slots whose path in the hosting
 * NewCollageGallery is non-empty. The constructor copies the given bitmaps, so the adapter holds
 * its own set. Each cell's root is tagged with its position and gets an IndicatorClickListener;
 * the listener field is set separately through setListener.
 */
package com.white.developer.photoStudio.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.white.developer.photoStudio.R;
import com.white.developer.photoStudio.galleries.NewCollageGallery;
import com.white.developer.photoStudio.helpers.appHelpers.PhotoStudio;

import java.util.ArrayList;

import unnamed.IndicatorClickListener;

public class IndicatorAdapter extends RecyclerView.Adapter<IndicatorAdapter.ViewHolder> {
    public Context context;
    public LayoutInflater inflater;
    public ArrayList<Bitmap> bitmaps = new ArrayList<>();
    public IndicatorInterface listener;

    public IndicatorAdapter(Context context, ArrayList<Bitmap> bitmaps) {
        this.context = context;
        // Each source bitmap is copied as mutable; a recycled one is logged before its copy is
        // attempted.
        for (Bitmap bitmap : bitmaps) {
            if (bitmap.isRecycled()) {
                Log.i("RECYCLE", "IndicatorAdapter");
            }
            this.bitmaps.add(bitmap.copy(bitmap.getConfig(), true));
        }
        this.inflater = LayoutInflater.from(this.context);
    }

    public IndicatorAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new IndicatorAdapter.ViewHolder(this.inflater.inflate(R.layout.item_indicator_collage, parent, false));
    }

    public void setListener(IndicatorInterface listener) {
        this.listener = listener;
    }

    public int getItemCount() {
        // bitmaps is never null after construction here, so this equals bitmaps.size().
        return this.bitmaps != null ? this.bitmaps.size() : 0;
    }

    public void onBindViewHolder(ViewHolder holder, int position) {
        // A null or recycled bitmap leaves the cell unbound and is only logged.
        if (this.bitmaps.get(position) != null && !(this.bitmaps.get(position)).isRecycled()) {
            holder.previewView.setImageBitmap(this.bitmaps.get(position));
            // The position tag and click listener are set on the root, not on the preview image.
            holder.root.setTag(position);
            holder.root.setOnClickListener(new IndicatorClickListener(this));

            try {
                // The context must be a NewCollageGallery whose slotPaths has an entry for this
                // position; an empty path hides the clean icon.
                if (((NewCollageGallery) this.context).slotPaths.get(position).equals("")) {
                    holder.cleanView.setVisibility(View.GONE);
                } else {
                    holder.cleanView.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
            }
        } else {
            Log.i("RECYCLE", "onBindViewHolder");
        }
    }

    public interface IndicatorInterface {
        void onItemSelected(int position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView previewView;
        public ImageView backView;
        public RelativeLayout root;
        public ImageView cleanView;

        public ViewHolder(View itemView) {
            super(itemView);
            this.root = itemView.findViewById(R.id.root);
            this.backView = itemView.findViewById(R.id.backBitmap);
            // The template comes from the PhotoStudio singleton at holder creation, so holders
            // made before it changes keep the older template.
            this.backView.setImageResource(PhotoStudio.getInstance().collageTemplateResId);
            this.previewView = itemView.findViewById(R.id.previewBitmap);
            this.cleanView = itemView.findViewById(R.id.clean);
            this.cleanView.setImageResource(IndicatorAdapter.this.context.getResources().getIdentifier("remove_thumb_picture",
                    "drawable", IndicatorAdapter.this.context.getPackageName()));
        }


    }


}
