/*
 * Discovers UPnP media renderers with a DeviceScanner and reports them to the CastCallback,
 * wrapping each added renderer in a RouteDevice that points back here. Devices that are not media
 * renderers are ignored on both add and remove. waitForDevice polls a RouteDevice every two
 * seconds on the handler until its pollStatus reports a change, and stopDiscovery stops the
 * scanner and cancels any pending poll.
 */
package com.jalnelin.cast.upnp;

import android.content.Context;
import android.os.Handler;

import com.jalnelin.cast.core.CastCallback;
import com.jalnelin.cast.core.CastListener;
import com.jalnelin.cast.core.CastManager;

import lib.upnp.client.core.discovery.DeviceListener;
import lib.upnp.client.core.discovery.DeviceScanner;
import lib.upnp.client.core.discovery.device.RendererDevice;

public class DeviceDiscovery extends CastManager implements CastListener {
    protected DeviceScanner client;
    /**
     * Created without a Looper argument, so polls run on the looper of the thread that constructed
     * this object.
     */
    Handler handler = new Handler();
    
    public DeviceDiscovery(Context context, CastCallback callback)
    {
      super(context, callback);
    }
    
    @Override
    public void startDiscovery()
    {
        this.client = new DeviceScanner(this.context);
        this.client.setListener(new DeviceListener()
        {
          @Override
          public void onDeviceRemoved(RendererDevice device)
          {
            if (!device.isMediaRenderer()) {
              return;
            }
            DeviceDiscovery.this.callback.onCastDeviceRemoved(device.getId());
          }
          
          @Override
          public void onDeviceAdded(RendererDevice device)
          {
            if (!device.isMediaRenderer()) {
              return;
            }
            DeviceDiscovery.this.callback.onCastDeviceAdded(new RouteDevice(device, DeviceDiscovery.this));
          }
        });
        this.client.start();
    }

    public void waitForDevice(final RouteDevice device)
    {
            if (device.pollStatus()) {
              this.callback.playerStateChanged();
              return;
            }
            // Clearing every queued post first keeps at most one poll pending, so repeated calls
            // do not stack parallel poll loops.
            this.handler.removeCallbacksAndMessages(null);
            this.handler.postDelayed(new Runnable()
            {
              public void run()
              {
                DeviceDiscovery.this.waitForDevice(device);
              }
            }, 2000L);
          
    }
    
    @Override
    public void resumeDiscovery()
    {
      // client is null until startDiscovery runs, so resuming before that does nothing.
      if (this.client != null) {
        this.client.search();
      }
    }

  @Override
  public void stopDiscovery() {
    if (this.client != null) {
      this.client.stop();
    }
    this.handler.removeCallbacksAndMessages(null);
  }

  public void notifyStateChanged()
  {
    this.callback.playerStateChanged();
  }
}
