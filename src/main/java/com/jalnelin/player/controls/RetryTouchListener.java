/*
 * Retry handler for the playlist error screen. A finger lift re-requests the playlist with the
 * failed callback's key and meta, once CastSupport reports availability. A back press returns
 * false.
 */
package com.jalnelin.player.controls;

import android.view.MotionEvent;
import android.view.View;

import sdk.core.util.CastSupport;

class RetryTouchListener implements ConnectionWaiter {

    final PlaylistCallback callback;

    RetryTouchListener(PlaylistCallback callback) {
        this.callback = callback;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() != MotionEvent.ACTION_UP) {
            return false;
        }
        if (CastSupport.isAvailable(callback.controller.context)) {
            callback.controller.loadPlaylist(callback.key, callback.meta);
        }

        return false;
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

}
