package unnamed;

import android.media.AudioTrack;

import com.google.android.gms.internal.ads.zzmh;

/**
 * Flushes and releases an AudioTrack on its own thread.
 */
public final class TrackReleaser extends Thread {
    /** Our host. */
    public final zzmh host;
    /** The track we're dealing with. */
    public final AudioTrack track;

    public TrackReleaser(zzmh owner, AudioTrack track) {
        this.host = owner;
        this.track = track;
    }

    @Override
    public final void run() {
        try {
            track.flush();
            track.release();
        } finally {
            // Done in finally so it happens even when flush or release throws.
            zzmh.a(host).open();
        }
    }

}
