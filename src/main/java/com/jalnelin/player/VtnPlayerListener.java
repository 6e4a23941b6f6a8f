/*
 * Callbacks a player host implements: once when the video info is ready, on each named playback or
 * ad event, and when the queue ends.
 */
package com.jalnelin.player;

/** What the host of a player hears: the video's info once loaded, each event, the end of the queue. */
public interface VtnPlayerListener {

    void onVtnVideoReady(VtnVideoInfo info);

    /** Event names are "video_<name>" or "ad_<name>" (start, pause, resume, complete, ...). */
    void onVtnVideoEvent(String eventName);

    void onVtnVideoPlaybackCompleted();
}
