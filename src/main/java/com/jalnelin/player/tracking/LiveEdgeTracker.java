package com.jalnelin.player.tracking;

import android.os.SystemClock;

/**
 * The live edge of a stream since its playlist was loaded: it moves on with the clock, one second
 * of media per second, until released.
 */
public class LiveEdgeTracker {

    private final long startedAt = SystemClock.elapsedRealtime();
    private long releasedAt = -1;

    /** Seconds of media the live edge is ahead of the stream's start. */
    public int getLivePosition() {
        long now = releasedAt >= 0 ? releasedAt : SystemClock.elapsedRealtime();
        return (int) ((now - startedAt) / 1000);
    }

    public void release() {
        if (releasedAt < 0) releasedAt = SystemClock.elapsedRealtime();
    }
}
