package unnamed;

import android.location.Location;

import com.ironsource.environment.LocationService;
import com.ironsource.sdk.controller.IronSourceWebView;
import com.ironsource.sdk.data.SSAObj;

/**
 * Forwards a location to the web view of a jsInterface.
 */
public class LocationForwarder implements LocationService.ISLocationListener {
    public final IronSourceWebView.JSInterface jsInterface;
    public final String callbackId;

    public LocationForwarder(IronSourceWebView.JSInterface jsInterface, String callbackId) {
        this.jsInterface = jsInterface;
        this.callbackId = callbackId;
    }

    @Override
    public void onLocationChanged(Location location) {
        // Callback id and location are packed into an SSAObj by IronSourceWebView.a on the outer
        // web view.
        SSAObj params = IronSourceWebView.a(jsInterface.this$0, callbackId, location);
        // Its string form then goes back to that same web view.
        IronSourceWebView.a(jsInterface.this$0, params.toString(), true, null, null);
    }

}
