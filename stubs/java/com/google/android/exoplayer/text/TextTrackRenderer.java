// Stand-in for ExoPlayer r1.5 (a renderer library not served here): the members the player calls.
package com.google.android.exoplayer.text;

import android.os.Looper;

import com.google.android.exoplayer.SampleSource;
import com.google.android.exoplayer.TrackRenderer;

/** Stand-in: a text track; like the other renderers it renders nothing on this host. */
public final class TextTrackRenderer extends TrackRenderer {
    public final TextRenderer textRenderer;

    public TextTrackRenderer(SampleSource source, TextRenderer textRenderer, Looper textRendererLooper,
                             SubtitleParser... subtitleParsers) {
        super(source);
        this.textRenderer = textRenderer;
    }
}
