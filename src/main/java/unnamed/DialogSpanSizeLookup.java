package unnamed;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.white.developer.photoStudio.DialogActivity;
import com.white.developer.photoStudio.customComponents.CustomDialog;

/**
 * A native ad (view type 1) takes a whole row of the dialog grid; every other cell one column.
 */
public class DialogSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    public final CustomDialog dialog;
    public final DialogActivity activity;

    public DialogSpanSizeLookup(CustomDialog dialog) {
        this.dialog = dialog;
        this.activity = null;
    }

    public DialogSpanSizeLookup(DialogActivity activity) {
        this.dialog = null;
        this.activity = activity;
    }

    @Override
    public int getSpanSize(int position) {
        RecyclerView.Adapter adapter = dialog != null ? dialog.adapter : activity.adapter;
        if (adapter != null && position < adapter.getItemCount() && adapter.getItemViewType(position) == 1) {
            return CustomDialog.spanCount;
        }
        return 1;
    }
}
