/*
 * Fetches SRT subtitle text and turns it into timed cues for display. A subclass sets the URL with
 * setUrl, calls load, and receives onLoaded with the raw text or onFailed. A missing or empty URL
 * fails at once without sending a request. parse and textAt are static and independent of the
 * fetch: parse builds the cue list once, and textAt is then asked for each playback position.
 */
package com.jalnelin.player.playback;

import android.content.Context;

import com.android.volley.VolleyError;
import com.jalnelin.lib.volley.VtnStringRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Fetches a subtitle track's SRT text (set the URL, then load; the answer comes on the main
 * thread), and reads SRT text into timed cues.
 */
public abstract class SubtitleLoader {

    /** One cue: its text from start (inclusive) to end (exclusive), in milliseconds. */
    public static final class Cue {
        public final long start, end;
        public final String text;

        Cue(long start, long end, String text) {
            this.start = start;
            this.end = end;
            this.text = text;
        }
    }

    /**
     * Matches a timing line such as "00:01:02,5 --> 00:01:04.250". Hours may have any number of
     * digits, a comma or a dot separates the fraction, and the fraction has one to three digits.
     */
    private static final Pattern TIMING = Pattern.compile(
            "(\\d+):(\\d{2}):(\\d{2})[,.](\\d{1,3})\\s*-->\\s*(\\d+):(\\d{2}):(\\d{2})[,.](\\d{1,3})");

    private final Context context;
    private String url;

    public SubtitleLoader(Context context) {
        this.context = context;
    }

    public SubtitleLoader setUrl(String url) {
        this.url = url;
        return this;
    }

    public void load() {
        if (url == null || url.isEmpty()) {
            onFailed();
            return;
        }
        new VtnStringRequest(context, url) {
            @Override
            protected void onServerResponse(String response) {
                onLoaded(response);
            }

            @Override
            protected void onServerErrorResponse(VolleyError error) {
                onFailed();
            }
        }.fetch();
    }

    protected abstract void onLoaded(String srt);

    protected abstract void onFailed();

    /**
     * Groups group to group+3 hold hours, minutes, seconds and fraction. The fraction is padded on
     * the right to three digits, so ",5" means 500 ms, not 5. Example: 00:01:02,5 gives
     * ((0*60+1)*60+2)*1000+500 = 62500.
     */
    private static long millis(Matcher m, int group) {
        String frac = (m.group(group + 3) + "00").substring(0, 3);
        return ((Long.parseLong(m.group(group)) * 60 + Long.parseLong(m.group(group + 1))) * 60
                + Long.parseLong(m.group(group + 2))) * 1000 + Long.parseLong(frac);
    }

    /** The cues of an SRT text, in file order; blocks without a timing line are skipped. */
    public static List<Cue> parse(String srt) {
        List<Cue> cues = new ArrayList<>();
        if (srt == null) return cues;
        // Carriage returns are dropped first, so CRLF files split the same way. Blocks break on
        // blank lines, including lines holding only spaces.
        for (String block : srt.replace("\r", "").split("\n\\s*\n")) {
            String[] lines = block.trim().split("\n");
            for (int i = 0; i < lines.length; i++) {
                Matcher m = TIMING.matcher(lines[i]);
                // The first line that matches TIMING is used, so the cue number above it is
                // ignored. Every later line becomes the text, trimmed and joined by newlines; the
                // break keeps a block to one cue.
                if (!m.find()) continue;
                StringBuilder text = new StringBuilder();
                for (int j = i + 1; j < lines.length; j++) {
                    text.append(text.length() > 0 ? "\n" : "").append(lines[j].trim());
                }
                cues.add(new Cue(millis(m, 1), millis(m, 5), text.toString()));
                break;
            }
        }
        return cues;
    }

    /** The text showing at the given time (cues that overlap are joined by a line), or null. */
    public static String textAt(List<Cue> cues, long positionMs) {
        StringBuilder text = null;
        if (cues != null) {
            for (Cue cue : cues) {
                // Start is inclusive and end exclusive. At 62500 ms, a cue ending at 62500 is
                // already gone and one starting at 62500 shows. All matches are kept, in list
                // order.
                if (positionMs >= cue.start && positionMs < cue.end) {
                    text = text == null ? new StringBuilder(cue.text) : text.append('\n').append(cue.text);
                }
            }
        }
        return text == null ? null : text.toString();
    }
}
