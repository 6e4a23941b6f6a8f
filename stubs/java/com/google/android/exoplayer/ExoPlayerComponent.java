// Stand-in for ExoPlayer r1.5 (a renderer library not served here): the members the player calls.
package com.google.android.exoplayer;

/** Stand-in: what messages (surface, volume) go to. */
public interface ExoPlayerComponent {
    void handleMessage(int messageType, Object message) throws ExoPlaybackException;
}
