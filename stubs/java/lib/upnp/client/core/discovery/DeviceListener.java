package lib.upnp.client.core.discovery;

import lib.upnp.client.core.discovery.device.RendererDevice;

/**
 * Stand-in for the UPnP control point's device listener: told when a device answers a search and
 * when it leaves.
 */
public interface DeviceListener {

    void onDeviceAdded(RendererDevice device);

    void onDeviceRemoved(RendererDevice device);
}
