package unnamed;

import com.google.android.gms.internal.ads.zzdpj;

/**
 * Every method throws NoSuchMethodError, so no caller may actually use an instance.
 */
public final class NullStreamInfo implements StreamInfo {

    @Override
    public final boolean isReady() {
        throw new NoSuchMethodError();
    }

    @Override
    public final zzdpj getPayload() {
        throw new NoSuchMethodError();
    }

    @Override
    public final int getCount() {
        throw new NoSuchMethodError();
    }

}
