/*
 * Fallback fullscreen listener that reports no fullscreen state and ignores toggle requests.
 */
package com.jalnelin.player.controls;

import com.jalnelin.utils.VtnFullscreenListener;

/** Used when the host sets no fullscreen listener: fullscreen is not offered (null), so its buttons stay hidden. */
class DefaultFullscreenListener implements VtnFullscreenListener {
    @Override
    public Boolean isVtnVideoInFullscreen() {
        return null;
    }

    /**
     * Has no effect, since fullscreen is not offered.
     */
    @Override
    public void toggleVtnFullscreen(boolean fullscreen) {
    }
}
