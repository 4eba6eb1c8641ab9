/*
 * Shows collage layouts as tappable thumbnails painted in one colour from resources. Each bind
 * decodes the layout's drawable, keeps its shape but fills it with that colour, and tags the view
 * with the resource id so CollageItemClickListener can report the choice through the adapter's
 * listener.
 */
package com.white.developer.photoStudio.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.white.developer.photoStudio.R;
import com.white.developer.photoStudio.helpers.appHelpers.Resources;

import java.util.ArrayList;

import unnamed.CollageItemClickListener;

public class ChoseCollageAdapter extends RecyclerView.Adapter<ChoseCollageAdapter.ViewHolder> {
    public LayoutInflater inflater;
    public ChooseCollageAdapterListener listener;

    /**
     * Drawable resource ids of the collage layouts; a null list shows no items.
     */
    public ArrayList<Integer> collageIds;
    /**
     * Scratch bitmaps reused across binds; blankBitmap and collageBitmap are recycled at the end
     * of each onBindViewHolder.
     */
    public Bitmap thumbnail, blankBitmap, collageBitmap;

    public Context context;
    public interface ChooseCollageAdapterListener {
        public void onCollageSelected(int collageId);
    }

    public ChoseCollageAdapter(Context context, ArrayList<Integer> collageIds) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        this.collageIds = collageIds;
    }

    public static ChooseCollageAdapterListener getListener(ChoseCollageAdapter adapter) {
        return adapter.listener;
    }

    @Override
    public int getItemCount() {
        return collageIds != null ? collageIds.size() : 0;
    }

    public void setListener(ChooseCollageAdapterListener listener) {
        this.listener = listener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView logoView;

        public ViewHolder(View view) {
            super(view);
            logoView = view.findViewById(R.id.itemLogo);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.item_collage, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // masks the collage thumbnail with a solid-colour bitmap
        blankBitmap = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888); // base bitmap
        // Color.parseColor needs the # prefix, so the string resource holds only the hex digits.
        blankBitmap.eraseColor(Color.parseColor("#" + context.getString(R.string.choseCollageColor)));
        thumbnail = Resources.decodeSampledResource(context.getResources(), collageIds.get(position), 100, 100);
        collageBitmap = Bitmap.createBitmap(thumbnail.getWidth(), thumbnail.getHeight(), Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(collageBitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(false);
        canvas.drawBitmap(thumbnail, new Matrix(), paint);

        Matrix matrix = new Matrix();
        // Scales the 120x120 colour block to the thumbnail's size; a 100x80 thumbnail gives
        // 100/120 = 0.83 and 80/120 = 0.67, so the block covers exactly 100x80.
        float scaleWidth = ((float) thumbnail.getWidth()) / blankBitmap.getWidth();
        float scaleHeight = ((float) thumbnail.getHeight()) / blankBitmap.getHeight();
        matrix.postScale(scaleWidth, scaleHeight);

        // SRC_IN keeps the colour only where the thumbnail left pixels, by its alpha, so
        // transparent areas stay transparent and the layout's shape shows in the solid colour.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(blankBitmap.copy(blankBitmap.getConfig(), true), matrix, paint);

        // The view gets a copy because collageBitmap is recycled below.
        holder.logoView.setImageBitmap(collageBitmap.copy(collageBitmap.getConfig(), true));

        holder.logoView.setTag(collageIds.get(position));
        holder.logoView.setOnClickListener(new CollageItemClickListener(this));

        if (blankBitmap != null) {
            blankBitmap.recycle();
            blankBitmap = null;
        }
        if (collageBitmap != null) {
            collageBitmap.recycle();
            collageBitmap = null;
        }
    }
}
