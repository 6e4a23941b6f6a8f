/*
 * Holds the single active cast device for a cast service. connectToDevice swaps in a new device,
 * updates the connection flags on the old and new devices, and records the choice in the shared
 * player state; isConnectedToCastDevice reports whether any device has been chosen.
 */
package com.jalnelin.cast.core;

import sdk.core.util.AppLog;

import com.jalnelin.cast.CastDevice;

abstract public class BaseCastPlayer extends CastService {
  protected CastPlayerState mVtnCastPlayerState = new CastPlayerState();
  protected CastDevice mActiveDevice;

  @Override
  public void onCreate() {
    super.onCreate();
  }

  @Override
  public void connectToDevice(CastDevice device) {
    if (device == null) {
      return;
    }

    // Only a different device is marked disconnected, so reconnecting the same instance leaves it
    // connected.
    if ((mActiveDevice != null) && (mActiveDevice != device)) {
      mActiveDevice.setConnected(false);
    }
    mActiveDevice = device;
    mActiveDevice.setConnected(true);
    mVtnCastPlayerState.setActiveDevice(mActiveDevice);
    AppLog.log(TAG, "Connect to device: " + mActiveDevice.getName() + ", " + mActiveDevice.getId());
  }

  @Override
  public boolean isConnectedToCastDevice() {
    return (mActiveDevice!=null);
  }
}
