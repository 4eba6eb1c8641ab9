/*
 * Wraps any item view in a RecyclerView.ViewHolder without adding fields or behaviour.
 */
package com.white.developer.photoStudio.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class UniversalHolder extends RecyclerView.ViewHolder{

    public UniversalHolder(View convertView) {
        super(convertView);
    }
}
