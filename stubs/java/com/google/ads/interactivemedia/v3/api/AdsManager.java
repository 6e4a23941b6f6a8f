/*
 * Stand-in for the Google IMA SDK (com.google.ads.interactivemedia.v3, ad service), see README and
 * DESIGN.md 5: only the members the app calls.
 */
package com.google.ads.interactivemedia.v3.api;

import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;

import java.util.ArrayList;
import java.util.List;

/**
 * One loaded ad: init() fires LOADED; start() asks the VideoAdPlayer to load and play the ad's
 * media; pause/resume go to the player; destroy() ends it.
 */
public class AdsManager {

    private final VideoAdPlayer player;
    private final String mediaUrl;
    private final List<AdEvent.AdEventListener> eventListeners = new ArrayList<>();
    private final List<AdErrorEvent.AdErrorListener> errorListeners = new ArrayList<>();
    private boolean destroyed = false;

    AdsManager(VideoAdPlayer player, String mediaUrl) {
        this.player = player;
        this.mediaUrl = mediaUrl;
    }

    public void addAdErrorListener(AdErrorEvent.AdErrorListener listener) {
        errorListeners.add(listener);
    }

    public void addAdEventListener(AdEvent.AdEventListener listener) {
        eventListeners.add(listener);
    }

    public void init() {
        // LOADED reaches the listeners inside init() itself, unlike the real SDK, which reports it
        // later.
        fire(AdEvent.AdEventType.LOADED);
    }

    public void start() {
        if (destroyed) return;
        // STARTED fires as soon as playAd() returns, without the VideoAdPlayer callbacks that the
        // real SDK waits on.
        player.loadAd(mediaUrl);
        player.playAd();
        fire(AdEvent.AdEventType.STARTED);
    }

    public void pause() {
        if (destroyed) return;
        player.pauseAd();
        fire(AdEvent.AdEventType.PAUSED);
    }

    public void resume() {
        if (destroyed) return;
        player.resumeAd();
        fire(AdEvent.AdEventType.RESUMED);
    }

    public void destroy() {
        destroyed = true;
        eventListeners.clear();
        errorListeners.clear();
    }

    private void fire(AdEvent.AdEventType type) {
        for (AdEvent.AdEventListener listener : new ArrayList<>(eventListeners)) {
            if (!destroyed) listener.onAdEvent(new AdEvent(type));
        }
    }
}
