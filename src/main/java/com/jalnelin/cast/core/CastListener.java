/*
 * CastService calls startDiscovery on each back-end in onCreate and stopDiscovery in onDestroy.
 */
package com.jalnelin.cast.core;

/**
 * A discovery back-end.
 */
public interface CastListener {

    void startDiscovery();

    void resumeDiscovery();

    void stopDiscovery();
}
