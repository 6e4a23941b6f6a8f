/*
 * Wraps one VideoView for ad playback and puts every playback call and query behind a loaded flag
 * that loadVideo sets and reset clears. Until a video is loaded, play, pause and stop do nothing
 * and the time getters report 0, so callers may poll them at any moment. Listeners go straight
 * onto the VideoView, and reset detaches them before the view serves other media.
 */
package com.jalnelin.ad.ima;

import android.media.MediaPlayer;
import android.widget.VideoView;

/**
 * Plays the IMA ad media in the player's own VideoView ("custom ad playback"). Times are in
 * milliseconds, as VideoView gives them.
 */
class VideoPlaybackAdapter {

    private final VideoView videoView;
    private boolean loaded = false;

    VideoPlaybackAdapter(VideoView videoView) {
        this.videoView = videoView;
    }

    void loadVideo(String url) {
        loaded = true;
        videoView.setVideoPath(url);
    }

    void play() {
        if (loaded) videoView.start();
    }

    void pause() {
        if (loaded) videoView.pause();
    }

    void stop() {
        if (loaded) videoView.stopPlayback();
    }

    /**
     * Stops the ad and drops its listeners, so the VideoView can take the content again.
     */
    void reset() {
        stop();
        loaded = false;
        videoView.setOnCompletionListener(null);
        videoView.setOnErrorListener(null);
        videoView.setOnPreparedListener(null);
    }

    int getDuration() {
        return loaded ? videoView.getDuration() : 0;
    }

    int getCurrentPosition() {
        return loaded ? videoView.getCurrentPosition() : 0;
    }

    int getBufferedPosition() {
        // Converts the buffered percent into milliseconds: 50% of a 30000 ms ad gives 50 * 30000 /
        // 100 = 15000; a negative duration counts as 0.
        return loaded ? videoView.getBufferPercentage() * Math.max(0, videoView.getDuration()) / 100 : 0;
    }

    boolean isPlaying() {
        return loaded && videoView.isPlaying();
    }

    void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        videoView.setOnCompletionListener(listener);
    }

    void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
        videoView.setOnErrorListener(listener);
    }

    void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        videoView.setOnPreparedListener(listener);
    }
}
