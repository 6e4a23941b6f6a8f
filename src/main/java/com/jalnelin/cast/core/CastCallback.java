/*
 * CastService implements this and passes itself to each discovery back-end it creates, keeping the
 * reported devices in a map by id.
 */
package com.jalnelin.cast.core;

import com.jalnelin.cast.CastDevice;

/**
 * Told by the discovery back-ends when a device appears or leaves, and when a device's playback
 * state changes.
 */
public interface CastCallback {

    void onCastDeviceAdded(CastDevice device);

    void onCastDeviceRemoved(String id);

    void playerStateChanged();
}
