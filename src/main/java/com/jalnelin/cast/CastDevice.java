/*
 * CastService keeps devices in a map under getId, so a second device reporting the same id
 * replaces the first there.
 */
package com.jalnelin.cast;

import com.jalnelin.cast.core.CastConfig;

/**
 * One cast target found on the network (a UPnP renderer).
 */
public interface CastDevice {

    String getId();

    String getName();

    String getThumbnailUrl(int width, int height);

    /** Sends the media URL to the device and starts it playing; type names what it is. */
    void connect(String url, String type);

    void setConnected(boolean connected);

    boolean isConnected();

    boolean isPlaying();

    /** The media status the device last reported, or null before any report. */
    CastConfig getStats();
}
