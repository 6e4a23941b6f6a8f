// Stand-in for ExoPlayer r1.5 (a renderer library not served here): the members the player calls.
package com.google.android.exoplayer;

/** Stand-in: plays no sound; message 1 sets the volume. */
public class MediaCodecAudioTrackRenderer extends TrackRenderer {
    public static final int MSG_SET_VOLUME = 1;
    public MediaCodecAudioTrackRenderer(SampleSource source) { super(source); }
}
