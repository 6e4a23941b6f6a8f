/*
 * Immutable result of one break poll, plus a static chunk index shared by every detector in the
 * process.
 */
package com.jalnelin.player.live.adbreak;

/**
 * One answer of the break poll: whether a break is on, and the break it is. The live HLS player
 * also publishes here the index of the last chunk it chose, which the poll sends along.
 */
public class AdBreakState {

    /**
     * Static and volatile: the loading thread writes it and the main thread reads it when building
     * poll URLs; -1 means no chunk has been published yet.
     */
    private static volatile int chunkIndex = -1;

    private final boolean breakActive;
    private final AdBreak adBreak;

    public AdBreakState(boolean breakActive, AdBreak adBreak) {
        this.breakActive = breakActive;
        this.adBreak = adBreak;
    }

    public boolean isBreakActive() {
        return breakActive;
    }

    /**
     * The break that is on; null when none is.
     */
    public AdBreak getAdBreak() {
        return adBreak;
    }

    /**
     * Called on the player's loading thread for each chunk.
     */
    public static void updateChunkIndex(int index) {
        chunkIndex = index;
    }

    public static int getChunkIndex() {
        return chunkIndex;
    }
}
