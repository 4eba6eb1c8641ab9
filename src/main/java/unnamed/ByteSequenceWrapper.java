package unnamed;

import com.google.android.gms.internal.measurement.zzte;

/**
 * Exposes a zzte as a ByteSequence; both calls go straight to the source.
 */
public final class ByteSequenceWrapper implements ByteSequence {
    public final zzte source;

    public ByteSequenceWrapper(zzte source) {
        this.source = source;
    }

    @Override
    public final byte byteAt(int index) {
        return source.j(index);
    }

    @Override
    public final int size() {
        return source.size();
    }

}
