/*
 * Holds the playback and quartile flags that AdTracker reads and sets, plus a clock-based timeout
 * check.
 */
package com.jalnelin.player.controls;

public abstract class BasePlaybackState {

    public boolean started = false;

    public int bufferCount;

    public boolean firstQuartileSent = false;

    public boolean midpointSent = false;

    public boolean thirdQuartileSent = false;

    public boolean completeSent = false;

    protected boolean playing = false;

    protected boolean paused = false;

    protected boolean buffering = false;

    protected long startTime = 0;

    public boolean fullscreen = false;

    public boolean muted = false;

    public int viewableTime = 0;

    /**
     * The first call starts the clock, so it returns false; later calls return true past 3000 ms,
     * or past 10000 ms when exit is true, counted from that call.
     */
    protected synchronized boolean isTimedOut(boolean exit) {

        if (startTime == 0) startTime = System.currentTimeMillis();

        long delta = System.currentTimeMillis() - startTime;

        if ( (!exit) && (delta > 3000) ) return true;

        return (exit) && (delta > 10000);
    }

}
