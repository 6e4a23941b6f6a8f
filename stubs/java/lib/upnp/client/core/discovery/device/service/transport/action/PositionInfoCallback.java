package lib.upnp.client.core.discovery.device.service.transport.action;

import lib.upnp.client.core.discovery.device.RendererDevice;

/**
 * Stand-in for the AVTransport GetPositionInfo action: the callback holds the answer (times as
 * H:MM:SS, as UPnP gives them).
 */
public abstract class PositionInfoCallback {

    protected final RendererDevice device;
    private int track;
    private String trackDuration;
    private String trackUri;
    private String relTime;

    public PositionInfoCallback(RendererDevice device) {
        this.device = device;
    }

    public abstract void onPositionInfo(PositionInfoCallback status);

    public void received(int track, String trackDuration, String trackUri, String relTime) {
        this.track = track;
        this.trackDuration = trackDuration;
        this.trackUri = trackUri;
        this.relTime = relTime;
    }

    public int getTrack() {
        return track;
    }

    public String getTrackDuration() {
        return trackDuration;
    }

    public String getTrackMetaData() {
        return "NOT_IMPLEMENTED";
    }

    public String getTrackUri() {
        return trackUri;
    }

    public String getRelTime() {
        return relTime;
    }

    public String getAbsTime() {
        return relTime;
    }

    public int getRelCount() {
        return Integer.MAX_VALUE;
    }
}
