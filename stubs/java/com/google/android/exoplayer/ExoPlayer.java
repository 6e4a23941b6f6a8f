// Stand-in for ExoPlayer r1.5 (a renderer library not served here): the members the player calls.
package com.google.android.exoplayer;

/** The player: state, position and duration of the prepared renderers' stream. */
public interface ExoPlayer {

    int STATE_IDLE = 1;
    int STATE_PREPARING = 2;
    int STATE_BUFFERING = 3;
    int STATE_READY = 4;
    int STATE_ENDED = 5;
    long UNKNOWN_TIME = -1;

    interface Listener {
        void onPlayerStateChanged(boolean playWhenReady, int playbackState);
        void onPlayWhenReadyCommitted();
        void onPlayerError(ExoPlaybackException error);
    }

    final class Factory {
        private Factory() {}

        public static ExoPlayer newInstance(int rendererCount) {
            // Returns the decoding-free StandInPlayer whatever the renderer count, where the real
            // factory builds a player for that many renderers.
            return new StandInPlayer(2500, 5000);
        }

        public static ExoPlayer newInstance(int rendererCount, int minBufferMs, int minRebufferMs) {
            return new StandInPlayer(minBufferMs, minRebufferMs);
        }
    }

    void addListener(Listener listener);
    void removeListener(Listener listener);
    void prepare(TrackRenderer... renderers);
    void setPlayWhenReady(boolean playWhenReady);
    boolean getPlayWhenReady();
    int getPlaybackState();
    void seekTo(long positionMs);
    void stop();
    void release();
    void sendMessage(ExoPlayerComponent target, int messageType, Object message);
    void blockingSendMessage(ExoPlayerComponent target, int messageType, Object message);
    long getDuration();
    long getCurrentPosition();
    long getBufferedPosition();
}
