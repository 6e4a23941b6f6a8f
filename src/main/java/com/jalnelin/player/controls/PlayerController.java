/*
 * Public entry point that collects the listeners, renderer, view holder and app key through
 * setters, loads a playlist for a key, and forwards playback calls to the active scene player.
 * loadPlaylist checks CastSupport.isAvailable and then sends a PlayerRequest. Its PlaylistCallback
 * replaces activePlayer with a new LiveController, or shows a retry error when the connection is
 * missing. setViewHolder, setRenderer and setAppKey should run before loading, because
 * loadPlaylist uses viewHolder directly and the new player receives the renderer and app key.
 * Listeners that were never set are replaced lazily by defaults.
 */
package com.jalnelin.player.controls;

import android.content.Context;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.common.images.WebImage;
import com.jalnelin.ad.VtnAdListener;
import com.jalnelin.player.R;
import com.jalnelin.player.VtnPlayerListener;
import com.jalnelin.player.model.MediaItem;
import com.jalnelin.player.data.PlayerRequest;
import com.jalnelin.player.playback.Renderer;
import com.jalnelin.utils.VtnCastMediaListener;
import com.jalnelin.utils.VtnFullscreenListener;
import com.jalnelin.utils.VtnMeta;
import com.jalnelin.utils.VtnUiController;

import sdk.core.util.AppLog;
import sdk.core.util.CastSupport;

public class PlayerController {
    /**
     * Package-private fields are read directly by PlaylistCallback and RetryTouchListener.
     */
    Context context;

    String appKey;

    PlayerUiController viewHolder;
    Renderer renderer;
    private VtnMeta meta;
    AbstractScenePlayer activePlayer;

    /**
     * Read by PlaylistCallback after a playlist loads. autoStart plays at once, and autoResume
     * lets the item's autoplay policy start playback. pausePlayback clears both flags, and
     * setAutoStart sets autoResume back to true.
     */
    boolean autoStart = false;
    boolean autoResume = true;

    private VtnCastMediaListener castListener;
    private VtnFullscreenListener fullscreenListener;
    private VtnAdListener adListener;
    private VtnPlayerListener playerListener;
    private VtnUiController uiController;

    String logTag = PlayerController.class.getSimpleName();

    public PlayerController(Context context) {
        this.context = context;
    }

    /**
     * Does nothing without an item or a cast listener. Duration is passed in milliseconds, for
     * example 90 seconds becomes 90000. The cast session is prepared only when the listener
     * accepts the media by returning true.
     */
    void loadCastMedia(MediaItem mediaConfig) {
        if (mediaConfig == null) {
            return;
        }

        if (castListener == null) {
            return;
        }

        MediaMetadata movieMetadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);
        movieMetadata.putString(MediaMetadata.KEY_TITLE, mediaConfig.getTitle());
        movieMetadata.putString(MediaMetadata.KEY_SUBTITLE, mediaConfig.getSubtitle());
        movieMetadata.addImage(new WebImage(Uri.parse(mediaConfig.getPosterUrl())));
        MediaInfo mediaInfo = new MediaInfo.Builder(mediaConfig.getStreamUrl())
                .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
                .setContentType(mediaConfig.getContentType())
                .setMetadata(movieMetadata)
                .setStreamDuration(mediaConfig.getDurationSeconds() * 1000)
                .build();

        if (castListener.onVtnCastMediaReady(mediaInfo)) {
            CastSupport.prepare(mediaConfig.getPlaybackConfig().getSessionId());
        }
    }

    /**
     * The meta comes from the argument, then the stored meta, then a new one. The stored meta is
     * cleared once a request starts, so a later call with null meta gets a fresh one. savedMeta is
     * the same object, so the appKey entry added below also travels with any retry.
     */
    final void loadPlaylist(final String key, VtnMeta meta) {
        if(meta==null){
            meta = this.meta;
            if(meta==null){
                meta = new VtnMeta();
            }
        }

        final VtnMeta savedMeta = meta;
        if (CastSupport.isAvailable(context)) {

            this.meta = null;

            viewHolder.clearError();
            viewHolder.resetProgressViews();

            viewHolder.setLoaderVisible(true);
            viewHolder.setLogoVisible(true);

            meta.meta("appKey", appKey);

            // The result comes back only through PlaylistCallback, and the request object itself
            // is not kept.
            new PlayerRequest(context, key, meta, new PlaylistCallback(this, key, savedMeta));

        } else {
            // Retry once the connection is back, on tap or on back press
            viewHolder.showRetryError(new ConnectionWaiter() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Only a finger lift retries. False is returned either way, so the touch is
                    // not consumed.
                    if (event.getAction() != MotionEvent.ACTION_UP) {
                        return false;
                    }
                    if (CastSupport.isAvailable(context)) {
                        loadPlaylist(key, savedMeta);
                    }

                    return false;
                }

                @Override
                public boolean onBackPressed() {
                    if (CastSupport.isAvailable(context)) {
                        loadPlaylist(key, savedMeta);
                        return false;
                    }
                    return true;
                }
            });
        }
    }

    /**
     * Stops the session, then destroys the active player. activePlayer still holds the destroyed
     * instance afterwards.
     */
    public void release() {
        stopSession();
        if (activePlayer != null) {
            activePlayer.destroyPlayer();
        }
    }

    public void seekTo(int pos) {
        if (activePlayer != null) {
            activePlayer.seekTo(pos);
        }
    }

    public void seekBy(int pos) {
        if (activePlayer != null) {
            activePlayer.seekBy(pos);
        }
    }

    public void setPlayerListener(VtnPlayerListener playerListener) {
        this.playerListener = playerListener;
    }

    public void setRenderer(Renderer renderer) {
        this.renderer = renderer;
    }

    public void setViewHolder(PlayerUiController viewHolder) {
        this.viewHolder = viewHolder;
    }

    public void setCastListener(VtnCastMediaListener castListener) {
        this.castListener = castListener;
    }

    public void setFullscreenListener(VtnFullscreenListener fullscreenListener) {
        this.fullscreenListener = fullscreenListener;
    }

    public void setMeta(VtnMeta meta) {
        this.meta = meta;
    }

    public void setUiController(VtnUiController uiController) {
        this.uiController = uiController;
    }

    public void loadVideoKey(String key_or_id) {
        VtnMeta meta = this.meta;
        if(meta==null){
            meta=new VtnMeta();
        }
        meta.meta("app_player_type", "VIDEOKEY");
        loadPlaylist(key_or_id, meta);
    }

    /**
     * Clearing autoStart and autoResume also keeps a playlist loaded afterwards from starting on
     * its own.
     */
    public void pausePlayback(boolean pause) {
        this.autoStart = false;
        this.autoResume = false;
        if (activePlayer != null) {
            activePlayer.pausePlayback(pause, false);
        }
    }

    public void setAppKey(String key) {
        this.appKey = key;
        AppLog.info(logTag, "APP_KEY: " + this.appKey);
        AppLog.info(logTag, "JALNELIN SDK CODE NAME: " + context.getString(R.string.jalnelin_sdk_version_code));
    }

    /**
     * With an active player, playScene is called with the new flag, so passing false calls
     * playScene(false, false).
     */
    public void setAutoStart(boolean autoStart) {
        this.autoStart = autoStart;
        this.autoResume = true;
        if (this.activePlayer != null) {
            this.activePlayer.playScene(this.autoStart, false);
        }
    }

    /**
     * Returns 0 when there is no active player, as getDuration does.
     */
    public int getCurrentPosition() {
        return this.activePlayer != null ? this.activePlayer.getCurrentPosition() : 0;
    }

    public void setSubtitleVisibility(boolean visible) {
        if (activePlayer != null) {
            activePlayer.setSubtitlesVisible(visible);
        }
    }

    public int getDuration() {
        if (activePlayer != null) {
            return activePlayer.getDuration();
        }
        return 0;
    }

    /**
     * The default is created once and kept for later calls, and the getters below follow the same
     * pattern.
     */
    public VtnAdListener getAdListener() {
        if (adListener == null) {
            adListener = new DefaultAdListener();
        }
        return adListener;
    }

    public VtnFullscreenListener getFullscreenListener() {
        if (fullscreenListener == null) {
            fullscreenListener = new DefaultFullscreenListener();
        }
        return fullscreenListener;
    }

    protected VtnPlayerListener getPlayerListener() {
        if (playerListener == null) {
            playerListener = new DefaultPlayerListener();
        }
        return this.playerListener;
    }

    public VtnUiController getUiController() {
        if (uiController == null) {
            uiController = new DefaultUiController();
        }
        return this.uiController;
    }

    /**
     * Only a LiveController owns a cast receiver, so other players are left alone on resume and on
     * pause.
     */
    public void onResume() {
        if (activePlayer != null) {
            if(activePlayer instanceof LiveController) {
                ((LiveController)activePlayer).registerCastReceiver();
            }
        }
    }

    public void onPause() {
        if (activePlayer != null) {
            if(activePlayer instanceof  LiveController) {
                ((LiveController)activePlayer).unregisterCastReceiver();
            }
        }
    }

    /**
     * Pauses and then tells the player its view is gone, but activePlayer stays set.
     */
    public void stopSession() {
        if (activePlayer != null) {
            activePlayer.pausePlayback(false, false);
            activePlayer.onViewDestroyed();
        }
    }

}
