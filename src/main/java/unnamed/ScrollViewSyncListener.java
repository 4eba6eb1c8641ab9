package unnamed;

import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AlertController;
import android.view.View;

/**
 * Updates the scroll indicators when a {@link NestedScrollView} scrolls.
 */
public class ScrollViewSyncListener implements NestedScrollView.OnScrollChangeListener {
    public final AlertController controller;
    public final View topView;
    public final View bottomView;

    /**
     * Creates a new syncer.
     */
    public ScrollViewSyncListener(AlertController controller, View topView, View bottomView) {
        this.controller = controller;
        this.topView = topView;
        this.bottomView = bottomView;
    }

    @Override
    public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // Indicators are updated from v alone, whatever the scroll offsets.
        AlertController.manageScrollIndicators(v, topView, bottomView);
    }

}
