/*
 * Mutable ad-policy fields with defaults of 4 wrapper redirects and a 10-second timeout; the
 * getters read the fields as they stand.
 */
package com.jalnelin.player.model;

import java.util.ArrayList;
import java.util.List;

/** player_settings: autoplay, ad replay and the ad request timeout. */
public class AdSettings {
    public boolean autoPlay;
    public int maxWrapperRedirects = 4;
    public int timeOut = 10;
    public boolean replayAds;
    public boolean playContent;
    public List<String> userTrackingUrls = new ArrayList<>();

    public boolean isAutoplay() { return autoPlay; }
    public boolean isReplayAllowed() { return replayAds; }
    public int getTimeoutSeconds() { return timeOut; }
    public int getMaxWrapperRedirects() { return maxWrapperRedirects; }
}
