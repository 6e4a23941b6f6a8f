// Stand-in for ExoPlayer r1.5 (a renderer library not served here): the members the player calls.
package com.google.android.exoplayer.hls;

import java.util.List;

public final class HlsMediaPlaylist extends HlsPlaylist {
    public static final class Segment {
        public final String url;
        public final double durationSecs;
        public final long startTimeUs;

        public Segment(String url, double durationSecs, long startTimeUs) {
            this.url = url;
            this.durationSecs = durationSecs;
            this.startTimeUs = startTimeUs;
        }
    }

    public final int mediaSequence;
    public final int targetDurationSecs;
    public final List<Segment> segments;
    public final boolean live;
    public final long durationUs;

    public HlsMediaPlaylist(String baseUri, int mediaSequence, int targetDurationSecs, List<Segment> segments, boolean live) {
        super(baseUri, TYPE_MEDIA);
        this.mediaSequence = mediaSequence;
        this.targetDurationSecs = targetDurationSecs;
        this.segments = segments;
        this.live = live;
        long d = 0;
        // Sums the segment lengths, each truncated to microseconds; ExoPlayer uses the last
        // segment's start time plus its length.
        for (Segment s : segments) d += (long) (s.durationSecs * 1000000);
        this.durationUs = d;
    }
}
