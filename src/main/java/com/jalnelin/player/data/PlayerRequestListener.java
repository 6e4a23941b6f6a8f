/*
 * Callbacks of PlayerRequest; each request calls exactly one of them, on the main thread.
 */
package com.jalnelin.player.data;

import com.jalnelin.player.model.MediaItem;

import sdk.core.util.ErrorCode;

/** Answer of a PlayerRequest, on the main thread: the parsed media item, or an error. */
public interface PlayerRequestListener {

    void onPlaylistLoaded(MediaItem mediaItem);

    void onPlaylistError(ErrorCode error);
}
