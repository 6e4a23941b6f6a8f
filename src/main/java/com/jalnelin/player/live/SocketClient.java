/*
 * Holds a live item, its renderer and a pause/resume callback without opening any connection, so
 * it always reports itself disconnected.
 */
package com.jalnelin.player.live;

import com.jalnelin.player.model.MediaItem;
import com.jalnelin.player.playback.Renderer;

/**
 * Client of a live stream's socket channel, which would tell the player to pause the media for a
 * number of seconds and to resume it. The media config names no socket channel, so no connection
 * is opened and the callback is never called; LiveController only builds this client when the
 * item says it has socket events, and disconnects it when done.
 */
public class SocketClient {

    public interface Callback {

        void pauseMedia(int seconds);

        void resumeMedia();
    }

    private final MediaItem item;
    private final Renderer renderer;
    private Callback callback;

    public SocketClient(MediaItem item, Renderer renderer, Callback callback) {
        this.item = item;
        this.renderer = renderer;
        this.callback = callback;
    }

    /**
     * Always false, since no connection is ever opened.
     */
    public boolean isConnected() {
        return false;
    }

    public void disconnect() {
        // Drops the callback so it cannot be reached after disconnect; the item and renderer
        // remain referenced.
        callback = null;
    }
}
