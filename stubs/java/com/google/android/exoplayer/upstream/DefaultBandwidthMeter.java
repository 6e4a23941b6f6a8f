// Stand-in for ExoPlayer r1.5 (a renderer library not served here): the members the player calls.
package com.google.android.exoplayer.upstream;

import android.os.Handler;
import android.os.SystemClock;

/** Stand-in: measures the bytes that DefaultUriDataSource reads and reports each transfer. */
public class DefaultBandwidthMeter implements BandwidthMeter, TransferListener {
    private final Handler handler;
    private final EventListener listener;
    private long startMs, bytes;
    private volatile long bitrate = NO_ESTIMATE;

    public DefaultBandwidthMeter(Handler handler, EventListener listener) {
        this.handler = handler;
        this.listener = listener;
    }

    @Override
    public synchronized void onTransferStart() {
        startMs = SystemClock.elapsedRealtime();
        bytes = 0;
    }

    @Override
    public synchronized void onBytesTransferred(int count) { bytes += count; }

    @Override
    public synchronized void onTransferEnd() {
        final int elapsed = (int) Math.max(1, SystemClock.elapsedRealtime() - startMs);
        final long b = bytes;
        // Only the last transfer counts: 500000 bytes in 2000 ms gives 2000000 bits/s; ExoPlayer's
        // meter keeps a sliding percentile of past samples.
        bitrate = b * 8000 / elapsed;
        if (handler != null && listener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() { listener.onBandwidthSample(elapsed, b, bitrate); }
            });
        }
    }

    @Override
    public long getBitrateEstimate() { return bitrate; }
}
