/*
 * Holds the fields of a parsed media configuration: the media's text and numeric settings, its ad
 * sources, ad break, ad tag, ad settings and subtitle tracks. It also holds two maps from an event
 * name to a list of URLs, one for beacons and one for tracking events. The constructor creates
 * both maps and the list fields, so the getters and adders can use them at once. adBreak and
 * adTags stay null until something assigns them.
 */
package com.jalnelin.player.config;

import com.jalnelin.player.model.AdBreak;
import com.jalnelin.player.model.AdSettings;
import com.jalnelin.player.model.AdSource;
import com.jalnelin.player.model.MediaSource;
import com.jalnelin.player.model.SubtitleTrack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class MediaConfigBase {

    protected String key;

    protected String title;

    protected String category;

    protected String keywords;

    protected String mimeType;

    protected String deliveryType;

    protected String streamType;

    protected String mediaUrl;

    protected String posterUrl;

    protected String description;

    protected String videoAspectRatio;

    protected String vuKey;

    protected String posApi;

    protected int reBufferSeconds;

    protected int positionDuration;

    protected int ratioWidth;

    protected int ratioHeight;

    protected int bufferSeconds;


    protected HashMap<String, List<String>> trackingEvents;


    protected long mediaId = 0;

    protected int duration = 0;

    protected HashMap<String, List<String>> beacons;

    protected List<MediaSource> adSources;

    protected AdBreak adBreak;

    public AdSource adTags;

    protected AdSettings adSettings;

    protected List<SubtitleTrack> subtitles;

    /**
     * An unknown key gives a new empty list that is not stored, so adding to the returned list
     * leaves beacons unchanged.
     */
    protected List<String> getBeaconUrls(String key) {
        List<String> urls = beacons.get(key);
        return urls != null ? urls : new ArrayList<>();
    }

    /**
     * Appends to the list for key and creates that list on first use. Duplicates are kept, so the
     * same URL added twice is listed twice.
     */
    public void addBeaconUrl(String key, String url) {
        List<String> urls = beacons.get(key);
        if (urls == null) urls = new ArrayList<>();
        urls.add(url);
        beacons.put(key, urls);
    }

    /**
     * Creates every collection up front and a default AdSettings, so the methods below never meet
     * a null map.
     */
    protected MediaConfigBase() {
        trackingEvents = new HashMap<>();

        adSources = new ArrayList<>();

        adSettings = new AdSettings();

        beacons = new HashMap<>();

        subtitles = new ArrayList<>();
    }

    protected List<String> getTrackingUrls(String key) {
        List<String> urls = trackingEvents.get(key);
        return urls != null ? urls : new ArrayList<>();
    }

    /**
     * Same steps as addBeaconUrl but for trackingEvents, and synchronized on this object, so two
     * adds for a new key cannot each create a list and lose one URL.
     */
    protected synchronized void addTrackingUrl(String key, String url) {
        List<String> urls = trackingEvents.get(key);
        if (urls == null) urls = new ArrayList<>();
        urls.add(url);
        trackingEvents.put(key, urls);
    }

}
