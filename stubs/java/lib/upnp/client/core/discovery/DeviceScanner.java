package lib.upnp.client.core.discovery;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import lib.upnp.client.core.discovery.device.RendererDevice;

/**
 * Stand-in for the UPnP control point's device search (SSDP). There is no network here: the one
 * renderer on the "network" is named by the setting upnp.renderer (a system property, default
 * "Living Room TV"; empty means no renderer). Each search answers on the main thread, as a search
 * reply would arrive, reporting the renderer the first time it is seen.
 */
public class DeviceScanner {

    public static final String SETTING_NAME = "upnp.renderer";
    public static final String DEFAULT_NAME = "Living Room TV";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private DeviceListener listener;
    private RendererDevice renderer;
    private boolean started;

    public DeviceScanner(Context context) {
    }

    public void setListener(DeviceListener listener) {
        this.listener = listener;
    }

    public void start() {
        started = true;
        search();
    }

    public void stop() {
        started = false;
        handler.removeCallbacksAndMessages(null);
    }

    public void search() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                String name = System.getProperty(SETTING_NAME, DEFAULT_NAME);
                if (!started || renderer != null || name == null || name.isEmpty()) {
                    return;
                }
                renderer = new RendererDevice("uuid:renderer-" + Integer.toHexString(name.hashCode()), name);
                if (listener != null) {
                    listener.onDeviceAdded(renderer);
                }
            }
        });
    }
}
