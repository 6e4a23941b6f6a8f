/*
 * Static helpers the player uses around playback: a connectivity check, a prepared cast session
 * id, fire-and-forget GET pings, a blocking GET that returns the body, and conversions between
 * seconds and time strings. The two cast-named checks return the connectivity answer. The only
 * state kept between calls is the single prepared session id. The ping methods copy their input,
 * start one background thread and return at once, with pingWithMacros rewriting URLs before it
 * hands them to ping. get blocks its caller until the body is read, so it belongs off the main
 * thread.
 */
package sdk.core.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.Html;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The player SDK's small helpers: the network check, tracking pings and beacons, and text and
 * time formatting.
 */
public final class CastSupport {

    /**
     * A single slot for the whole process: each prepare replaces the previous id, and it stays
     * null until the first call.
     */
    private static String sPreparedSession;

    private CastSupport() {}

    /** True when the device has a connected network. */
    public static boolean isAvailable(Context context) {
        // A missing connectivity service and having no active network both count as offline,
        // rather than throwing.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * isSupported and isCastConnected give exactly the network check's answer; neither looks at
     * any cast state.
     */
    public static boolean isSupported(Context context) { return isAvailable(context); }

    public static boolean isCastConnected(Context context) { return isAvailable(context); }

    /** Keeps the cast session id that the next cast request may reuse. */
    public static void prepare(String sessionId) { sPreparedSession = sessionId; }

    public static String getPreparedSession() { return sPreparedSession; }

    /**
     * Both overloads go through ping, so null or empty input is ignored and nothing is sent on the
     * caller's thread.
     */
    public static void sendBeacon(String url) { ping(Collections.singletonList(url)); }

    public static void sendBeacon(List<String> urls) { ping(urls); }

    /** GETs each non-empty URL once on a background thread; the replies are not read. */
    public static void ping(final List<String> urls) {
        if (urls == null || urls.isEmpty()) return;
        // The list is copied before the thread starts, so later changes to the caller's list
        // cannot change which URLs are sent.
        final List<String> copy = new ArrayList<>(urls);
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (String u : copy) {
                    // Null and blank entries are skipped, and a URL with surrounding spaces is
                    // sent trimmed.
                    if (u == null || u.trim().isEmpty()) continue;
                    try {
                        HttpURLConnection c = (HttpURLConnection) new URL(u.trim()).openConnection();
                        c.setConnectTimeout(5000);
                        c.setReadTimeout(5000);
                        // getResponseCode is what sends the request and waits for the status; the
                        // body is never read. Each URL has its own try, so one failure is logged
                        // and the remaining URLs are still sent.
                        AppLog.debug("ping", c.getResponseCode() + " " + u);
                        c.disconnect();
                    } catch (Exception e) {
                        AppLog.error("ping", u + ": " + e);
                    }
                }
            }
        }, "vtn-ping").start();
    }

    /** GETs the URL on the calling thread and returns the body; any status but 200 is an IOException. */
    public static String get(String url, int timeoutMs) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(timeoutMs);
            connection.setReadTimeout(timeoutMs);
            int status = connection.getResponseCode();
            // Any other status, even another 2xx code, becomes an IOException that carries the
            // number, for example "HTTP 404".
            if (status != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + status);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Reads in 4 KB chunks until read stops returning bytes. The bytes are decoded as
            // UTF-8 only after all have arrived, so a multi-byte character split across two chunks
            // stays intact.
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            in.close();
            return out.toString("UTF-8");
        } finally {
            // Runs whether the body was read or an exception left early.
            connection.disconnect();
        }
    }

    /** Replaces each macro key (e.g. "%5BPLAYHEAD%5D") by its value in every URL, then pings them. */
    public static void pingWithMacros(List<String> urls, Map<String, String> macros) {
        if (urls == null) return;
        List<String> out = new ArrayList<>();
        for (String u : urls) {
            // Null URLs are dropped, and with no macros the remaining URLs pass through unchanged.
            if (u == null) continue;
            if (macros != null) {
                for (Map.Entry<String, String> m : macros.entrySet()) {
                    // Each macro is applied in both its encoded and its bracketed form. For
                    // example, key "%5BPLAYHEAD%5D" with value "12" turns both
                    // "t?p=%5BPLAYHEAD%5D" and "t?p=[PLAYHEAD]" into "t?p=12", and a null value
                    // removes the macro.
                    u = u.replace(m.getKey(), m.getValue() == null ? "" : m.getValue());
                    // VAST URLs often carry the macro unencoded, e.g. [ERRORCODE] for %5BERRORCODE%5D.
                    u = u.replace(m.getKey().replace("%5B", "[").replace("%5D", "]"), m.getValue() == null ? "" : m.getValue());
                }
            }
            out.add(u);
        }
        ping(out);
    }

    /** Seconds as "m:ss", or "h:mm:ss" from an hour on. */
    public static CharSequence formatDuration(int seconds) {
        int s = Math.max(0, seconds);
        // Worked: 3725 gives h=1, m=2, sec=5 and "1:02:05"; 65 gives "1:05"; a negative input is
        // clamped to 0 and gives "0:00".
        int h = s / 3600, m = (s / 60) % 60, sec = s % 60;
        return h > 0 ? String.format("%d:%02d:%02d", h, m, sec) : String.format("%d:%02d", m, sec);
    }

    /** Text with simple HTML (e.g. "<br>") as styled text; null stays empty. */
    public static CharSequence formatText(String text) {
        return text == null ? "" : Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY);
    }

    /** "h:mm:ss" (fractions allowed) as whole seconds; anything unreadable is 0. */
    public static int parseTime(String time) {
        if (time == null) return 0;
        int total = 0;
        try {
            for (String part : time.trim().split(":")) {
                // Each field multiplies the running total by 60 before adding, and each field's
                // fraction is cut off. For "00:01:05.500" the total goes 0, then 1, then 60 + 5 =
                // 65. Any field that is not a number, such as "25%" or the single empty field of
                // an empty string, makes the whole result 0.
                total = total * 60 + (int) Double.parseDouble(part);
            }
        } catch (NumberFormatException e) {
            return 0;
        }
        return total;
    }
}
