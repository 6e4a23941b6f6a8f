/*
 * Adapts a UPnP RendererDevice to the CastDevice interface. connect starts playback and hands the
 * device to DeviceDiscovery, which calls pollStatus repeatedly. pollStatus queries the transport
 * state and sets stateChanged once the renderer leaves a playing state, which ends the polling and
 * fires playerStateChanged. getStats queries the position and fills the stats object with a
 * clamped duration and position.
 */
package com.jalnelin.cast.upnp;

import lib.upnp.client.core.discovery.device.RendererDevice;
import lib.upnp.client.core.discovery.device.service.transport.action.PositionInfoCallback;
import lib.upnp.client.core.discovery.device.service.transport.action.TransportInfoCallback;
import sdk.core.util.AppLog;
import sdk.core.util.CastSupport;

import com.jalnelin.cast.CastDevice;
import com.jalnelin.cast.core.CastConfig;

public class RouteDevice implements CastDevice
{
    private final DeviceDiscovery discovery;

    private final RendererDevice client;

    private CastConfig stats;

    private boolean playing;

    /**
     * Latches to true on a transition from playing to stopped, and only connect clears it.
     */
    private boolean stateChanged;

    private boolean connected;

    public RouteDevice(final RendererDevice client, final DeviceDiscovery discovery)
    {
        this.client = client;
        this.discovery = discovery;
    }

    @Override
    public String getId()
    {
        return this.client.getId();
    }
  
    @Override
    public String getThumbnailUrl(final int width, final int height)
    {
        return this.client.getIconUrl(width, height);
    }
  
    @Override
    public void connect(final String url, final String type)
    {
        // Resetting the latch and the stats before playing stops a previous session's stop from
        // ending the new poll loop at once. A failed play reports the state change immediately
        // instead of polling.
        this.stateChanged = false;
        this.stats = new CastConfig();
        if (this.client.play(url)) {
            this.discovery.waitForDevice(this);
        }
        else {
            this.discovery.notifyStateChanged();
        }
    }
  
    @Override
    public void setConnected(final boolean connected) {
        this.connected = connected;
    }

    @Override
    public boolean isConnected()
    {
        return this.connected;
    }
  
    @Override
    public String getName()
    {
        return this.client.getName();
    }
  
    @Override
    public boolean isPlaying()
    {
        return this.playing;
    }
    
    @Override
    public CastConfig getStats()
    {
        this.client.queryPositionInfo(new PositionInfoCallback(this.client)
        {
            @Override
            public void onPositionInfo(final PositionInfoCallback status)
            {
                AppLog.debug("CAST_STATS",status.getTrackDuration()+", "+status.getTrack()+", "+status.getAbsTime()+", "+status.getTrackMetaData()+", "+status.getRelTime()+", "+status.getTrackUri()+", "+status.getRelCount());
                if (RouteDevice.this.stats == null) {
                    RouteDevice.this.stats = new CastConfig();
                }
                RouteDevice.this.stats.setTrackUri(status.getTrackUri());
                // A negative parsed duration is stored as 0.
                int t = CastSupport.parseTime(status.getTrackDuration());
                if (t < 0) {
                    t = 0;
                }
                RouteDevice.this.stats.setDuration(t);
                // Position comes from the relative time and falls back to the absolute time. It is
                // zeroed if it is still not positive or is past the duration. For example, a
                // duration of 300 with relTime 0 and absTime 45 gives 45, while relTime 400 gives
                // 0. With a duration of 0, every position becomes 0.
                int p = CastSupport.parseTime(status.getRelTime());
                if (p <= 0) {
                    p = CastSupport.parseTime(status.getAbsTime());
                }
                if (p <= 0 || p > t) {
                    p = 0;
                }
                RouteDevice.this.stats.setPosition(p);
            }
        });
        // Returns the stats object as it stands when this line runs; the callback writes into that
        // same object.
        return this.stats;
    }
  
    public boolean pollStatus()
    {
        this.client.queryTransportInfo(new TransportInfoCallback(this.client)
        {
            @Override
            public void onTransportInfo(final TransportInfoCallback status)
            {
                final String state = getTransportState();
                final boolean previous = RouteDevice.this.playing;
                // The match ignores case, and paused and transitioning both count as playing. Only
                // a move from one of these states to any other state marks a change.
                if ("PLAYING".equalsIgnoreCase(state) || "PAUSED_PLAYBACK".equalsIgnoreCase(state) || "TRANSITIONING".equalsIgnoreCase(state)) {
                    RouteDevice.this.playing = true;
                }
                else {
                    RouteDevice.this.playing = false;
                }
                if (previous && !RouteDevice.this.playing) {
                    RouteDevice.this.stateChanged = true;
                }
            }
        });
        return this.stateChanged;
    }
  
}
