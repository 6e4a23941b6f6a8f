/*
 * Gives canned replies for a video service, with every URL built under BASE: a JSON media config
 * per catalog item, a 4096-byte MP4-shaped body, HLS playlists and segments, SRT subtitles, VAST 3
 * ad XML, a 1x1 PNG for each tracking hit (counted in COUNTS by id and event), and a live ad-break
 * poll. Live timing rests on LIVE_START, where the first seconds() call for a key records the
 * current time. For a live item, config() starts the clock for the key and device pair that
 * adBreak() reads. The variant playlists use a clock keyed by the item key alone, which starts at
 * the first playlist request.
 */
package backend;

import static backend.Backend.BASE;
import static backend.Backend.error;
import static backend.Backend.flag;
import static backend.Backend.list;
import static backend.Backend.map;
import static backend.Backend.maps;
import static backend.Backend.num;
import static backend.Backend.obj;
import static backend.Backend.str;
import static backend.Backend.text;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the video service's player API, media, ad server and tracking (part of the backend stand-in;
 * the contract is at the top of Backend.java).
 */
final class Player {

    static final int SEGMENT = 6;
    static final int LIVE_WINDOW = 5;
    static final Map<String, Integer> COUNTS = new HashMap<>();
    static final String[] CONTENT_EVENTS = {"start", "viewed", "autoplay", "playClicked", "firstQuartile", "midpoint",
        "thirdQuartile", "complete", "pause", "resume", "replay", "fullscreen", "viewability"};
    static final String[] AD_EVENTS = {"creativeView", "start", "firstQuartile", "midpoint", "thirdQuartile", "complete",
        "pause", "resume", "skip", "mute", "unmute", "fullscreen", "exitFullscreen", "close"};
    /** When each live stream started: by key for the playlists, by key and device for the ad breaks. */
    static final Map<String, Long> LIVE_START = new ConcurrentHashMap<>();

    private Player() {
    }

    static String enc(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    static String track(String event, String kind, String id) {
        return BASE + "/track?ev=" + event + "&" + kind + "=" + enc(id);
    }

    static String vastUrl(String tag, String key, String position) {
        return BASE + "/vast/" + tag + "?video=" + enc(key) + "&pos=" + position;
    }

    static String clock(int seconds) {
        return String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    static long seconds(String key) {
        Long start = LIVE_START.get(key);
        if (start == null) {
            LIVE_START.putIfAbsent(key, System.currentTimeMillis());
            start = LIVE_START.get(key);
        }
        return (System.currentTimeMillis() - start) / 1000;
    }

    // ---------------------------------------------------------------- media config

    static Backend.Reply config(Map<String, String> p) {
        Map<String, Object> v = Backend.sItems.get(String.valueOf(p.get("key")));
        if (v == null) return error(404, "no video " + p.get("key"));
        int uid = Backend.userId(p);
        if (flag(v, "premium") && !Backend.entitled(uid)) return error(403, "a premium plan is needed for " + str(v, "key"));
        String key = str(v, "key");
        boolean live = flag(v, "live"), hls = live || flag(v, "hls"), movie = "movie".equals(v.get("kind"));
        if (live) seconds(key + "|" + p.get("device_id"));
        Map<String, Object> media = obj("id", v.get("id"), "key", key, "title", str(v, "name"), "category", str(v, "genre"),
                "keywords", str(v, "genre").toLowerCase() + "," + str(v, "language").toLowerCase(), "duration", num(v, "duration"),
                "mimeType", hls ? "application/x-mpegURL" : "video/mp4", "deliveryType", live ? "live" : hls ? "hls" : "progressive",
                "streamType", live ? "live" : "vod",
                "mediaURL", hls ? BASE + "/hls/" + key + "/master.m3u8" : BASE + "/media/" + key + ".mp4",
                "posterURL", Backend.img(movie ? "movie" : "video", key, 1024, 576), "description", str(v, "description"),
                "video_aspect_ratio", "16:9", "ratio_width", 16, "ratio_height", 9, "buffer_seconds", 10, "re_buffer_seconds", 5,
                "vukey", "", "pos_api", "", "position_duration", 0);
        List<Object> languages = new ArrayList<>();
        for (String code : list(v, "subtitles")) {
            String name = code;
            for (Map<String, Object> lang : maps(Backend.sCatalog.get("languages"))) if (code.equals(str(lang, "value"))) name = str(lang, "name");
            languages.add(obj("code", code, "file", BASE + "/subs/" + key + (languages.isEmpty() ? "" : "." + code) + ".srt",
                    "language", name, "mime", "application/x-subrip", "default", languages.isEmpty()));
        }
        if (!languages.isEmpty()) media.put("tracks", Backend.arr(obj("type", "subtitles", "data", obj("languages", languages))));
        Map<String, Object> events = obj();
        for (String ev : CONTENT_EVENTS) events.put(ev, Backend.arr(track(ev, "video", key)));
        events.put("error", Backend.arr(track("error", "video", key) + "&code=%5BERRORCODE%5D"));
        Map<String, Object> ads = obj();
        for (String position : new String[] {"preroll", "postroll"}) {
            if (!str(v, position).isEmpty()) ads.put(position, obj("format", "url", "source", enc(vastUrl(str(v, position), key, position))));
        }
        Map<String, Object> plugins = obj("tracker", meta(obj("events", events)), "adPlugin", meta(obj("ads", ads)));
        List<String> breakAds = list(v, "adbreak");
        if (live && !breakAds.isEmpty()) {
            String poll = BASE + "/adbreak/" + key;
            ads.put("adbreak", obj("tags", Backend.arr(obj("source", vastUrl(breakAds.get(0), key, "break"), "retry", 3,
                    "poll", obj("url", poll, "interval", 10)))));
            String settings = Json.write(obj("adBreakNotificationURI", poll, "videoID", v.get("id"),
                    "adBreakRequest", vastUrl(breakAds.get(0), key, "break"), "maxAdBreakDuration", num(v, "break_length"),
                    "maxContinuousAdError", 3, "streamStatus", obj("live", true)));
            plugins.put("cuePoints", meta(obj("settings", Base64.getEncoder().encodeToString(settings.getBytes(StandardCharsets.UTF_8)))));
        }
        Map<String, Object> root = obj("media", media,
                "beacons", obj("userinfogif", Backend.arr(track("userinfo", "video", key) + "&user=" + uid)),
                "player_settings", obj("autoPlay", true, "maxWrapperRedirects", 4, "timeOut", 10, "replayAds", false,
                        "playContent", true, "userTrackingURL", Backend.arr(track("user", "video", key) + "&user=" + uid)),
                "plugins", plugins);
        Map<String, Object> next = Backend.next(v);
        if (next != null) root.put("next", obj("key", str(next, "key"), "title", str(next, "name"), "url", BASE + "/nav" + Backend.navOf(next)));
        return Backend.json(root);
    }

    static Map<String, Object> meta(Map<String, Object> params) {
        return obj("metadata", Backend.arr(obj("params", params)));
    }

    // ---------------------------------------------------------------- streams and subtitles

    /** A small MP4-looking file (an ftyp box and an mdat of zeros): the TV's player does not decode it. */
    static Backend.Reply media(String key) {
        Map<String, Object> ad = ad(key);
        if (!Backend.sItems.containsKey(key) && (ad == null || flag(ad, "empty"))) return error(404, "no media " + key);
        byte[] body = new byte[4096];
        byte[] head = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm', 'm', 'p', '4', '1',
            0, 0, 0x0f, (byte) 0xe8, 'm', 'd', 'a', 't'};
        System.arraycopy(head, 0, body, 0, head.length);
        return new Backend.Reply(200, "video/mp4", body);
    }

    /** KEY/master.m3u8, KEY/VARIANT.m3u8 (VOD ends with #EXT-X-ENDLIST; live slides with the clock), KEY/VARIANT/N.ts. */
    static Backend.Reply hls(String rest) {
        String[] s = rest.split("/");
        Map<String, Object> v = Backend.sItems.get(s[0]);
        if (v == null || !(flag(v, "hls") || flag(v, "live"))) return error(404, "no stream " + rest);
        String type = "application/vnd.apple.mpegurl", base = BASE + "/hls/" + s[0] + "/";
        if (s.length == 2 && s[1].equals("master.m3u8")) {
            return text(200, type, "#EXTM3U\n#EXT-X-STREAM-INF:BANDWIDTH=800000,RESOLUTION=640x360\n" + base + "360.m3u8\n"
                    + "#EXT-X-STREAM-INF:BANDWIDTH=2400000,RESOLUTION=1280x720\n" + base + "720.m3u8\n");
        }
        if (s.length == 2 && s[1].matches("(360|720)\\.m3u8")) {
            String variant = s[1].replace(".m3u8", "");
            boolean live = flag(v, "live");
            // Worked example: a live stream requested 40 seconds after its start lists segments 6
            // to 10, five segments of 6 seconds each. A 20-second on-demand video lists segments 0
            // to 3, which last 6, 6, 6 and 2 seconds.
            int duration = num(v, "duration"), first = live ? (int) (seconds(s[0]) / SEGMENT) : 0;
            int count = live ? LIVE_WINDOW : (duration + SEGMENT - 1) / SEGMENT;
            StringBuilder sb = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:" + SEGMENT
                    + "\n#EXT-X-MEDIA-SEQUENCE:" + first + "\n" + (live ? "" : "#EXT-X-PLAYLIST-TYPE:VOD\n"));
            for (int i = first; i < first + count; i++) {
                int length = live ? SEGMENT : Math.min(SEGMENT, duration - i * SEGMENT);
                sb.append("#EXTINF:").append(length).append(".000,\n").append(base).append(variant).append('/').append(i).append(".ts\n");
            }
            return text(200, type, sb.append(live ? "" : "#EXT-X-ENDLIST\n").toString());
        }
        if (s.length == 3 && s[1].matches("360|720") && s[2].matches("\\d+\\.ts")) {
            // Each segment is eight 188-byte transport-stream packets that hold only a 4-byte
            // header with the null packet id. They carry no audio or video, unlike real HLS
            // segments.
            byte[] ts = new byte[188 * 8];
            for (int i = 0; i < ts.length; i += 188) {
                ts[i] = 0x47; // sync byte, then the null packet id 0x1FFF
                ts[i + 1] = 0x1f;
                ts[i + 2] = (byte) 0xff;
                ts[i + 3] = 0x10;
            }
            return new Backend.Reply(200, "video/MP2T", ts);
        }
        return error(404, "no stream " + rest);
    }

    /** KEY.srt is the first (default) language, KEY.CODE.srt another; cues from the catalog entry. */
    static Backend.Reply subtitles(String name) {
        int dot = name.lastIndexOf('.');
        Map<String, Object> v = Backend.sItems.get(dot < 0 ? name : name.substring(0, dot));
        List<String> codes = list(v, "subtitles");
        String code = dot < 0 && !codes.isEmpty() ? codes.get(0) : name.substring(dot + 1);
        if (v == null || !codes.contains(code)) return error(404, "no subtitles " + name);
        String tag = code.equals(codes.get(0)) ? "" : "(" + code + ") ";
        int end = Math.max(14, num(v, "duration"));
        String srt = "1\n00:00:02,000 --> 00:00:05,000\n" + tag + str(v, "name") + "\n\n"
                + "2\n00:00:06,000 --> 00:00:10,000\n" + tag + str(v, "description") + "\n\n"
                + "3\n" + clock(end - 4) + ",000 --> " + clock(end - 1) + ",000\n" + tag + "The end\n";
        return text(200, "application/x-subrip; charset=utf-8", srt);
    }

    // ---------------------------------------------------------------- ads

    static Map<String, Object> ad(String id) {
        for (Map<String, Object> ad : maps(Backend.sCatalog.get("ads"))) if (str(ad, "id").equals(id)) return ad;
        return null;
    }

    /** VAST 3 for an ad tag; "ima" tags name an IMA ad (MediaFile type and Extension); inner=1 gives the IMA SDK's own tag. */
    static Backend.Reply vast(String tag, Map<String, String> p) {
        Map<String, Object> ad = ad(tag);
        String xml = "application/xml; charset=utf-8", head = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n";
        if (ad == null) return text(404, xml, head + "<VAST version=\"3.0\"/>\n");
        if (flag(ad, "empty")) return text(200, xml, head + "<VAST version=\"3.0\"/>\n");
        boolean ima = flag(ad, "ima") && !"1".equals(p.get("inner"));
        StringBuilder sb = new StringBuilder(head).append("<VAST version=\"3.0\">\n <Ad id=\"").append(tag).append("\">\n  <InLine>\n")
                .append("   <AdSystem>Venus backend stand-in</AdSystem>\n   <AdTitle>").append(str(ad, "title")).append("</AdTitle>\n")
                .append("   <Error>").append(cdata(track("error", "ad", tag) + "&code=%5BERRORCODE%5D")).append("</Error>\n")
                .append("   <Impression>").append(cdata(track("impression", "ad", tag))).append("</Impression>\n")
                .append("   <Creatives>\n    <Creative id=\"").append(tag).append("-1\" sequence=\"1\">\n     <Linear")
                .append(str(ad, "skipoffset").isEmpty() ? "" : " skipoffset=\"" + str(ad, "skipoffset") + "\"").append(">\n")
                .append("      <Duration>").append(clock(num(ad, "duration"))).append("</Duration>\n      <TrackingEvents>\n");
        for (String ev : AD_EVENTS) {
            sb.append("       <Tracking event=\"").append(ev).append("\">").append(cdata(track(ev, "ad", tag))).append("</Tracking>\n");
        }
        sb.append("      </TrackingEvents>\n      <VideoClicks>\n       <ClickThrough>").append(cdata(BASE + "/nav/page/" + str(ad, "click")))
                .append("</ClickThrough>\n       <ClickTracking>").append(cdata(track("click", "ad", tag)))
                .append("</ClickTracking>\n      </VideoClicks>\n      <MediaFiles>\n       <MediaFile delivery=\"progressive\" type=\"")
                .append(ima ? "application/vnd.jalnelin-googleima\" apiFramework=\"GoogleIMA" : "video/mp4")
                .append("\" width=\"1280\" height=\"720\" bitrate=\"1500\">")
                .append(cdata(ima ? BASE + "/vast/" + tag + "?inner=1" : BASE + "/media/" + tag + ".mp4"))
                .append("</MediaFile>\n      </MediaFiles>\n     </Linear>\n    </Creative>\n   </Creatives>\n");
        if (ima) {
            sb.append("   <Extensions>\n    <Extension type=\"AdMetadata\"><MimeType>application/vnd.jalnelin-googleima</MimeType>")
                    .append("<Provider>GoogleIMA</Provider></Extension>\n   </Extensions>\n");
        }
        return text(200, xml, sb.append("  </InLine>\n </Ad>\n</VAST>\n").toString());
    }

    static String cdata(String s) {
        return "<![CDATA[" + s + "]]>";
    }

    static Backend.Reply track(Map<String, String> p) {
        String id = p.containsKey("ad") ? p.get("ad") : String.valueOf(p.get("video"));
        synchronized (COUNTS) {
            COUNTS.merge(id + ":" + p.get("ev"), 1, Integer::sum);
        }
        try {
            return new Backend.Reply(200, "image/png", Backend.png(1, 1, 0));
        } catch (java.io.IOException e) {
            return error(500, e.toString());
        }
    }

    /**
     * Live ad-break poll. The stream starts for a device at its first media config (or poll); a break is on
     * during the first break_length seconds of every break_every seconds.
     */
    static Backend.Reply adBreak(String key, Map<String, String> p) {
        Map<String, Object> v = Backend.sItems.get(key);
        if (v == null || !flag(v, "live")) return error(404, "no live stream " + key);
        long elapsed = seconds(key + "|" + p.get("device_id"));
        int every = Math.max(1, num(v, "break_every")), length = num(v, "break_length");
        // Worked example: with break_every 60 and break_length 20, an elapsed time of 130 gives
        // phase 10. The break is on, remaining is 10 and break_id is 3. An elapsed time of 150
        // gives phase 30, so the break is off and next_in is 30.
        long phase = elapsed % every;
        boolean on = phase < length;
        List<Object> ads = new ArrayList<>();
        if (on) for (String tag : list(v, "adbreak")) ads.add(vastUrl(tag, key, "break"));
        return Backend.json(obj("break", on, "break_id", elapsed / every + 1, "ads", ads, "duration", on ? length : 0,
                "remaining", on ? length - phase : 0, "next_in", on ? 0 : every - phase, "elapsed", elapsed));
    }
}
