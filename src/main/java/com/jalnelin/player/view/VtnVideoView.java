/*
 * Replaces VideoView's own playback with a MediaPlayer it creates in setVideoURI, while keeping
 * VideoView's public methods for callers. A start or seekTo that arrives before preparation is
 * stored and applied in onPrepared. The surface callbacks attach or detach the display whenever
 * player and surface exist together, in either order. Every new URI, stopPlayback, suspend and
 * detachment from the window passes through release, which drops the player and clears all pending
 * state.
 */
package com.jalnelin.player.view;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.widget.VideoView;

import java.util.Map;

import sdk.core.util.AppLog;

/**
 * The player's video surface: a VideoView that runs its own MediaPlayer (prepared at once, drawn
 * on the surface once it exists) and keeps the video's aspect ratio inside its bounds.
 * Positions and durations are in milliseconds, as on VideoView.
 */
public class VtnVideoView extends VideoView implements SurfaceHolder.Callback {

    private MediaPlayer mPlayer;
    private SurfaceHolder mHolder;
    /**
     * True only between onPrepared and the next release. Every call that needs a prepared player
     * checks it, because MediaPlayer does not allow start, pause or seek before preparation.
     */
    private boolean mPrepared;
    /**
     * Whether playback is wanted: set by start, and cleared by pause, completion, error and
     * release. onPrepared starts the player only if it is still set.
     */
    private boolean mStartWhenPrepared;
    /**
     * A seek asked for before preparation, in milliseconds. 0 means none, so a pending seek to 0
     * is not replayed. getCurrentPosition reports this value until the player is prepared.
     */
    private int mSeekWhenPrepared;
    private int mBufferPercent;
    /**
     * The ratio onMeasure keeps. It stays 16:9 until setRatio is given two positive sides.
     */
    private int mRatioWidth = 16, mRatioHeight = 9;

    private MediaPlayer.OnPreparedListener mPreparedListener;
    private MediaPlayer.OnCompletionListener mCompletionListener;
    private MediaPlayer.OnErrorListener mErrorListener;

    public VtnVideoView(Context context) {
        super(context);
        getHolder().addCallback(this);
    }

    public VtnVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    public VtnVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        getHolder().addCallback(this);
    }

    public int getRatioWidth() { return mRatioWidth; }

    public int getRatioHeight() { return mRatioHeight; }

    public void setRatio(int width, int height) {
        if (width <= 0 || height <= 0) return;
        mRatioWidth = width;
        mRatioHeight = height;
        requestLayout();
    }

    public void setRatio4x3() { setRatio(4, 3); }

    public void setRatio16x9() { setRatio(16, 9); }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = getDefaultSize(0, widthMeasureSpec), h = getDefaultSize(0, heightMeasureSpec);
        // When both sides are known, the side that is too long for the ratio is cut. With 16:9 and
        // 2000x1000, 2000*9 = 18000 > 1000*16 = 16000, so w = 1000*16/9 = 1777 after integer
        // division. With 1920x1200, 17280 > 19200 is false, so h = 1920*9/16 = 1080.
        if (w > 0 && h > 0) {
            if (w * mRatioHeight > h * mRatioWidth) w = h * mRatioWidth / mRatioHeight;
            else h = w * mRatioHeight / mRatioWidth;
        }
        setMeasuredDimension(w, h);
    }

    @Override
    public void setVideoPath(String path) {
        setVideoURI(Uri.parse(path), null);
    }

    @Override
    public void setVideoURI(Uri uri) {
        setVideoURI(uri, null);
    }

    @Override
    public void setVideoURI(Uri uri, Map<String, String> headers) {
        // Releasing first means no player, pending start, pending seek or buffer percent carries
        // over to the new source. A null URI therefore just stops playback.
        release();
        if (uri == null) return;
        MediaPlayer player = new MediaPlayer();
        mPlayer = player;
        player.setAudioAttributes(new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA).setContentType(AudioAttributes.CONTENT_TYPE_MOVIE).build());
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mPrepared = true;
                // The pending seek is issued before the outside listener runs, then cleared so a
                // later preparation does not repeat it.
                if (mSeekWhenPrepared > 0) mp.seekTo(mSeekWhenPrepared);
                mSeekWhenPrepared = 0;
                if (mPreparedListener != null) mPreparedListener.onPrepared(mp);
                // The start is skipped if another setVideoURI has since replaced this player.
                if (mStartWhenPrepared && mPlayer == mp) mp.start();
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mStartWhenPrepared = false;
                if (mCompletionListener != null) mCompletionListener.onCompletion(mp);
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                AppLog.error("VtnVideoView", "error " + what + "/" + extra);
                mStartWhenPrepared = false;
                // When no listener is set, or the listener returns false, MediaPlayer goes on to
                // call onCompletion, which clears nothing more here but does notify
                // mCompletionListener.
                return mErrorListener != null && mErrorListener.onError(mp, what, extra);
            }
        });
        player.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                mBufferPercent = percent;
            }
        });
        try {
            player.setDataSource(getContext(), uri, headers);
            // If the surface already exists it is attached now; otherwise surfaceCreated attaches
            // it later.
            if (mHolder != null) player.setDisplay(mHolder);
            player.prepareAsync();
        } catch (Exception e) {
            AppLog.error("VtnVideoView", "cannot open " + uri + ": " + e);
            // A failure to set or prepare the source reaches the error listener with
            // MEDIA_ERROR_IO as extra. The player stays in mPlayer unprepared, so playback calls
            // keep treating it as not ready.
            if (mErrorListener != null) mErrorListener.onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        }
    }

    private void release() {
        if (mPlayer != null) {
            // The player is reset and then released. mPlayer becomes null, and every getter and
            // control checks that before touching the player.
            mPlayer.reset();
            mPlayer.release();
        }
        mPlayer = null;
        mPrepared = false;
        mStartWhenPrepared = false;
        mSeekWhenPrepared = 0;
        mBufferPercent = 0;
    }

    @Override
    public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) { mPreparedListener = l; }

    @Override
    public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) { mCompletionListener = l; }

    @Override
    public void setOnErrorListener(MediaPlayer.OnErrorListener l) { mErrorListener = l; }

    @Override
    public void start() {
        // The wish is recorded first, so a start before preparation is carried out by onPrepared.
        // The isPlaying check avoids restarting a player that is already running.
        mStartWhenPrepared = true;
        if (mPlayer != null && mPrepared && !mPlayer.isPlaying()) mPlayer.start();
    }

    @Override
    public void pause() {
        // Clearing the wish also cancels a start still waiting for preparation.
        mStartWhenPrepared = false;
        if (mPlayer != null && mPrepared && mPlayer.isPlaying()) mPlayer.pause();
    }

    @Override
    public void resume() { start(); }

    @Override
    public void stopPlayback() { release(); }

    @Override
    public void suspend() { release(); }

    @Override
    public boolean isPlaying() { return mPlayer != null && mPrepared && mPlayer.isPlaying(); }

    /**
     * Before preparation this returns the pending seek, so a caller that seeked early sees its
     * target position.
     */
    @Override
    public int getCurrentPosition() { return mPlayer != null && mPrepared ? mPlayer.getCurrentPosition() : mSeekWhenPrepared; }

    /**
     * Returns -1 until prepared, including while no player exists.
     */
    @Override
    public int getDuration() { return mPlayer != null && mPrepared ? mPlayer.getDuration() : -1; }

    @Override
    public int getBufferPercentage() { return mPlayer != null ? mBufferPercent : 0; }

    @Override
    public void seekTo(int msec) {
        if (mPlayer != null && mPrepared) mPlayer.seekTo(msec);
        else mSeekWhenPrepared = msec;
    }

    /**
     * True whenever a player exists, prepared or not. pause and seekTo handle the unprepared case
     * themselves.
     */
    @Override
    public boolean canPause() { return mPlayer != null; }

    @Override
    public boolean canSeekForward() { return mPlayer != null; }

    @Override
    public boolean canSeekBackward() { return mPlayer != null; }

    /** The view owns its player: leaving the window releases it. */
    @Override
    protected void onDetachedFromWindow() {
        // After this the view plays again only after a new setVideoURI.
        release();
        super.onDetachedFromWindow();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The holder is kept so that a player created later in setVideoURI can be given the
        // display straight away.
        mHolder = holder;
        if (mPlayer != null) mPlayer.setDisplay(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Only the display is detached; the player is not released, so surfaceCreated can reattach
        // the same player.
        mHolder = null;
        if (mPlayer != null) mPlayer.setDisplay(null);
    }
}
