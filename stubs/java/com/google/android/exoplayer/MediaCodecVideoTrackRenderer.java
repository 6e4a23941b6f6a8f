// Stand-in for ExoPlayer r1.5 (a renderer library not served here): the members the player calls.
package com.google.android.exoplayer;

import android.content.Context;

/** Stand-in: decodes nothing; message 1 sets the surface. */
public class MediaCodecVideoTrackRenderer extends TrackRenderer {
    public static final int MSG_SET_SURFACE = 1;
    /**
     * The context and the scaling mode are ignored.
     */
    public MediaCodecVideoTrackRenderer(Context context, SampleSource source, int videoScalingMode) { super(source); }
}
