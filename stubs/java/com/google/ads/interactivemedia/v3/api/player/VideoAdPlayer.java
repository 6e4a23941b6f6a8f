/*
 * Stand-in for the Google IMA SDK (com.google.ads.interactivemedia.v3, ad service), see README and
 * DESIGN.md 5: only the members the app calls.
 */
package com.google.ads.interactivemedia.v3.api.player;

/**
 * The app's player for IMA ad media (custom ad playback).
 */
public interface VideoAdPlayer {

    interface VideoAdPlayerCallback {
        void onPlay();

        void onPause();

        void onResume();

        void onEnded();

        void onError();

        void onLoaded();

        void onVolumeChanged(int volume);
    }

    void loadAd(String url);

    void playAd();

    void resumeAd();

    void stopAd();

    void pauseAd();

    void addCallback(VideoAdPlayerCallback callback);

    void removeCallback(VideoAdPlayerCallback callback);

    VideoProgressUpdate getAdProgress();
}
