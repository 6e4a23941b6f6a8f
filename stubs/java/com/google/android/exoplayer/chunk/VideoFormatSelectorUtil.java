// Stand-in for ExoPlayer r1.5 (a renderer library not served here): the members the player calls.
package com.google.android.exoplayer.chunk;

import android.content.Context;

import com.google.android.exoplayer.MediaCodecUtil;

import java.util.List;

/** Stand-in: the host decodes any format, so every format is selected, in order. */
public final class VideoFormatSelectorUtil {
    private VideoFormatSelectorUtil() {}

    public static int[] selectVideoFormatsForDefaultDisplay(Context context, List<? extends FormatWrapper> formats,
            String[] allowedContainerMimeTypes, boolean filterHdFormats) throws MediaCodecUtil.DecoderQueryException {
        // The container types and the HD filter are ignored, unlike the real selector.
        int[] all = new int[formats.size()];
        for (int i = 0; i < all.length; i++) all[i] = i;
        return all;
    }
}
