// Stand-in for ExoPlayer r1.5 (a renderer library not served here): the members the player calls.
package com.google.android.exoplayer.chunk;

public final class ChunkOperationHolder {
    public int queueSize;
    public Chunk chunk;
    public boolean endOfStream;
}
