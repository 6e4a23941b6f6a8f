/*
 * Accessor layer over MediaConfigBase for one video's config: the media URL, tracking events, ad
 * policy, an ad-targeting query string and the pre- and post-roll ad sources, found by position.
 */
package com.jalnelin.player.model;

import com.jalnelin.player.config.MediaConfigBase;

/**
 * The parsed media config of one video (MediaConfigParser fills the fields of MediaConfigBase).
 */
public class MediaConfig extends MediaConfigBase {

    public MediaConfig() {
        super();
    }

    public String getMediaUrl() { return mediaUrl; }

    /**
     * Wraps the base field in a new TrackingEvents on each call.
     */
    public TrackingEvents getTrackingEvents() { return new TrackingEvents(trackingEvents); }

    /** player_settings; a config without them gets the defaults. */
    public AdSettings getAdPolicy() {
        // Created once and stored, so later calls and getTimeoutSeconds share the same defaults
        // object.
        if (adSettings == null) adSettings = new AdSettings();
        return adSettings;
    }

    /** What an ad request of this video needs: its params and timeout. */
    public MediaConfig getAdRequestConfig() { return this; }

    public int getTimeoutSeconds() { return getAdPolicy().timeOut; }

    /** The content's params that an ad request adds to the ad tag URL (a query string), for targeting. */
    public String getRequestData() {
        // Example: key k1, title "My show", null category and keywords, and duration 90 give
        // content_key=k1&content_title=My+show&content_category=&content_keywords=&content_duration=90.
        StringBuilder q = new StringBuilder();
        String[][] params = {{"content_key", key}, {"content_title", title}, {"content_category", category},
                {"content_keywords", keywords}, {"content_duration", String.valueOf(duration)}};
        for (String[] p : params) {
            try {
                q.append(q.length() > 0 ? "&" : "").append(p[0]).append('=')
                        .append(java.net.URLEncoder.encode(p[1] == null ? "" : p[1], "UTF-8"));
            } catch (java.io.UnsupportedEncodingException ignored) {
            }
        }
        return q.toString();
    }

    private MediaSource findAd(String position) {
        for (MediaSource s : adSources) {
            // Returns the first source whose position equals the label exactly, matching case; the
            // has and get methods scan the list again on every call.
            if (position.equals(s.position)) return s;
        }
        return null;
    }

    public boolean hasPreRoll() { return findAd("preroll") != null; }
    public boolean hasPostRoll() { return findAd("postroll") != null; }
    public MediaSource getPreRoll() { return findAd("preroll"); }
    public MediaSource getPostRoll() { return findAd("postroll"); }
    public MediaSource getPreRollConfig() { return getPreRoll(); }
    public MediaSource getPostRollConfig() { return getPostRoll(); }
}
