/*
 * Mutable holder that AdRequester creates once per load and VastParser fills across every wrapper
 * level: the tracker lists and the event map only grow, while the scalar fields are overwritten by
 * the InLine level. The lists are returned by reference, so the parser appends to them directly
 * through the getters. Duration and skip offset start at 0, and the media URL, click URL and
 * metadata start as null until set.
 */
package com.jalnelin.ad.model;

import com.jalnelin.ad.config.meta.AdMetadata;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * One linear ad read from a VAST response: the media file to play, its trackers, the click-through
 * and the skip offset. The skip offset is in seconds, or a percent of the duration when
 * isPercentSkip(); 0 means the ad cannot be skipped.
 */
public class AdInfo {

    private final TrackingEvents trackingEvents = new TrackingEvents();
    private final List<String> impression = new ArrayList<>();
    private final List<String> error = new ArrayList<>();
    private final List<String> clickTrackers = new ArrayList<>();
    private final List<String> customClickTrackers = new ArrayList<>();

    private String mediaUrl;
    private String clickUrl;
    /**
     * Its unit depends on percentSkip; setSkipOffset writes both together, so they always describe
     * the same offset.
     */
    private int skipOffset = 0;
    private boolean percentSkip = false;
    private int duration = 0;
    private AdMetadata metadata;

    public String getMediaUrl() {
        return mediaUrl;
    }

    public void setMediaUrl(String mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }

    public int getSkipOffset() {
        return skipOffset;
    }

    public boolean isPercentSkip() {
        return percentSkip;
    }

    public void setSkipOffset(int skipOffset, boolean percent) {
        this.skipOffset = skipOffset;
        this.percentSkip = percent;
    }

    /**
     * The point from which the ad may be skipped: the skip offset, read by the scene player.
     */
    public int getTrigger() {
        // Same value as getSkipOffset; pair it with isPercentBased to know whether it is seconds
        // or percent.
        return skipOffset;
    }

    /**
     * Same flag as isPercentSkip.
     */
    public boolean isPercentBased() {
        return percentSkip;
    }

    /**
     * Duration in seconds as the VAST gives it; 0 when unknown.
     */
    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public AdMetadata getMetadata() {
        return metadata;
    }

    public void setMetadata(AdMetadata metadata) {
        this.metadata = metadata;
    }

    public TrackingEvents getTrackingEvents() {
        return trackingEvents;
    }

    public List<String> getImpression() {
        return impression;
    }

    public List<String> getError() {
        return error;
    }

    public List<String> getClickTrackers() {
        return clickTrackers;
    }

    public List<String> getCustomClickTrackers() {
        return customClickTrackers;
    }

    /**
     * Tracking URLs by VAST event name (start, firstQuartile, midpoint, thirdQuartile, complete,
     * pause, resume, skip, fullscreen, exitFullscreen, ...).
     */
    public static class TrackingEvents {

        /**
         * Each event's list is created on its first URL; URLs keep parse order, so outer wrapper
         * levels come first.
         */
        private final HashMap<String, List<String>> events = new HashMap<>();

        public void add(String event, String url) {
            List<String> urls = events.get(event);
            if (urls == null) {
                urls = new ArrayList<>();
                events.put(event, urls);
            }
            urls.add(url);
        }

        /**
         * A missing event yields a fresh empty list that is not stored, so adding to it records
         * nothing; a present event yields the live list.
         */
        public List<String> get(String event) {
            List<String> urls = events.get(event);
            return (urls == null) ? new ArrayList<String>() : urls;
        }

        /**
         * Keys match the event attribute case-sensitively, so a "Start" event is not found by
         * getStart.
         */
        public List<String> getStart() { return get("start"); }

        public List<String> getFirstQuartile() { return get("firstQuartile"); }

        public List<String> getMidpoint() { return get("midpoint"); }

        public List<String> getThirdQuartile() { return get("thirdQuartile"); }

        public List<String> getComplete() { return get("complete"); }

        public List<String> getPause() { return get("pause"); }

        public List<String> getResume() { return get("resume"); }

        public List<String> getSkip() { return get("skip"); }

        public List<String> getFullscreen() { return get("fullscreen"); }

        public List<String> getExitFullscreen() { return get("exitFullscreen"); }
    }
}
