/*
 * Span rule for the dialog grids. Every position takes one cell, so the column count alone sets
 * how many items share a row. getSpanSize reads neither constructor argument.
 */
package unnamed;

import android.support.v7.widget.GridLayoutManager;

import com.white.developer.photoStudio.DialogActivity;
import com.white.developer.photoStudio.customComponents.CustomDialog;

/**
 * Every item of the dialog grids takes one cell.
 */
public class DialogSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    public DialogActivity activity;
    public CustomDialog dialog;

    public DialogSpanSizeLookup(DialogActivity activity) {
        this.activity = activity;
    }

    public DialogSpanSizeLookup(CustomDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public int getSpanSize(int position) {
        return 1;
    }
}
