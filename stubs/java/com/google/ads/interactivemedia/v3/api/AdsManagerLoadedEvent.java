/*
 * Stand-in for the Google IMA SDK (com.google.ads.interactivemedia.v3, ad service), see README and
 * DESIGN.md 5: only the members the app calls.
 */
package com.google.ads.interactivemedia.v3.api;

public class AdsManagerLoadedEvent {

    private final AdsManager adsManager;

    public AdsManagerLoadedEvent(AdsManager adsManager) {
        this.adsManager = adsManager;
    }

    public AdsManager getAdsManager() {
        return adsManager;
    }
}
