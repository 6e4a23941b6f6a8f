package com.jalnelin.player.controls;

import com.jalnelin.utils.VtnFullscreenListener;

/** Used when the host sets no fullscreen listener: the player stays as the host laid it out (not fullscreen). */
class DefaultFullscreenListener implements VtnFullscreenListener {
    @Override
    public Boolean isVtnVideoInFullscreen() {
        return Boolean.FALSE;
    }

    @Override
    public void toggleVtnFullscreen(boolean fullscreen) {
    }
}
