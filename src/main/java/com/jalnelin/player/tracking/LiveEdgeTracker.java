/*
 * Counts elapsed time since construction with SystemClock.elapsedRealtime, which keeps running
 * through device sleep, and reports it in whole seconds. release freezes the count. The
 * no-argument constructor assumes a live stream.
 */
package com.jalnelin.player.tracking;

import android.os.SystemClock;

/**
 * The live edge of a stream since its playlist was loaded: on a live stream it moves on with the
 * clock, one second of media per second, until released; a stream with an end has none (0).
 */
public class LiveEdgeTracker {

    private final boolean live;
    private final long startedAt = SystemClock.elapsedRealtime();
    /**
     * -1 means not yet released. release records only its first call, so later calls keep the
     * first freeze time.
     */
    private long releasedAt = -1;

    public LiveEdgeTracker() {
        this(true);
    }

    public LiveEdgeTracker(boolean live) {
        this.live = live;
    }

    /** Seconds of media the live edge is ahead of the stream's start. */
    public int getLivePosition() {
        if (!live) return 0;
        long now = releasedAt >= 0 ? releasedAt : SystemClock.elapsedRealtime();
        // Integer division truncates, so 1999 ms after construction reports 1.
        return (int) ((now - startedAt) / 1000);
    }

    public void release() {
        if (releasedAt < 0) releasedAt = SystemClock.elapsedRealtime();
    }
}
