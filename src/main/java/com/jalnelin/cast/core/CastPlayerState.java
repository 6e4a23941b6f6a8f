/*
 * Null until setActiveDevice is first called; each call replaces the device, and passing null
 * clears it.
 */
package com.jalnelin.cast.core;

import com.jalnelin.cast.CastDevice;

/**
 * What the cast player is playing on: the device chosen last.
 */
public class CastPlayerState {

    private CastDevice activeDevice;

    public void setActiveDevice(CastDevice device) {
        this.activeDevice = device;
    }

    public CastDevice getActiveDevice() {
        return activeDevice;
    }
}
