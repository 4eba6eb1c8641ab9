package unnamed;

import android.animation.Animator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;

public class SwipeRecoveryAnimator extends ItemTouchHelper.RecoverAnimation {
    public final ItemTouchHelper helper;
    public final int swipeDelay;
    public final RecyclerView.ViewHolder viewHolder;
    /**
     * Creates an animation for a ViewHolder.
     *
     * @param touchHelper        The helper that owns this animation
     * @param viewHolder         The ViewHolder which should be animated
     * @param animationType      The animation type
     * @param actionState        The current <code>actionState</code>
     * @param startDx            The starting X offset of the View.
     * @param startDy            The starting Y offset of the View.
     * @param targetX            The target X offset of the View.
     * @param targetY            The target Y offset of the View.
     * @param swipeDelay         Passed on when the swipe is dispatched; nothing is dispatched if not positive
     * @param viewHolder1        The ViewHolder to clean up when the animation ends
     */
    public SwipeRecoveryAnimator(ItemTouchHelper touchHelper, RecyclerView.ViewHolder viewHolder, int animationType, int actionState, float startDx, float startDy, float targetX, float targetY, int swipeDelay, RecyclerView.ViewHolder viewHolder1) {
        // The animated ViewHolder goes to the base class; viewHolder1 is kept for cleanup.
        super(viewHolder, animationType, actionState, startDx, startDy, targetX, targetY);
        helper = touchHelper;
        this.swipeDelay = swipeDelay;
        this.viewHolder = viewHolder1;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        // When l is set, neither cleanup nor swipe dispatch happens.
        if (l) {
            return;
        }
        // A non-positive delay clears the view at once; a positive one keeps the item view in
        // mPendingCleanup and posts the swipe after swipeDelay.
        if (swipeDelay <= 0) {
            helper.mCallback.clearView(helper.mRecyclerView, viewHolder);
        } else {
            helper.mPendingCleanup.add(viewHolder.itemView);
            i = true;
            if (swipeDelay > 0) {
                helper.postDispatchSwipe(this, swipeDelay);
            }
        }
        // Whichever branch ran, when this item view is mOverdrawChild its drawing-order callback
        // removal is tried.
        if (helper.mOverdrawChild == viewHolder.itemView) {
            helper.removeChildDrawingOrderCallbackIfNecessary(viewHolder.itemView);
        }
    }

}
