/*
 * Handles the result of a playlist request for one key and meta. On error it shows a retry message
 * whose RetryTouchListener re-requests with this callback's key and meta. On success it tears down
 * the previous player, builds a LiveController, starts it according to the controller's flags, and
 * passes the item to casting.
 */
package com.jalnelin.player.controls;

import com.jalnelin.player.R;
import com.jalnelin.player.model.MediaItem;
import com.jalnelin.player.data.PlayerRequestListener;
import com.jalnelin.utils.VtnMeta;

import sdk.core.util.AppLog;
import sdk.core.util.ErrorCode;

class PlaylistCallback implements PlayerRequestListener {

    final PlayerController controller;
    final String key; final VtnMeta meta;

    PlaylistCallback(PlayerController controller, final String key, VtnMeta meta) {
        this.controller = controller;
        this.key = key;
        this.meta = meta;
    }

    @Override
    public void onPlaylistError(ErrorCode error) {
        AppLog.error(controller.logTag, "onPlaylistError: " + error);
        ConnectionWaiter errorTouchListener = new RetryTouchListener(this);
        controller.viewHolder.showError(controller.context.getString(R.string.vstr_something_went_wrong_action_to_retry), errorTouchListener);
    }

    @Override
    public void onPlaylistLoaded(MediaItem mediaItem) {
        // The old player is destroyed before its replacement is built, so its receiver, socket and
        // detector are stopped.
        if (controller.activePlayer != null) {
            controller.activePlayer.pausePlayback(true, false);
            controller.activePlayer.destroyPlayer();
            controller.activePlayer = null;
        }

        controller.activePlayer = new LiveController(controller.context,
                mediaItem,
                controller.renderer,
                controller.viewHolder,
                controller.getPlayerListener(),
                controller.getFullscreenListener(),
                controller.getUiController(),
                controller.getAdListener(),
                controller.appKey);


        // autoStart takes priority. Otherwise the item's autoplay policy starts playback, but only
        // while autoResume has not been cleared by pausePlayback.
        if (controller.autoStart) {
            controller.activePlayer.playScene(true, false);
        } else if (mediaItem.getAdPolicy().isAutoplay() && controller.autoResume) {
            controller.activePlayer.playScene(true, true);
        }

        controller.loadCastMedia(mediaItem);
    }

}
