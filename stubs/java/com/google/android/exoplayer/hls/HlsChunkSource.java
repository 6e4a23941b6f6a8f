// Stand-in for ExoPlayer r1.5 (a renderer library not served here): the members the player calls.
package com.google.android.exoplayer.hls;

import android.net.Uri;

import com.google.android.exoplayer.chunk.ChunkOperationHolder;
import com.google.android.exoplayer.upstream.BandwidthMeter;
import com.google.android.exoplayer.upstream.DataSource;
import com.google.android.exoplayer.upstream.DataSpec;

import java.io.ByteArrayInputStream;
import java.io.IOException;

/**
 * Stand-in: chooses the first selected variant, loads its media playlist, and names the segment
 * (TsChunk) that covers a playback position.
 */
public class HlsChunkSource {
    public static final int ADAPTIVE_MODE_NONE = 0;
    public static final int ADAPTIVE_MODE_SPLICE = 1;

    private final DataSource dataSource;
    private final String playlistUrl;
    private final HlsPlaylist playlist;
    private final int[] variantIndices;
    private HlsMediaPlaylist mediaPlaylist;

    public HlsChunkSource(DataSource dataSource, String playlistUrl, HlsPlaylist playlist, BandwidthMeter bandwidthMeter,
                          int[] variantIndices, int adaptiveMode) {
        this(dataSource, playlistUrl, playlist, bandwidthMeter, variantIndices, adaptiveMode, 5000, 20000);
    }

    public HlsChunkSource(DataSource dataSource, String playlistUrl, HlsPlaylist playlist, BandwidthMeter bandwidthMeter,
                          int[] variantIndices, int adaptiveMode, long minBufferDurationToSwitchUpMs,
                          long maxBufferDurationToSwitchDownMs) {
        this.dataSource = dataSource;
        this.playlistUrl = playlistUrl;
        this.playlist = playlist;
        // The bandwidth meter, adaptive mode and switch thresholds are dropped, so the variant
        // never changes as the real source's can.
        this.variantIndices = variantIndices;
    }

    /** The variant that plays, or null for a media playlist. */
    public Variant getSelectedVariant() {
        if (!(playlist instanceof HlsMasterPlaylist)) return null;
        HlsMasterPlaylist master = (HlsMasterPlaylist) playlist;
        int index = (variantIndices != null && variantIndices.length > 0) ? variantIndices[0] : 0;
        return master.variants.isEmpty() ? null : master.variants.get(index);
    }

    /** Loads (once) the media playlist that plays: the playlist itself or the selected variant's. */
    public synchronized HlsMediaPlaylist loadMediaPlaylist() throws IOException {
        // Loaded once and never refreshed, so a live playlist does not grow as it does with the
        // real source.
        if (mediaPlaylist == null) {
            if (playlist instanceof HlsMediaPlaylist) {
                mediaPlaylist = (HlsMediaPlaylist) playlist;
            } else {
                Variant v = getSelectedVariant();
                if (v == null) throw new IOException("No variant in " + playlistUrl);
                byte[] data = dataSource.read(new DataSpec(Uri.parse(v.url)));
                HlsPlaylist p = new HlsPlaylistParser().parse(v.url, new ByteArrayInputStream(data));
                if (!(p instanceof HlsMediaPlaylist)) throw new IOException("Not a media playlist: " + v.url);
                mediaPlaylist = (HlsMediaPlaylist) p;
            }
        }
        return mediaPlaylist;
    }

    public void getChunkOperation(TsChunk previousTsChunk, long seekPositionUs, long playbackPositionUs,
                                  ChunkOperationHolder out) {
        HlsMediaPlaylist media = mediaPlaylist;
        // Until loadMediaPlaylist() has succeeded, this leaves out untouched, where the real
        // source would return a chunk to load the playlist.
        if (media == null) return;
        long at = previousTsChunk != null ? previousTsChunk.endTimeUs : Math.max(seekPositionUs, playbackPositionUs);
        for (int i = 0; i < media.segments.size(); i++) {
            HlsMediaPlaylist.Segment s = media.segments.get(i);
            long end = s.startTimeUs + (long) (s.durationSecs * 1000000);
            if (at >= s.startTimeUs && at < end) {
                out.chunk = new TsChunk(new DataSpec(Uri.parse(s.url)), 0, media.mediaSequence + i, s.startTimeUs, end);
                return;
            }
        }
        out.chunk = null;
        out.endOfStream = !media.live;
    }
}
