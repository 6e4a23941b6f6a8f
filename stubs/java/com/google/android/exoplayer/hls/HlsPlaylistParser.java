// Stand-in for ExoPlayer r1.5 (a renderer library not served here): the members the player calls.
package com.google.android.exoplayer.hls;

import android.net.Uri;

import com.google.android.exoplayer.upstream.UriLoadable;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads an HLS playlist for real: a master playlist (#EXT-X-STREAM-INF variants with BANDWIDTH,
 * RESOLUTION, CODECS) or a media playlist (#EXTINF segments, #EXT-X-MEDIA-SEQUENCE,
 * #EXT-X-TARGETDURATION; without #EXT-X-ENDLIST it is live). Relative URLs are resolved.
 */
public final class HlsPlaylistParser implements UriLoadable.Parser<HlsPlaylist> {

    private static final Pattern BANDWIDTH = Pattern.compile("[^-]BANDWIDTH=(\\d+)");
    private static final Pattern RESOLUTION = Pattern.compile("RESOLUTION=(\\d+)x(\\d+)");
    private static final Pattern CODECS = Pattern.compile("CODECS=\"([^\"]*)\"");

    static String resolve(String base, String url) {
        return Uri.parse(url).isAbsolute() ? url : java.net.URI.create(base).resolve(url).toString();
    }

    @Override
    public HlsPlaylist parse(String connectionUrl, InputStream in) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
        List<String> lines = new ArrayList<>();
        for (String line; (line = reader.readLine()) != null; ) {
            if (!line.trim().isEmpty()) lines.add(line.trim());
        }
        if (lines.isEmpty() || !lines.get(0).startsWith("#EXTM3U")) throw new IOException("Not an HLS playlist: " + connectionUrl);
        List<Variant> variants = new ArrayList<>();
        List<HlsMediaPlaylist.Segment> segments = new ArrayList<>();
        int sequence = 0, target = 0;
        boolean ended = false;
        long startUs = 0;
        for (int i = 1; i < lines.size(); i++) {
            String line = lines.get(i);
            if (line.startsWith("#EXT-X-STREAM-INF:") && i + 1 < lines.size()) {
                Matcher b = BANDWIDTH.matcher(line), r = RESOLUTION.matcher(line), c = CODECS.matcher(line);
                int bitrate = b.find() ? Integer.parseInt(b.group(1)) : 0;
                boolean res = r.find();
                variants.add(new Variant(variants.size(), resolve(connectionUrl, lines.get(++i)), bitrate,
                        c.find() ? c.group(1) : null, res ? Integer.parseInt(r.group(1)) : -1, res ? Integer.parseInt(r.group(2)) : -1));
            } else if (line.startsWith("#EXTINF:") && i + 1 < lines.size()) {
                String d = line.substring(8).split(",")[0].trim();
                // A malformed duration throws NumberFormatException rather than an IOException,
                // whereas the real parser reports a ParserException.
                double secs = Double.parseDouble(d);
                segments.add(new HlsMediaPlaylist.Segment(resolve(connectionUrl, lines.get(++i)), secs, startUs));
                startUs += (long) (secs * 1000000);
            } else if (line.startsWith("#EXT-X-MEDIA-SEQUENCE:")) {
                sequence = Integer.parseInt(line.substring(22).trim());
            } else if (line.startsWith("#EXT-X-TARGETDURATION:")) {
                target = Integer.parseInt(line.substring(22).trim());
            } else if (line.startsWith("#EXT-X-ENDLIST")) {
                ended = true;
            }
        }
        if (!variants.isEmpty()) return new HlsMasterPlaylist(connectionUrl, variants);
        return new HlsMediaPlaylist(connectionUrl, sequence, target, segments, !ended);
    }
}
