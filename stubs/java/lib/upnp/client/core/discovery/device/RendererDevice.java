package lib.upnp.client.core.discovery.device;

import android.os.SystemClock;

import lib.upnp.client.core.discovery.device.service.transport.action.PositionInfoCallback;
import lib.upnp.client.core.discovery.device.service.transport.action.TransportInfoCallback;

import java.util.Locale;

/**
 * Stand-in for a UPnP MediaRenderer and its AVTransport service. No network: play(url) takes the
 * URL as SetAVTransportURI + Play would; the transport state is PLAYING while the clock runs
 * through the track and STOPPED at its end. Each track lasts the setting upnp.renderer.duration
 * (a system property, seconds, default 30), as the renderer's decoder would find it. Queries
 * answer at once.
 */
public class RendererDevice {

    public static final String SETTING_DURATION = "upnp.renderer.duration";

    private final String id;
    private final String name;
    private String trackUri;
    private long startedAt;
    private long durationMs;

    public RendererDevice(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public boolean isMediaRenderer() {
        return true;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /** The renderer's device description lists no icon. */
    public String getIconUrl(int width, int height) {
        return null;
    }

    public synchronized boolean play(String url) {
        if (url == null || url.isEmpty()) {
            return false;
        }
        trackUri = url;
        startedAt = SystemClock.uptimeMillis();
        durationMs = Long.getLong(SETTING_DURATION, 30L) * 1000L;
        return true;
    }

    public synchronized String getTransportState() {
        if (trackUri == null) {
            return "NO_MEDIA_PRESENT";
        }
        return elapsedMs() < durationMs ? "PLAYING" : "STOPPED";
    }

    public synchronized String getTrackUri() {
        return trackUri;
    }

    /** Seconds into the current track; 0 once stopped. */
    public synchronized int getPosition() {
        return "PLAYING".equals(getTransportState()) ? (int) (elapsedMs() / 1000L) : 0;
    }

    public void queryTransportInfo(TransportInfoCallback callback) {
        callback.received(getTransportState());
        callback.onTransportInfo(callback);
    }

    public void queryPositionInfo(PositionInfoCallback callback) {
        synchronized (this) {
            callback.received(trackUri == null ? 0 : 1, time(durationMs / 1000L), trackUri,
                    time(getPosition()));
        }
        callback.onPositionInfo(callback);
    }

    private long elapsedMs() {
        return SystemClock.uptimeMillis() - startedAt;
    }

    private static String time(long seconds) {
        return String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, (seconds / 60) % 60, seconds % 60);
    }
}
