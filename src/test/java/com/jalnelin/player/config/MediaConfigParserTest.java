/*
 * Checks that MediaConfigParser, followed by MediaItem.prepare, turns a player config JSON into a
 * MediaItem. One full config exercises every section, and a config with only a media URL shows the
 * defaults.
 */
package com.jalnelin.player.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.jalnelin.player.model.MediaItem;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MediaConfigParserTest {

    /**
     * Each item is prepared before it is checked, so values derived in prepare are included.
     */
    private static MediaItem parse(String json) throws Exception {
        MediaItem item = (MediaItem) new MediaConfigParser(new JSONObject(json)).parse();
        item.prepare();
        return item;
    }

    @Test
    public void readsEveryPartOfTheConfig() throws Exception {
        // The cue-point settings field holds Base64 of a small JSON naming a poll URL and a video
        // id, encoded without line breaks.
        String cue = Base64.encodeToString("{\"adBreakNotificationURI\":\"http://b/poll\",\"videoID\":7}".getBytes("UTF-8"), Base64.NO_WRAP);
        MediaItem item = parse("{\"media\":{\"id\":7,\"key\":\"k\",\"title\":\"T\",\"duration\":90,\"mediaURL\":\"http://m/k.m3u8\","
                + "\"streamType\":\"live\",\"position_duration\":12,\"buffer_seconds\":15,\"tracks\":[{\"type\":\"audio\"},"
                + "{\"type\":\"Subtitles\",\"data\":{\"languages\":[{\"code\":\"en\",\"file\":\"http://s/en.srt\",\"language\":\"English\"},"
                + "{\"code\":\"hi\",\"file\":\"http://s/hi.srt\",\"default\":true}]}}]},"
                + "\"beacons\":{\"userinfogif\":[\"http://b/1\",\"http://b/2\"],\"skip\":\"not a list\"},"
                + "\"player_settings\":{\"autoPlay\":true,\"timeOut\":8},"
                + "\"plugins\":{\"tracker\":{\"metadata\":[{\"params\":{\"events\":{\"start\":[\"http://t/s\"]}}}]},"
                + "\"adPlugin\":{\"metadata\":[{\"params\":{\"ads\":{\"postroll\":{\"format\":\"url\",\"source\":\"http%3A%2F%2Fa%2Fpost%3Fx%3D1\"},"
                + "\"preroll\":{\"format\":\"vast\",\"source\":\"http://a/pre\"},"
                + "\"adbreak\":{\"tags\":[{\"source\":\"http://a/break\",\"poll\":{\"url\":\"http://b/poll\"}}]}}}}]},"
                + "\"cuePoints\":{\"metadata\":[{\"params\":{\"settings\":\"" + cue + "\"}}]}}}");
        assertEquals(7, item.getId());
        assertEquals("T", item.getTitle());
        assertEquals("application/x-mpegURL", item.getMimeType()); // from the .m3u8 URL
        assertEquals(12, item.getStartPosition());
        assertEquals(15, item.getBufferSeconds());
        // The default subtitle is the one flagged default, even though it is listed second, and
        // the audio track adds no subtitle.
        assertEquals("hi", item.getDefaultSubtitle().getCode());
        assertEquals(2, item.getSubtitles().size());
        // The skip beacon holds a string instead of a list, and parsing still succeeds.
        assertEquals(Arrays.asList("http://b/1", "http://b/2"), item.getBeaconUrl("userinfogif"));
        assertTrue(item.getAdPolicy().isAutoplay());
        assertEquals(8, item.getAdRequestConfig().getTimeoutSeconds());
        assertEquals(Arrays.asList("http://t/s"), item.getTrackingEvents().getStart());
        assertFalse("a preroll that is not a URL is dropped", item.hasPreRoll());
        // The postroll source is URL-encoded in the config and comes back decoded, with %3A turned
        // into ':' and so on.
        assertEquals("http://a/post?x=1", item.getPostRollConfig().getAdTag());
        // The config gives no poll interval, so 10 is a default.
        assertEquals(10, item.getAdSource().pollInterval);
        assertEquals(3, item.getAdSource().getBreakCount());
        // With an adbreak tag and a cue-point plugin present, the item reports live ads and socket
        // events; the bare config below reports neither.
        assertTrue(item.hasLiveAds());
        assertTrue(item.hasSocketEvents());
    }

    @Test
    public void aBareConfigGetsDefaults() throws Exception {
        // With only a media URL, the .mp4 ending gives video/mp4, the ad timeout defaults to 10 s,
        // autoplay is off, and there are no ads, subtitles, trackers or socket events.
        MediaItem item = parse("{\"media\":{\"mediaURL\":\"http://m/v.mp4\"}}");
        assertEquals("video/mp4", item.getMimeType());
        assertFalse(item.getAdPolicy().isAutoplay());
        assertEquals(10, item.getAdRequestConfig().getTimeoutSeconds());
        assertNull(item.getDefaultSubtitle());
        assertTrue(item.getTrackingEvents().getStart().isEmpty());
        assertFalse(item.hasLiveAds() || item.hasPreRoll() || item.hasPostRoll() || item.hasSocketEvents());
    }
}
