// Stand-in for ExoPlayer r1.5 (a renderer library not served here): the members the player calls.
package com.google.android.exoplayer.hls;

import com.google.android.exoplayer.chunk.Format;
import com.google.android.exoplayer.chunk.FormatWrapper;

/** One #EXT-X-STREAM-INF entry: the media playlist URL and its format. */
public final class Variant implements FormatWrapper {
    public final String url;
    public final Format format;

    public Variant(int index, String url, int bitrate, String codecs, int width, int height) {
        this.url = url;
        this.format = new Format(Integer.toString(index), "application/x-mpegURL", width, height, bitrate, codecs);
    }

    @Override
    public Format getFormat() { return format; }
}
