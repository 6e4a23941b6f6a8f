/*
 * Mutable holder of one ad tag and its break-polling fields, with accessors that apply defaults
 * and checks.
 */
package com.jalnelin.player.model;

/**
 * The live ad-break tag (plugins.adPlugin...ads.adbreak.tags[0]): the ad tag, how many ads a break
 * holds (retry), and the break poll endpoint and interval.
 */
public class AdSource {
    public String source;
    public int retry = 3;
    public String pollUrl;
    public int pollInterval = 10;

    public String getAdTag() { return source; }
    /**
     * At least 1, so a retry of 0 or less still counts as one ad.
     */
    public int getBreakCount() { return Math.max(1, retry); }
    public boolean isEnabled() { return source != null && !source.isEmpty(); }
    public String getBreakEndpoint() { return pollUrl; }
    /**
     * A non-negative interval gives a digit string, which AdBreakDetector.addSource treats as a
     * poll interval.
     */
    public String getBreakKey() { return String.valueOf(pollInterval); }
}
