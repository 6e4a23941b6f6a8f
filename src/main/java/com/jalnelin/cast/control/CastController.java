/*
 * Clients query the devices and the active one, connect to a device, and manage a queue of
 * PlaylistItems keyed by content id. The extra argument is typed Object, so passing the
 * PlaylistItem that the comments require is up to the caller.
 */
package com.jalnelin.cast.control;

import android.content.Context;

import com.jalnelin.cast.CastDevice;
import com.jalnelin.cast.core.CastPlayerState;
import com.jalnelin.player.cast.ui.PlaylistItem;

import java.util.HashMap;
import java.util.List;

/**
 * The cast service as its clients see it: devices, the active one, and the play queue.
 */
public interface CastController {

    HashMap<String, CastDevice> getCastDevices();

    CastDevice getActiveDevice();

    CastPlayerState getCastPlayerState();

    void connectToDevice(CastDevice device);

    boolean isConnectedToCastDevice();

    /** Called when the active device's playback state changes. */
    void playerStateChanged();

    /** Items still waiting; the one playing is not in it. */
    List<PlaylistItem> getPlaylist();

    boolean isEnqueued(String contentId);

    /** Plays the PlaylistItem in extra next. */
    void loadVideoByKey(String contentId, Object extra);

    /** Queues the PlaylistItem in extra at the end. */
    void queueVideoByKey(String contentId, Object extra);

    /** Queues the PlaylistItem in extra at the front. */
    void queueNextVideoByKey(String contentId, Object extra);

    void removeFromQueue(String contentId);

    /**
     * Same signature as CastService's abstract method, which that base uses for its device-count
     * broadcasts.
     */
    void sendCastBroadcastMessage(Context context, String message);
}
