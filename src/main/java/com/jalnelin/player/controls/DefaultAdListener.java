/*
 * Fallback ad listener that sends each ad event name, or a fixed message on ad errors, to the
 * debug log.
 */
package com.jalnelin.player.controls;

import com.jalnelin.ad.VtnAdListener;

/** Used when the host sets no ad listener: ad events are only logged. */
class DefaultAdListener implements VtnAdListener {
    @Override
    public void onVtnAdEvent(String event) {
        sdk.core.util.AppLog.debug("DefaultAdListener", event);
    }

    @Override
    public void onVtnAdError() {
        sdk.core.util.AppLog.debug("DefaultAdListener", "ad error");
    }
}
