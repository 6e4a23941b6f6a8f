// Stand-in for ExoPlayer r1.5 (a renderer library not served here): the members the player calls.
package com.google.android.exoplayer.hls;

import android.os.Handler;

import com.google.android.exoplayer.LoadControl;
import com.google.android.exoplayer.SampleSource;
import com.google.android.exoplayer.chunk.Format;

import java.io.IOException;

/** Stand-in: the HLS samples of a chunk source; load events go to the listener on the handler. */
public final class HlsSampleSource implements SampleSource {

    public interface EventListener {
        void onLoadStarted(int sourceId, long length, int type, int trigger, Format format, long mediaStartTimeMs, long mediaEndTimeMs);
        void onLoadCompleted(int sourceId, long bytesLoaded, int type, int trigger, Format format, long mediaStartTimeMs,
                             long mediaEndTimeMs, long elapsedRealtimeMs, long loadDurationMs);
        void onLoadCanceled(int sourceId, long bytesLoaded);
        void onLoadError(int sourceId, IOException e);
        void onUpstreamDiscarded(int sourceId, long mediaStartTimeMs, long mediaEndTimeMs);
        void onDownstreamFormatChanged(int sourceId, Format format, int trigger, long mediaTimeMs);
    }

    public final HlsChunkSource chunkSource;
    public final LoadControl loadControl;
    public final Handler eventHandler;
    public final EventListener eventListener;
    public final int eventSourceId;

    /**
     * bufferSizeContribution is dropped and nothing loads: unlike ExoPlayer, which loads chunks
     * and reports events to the listener, the stub only keeps its arguments.
     */
    public HlsSampleSource(HlsChunkSource chunkSource, LoadControl loadControl, int bufferSizeContribution,
                           Handler eventHandler, EventListener eventListener, int eventSourceId) {
        this.chunkSource = chunkSource;
        this.loadControl = loadControl;
        this.eventHandler = eventHandler;
        this.eventListener = eventListener;
        this.eventSourceId = eventSourceId;
    }
}
