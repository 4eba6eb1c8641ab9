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
            imageQueue = (ImageView) view.findViewById(R.id.imgQueue);
            checkImage = (ImageView) view.findViewById(R.id.imgCheckDialog);
        }
    }
    public TextColorAdapter(Context context,ArrayList<CustomGridInfo> items,CustomDialogInterface listener)
    {
        this.context = context;
        // The list is copied, but the CustomGridInfo objects are shared, so the enabled flags set
        // below also change the caller's items.
        this.items.addAll(items);
        inflater = LayoutInflater.from(this.context);
        this.listener = listener;
        for(int i=0; i<this.items.size(); i++){
            CustomGridInfo info = this.items.get(i);
            // The stored colour comes from textOutlineColor when useOptionOpacity is set, and from
            // textFillColor otherwise. A stored value of 0 means nothing is selected: enabled
            // flags are left as they were and selectedPosition stays 0.
            if (EditorActivity.useOptionOpacity){
                if (PhotoStudio.textOutlineColor==0)
                    continue;
                // viewType holds the item's colour. If several items share the stored colour, the
                // last one becomes selectedPosition.
                if (PhotoStudio.textOutlineColor==info.viewType) {
                    info.enabled = true;
                    selectedPosition=i;
                }else {
                    info.enabled = false;
                }

            }else {
                if (PhotoStudio.textFillColor == 0)
                    continue;

                if (PhotoStudio.textFillColor == info.viewType) {
                    info.enabled = true;
                    selectedPosition=i;
                } else {
                    info.enabled = false;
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
            // viewType is used as an ARGB colour. If filling fails, the swatch falls back to
            // black.
            bitmap.eraseColor(items.get(position).viewType);
        }catch (Exception e){
            bitmap.eraseColor(Color.BLACK);
        }
        // Cut the solid colour swatch into the shape of the thumb_mask drawable
        int resid = context.getResources().getIdentifier("thumb_mask","drawable", context.getPackageName());
        Bitmap unselectedBitmap = BitmapFactory.decodeResource(context.getResources(),resid);
        Bitmap output2 = Bitmap.createBitmap(unselectedBitmap.getWidth(),  unselectedBitmap.getHeight(), Bitmap.Config.ARGB_4444);
        Canvas canvas2 = new Canvas(output2);
        final Paint paint2 = new Paint();
        paint2.setAntiAlias(true);

        paint2.setFilterBitmap(true);
        paint2.setDither(false);
        canvas2.drawBitmap(unselectedBitmap, new Matrix(), paint2);
        Matrix matrix2 = new Matrix();
        // This scale maps the 120x120 swatch onto the mask size. For example, a 60x60 mask gives
        // 0.5 on each axis.
        matrix2.postScale((float) unselectedBitmap.getWidth() / (float) bitmap.getWidth(), (float) unselectedBitmap.getHeight() / (float) bitmap.getHeight());
        // SRC_IN keeps the swatch only where the mask already drew pixels, so the mask must be
        // drawn before the swatch.
        paint2.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas2.drawBitmap(bitmap.copy(bitmap.getConfig(), true), matrix2, paint2);
        viewHolder.imageQueue.setImageBitmap(output2);
        // Only the source swatch is recycled. output2 is still shown by the ImageView.
        bitmap.recycle();

        if (items.get(position).enabled){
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
