package unnamed;

import android.text.TextUtils;

import com.ironsource.mediationsdk.sdk.ListenersWrapper;

/**
 * Forwards a non-empty placement to the wrapped listener.
 */
public class PlacementListenerNotifier implements Runnable {
    public final ListenersWrapper wrapper;
    public final String placement;

    public PlacementListenerNotifier(ListenersWrapper wrapper, String placement) {
        this.wrapper = wrapper;
        this.placement = placement;
    }

    @Override
    public void run() {
        // TextUtils.isEmpty is true for null too, so neither null nor empty reaches the listener.
        if (!TextUtils.isEmpty(placement)) {
            ListenersWrapper.a(wrapper).a(placement);
        }
    }

}
