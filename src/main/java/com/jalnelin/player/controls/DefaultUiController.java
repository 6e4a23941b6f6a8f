/*
 * Fallback UI controller whose show and hide calls do nothing.
 */
package com.jalnelin.player.controls;

import com.jalnelin.utils.VtnUiController;

/** Used when the host sets no UI controller: the host has no controls of its own to show. */
class DefaultUiController implements VtnUiController {
    @Override
    public void showVtnUiView() {
    }

    @Override
    public void hideVtnUiView() {
    }
}
