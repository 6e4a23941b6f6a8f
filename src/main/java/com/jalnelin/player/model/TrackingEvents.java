/*
 * Looks up lists of tracking URLs by event name in a map given at construction. Every named getter
 * goes through get with a fixed key, so a key the map lacks gives an empty list. A null map is
 * replaced by an empty one, so no getter ever returns null.
 */
package com.jalnelin.player.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Tracking URLs by event name ("start", "firstQuartile", ...): each getter gives the URLs of one
 * event, an empty list when there are none.
 */
public class TrackingEvents {

    /**
     * The caller's map is kept by reference, not copied, so entries the caller adds or changes
     * later show through get.
     */
    private final Map<String, List<String>> urls;

    public TrackingEvents(Map<String, List<String>> urls) {
        this.urls = urls != null ? urls : new HashMap<String, List<String>>();
    }

    public List<String> get(String event) {
        List<String> list = urls.get(event);
        // Each miss builds a fresh empty list, so adding to the result never changes the map. A
        // list that is present is the map's own list and is returned as is.
        return list != null ? list : new ArrayList<String>();
    }

    public List<String> getStart() { return get("start"); }
    public List<String> getFirstQuartile() { return get("firstQuartile"); }
    public List<String> getMidpoint() { return get("midpoint"); }
    public List<String> getThirdQuartile() { return get("thirdQuartile"); }
    public List<String> getComplete() { return get("complete"); }
    public List<String> getAutoplay() { return get("autoplay"); }
    public List<String> getError() { return get("error"); }
    public List<String> getViewability() { return get("viewability"); }
    public List<String> getFullscreen() { return get("fullscreen"); }
    public List<String> getExitFullscreen() { return get("exitFullscreen"); }
    public List<String> getPause() { return get("pause"); }
    public List<String> getResume() { return get("resume"); }
    public List<String> getPlayClicked() { return get("playClicked"); }
    public List<String> getReplay() { return get("replay"); }
    public List<String> getViewed() { return get("viewed"); }
    public List<String> getSkip() { return get("skip"); }
}
