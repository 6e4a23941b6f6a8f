/*
 * Receiver of break states; it is called only while the detector runs.
 */
package com.jalnelin.player.live.adbreak;

/**
 * Told on the main thread of each break state that AdBreakDetector polls.
 */
public interface AdBreakListener {

    void onAdBreak(AdBreakState state);
}
