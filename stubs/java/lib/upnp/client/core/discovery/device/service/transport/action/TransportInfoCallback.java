package lib.upnp.client.core.discovery.device.service.transport.action;

import lib.upnp.client.core.discovery.device.RendererDevice;

/**
 * Stand-in for the AVTransport GetTransportInfo action: the callback holds the answer.
 */
public abstract class TransportInfoCallback {

    protected final RendererDevice device;
    private String transportState;

    public TransportInfoCallback(RendererDevice device) {
        this.device = device;
    }

    public abstract void onTransportInfo(TransportInfoCallback status);

    public void received(String transportState) {
        this.transportState = transportState;
    }

    public String getTransportState() {
        return transportState;
    }
}
