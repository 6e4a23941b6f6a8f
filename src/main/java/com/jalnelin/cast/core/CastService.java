/*
 * onCreate builds two discovery back-ends, gives each this service as both Context and
 * CastCallback, and starts them. onDestroy stops them before the service itself is torn down. Each
 * added or removed device updates mDevices by id, then broadcasts one of two messages through the
 * subclass's sendCastBroadcastMessage.
 */
package com.jalnelin.cast.core;

import android.app.Service;
import android.content.Context;

import com.jalnelin.cast.CastDevice;
import com.jalnelin.cast.mediarouter.MediaRouterDiscovery;
import com.jalnelin.cast.upnp.DeviceDiscovery;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Service base that runs device discovery, keeps the devices found by id and broadcasts whether
 * any is on the network.
 */
public abstract class CastService extends Service implements CastCallback {

    public static final String MSG_CAST_DEVICE_AVAILABLE = "MSG_CAST_DEVICE_AVAILABLE";
    /** Spelled as the player's receiver reads it. */
    public static final String MSG_NO_CAST_DEVICE_ON_NETWORK = "MSG_NO_CAST_DEVICE_ON_NETOWRK";

    /**
     * getClass gives the runtime class, so the tag is the concrete subclass's name.
     */
    protected final String TAG = getClass().getSimpleName();
    protected String JALNELIN_APP_KEY;
    protected final HashMap<String, CastDevice> mDevices = new HashMap<>();
    private final List<CastListener> mDiscoveries = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        mDiscoveries.add(new DeviceDiscovery(this, this));
        mDiscoveries.add(new MediaRouterDiscovery(this, this));
        for (CastListener discovery : mDiscoveries) {
            discovery.startDiscovery();
        }
    }

    @Override
    public void onDestroy() {
        for (CastListener discovery : mDiscoveries) {
            discovery.stopDiscovery();
        }
        super.onDestroy();
    }

    @Override
    public void onCastDeviceAdded(CastDevice device) {
        // put replaces an entry with the same id, so a device announced twice still counts once,
        // though the message is sent again.
        mDevices.put(device.getId(), device);
        notifyCastDevicesCount();
    }

    @Override
    public void onCastDeviceRemoved(String id) {
        // Removing an unknown id leaves the map as it was but still sends the message.
        mDevices.remove(id);
        notifyCastDevicesCount();
    }

    protected void notifyCastDevicesCount() {
        // Example: adding one device gives MSG_CAST_DEVICE_AVAILABLE; removing it empties the map
        // and gives MSG_NO_CAST_DEVICE_ON_NETWORK.
        sendCastBroadcastMessage(this, mDevices.isEmpty()
                ? MSG_NO_CAST_DEVICE_ON_NETWORK : MSG_CAST_DEVICE_AVAILABLE);
    }

    public abstract void connectToDevice(CastDevice device);

    public abstract boolean isConnectedToCastDevice();

    public abstract void sendCastBroadcastMessage(Context context, String message);
}
