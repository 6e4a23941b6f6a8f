/*
 * Stand-in for the Google IMA SDK (com.google.ads.interactivemedia.v3, ad service), see README and
 * DESIGN.md 5: only the members the app calls.
 */
package com.google.ads.interactivemedia.v3.api;

public class AdEvent {

    public enum AdEventType { LOADED, STARTED, PAUSED, RESUMED, COMPLETED, ALL_ADS_COMPLETED, CLICKED, SKIPPED, TAPPED }

    public interface AdEventListener {
        void onAdEvent(AdEvent event);
    }

    private final AdEventType type;

    public AdEvent(AdEventType type) {
        this.type = type;
    }

    public AdEventType getType() {
        return type;
    }
}
