// Stand-in for ExoPlayer r1.5 (a renderer library not served here): the members the player calls.
package com.google.android.exoplayer;

import android.os.Handler;

import com.google.android.exoplayer.upstream.Allocator;

/** Stand-in: keeps the buffer settings. */
public class DefaultLoadControl implements LoadControl {
    public interface EventListener {
        void onLoadingChanged(boolean loading);
    }

    public final Allocator allocator;
    public final int lowWatermarkMs, highWatermarkMs;

    public DefaultLoadControl(Allocator allocator) {
        this(allocator, null, null, 15000, 30000, 0.2f, 0.8f);
    }

    public DefaultLoadControl(Allocator allocator, Handler handler, EventListener listener,
                              int lowWatermarkMs, int highWatermarkMs, float lowBufferLoad, float highBufferLoad) {
        this.allocator = allocator;
        this.lowWatermarkMs = lowWatermarkMs;
        // The handler, the listener and both buffer-load fractions are dropped, so
        // onLoadingChanged never fires.
        this.highWatermarkMs = highWatermarkMs;
    }
}
