package unnamed;

import com.ironsource.mediationsdk.BannerCallbackThrottler;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.logger.IronSourceError;

/**
 * Passes a banner error on to the callback throttler.
 */
public class BannerErrorNotifier implements Runnable {
    public final BannerCallbackThrottler throttler;
    public final IronSourceBannerLayout layout;
    public final IronSourceError error;

    public BannerErrorNotifier(BannerCallbackThrottler throttler, IronSourceBannerLayout layout, IronSourceError error) {
        this.throttler = throttler;
        this.layout = layout;
        this.error = error;
    }

    @Override
    public void run() {
        // Hands layout and error to BannerCallbackThrottler.a; the thread is whichever one runs
        // this.
        BannerCallbackThrottler.a(throttler, layout, error);
    }

}
