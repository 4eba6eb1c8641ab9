package com.white.developer.photoStudio.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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

import com.white.developer.photoStudio.EditorActivity;
import com.white.developer.photoStudio.R;
import com.white.developer.photoStudio.customComponents.CustomGridInfo;
import com.white.developer.photoStudio.helpers.appHelpers.PhotoStudio;

import java.util.ArrayList;

import unnamed.ColorItemClickListener;

/**
 * Recycler adapter that shows each colour as a swatch cut to the thumb_mask shape. A check mark
 * appears on the item whose colour matches the stored selection.
 */
public class TextColorAdapter extends RecyclerView.Adapter<TextColorAdapter.ViewHolder>
{
    public ArrayList<CustomGridInfo>   items = new ArrayList<>();
    public Context context;
    public LayoutInflater inflater;
    public CustomDialogInterface listener;
    public int selectedPosition;
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView   imageQueue;
        public ImageView   checkImage;
        public int         position;

        public ViewHolder(View view){
            super(view);
            imageQueue = view.findViewById(R.id.imgQueue);
            checkImage = view.findViewById(R.id.imgCheckDialog);
        }
    }
    public TextColorAdapter(Context context,ArrayList<CustomGridInfo> items,CustomDialogInterface listener)
    {
        this.context = context;
        // The list is copied, but the CustomGridInfo objects are shared, so the checked flags set
        // below also change the caller's items.
        this.items.addAll(items);
        inflater = LayoutInflater.from(this.context);
        this.listener = listener;
        for(int i=0; i<this.items.size(); i++){
            CustomGridInfo info = this.items.get(i);
            // The stored colour comes from textOutlineColor when editingOutline is set, and from
            // textFillColor otherwise. A stored value of 0 means nothing is selected: checked
            // flags are left as they were and selectedPosition stays 0.
            if (EditorActivity.editingOutline){
                if (PhotoStudio.textOutlineColor==0)
                    continue;
                // color holds the item's colour. If several items share the stored colour, the
                // last one becomes selectedPosition.
                if (PhotoStudio.textOutlineColor==info.color) {
                    info.checked = true;
                    selectedPosition=i;
                }else {
                    info.checked = false;
                }

            }else {
                if (PhotoStudio.textFillColor == 0)
                    continue;

                if (PhotoStudio.textFillColor == info.color) {
                    info.checked = true;
                    selectedPosition=i;
                } else {
                    info.checked = false;
                }
            }
        }
    }
    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.item_dialog_text_color,viewGroup,false));
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        viewHolder.position = position;
        viewHolder.checkImage.setVisibility(View.INVISIBLE);
        Bitmap bitmap = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
        try {
            // color is used as an ARGB colour. If filling fails, the swatch falls back to
            // black.
            bitmap.eraseColor(items.get(position).color);
        }catch (Exception e){
            bitmap.eraseColor(Color.BLACK);
        }
        // Cut the solid colour swatch into the shape of the thumb_mask drawable
        int maskId = context.getResources().getIdentifier("thumb_mask","drawable", context.getPackageName());
        Bitmap mask = BitmapFactory.decodeResource(context.getResources(),maskId);
        Bitmap masked = Bitmap.createBitmap(mask.getWidth(),  mask.getHeight(), Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(masked);
        final Paint paint = new Paint();
        paint.setAntiAlias(true);

        paint.setFilterBitmap(true);
        paint.setDither(false);
        canvas.drawBitmap(mask, new Matrix(), paint);
        Matrix matrix = new Matrix();
        // This scale maps the 120x120 swatch onto the mask size. For example, a 60x60 mask gives
        // 0.5 on each axis.
        matrix.postScale((float) mask.getWidth() / (float) bitmap.getWidth(), (float) mask.getHeight() / (float) bitmap.getHeight());
        // SRC_IN keeps the swatch only where the mask already drew pixels, so the mask must be
        // drawn before the swatch.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap.copy(bitmap.getConfig(), true), matrix, paint);
        viewHolder.imageQueue.setImageBitmap(masked);
        // Only the source swatch is recycled. masked is still shown by the ImageView.
        bitmap.recycle();

        if (items.get(position).checked){
            viewHolder.checkImage.setVisibility(View.VISIBLE);
        }else {
            viewHolder.checkImage.setVisibility(View.INVISIBLE);
        }
        // The tag carries the position that ColorItemClickListener reads.
        viewHolder.imageQueue.setTag(position);
        viewHolder.imageQueue.setOnClickListener(new ColorItemClickListener(this));
    }

    public interface CustomDialogInterface
    {
        boolean shouldSelect(int position);
    }
}
