package unnamed;

import com.google.android.gms.internal.ads.zzvz;

import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;

public final class OwnedPushbackStream extends PushbackInputStream {
    /** Our host. */
    public final StreamHolder owner;

    public OwnedPushbackStream(StreamHolder owner, InputStream base, int arrayQuota) {
        // Only one byte can be pushed back.
        super(base, 1);
        this.owner = owner;
    }

    @Override
    public final synchronized void close()
        throws IOException
    {
        // The owner's resource goes to zzvz.a before the stream itself closes.
        zzvz.a(owner.resource);
        super.close();
    }

}
