/*
 * Turns touch events on the mirror holder into MirrorsController calls: each event first stores
 * its point in the controller, then down, move and up or cancel choose which controller steps run.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.white.developer.photoStudio.helpers.mirror.MirrorsController;

/**
 * Pans the photo in every mirror tile while a finger drags over the mirror holder.
 */
public class MirrorTouchListener implements View.OnTouchListener {
    public final MirrorsController controller;

    public MirrorTouchListener(MirrorsController controller) {
        this.controller = controller;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The listener must be attached to a RelativeLayout, because every controller step takes
        // the holder as one.
        RelativeLayout holder = (RelativeLayout) v;
        // Written before the switch so each controller step reads this event's point; other
        // actions, such as a second finger, only update these two fields.
        controller.originX = event.getX();
        controller.originY = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                controller.copyChildOrigins(holder);
                controller.updateChildOrigins(holder);
                break;
            case MotionEvent.ACTION_MOVE:
                controller.updateChildOrigins(holder);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                controller.applyOrigins(holder);
                break;
        }
        // Returning true for every action, down included, keeps the rest of the gesture's move and
        // up events coming to this listener.
        return true;
    }
}
