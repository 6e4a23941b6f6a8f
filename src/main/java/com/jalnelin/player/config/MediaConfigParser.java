/*
 * Turns a JSON document into a MediaItem, returned as a MediaConfig. parse() creates the item,
 * then reads the media, beacons, player_settings and plugins sections in that order, and every
 * private parser writes into the shared config field. Fields are read with opt calls, so a missing
 * or wrongly typed key falls back to a default instead of throwing. The plugins section fans out
 * to tracker events, to ad metadata (preroll and postroll sources plus the first ad tag) and to
 * base64-encoded cue-point settings that carry the ad break.
 */
package com.jalnelin.player.config;

import android.util.Base64;

import com.jalnelin.player.model.AdBreak;
import com.jalnelin.player.model.AdSettings;
import com.jalnelin.player.model.AdSource;
import com.jalnelin.player.model.MediaConfig;
import com.jalnelin.player.model.MediaItem;
import com.jalnelin.player.model.MediaSource;
import com.jalnelin.player.model.SubtitleTrack;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Iterator;

import sdk.core.util.AppLog;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MediaConfigParser {

    /**
     * Replaced with a new item on each parse() call; the private parsers assume it is non-null, so
     * they run only from parse().
     */
    private MediaConfig config;

    private String TAG = MediaConfigParser.class.getSimpleName();

    /**
     * May be null, in which case parse() returns null and builds nothing.
     */
    private final JSONObject root;

    public MediaConfigParser(JSONObject root){
        this.root = root;
    }

    /**
     * Builds the ad source for one position, such as "preroll", only when format is "url" in any
     * case. The URL-decoded source becomes its url, so "a%2Fb" becomes "a/b". Any other format, or
     * a failed decode, leaves url null, and then the method returns null.
     */
    private MediaSource parseSource(String tag, JSONObject object) {
        if ( (tag == null) || (object == null) ) return null;

        MediaSource source = new MediaSource();

        source.position = tag;

        String format = object.optString("format");
        String src = object.optString("source");

        // optString gives "" rather than null for a missing key, so this check passes even then. A
        // missing format then fails the "url" test, and a missing source with format "url" decodes
        // to an empty url that is kept.
        if ( (src != null) && (format != null) ) {
            if ("url".equalsIgnoreCase(format)) {
                try {
                    source.url = URLDecoder.decode(src, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    AppLog.error(TAG, e.getLocalizedMessage());
                }
            }
        }

        if ( (source.url == null) || (source.position == null) ) return null;

        return source;

    }

    /**
     * Uses only the first entry of tags. retry defaults to 3. pollUrl and pollInterval are set
     * only when a poll object exists, with pollInterval defaulting to 10.
     */
    private void parseAdTags(JSONObject object) {
        if (object == null) return;

        JSONArray tags = object.optJSONArray("tags");
        if ( (tags == null) || (tags.length() <= 0) ) return;

        JSONObject tag = tags.optJSONObject(0);
        if (tag == null) return;

        AdSource adSource = new AdSource();

        adSource.source = tag.optString("source");

        adSource.retry = tag.optInt("retry", 3);

        JSONObject poll = tag.optJSONObject("poll");
        if (poll != null) {
            adSource.pollUrl = poll.optString("url");

            adSource.pollInterval = poll.optInt("interval", 10);
        }

        config.adTags = adSource;
    }

    /**
     * Only tracks whose type is "subtitles", in any case, are read; other types are ignored.
     */
    private void parseSubtitleTrack(String type, JSONObject object) {
        if (type == null) return;

        if (object == null) return;

        if ("subtitles".equalsIgnoreCase(type)) {
            parseSubtitles(object);
        }
    }

    /**
     * A missing key leaves notificationUri as "" and videoId as 0, because optString and optInt
     * fall back to those values.
     */
    private void parseAdBreak(JSONObject object) {
        if (object == null) return;

        AdBreak adBreak = new AdBreak();

        adBreak.notificationUri = object.optString("adBreakNotificationURI");

        adBreak.videoId = object.optInt("videoID");

        this.config.adBreak = adBreak;
    }

    /**
     * Follows adPlugin.metadata[0].params.ads; any later metadata entries are ignored.
     */
    private void parseAdMetadata(JSONObject object) {
        if (object == null) return;

        JSONArray metadata = object.optJSONArray("metadata");

        if ( (metadata == null) || (metadata.length() <= 0) ) return;

        JSONObject data = metadata.optJSONObject(0);
        if (data == null) return;

        JSONObject params = data.optJSONObject("params");
        if (params != null) {
            JSONObject ads = params.optJSONObject("ads");
            if (ads != null) {
                parseAds(ads);
            }
        }
    }

    /**
     * Checks preroll and then postroll, so adSources keeps that order. A position without a usable
     * url is skipped, and the adbreak object supplies the ad tag.
     */
    private void parseAds(JSONObject object) {
        if (object == null) return;

        String[] positions = new String[] { "preroll", "postroll" };

        for (String position : positions) {
            MediaSource source = parseSource(position, object.optJSONObject(position));

            if (source != null) {
                config.adSources.add(source);
            }
        }

        parseAdTags(object.optJSONObject("adbreak"));
    }

    /**
     * Each key whose value is an array becomes a beacon event, and its entries are added in array
     * order as text. Keys with non-array values are skipped.
     */
    private void parseBeacons(JSONObject object) {
        if (object == null) return;

        Iterator<String> keys = object.keys();

        while (keys.hasNext()) {

            String key = keys.next();

            JSONArray array = object.optJSONArray(key);
            if (array == null) continue;

            for (int i=0; i < array.length(); i++) {
                String url = array.optString(i);

                config.addBeaconUrl(key, url);
            }
        }
    }

    /**
     * Reads cuePoints.metadata[0].params.settings, a base64 string whose bytes are UTF-8 JSON
     * holding the ad break fields.
     */
    private void parseCuePoints(JSONObject object) {
        if (object == null) return;

        JSONArray metadata = object.optJSONArray("metadata");
        if ( (metadata == null) || (metadata.length() <= 0) ) return;

        JSONObject first = metadata.optJSONObject(0);
        if (first == null) return;

        JSONObject params = first.optJSONObject("params");
        if (params == null) return;

        String settings = params.optString("settings");

        // A missing settings key yields "", which decodes to no bytes. Parsing that empty text
        // throws a JSONException, which is caught and logged, so no ad break is set.
        if (settings != null) {
            byte[] data = Base64.decode(settings, Base64.DEFAULT);

            if (data != null) {

                String json;

                try {

                    json = new String(data,"UTF-8");

                    // The decoded object replaces the parameter, and only it is used from here on.
                    object = new JSONObject(json);

                    parseAdBreak(object);

                } catch (UnsupportedEncodingException e) {

                    AppLog.error(TAG, e.getLocalizedMessage());

                } catch (JSONException e) {

                    AppLog.error(TAG, e.getLocalizedMessage());
                }
            }
        }
    }

    /**
     * Walks the events the same way parseBeacons walks beacons, but stores the URLs through
     * addTrackingUrl.
     */
    private void parseEvents(JSONObject object) {
        if (object == null) return;

        Iterator<String> keys = object.keys();

        while (keys.hasNext()) {

            String key = keys.next();

            JSONArray array = object.optJSONArray(key);

            if (array == null) continue;

            for (int i=0; i < array.length(); i++) {
                String url = array.optString(i);

                config.addTrackingUrl(key, url);
            }
        }
    }

    /**
     * Copies the flat media fields: missing strings become "" and missing numbers become 0. Each
     * object in tracks is then dispatched by its type, so subtitles build up in config.subtitles.
     * Without a tracks array the method stops after the flat fields.
     */
    private void parseMedia(JSONObject object) {
        if (object == null) return;

        config.mediaId = object.optLong("id", 0);

        config.key = object.optString("key");

        config.title = object.optString("title");

        config.category = object.optString("category");

        config.keywords = object.optString("keywords");

        config.duration = object.optInt("duration", 0);

        config.mimeType = object.optString("mimeType");

        config.deliveryType = object.optString("deliveryType");

        config.streamType = object.optString("streamType");

        config.mediaUrl = object.optString("mediaURL");

        config.posterUrl = object.optString("posterURL");

        config.description = object.optString("description");

        config.videoAspectRatio = object.optString("video_aspect_ratio");

        config.ratioWidth = object.optInt("ratio_width", 0);

        config.ratioHeight = object.optInt("ratio_height", 0);

        config.bufferSeconds = object.optInt("buffer_seconds", 0);

        config.reBufferSeconds = object.optInt("re_buffer_seconds", 0);

        config.vuKey = object.optString("vukey");

        config.posApi = object.optString("pos_api");

        config.positionDuration = object.optInt("position_duration", 0);

        JSONArray tracks = object.optJSONArray("tracks");
        if (tracks == null) return;

        for (int i = 0; i < tracks.length(); i++) {
            JSONObject track = tracks.optJSONObject(i);
            if (track == null) continue;

            parseSubtitleTrack(track.optString("type"), track);
        }
    }

    /**
     * Returns null when player_settings is absent, and parse() stores that null in adSettings,
     * replacing whatever the new config held. The defaults are autoPlay false, maxWrapperRedirects
     * 4, timeOut 10, and replayAds and playContent false.
     */
    private AdSettings parsePlayerSettings(JSONObject object) {
        if (object == null) return null;

        AdSettings settings = new AdSettings();

        settings.autoPlay = object.optBoolean("autoPlay", false);
        settings.maxWrapperRedirects = object.optInt("maxWrapperRedirects", 4);
        settings.timeOut = object.optInt("timeOut", 10);

        settings.replayAds = object.optBoolean("replayAds", false);

        settings.playContent = object.optBoolean("playContent", false);

        // Entries are appended in order. userTrackingUrls is not created here, so it must already
        // exist on a new AdSettings.
        JSONArray trackingUrls = object.optJSONArray("userTrackingURL");
        if (trackingUrls != null) {
            for(int i=0; i < trackingUrls.length(); i++) {
                String   url = trackingUrls.optString(i);
                settings.userTrackingUrls.add(url);
            }
        }

        return settings;
    }

    /**
     * Each plugin key is optional; a missing one is passed as null and returns at once in its
     * parser.
     */
    private void parsePlugins(JSONObject object) {
        if (object == null) return;

        parseTracker(object.optJSONObject("tracker"));

        parseAdMetadata(object.optJSONObject("adPlugin"));

        parseCuePoints(object.optJSONObject("cuePoints"));

    }

    /**
     * Reads data.languages, and each object becomes a SubtitleTrack appended in order, with
     * isDefault false unless set. Several tracks may be marked default; nothing here picks one of
     * them.
     */
    private void parseSubtitles(JSONObject object) {
        if (object == null) return;

        JSONObject data = object.optJSONObject("data");
        if (data == null) return;

        JSONArray languages = data.optJSONArray("languages");
        if (languages == null) return;

        for (int i = 0; i < languages.length(); i++) {
            JSONObject language = languages.optJSONObject(i);
            if (language == null) continue;

            SubtitleTrack track = new SubtitleTrack();

            track.code = language.optString("code");
            track.file = language.optString("file");
            track.language = language.optString("language");

            track.isDefault = language.optBoolean("default", false);

            config.subtitles.add(track);
        }
    }

    /**
     * Follows tracker.metadata[0].params.events the same way parseAdMetadata follows ads, and
     * hands the events object to parseEvents.
     */
    private void parseTracker(JSONObject object) {
        if (object == null) return;

        JSONArray metadata = object.optJSONArray("metadata");
        if ( (metadata == null) || (metadata.length() <= 0) ) return;

        JSONObject data = metadata.optJSONObject(0);
        if (data == null) return;

        JSONObject params = data.optJSONObject("params");
        if (params != null) {
            JSONObject events = params.optJSONObject("events");
            if (events != null) {
                parseEvents(events);
            }
        }
    }

    /**
     * Each call builds a fresh MediaItem, so two calls give two separate configs. Sections that
     * are missing leave their fields at defaults, except adSettings, which becomes null.
     */
    public MediaConfig parse() {
        if (root == null) return null;

        config = new MediaItem();

        parseMedia(root.optJSONObject("media"));

        parseBeacons(root.optJSONObject("beacons"));

        JSONObject settings = root.optJSONObject("player_settings");
        config.adSettings  = parsePlayerSettings(settings);

        parsePlugins(root.optJSONObject("plugins"));

        return config;
    }

}
