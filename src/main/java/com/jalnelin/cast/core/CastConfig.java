/*
 * A mutable holder with no checks: its fields start as null and 0 until set, and setTrackUri is
 * the setter behind getMediaUrl.
 */
package com.jalnelin.cast.core;

/**
 * Media status reported by a cast device: the URL it plays, and duration and position in seconds.
 */
public class CastConfig {

    private String mediaUrl;
    private int duration;
    private int position;

    /**
     * Stored as the media URL; any value, null included, is kept as given.
     */
    public void setTrackUri(String trackUri) {
        this.mediaUrl = trackUri;
    }

    public String getMediaUrl() {
        return mediaUrl;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getDuration() {
        return duration;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
