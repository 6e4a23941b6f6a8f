// Stand-in for ExoPlayer r1.5 (a renderer library not served here): the members the player calls.
package com.google.android.exoplayer.upstream;

import java.io.IOException;

/** Stand-in: reads a whole resource. */
public interface DataSource {
    byte[] read(DataSpec dataSpec) throws IOException;
}
