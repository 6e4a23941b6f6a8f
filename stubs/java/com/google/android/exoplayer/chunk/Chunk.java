// Stand-in for ExoPlayer r1.5 (a renderer library not served here): the members the player calls.
package com.google.android.exoplayer.chunk;

import com.google.android.exoplayer.upstream.DataSpec;

public abstract class Chunk {
    public static final int TYPE_MEDIA = 1;
    public static final int TRIGGER_INITIAL = 0;

    public final DataSpec dataSpec;
    public final int type;
    public final int trigger;
    public final int parentId;

    protected Chunk(DataSpec dataSpec, int type, int trigger, int parentId) {
        this.dataSpec = dataSpec;
        this.type = type;
        this.trigger = trigger;
        this.parentId = parentId;
    }
}
