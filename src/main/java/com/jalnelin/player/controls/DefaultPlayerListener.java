/*
 * Fallback player listener that writes readiness, each event name and completion to the debug log
 * and nothing else.
 */
package com.jalnelin.player.controls;

import com.jalnelin.player.VtnPlayerListener;
import com.jalnelin.player.VtnVideoInfo;

/** Used when the host sets no player listener: events are only logged. */
class DefaultPlayerListener implements VtnPlayerListener {
    @Override
    public void onVtnVideoReady(VtnVideoInfo info) {
        // Reads info.key, so the caller must pass a non-null info.
        sdk.core.util.AppLog.debug("DefaultPlayerListener", "ready: " + info.key);
    }

    @Override
    public void onVtnVideoEvent(String eventName) {
        sdk.core.util.AppLog.debug("DefaultPlayerListener", eventName);
    }

    @Override
    public void onVtnVideoPlaybackCompleted() {
        sdk.core.util.AppLog.debug("DefaultPlayerListener", "completed");
    }
}
