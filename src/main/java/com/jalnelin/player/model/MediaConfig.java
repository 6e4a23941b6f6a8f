package com.jalnelin.player.model;

import com.jalnelin.player.config.MediaConfigBase;

import java.util.HashMap;

/**
 * The parsed media config of one video (MediaConfigParser fills the fields of MediaConfigBase).
 */
public class MediaConfig extends MediaConfigBase {

    public MediaConfig() {
        super();
    }

    public String getMediaUrl() { return mediaUrl; }

    public TrackingEvents getTrackingEvents() { return new TrackingEvents(trackingEvents); }

    /** player_settings; a config without them gets the defaults. */
    public AdSettings getAdPolicy() {
        if (adSettings == null) adSettings = new AdSettings();
        return adSettings;
    }

    /** What an ad request of this video needs: its params and timeout. */
    public MediaConfig getAdRequestConfig() { return this; }

    public int getTimeoutSeconds() { return getAdPolicy().timeOut; }

    /** The content's params that an ad request carries for targeting. */
    public HashMap<String, String> getRequestData() {
        HashMap<String, String> data = new HashMap<>();
        data.put("content_key", key == null ? "" : key);
        data.put("content_title", title == null ? "" : title);
        data.put("content_category", category == null ? "" : category);
        data.put("content_keywords", keywords == null ? "" : keywords);
        data.put("content_duration", String.valueOf(duration));
        return data;
    }

    private MediaSource findAd(String position) {
        for (MediaSource s : adSources) {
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
