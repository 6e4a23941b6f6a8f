// Stand-in for ExoPlayer r1.5 (a renderer library not served here): the members the player calls.
package com.google.android.exoplayer;

/** Stand-in: a track's MIME type and duration. */
public class MediaFormat {
    public final int trackId;
    public final String mimeType;
    public final long durationUs;
    public final String language;

    private MediaFormat(int trackId, String mimeType, long durationUs, String language) {
        this.trackId = trackId;
        this.mimeType = mimeType;
        this.durationUs = durationUs;
        this.language = language;
    }

    public static MediaFormat createTextFormat(int trackId, String mimeType, int bitrate, long durationUs, String language) {
        // The bitrate is dropped, whereas the real format keeps it.
        return new MediaFormat(trackId, mimeType, durationUs, language);
    }
}
