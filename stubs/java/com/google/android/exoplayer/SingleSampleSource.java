// Stand-in for ExoPlayer r1.5 (a renderer library not served here): the members the player calls.
package com.google.android.exoplayer;

import android.net.Uri;

import com.google.android.exoplayer.upstream.DataSource;

/** Stand-in: one whole-file sample (a subtitle file). */
public class SingleSampleSource implements SampleSource {
    public final Uri uri;
    public final DataSource dataSource;
    public final MediaFormat format;

    public SingleSampleSource(Uri uri, DataSource dataSource, MediaFormat format) {
        this.uri = uri;
        this.dataSource = dataSource;
        // Only holds its arguments: nothing is read from the URI, unlike the real source.
        this.format = format;
    }
}
