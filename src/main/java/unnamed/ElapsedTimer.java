package unnamed;

import android.os.SystemClock;

public final class ElapsedTimer {
    /** Has the clock been started. */
    public boolean running;
    /** Reference point from which the running time is measured. */
    public long startMark;
    /** The currently accumulated time. */
    public long accumulated;

    /** Starts the clock if not already running. */
    public final void start() {
        if (!running) {
            running = true;
            // Backdating the mark by the accumulated time makes the count resume from it rather
            // than from zero.
            startMark = elapsedSince(accumulated);
        }
    }

    /** Stops the clock if running. */
    public final void stop() {
        if (running) {
            accumulated = elapsedSince(startMark);
            running = false;
        }
    }

    /** Returns the currently accumulated time. */
    public final long getElapsed() {
        return running ? elapsedSince(startMark) : accumulated;
    }

    /** Returns the current time in microseconds minus {@code mark}. */
    public static long elapsedSince(long mark) {
        // elapsedRealtime is in milliseconds; times 1000 gives microseconds, so 2 ms becomes 2000.
        return SystemClock.elapsedRealtime() * 1000L - mark;
    }

    /**
     * Sets the elapsed time to baseTimeUs; while running, getElapsed keeps counting on from it.
     */
    public final void setBaseTime(long baseTimeUs) {
        accumulated = baseTimeUs;
        startMark = elapsedSince(baseTimeUs);
    }

}
