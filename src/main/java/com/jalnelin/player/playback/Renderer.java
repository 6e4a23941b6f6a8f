/*
 * Declares the playback backend the player drives. Callers register completion, error, prepared
 * and subtitle listeners, call load() with a URL and its MediaSourceInfo, then use the transport
 * and query methods. isDelegated() and isLive() let callers ask how the loaded source is being
 * played.
 */
package com.jalnelin.player.playback;

import android.media.MediaPlayer;

import com.jalnelin.player.controls.PlayerListener;

public interface Renderer {

    /**
     * @return url
     */
    String getUrl();

    /**
     * Proxy Methods
     */
    void setOnCompletionListener(final MediaPlayer.OnCompletionListener listener);
    void setOnErrorListener(final MediaPlayer.OnErrorListener listener);
    void setOnPreparedListener(final MediaPlayer.OnPreparedListener listener);


    void setSubtitleListener(final PlayerListener listener);

    void load(String url, MediaSourceInfo mediaItem);

    boolean isDelegated();

    boolean isLive();

    void stop();
    void destroy();
    void suspend();

    int getBufferPercentage();

    int getCurrentPosition();

    int getDuration();

    boolean isPlaying();

    void pause();

    void seekTo(int pos);

    void start();
}
