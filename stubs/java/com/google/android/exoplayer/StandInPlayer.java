// Stand-in for ExoPlayer r1.5 (a renderer library not served here): the members the player calls.
package com.google.android.exoplayer;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.exoplayer.chunk.ChunkOperationHolder;
import com.google.android.exoplayer.hls.HlsChunkSource;
import com.google.android.exoplayer.hls.HlsMediaPlaylist;
import com.google.android.exoplayer.hls.HlsSampleSource;
import com.google.android.exoplayer.hls.TsChunk;

import java.io.IOException;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The stand-in player: decodes nothing. prepare() loads the HLS media playlist (PREPARING), then
 * reports READY; while it plays, the position moves on with the clock, each segment it reaches is
 * asked of the chunk source, and at the end of a stream with an end it reports ENDED. Listeners
 * are called on the looper of the thread that made the player.
 */
final class StandInPlayer implements ExoPlayer {

    private final Handler handler = new Handler(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());
    private final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<>();
    private int state = STATE_IDLE;
    private boolean playWhenReady;
    private long durationMs = UNKNOWN_TIME;
    private long positionMs, clockMs;
    private int generation;
    private HlsChunkSource chunkSource;
    private TsChunk chunk;

    /**
     * The buffer sizes are ignored, since nothing is buffered; instead, the position advances with
     * the elapsed-real-time clock from positionMs and clockMs.
     */
    StandInPlayer(int minBufferMs, int minRebufferMs) {}

    /** Like the real player, state changes reach the listeners later, through the looper. */
    private void setState(final int newState) {
        state = newState;
        final boolean play = playWhenReady;
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (Listener l : listeners) l.onPlayerStateChanged(play, newState);
            }
        });
    }

    private boolean advancing() {
        return playWhenReady && state == STATE_READY;
    }

    @Override public void addListener(Listener listener) { if (!listeners.contains(listener)) listeners.add(listener); }
    @Override public void removeListener(Listener listener) { listeners.remove(listener); }

    @Override
    public void prepare(TrackRenderer... renderers) {
        final int gen = ++generation;
        chunkSource = null;
        for (TrackRenderer r : renderers) {
            if (r != null && r.getSource() instanceof HlsSampleSource) chunkSource = ((HlsSampleSource) r.getSource()).chunkSource;
        }
        positionMs = 0;
        chunk = null;
        setState(STATE_PREPARING);
        final HlsChunkSource source = chunkSource;
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                long duration = UNKNOWN_TIME;
                IOException error = null;
                try {
                    if (source != null) {
                        HlsMediaPlaylist media = source.loadMediaPlaylist();
                        if (!media.live) duration = media.durationUs / 1000;
                    }
                } catch (IOException e) {
                    error = e;
                }
                final long d = duration;
                final IOException err = error;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (gen != generation) return;
                        if (err != null) {
                            state = STATE_IDLE;
                            for (Listener l : listeners) l.onPlayerError(new ExoPlaybackException(err));
                            return;
                        }
                        durationMs = d;
                        clockMs = SystemClock.elapsedRealtime();
                        setState(STATE_BUFFERING);
                        // READY follows BUFFERING at once because nothing is actually buffered.
                        setState(STATE_READY);
                        tick(gen);
                    }
                });
            }
        });
    }

    private void tick(final int gen) {
        if (gen != generation) return;
        long pos = getCurrentPosition();
        if (chunkSource != null && advancing()) {
            if (chunk == null || pos * 1000 >= chunk.endTimeUs || pos * 1000 < chunk.startTimeUs) {
                ChunkOperationHolder out = new ChunkOperationHolder();
                chunkSource.getChunkOperation(chunk != null && pos * 1000 >= chunk.endTimeUs ? chunk : null, pos * 1000, pos * 1000, out);
                if (out.chunk instanceof TsChunk) chunk = (TsChunk) out.chunk;
            }
        }
        if (advancing() && durationMs != UNKNOWN_TIME && pos >= durationMs) {
            positionMs = durationMs;
            setState(STATE_ENDED);
            return;
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() { tick(gen); }
        }, 250);
    }

    @Override
    public void setPlayWhenReady(boolean play) {
        if (play == playWhenReady) return;
        positionMs = getCurrentPosition();
        clockMs = SystemClock.elapsedRealtime();
        playWhenReady = play;
        if (state != STATE_IDLE) setState(state);
    }

    @Override public boolean getPlayWhenReady() { return playWhenReady; }
    @Override public int getPlaybackState() { return state; }

    @Override
    public void seekTo(long position) {
        // Seeks are clamped to the range from 0 to the duration and take effect at once, with no
        // BUFFERING state as in the real player. For example, seekTo(-500) gives 0, and
        // seekTo(90000) on a 60000 ms stream gives 60000 and stays ENDED.
        positionMs = Math.max(0, durationMs != UNKNOWN_TIME ? Math.min(position, durationMs) : position);
        clockMs = SystemClock.elapsedRealtime();
        chunk = null;
        if (state == STATE_ENDED && positionMs < durationMs) {
            setState(STATE_READY);
            tick(generation);
        }
    }

    @Override
    public void stop() {
        generation++;
        positionMs = getCurrentPosition();
        setState(STATE_IDLE);
    }

    @Override
    public void release() {
        generation++;
        state = STATE_IDLE;
        listeners.clear();
    }

    @Override
    public void sendMessage(ExoPlayerComponent target, int messageType, Object message) {
        // Delivered at once on the calling thread, unlike the real player, which hands
        // non-blocking messages to its playback thread.
        blockingSendMessage(target, messageType, message);
    }

    @Override
    public void blockingSendMessage(ExoPlayerComponent target, int messageType, Object message) {
        try {
            if (target != null) target.handleMessage(messageType, message);
        } catch (ExoPlaybackException e) {
            for (Listener l : listeners) l.onPlayerError(e);
        }
    }

    @Override public long getDuration() { return durationMs; }

    @Override
    public long getCurrentPosition() {
        long pos = positionMs + (advancing() ? SystemClock.elapsedRealtime() - clockMs : 0);
        return durationMs != UNKNOWN_TIME ? Math.min(pos, durationMs) : pos;
    }

    @Override
    public long getBufferedPosition() {
        return durationMs != UNKNOWN_TIME ? durationMs : getCurrentPosition();
    }
}
