/*
 * Serves a grid of colour swatches for picking the text fill or outline colour, through the older
 * BaseAdapter API. getView inflates a row for each position and tags it with a Holder. It paints
 * the item's colour into a thumb_mask-shaped bitmap and marks the row checked when the colour
 * equals the stored outline or fill colour, chosen by EditorActivity.editingOutline. setSelection
 * and toggleSelection keep an item's checked flag, timestamp and check mark in step, and they need
 * a view whose tag is a Holder built by getView. The items, context and static inflater fields are
 * public, and getView dereferences all three, so callers fill them before the grid draws.
 */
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.white.developer.photoStudio.EditorActivity;
import com.white.developer.photoStudio.R;
import com.white.developer.photoStudio.customComponents.CustomGridInfo;
import com.white.developer.photoStudio.helpers.appHelpers.PhotoStudio;

import java.util.ArrayList;

import unnamed.GridColorClickListener;

@Deprecated
public class TextColorGridAdapter extends BaseAdapter {
    public ArrayList<CustomGridInfo>   items;
    public Context context;
    /**
     * Static, so one inflater serves every instance of the adapter.
     */
    public static LayoutInflater inflater;
    /**
     * Both fields are static, so they hold the last matching row drawn by any instance;
     * lastSelectedPosition starts at -1, meaning no row has matched yet.
     */
    public static View selectedView;

    public static int lastSelectedPosition = -1;
    public CustomDialogInterface listener;

    public class Holder {
        public ImageView   imageQueue;
        public ImageView   checkImage;
        /**
         * The position this row view was inflated for; getView compares it to decide whether a
         * recycled view may be reused.
         */
        public int         position;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public CustomGridInfo getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Writes value into checked, timestamp and the check mark, then returns value: true stamps the
     * current time, and false stores timestamp 0 and hides the mark.
     */
    public boolean setSelection(View view, int position, boolean value)
    {
        if (value)
        {
            items.get(position).checked = true;
            items.get(position).timestamp = System.currentTimeMillis();
            ((Holder) view.getTag()).checkImage.setVisibility(View.VISIBLE);

            return true;
        }

        items.get(position).checked = false;
        items.get(position).timestamp = 0;
        ((Holder) view.getTag()).checkImage.setVisibility(View.INVISIBLE);

        return false;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        Holder holder;

        if (view == null)
        {
            // Inflated with no parent, so the root element's layout parameters are not resolved
            // against a parent here.
            view = inflater.inflate(R.layout.item_dialog_text_color,null);
            holder = new Holder();
            holder.position = position;
            holder.imageQueue = view.findViewById(R.id.imgQueue);
            holder.checkImage = view.findViewById(R.id.imgCheckDialog);
            view.setTag(holder);
        }
        else if (((Holder) view.getTag()).position != position)
        {
            view = inflater.inflate(R.layout.item_dialog_text_color,null);
            holder = new Holder();
            holder.position = position;
            holder.imageQueue = view.findViewById(R.id.imgQueue);
            holder.checkImage = view.findViewById(R.id.imgCheckDialog);
            view.setTag(holder);
        }
        else
        {
            holder = (Holder) view.getTag();
        }
        // The mark is hidden first, so the only mark shown comes from the colour match below; an
        // item checked earlier whose colour does not match keeps checked true in its data but
        // shows no mark.
        holder.checkImage.setVisibility(View.INVISIBLE);

        // A 120 by 120 solid swatch that is drawn scaled onto the mask below.
        Bitmap bitmap = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
        try {
            bitmap.eraseColor(items.get(position).color);
        }catch (Exception e){
            bitmap.eraseColor(Color.BLACK);
        }
        // Cut the solid colour swatch into the shape of the thumb_mask drawable
        int maskId = context.getResources().getIdentifier("thumb_mask","drawable", context.getPackageName());
        Bitmap mask = BitmapFactory.decodeResource(context.getResources(),maskId);
        // The result takes the mask's size and uses ARGB_4444.
        Bitmap masked = Bitmap.createBitmap(mask.getWidth(),  mask.getHeight(), Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(masked);
        final Paint paint = new Paint();
        paint.setAntiAlias(true);

        paint.setFilterBitmap(true);
        paint.setDither(false);
        canvas.drawBitmap(mask, new Matrix(), paint);
        Matrix matrix = new Matrix();
        // Scales the swatch to cover the mask; for a 90 by 90 mask both factors are 90 / 120 =
        // 0.75.
        matrix.postScale((float) mask.getWidth() / (float) bitmap.getWidth(), (float) mask.getHeight() / (float) bitmap.getHeight());
        // SRC_IN keeps swatch pixels only where the mask drawn just before has alpha, so the
        // swatch takes the mask's shape.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap.copy(bitmap.getConfig(), true), matrix, paint);
        holder.imageQueue.setImageBitmap(masked);
        // This block only ever sets a selection; an item that does not match keeps its checked
        // flag. A stored value of 0 means nothing is selected. The static fields record the last
        // matching row drawn.
        if (EditorActivity.editingOutline){
            if (PhotoStudio.textOutlineColor!=0&&PhotoStudio.textOutlineColor==this.items.get(position).color){
            setSelection(view, position, true);
            lastSelectedPosition = position;
            selectedView = view;
            }
        }else {
            if (PhotoStudio.textFillColor!=0&&PhotoStudio.textFillColor==this.items.get(position).color){
                setSelection(view, position, true);
                lastSelectedPosition = position;
                selectedView = view;
            }
        }
        // Only the source swatch is recycled here; masked stays in the ImageView.
        bitmap.recycle();

        // A new listener holding this adapter is attached on every getView call.
        view.setOnClickListener(new GridColorClickListener(this));
        return view;
    }

    /**
     * Flips the item's checked flag, its timestamp and its check mark, and returns the new state.
     */
    public boolean toggleSelection(View view, int position)
    {
        if (items.get(position).checked)
        {
            items.get(position).checked = false;
            items.get(position).timestamp = 0;
            ((Holder) view.getTag()).checkImage.setVisibility(View.INVISIBLE);
            return false;
        }

        items.get(position).checked = true;
        // timestamp holds the milliseconds when the item was checked, and is cleared to 0 when it
        // is unchecked.
        items.get(position).timestamp = System.currentTimeMillis();
        ((Holder) view.getTag()).checkImage.setVisibility(View.VISIBLE);
        return true;
    }

    public interface CustomDialogInterface
    {
        boolean shouldSelect(int position);
    }
}
