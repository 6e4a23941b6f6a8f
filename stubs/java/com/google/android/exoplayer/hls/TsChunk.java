// Stand-in for ExoPlayer r1.5 (a renderer library not served here): the members the player calls.
package com.google.android.exoplayer.hls;

import com.google.android.exoplayer.chunk.Chunk;
import com.google.android.exoplayer.upstream.DataSpec;

/** A media segment of the stream: its index in the media sequence and its time span. */
public final class TsChunk extends Chunk {
    public final int chunkIndex;
    public final long startTimeUs, endTimeUs;

    public TsChunk(DataSpec dataSpec, int trigger, int chunkIndex, long startTimeUs, long endTimeUs) {
        super(dataSpec, TYPE_MEDIA, trigger, 0);
        this.chunkIndex = chunkIndex;
        this.startTimeUs = startTimeUs;
        this.endTimeUs = endTimeUs;
    }
}
