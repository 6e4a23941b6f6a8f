/*
 * Plays an HLS stream through the ExoPlayer 1.x renderer API onto a SurfaceView and offers
 * MediaPlayer-style listeners with start, pause and stop controls. The constructor creates the
 * player and starts a background playlist fetch. The parsed playlist is posted to the view's
 * thread, where populatePlayer builds the chunk source, the sample source and the video, audio and
 * optional subtitle renderers, and then prepares the player. Player errors, load errors, manifest
 * errors and 20-second live stalls set needsPrepare, and scheduleReconnect then retries every 5
 * seconds while playRequested and needsPrepare both hold. liveStalled changes what the position,
 * duration and isPlaying getters report, and all positions are in whole seconds.
 */
package com.jalnelin.player.live;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import com.google.android.exoplayer.DefaultLoadControl;
import com.google.android.exoplayer.ExoPlaybackException;
import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.MediaCodecAudioTrackRenderer;
import com.google.android.exoplayer.MediaCodecUtil;
import com.google.android.exoplayer.MediaCodecVideoTrackRenderer;
import com.google.android.exoplayer.MediaFormat;
import com.google.android.exoplayer.SingleSampleSource;
import com.google.android.exoplayer.chunk.ChunkOperationHolder;
import com.google.android.exoplayer.chunk.Format;
import com.google.android.exoplayer.chunk.VideoFormatSelectorUtil;
import com.google.android.exoplayer.hls.HlsChunkSource;
import com.google.android.exoplayer.hls.HlsMasterPlaylist;
import com.google.android.exoplayer.hls.HlsPlaylist;
import com.google.android.exoplayer.hls.HlsPlaylistParser;
import com.google.android.exoplayer.hls.HlsSampleSource;
import com.google.android.exoplayer.hls.TsChunk;
import com.google.android.exoplayer.hls.Variant;
import com.google.android.exoplayer.text.Cue;
import com.google.android.exoplayer.text.TextRenderer;
import com.google.android.exoplayer.text.TextTrackRenderer;
import com.google.android.exoplayer.upstream.BandwidthMeter;
import com.google.android.exoplayer.upstream.DefaultAllocator;
import com.google.android.exoplayer.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer.upstream.DefaultUriDataSource;
import com.google.android.exoplayer.util.ManifestFetcher;
import com.google.android.exoplayer.util.Util;
import com.jalnelin.player.tracking.LiveEdgeTracker;
import com.jalnelin.player.live.adbreak.AdBreakState;
import com.jalnelin.player.controls.PlayerListener;
import com.jalnelin.player.model.SubtitleTrack;
import com.jalnelin.player.playback.MediaSourceInfo;
import sdk.core.util.AppLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LiveStreamPlayer {

    /**
     * Stream settings. When null, the stream is treated as not live, subtitles are never offered
     * and setupPlayer uses its 10000 ms buffer defaults.
     */
    private final MediaSourceInfo config;
    /**
     * These callbacks are called with a null MediaPlayer. The error callback gets 0 for both codes
     * and is cleared after its first call, so it fires once per registration.
     */
    private MediaPlayer.OnCompletionListener completionListener;
    private MediaPlayer.OnErrorListener errorListener;
    private MediaPlayer.OnPreparedListener preparedListener;
    private PlayerListener subtitleListener;

    /**
     * Null from releasePlayer until the next setupPlayer, so most methods check it before use.
     */
    private ExoPlayer player;
    /**
     * Kept from the last master playlist so bitrate and subtitle choices can rebuild the renderers
     * without fetching the playlist again.
     */
    private HlsMasterPlaylist masterPlaylist;
    /**
     * Renderers from the latest populatePlayer. They stay set after releasePlayer, so
     * preparePlayer's non-null check passes once any playlist has been populated.
     */
    private MediaCodecVideoTrackRenderer videoRenderer;
    private MediaCodecAudioTrackRenderer audioRenderer;

    private HlsSampleSource.EventListener sampleEventListener;
    private DefaultBandwidthMeter bandwidthMeter;
    /**
     * Rebuilt on each populatePlayer. Its live position can raise getDuration and
     * getBufferPosition above the playback position.
     */
    private LiveEdgeTracker liveEdgeTracker;
    /**
     * Holds the pending live stall check, which is cleared and posted again on each live BUFFERING
     * state.
     */
    private Handler bufferCheckHandler = new Handler();
    /**
     * Earliest wall-clock time in milliseconds at which logBufferStats may log again.
     */
    private long lastBufferLogTime;

    /**
     * Subtitle URL set by resolveSubtitle. When it is null, no text renderer is built.
     */
    private String subtitleFile;
    private TextTrackRenderer textRenderer;

    private Context context;
    private Surface surface;
    private String sourceUrl;
    private String userAgent;

    private final SurfaceView surfaceView;

    /**
     * Bound to the looper of the thread that constructed this object. It carries the sample
     * source, load control and bandwidth events, the manifest callback and the subtitle cues.
     */
    private Handler loaderHandler = new Handler();
    /**
     * The user's wish to play. It gates every reconnect and is applied as playWhenReady to each
     * newly populated player.
     */
    private boolean playRequested = false;
    /**
     * True until populatePlayer hands the renderers to prepare. While it is true and playback is
     * requested, the reconnect chain keeps retrying.
     */
    private boolean needsPrepare = true;
    /**
     * At most one reconnect is ever pending, because scheduleReconnect clears this handler before
     * posting.
     */
    private Handler reconnectHandler = new Handler();
    private ExoPlayer.Listener playerListener;

    /**
     * 1 for normal playback and 0 while playing in the background.
     */
    private float volume = 1f;
    /**
     * Null until resolveSubtitle sets it to the device language. The value "NONE" turns subtitles
     * off.
     */
    private String subtitleLanguage;
    /**
     * Cap on variant bitrate, where 0 or less means no cap. For example, 800000 keeps only
     * variants whose bitrate is at most 800000.
     */
    private int maxBitrate = 0;

    /**
     * Set on PREPARING so that only the next READY reports preparation to preparedListener.
     */
    private boolean preparing = false;
    /**
     * Last state seen by playerListener. The starting value matches no ExoPlayer state, and the
     * stall check compares against this field.
     */
    private int playbackState = -99999;
    /**
     * The last transport-stream chunk chosen by the chunk source, as recorded by logChunk.
     */
    private TsChunk currentChunk;

    /**
     * Set when the stall check gives up on a live stream and cleared on READY. While it is set,
     * getCurrentPosition, getDuration and isPlaying report placeholder values.
     */
    private boolean liveStalled = false;
    private static final int MILLIS_PER_SECOND = 1000;

    private String logTag = "EXO_PLAYER";

    /**
     * The listeners are built first because setupPlayer, called at the end, creates the player and
     * starts the manifest fetch. Playback itself waits until start() sets playRequested.
     */
    public LiveStreamPlayer(final SurfaceView surfaceView, String url, MediaSourceInfo config) {
        this.playerListener = new ExoPlayer.Listener() {
            @Override
            public void onPlayWhenReadyCommitted() {
                AppLog.debug(logTag, "onPlayWhenReadyCommitted");
            }

            @Override
            public void onPlayerError(ExoPlaybackException e) {
                AppLog.info(logTag, "onPlayerError: " + e.getLocalizedMessage());
                // An error marks the player for rebuilding and drops it. If playback is requested,
                // a reconnect follows in 5 seconds.
                needsPrepare = true;
                releasePlayer();
                scheduleReconnect();
                if (errorListener != null) {
                    errorListener.onError(null, 0, 0);
                    errorListener = null;
                }
            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState2) {
                String msg = "onPlayerStateChanged: " + playWhenReady + "," + playbackState2 + "=";
                // Stored before branching so the delayed stall check reads the most recent state.
                playbackState = playbackState2;

                if (playbackState2 == ExoPlayer.STATE_IDLE) {
                    msg += "IDLE";
                } else if (playbackState2 == ExoPlayer.STATE_PREPARING) {
                    msg += "PREPARING";
                    preparing = true;

                } else if (playbackState2 == ExoPlayer.STATE_BUFFERING) {
                    msg += "BUFFERING";
                    checkLiveBuffering();

                } else if (playbackState2 == ExoPlayer.STATE_READY) {
                    msg += "READY";
                    // READY ends any stall. Only the first READY after PREPARING counts as
                    // prepared, so recovering from rebuffering does not call preparedListener
                    // again.
                    liveStalled = false;
                    if (preparing) {
                        preparing = false;
                        if (preparedListener != null) {
                            preparedListener.onPrepared(null);
                        }
                    }

                } else if (playbackState2 == ExoPlayer.STATE_ENDED) {
                    msg += "ENDED";
                    if (completionListener != null) {
                        completionListener.onCompletion(null);
                    }
                } else {
                    msg += "UNKNOWN";
                }
                AppLog.info(logTag, msg);
                logBufferStats();
            }
        };

        this.sampleEventListener = new HlsSampleSource.EventListener() {
            @Override
            public void onLoadStarted(int sourceId, long length, int type, int trigger, Format format, long mediaStartTimeMs, long mediaEndTimeMs) {
                AppLog.verbose(logTag, "onLoadStarted: " + sourceId + ", " + (format != null ? Integer.valueOf(format.bitrate) : "") + ", " + (format != null ? Integer.valueOf(format.height) : ""));
            }

            @Override
            public void onLoadCompleted(int sourceId, long bytesLoaded, int type, int trigger, Format format, long mediaStartTimeMs, long mediaEndTimeMs, long length, long loadDurationMs) {
                AppLog.verbose(logTag, "onLoadCompleted: " + sourceId + ", " + loadDurationMs + ", " + (format != null ? Integer.valueOf(format.bitrate) : "") + ", " + (format != null ? Integer.valueOf(format.height) : ""));
                logBufferStats();
            }

            @Override
            public void onLoadCanceled(int sourceId, long l) {
                AppLog.debug(logTag, "onLoadCanceled: " + sourceId + "," + l);
            }

            @Override
            public void onLoadError(int sourceId, IOException e) {
                AppLog.info(logTag, "onLoadError: " + sourceId + "," + e.getLocalizedMessage());
                // A chunk load error keeps the current player but marks it for preparation. The
                // reconnect 5 seconds later runs preparePlayer, which fetches the playlist again
                // and prepares the same player with new renderers.
                needsPrepare = true;
                scheduleReconnect();
            }

            @Override
            public void onDownstreamFormatChanged(int sourceId, Format format, int trigger, long positionUs) {
                AppLog.verbose(logTag, "onDownstreamFormatChanged: " + sourceId + ", " + positionUs + ", " + (format != null ? Integer.valueOf(format.bitrate) : "") + ", " + (format != null ? Integer.valueOf(format.height) : ""));
                logBufferStats();
            }

            @Override
            public void onUpstreamDiscarded(int sourceId, long mediaStartTimeMs, long mediaEndTimeMs) {

            }
        };

        this.sourceUrl = url;
        this.config = config;

        AppLog.notice(this.logTag, "Load video: " + this.sourceUrl);

        this.surfaceView = surfaceView;
        this.context = this.surfaceView.getContext();
        // Takes the holder's surface right away, even if it is not valid yet. The callbacks below
        // keep it in step with the holder.
        this.surface = this.surfaceView.getHolder().getSurface();

        // Every surface event passes the holder's current surface, or null on destroy, to the
        // video renderer through updateVideoSurface.
        this.surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                if (holder != null) {
                    LiveStreamPlayer.this.surface = holder.getSurface();
                    LiveStreamPlayer.this.updateVideoSurface();
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                if (holder != null) {
                    LiveStreamPlayer.this.surface = holder.getSurface();
                    LiveStreamPlayer.this.updateVideoSurface();
                }
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                if (holder != null) {
                    LiveStreamPlayer.this.surface = null;
                    LiveStreamPlayer.this.updateVideoSurface();
                }
            }
        });

        // This user agent is used for every HTTP request: the playlist, the media chunks and the
        // subtitle file.
        this.userAgent = Util.getUserAgent(this.context, "JALNELIN_LIVE_PLAYER");
        this.liveStalled = false;
        setupPlayer();
    }

    /**
     * A picked language is stored and the renderers are rebuilt from the stored master playlist,
     * where setupSubtitleRenderer resolves the new file. Before a master playlist arrives, the
     * pick is stored and only applied at the next populate.
     */
    private void showSubtitleLanguagePicker() {
        if (this.config != null) {
            List<SubtitleTrack> tracks = this.config.getTracks();
            PlaylistHelper.SelectionDialog.showLanguagePicker(this.context, tracks, this.subtitleLanguage, new PlaylistHelper.SelectionDialog.LanguageCallback() {
                @Override
                public void onLanguageSelected(String language) {
                    LiveStreamPlayer.this.subtitleLanguage = language;
                    if (LiveStreamPlayer.this.masterPlaylist != null) {
                        LiveStreamPlayer.this.populatePlayer(LiveStreamPlayer.this.masterPlaylist);
                    }
                }
            });
        }
    }

    /**
     * Waits until the audio renderer has taken the volume. It is skipped when there is no player
     * or before the renderers exist.
     */
    private void updateAudioVolume() {
        AppLog.info(this.logTag, "updateAudio: " + this.volume);
        if (this.audioRenderer != null && this.player != null) {
            this.player.blockingSendMessage(this.audioRenderer, 1, Float.valueOf(this.volume));
        }
    }

    /**
     * Clearing the surface uses a blocking send so the renderer stops drawing before a destroyed
     * surface is given up. A new surface is sent without waiting.
     */
    private void updateVideoSurface() {
        AppLog.info(this.logTag, "updateVideoSurface: " + this.videoRenderer + ":::" + this.surface);
        if (this.videoRenderer != null && this.player != null) {
            if (this.surface == null) {
                this.player.blockingSendMessage(this.videoRenderer, 1, this.surface);
            } else {
                this.player.sendMessage(this.videoRenderer, 1, this.surface);
            }
        }
    }

    /**
     * Runs on the view's thread after each manifest load and after each bitrate or subtitle
     * choice. It returns at once if the player was released in the meantime.
     */
    private void populatePlayer(HlsPlaylist hlsPlaylist) {
        if (this.player == null) {
            return;
        }
        AppLog.debug(this.logTag, "populatePlayer");
        // Stays null for a media playlist, so the chunk source then gets no variant list.
        int[] variantIndices = null;
        if (hlsPlaylist instanceof HlsMasterPlaylist) {
            this.masterPlaylist = (HlsMasterPlaylist) hlsPlaylist;
            try {
                List<Variant> variants = new ArrayList<>();
                for (Variant v : this.masterPlaylist.variants) {
                    AppLog.verbose(this.logTag, "variantIndices url: " + v.url);
                    AppLog.verbose(this.logTag, "bitrate: " + v.format.bitrate);
                    if (v.format != null) {
                        AppLog.verbose(this.logTag, "variantIndices size: " + v.format.width + "x" + v.format.height);
                    }
                    if (this.maxBitrate <= 0 || v.format.bitrate <= this.maxBitrate) {
                        variants.add(v);
                    }
                }
                // Picks the indices, within the filtered list, of the variants the default display
                // can decode, with no container MIME filter and no HD filter.
                variantIndices = VideoFormatSelectorUtil.selectVideoFormatsForDefaultDisplay(this.context, variants, null, false);
                // When no variant qualifies, every filtered variant is used; for example, 3 kept
                // variants give {0, 1, 2}.
                if (variantIndices.length <= 0) {
                    ArrayList<Integer> arrayList = new ArrayList<>();
                    for (int i = 0; i < variants.size(); i++) {
                        arrayList.add(Integer.valueOf(i));
                    }
                    variantIndices = Util.toArray(arrayList);
                }
                // The chunk source reads the indices in the master playlist's variants.
                for (int i = 0; i < variantIndices.length; i++) {
                    // Example: with master variants at 400k, 1200k and 700k and a cap of 800000,
                    // the filtered list is [400k, 700k], so selected index 1 becomes master index
                    // 2.
                    variantIndices[i] = this.masterPlaylist.variants.indexOf(variants.get(variantIndices[i]));
                }
                for (Variant v2 : variants) {
                    AppLog.info(this.logTag, "Selected bitrates variantIndices: " + v2.format.bitrate);
                }
            } catch (MediaCodecUtil.DecoderQueryException e) {
                // Only the format selection throws this, so variantIndices stays null when it
                // fails.
                AppLog.error(this.logTag, e.getLocalizedMessage());
            }
        }
        DefaultLoadControl defaultLoadControl;
        // Live streams use the library's default thresholds. Other streams get a load listener,
        // watermarks of 5000 and 60000 ms and buffer-load fractions of 0.2 and 0.6, all with 64
        // KiB allocations.
        if (this.config != null && this.config.isLive()) {
            defaultLoadControl = new DefaultLoadControl(new DefaultAllocator(65536));
        } else {
            defaultLoadControl = new DefaultLoadControl(new DefaultAllocator(65536), this.loaderHandler, new DefaultLoadControl.EventListener() {
                @Override
                public void onLoadingChanged(boolean isLoading) {
                    AppLog.verbose(LiveStreamPlayer.this.logTag, "onLoadingChanged: " + isLoading);
                }
            }, 5000, 60000, 0.2f, 0.6f);
        }
        // A fresh meter is made on each populate. The chunk source's data source and the subtitle
        // data source both report to it.
        this.bandwidthMeter = new DefaultBandwidthMeter(this.loaderHandler, new BandwidthMeter.EventListener() {
            @Override
            public void onBandwidthSample(int bandwidth, long length, long bitrate) {
                AppLog.verbose(LiveStreamPlayer.this.logTag, "onBandwidthSample: " + bandwidth + ", " + length + ", " + bitrate);
            }
        });
        DefaultUriDataSource dataSource = new DefaultUriDataSource(this.context, this.bandwidthMeter, this.userAgent);
        this.liveEdgeTracker = new LiveEdgeTracker(this.config != null && this.config.isLive());

        HlsChunkSource chunkSource;
        // Both chunk sources let the library fill the chunk operation first and then pass it to
        // logChunk. The non-live one adds two millisecond arguments.
        if (this.config != null && this.config.isLive()) {
            chunkSource = new HlsChunkSource(dataSource, this.sourceUrl, hlsPlaylist, this.bandwidthMeter, variantIndices, 1) {
                @Override
                public void getChunkOperation(TsChunk previousTsChunk, long seekPositionUs, long playbackPositionUs, ChunkOperationHolder out) {
                    super.getChunkOperation(previousTsChunk, seekPositionUs, playbackPositionUs, out);
                    logChunk(previousTsChunk, seekPositionUs, playbackPositionUs, out);
                }
            };
        } else {
            chunkSource = new HlsChunkSource(dataSource, this.sourceUrl, hlsPlaylist, this.bandwidthMeter, variantIndices, 1, 5000, 2000) {
                @Override
                public void getChunkOperation(TsChunk previousTsChunk, long seekPositionUs, long playbackPositionUs, ChunkOperationHolder out) {
                    super.getChunkOperation(previousTsChunk, seekPositionUs, playbackPositionUs, out);
                    logChunk(previousTsChunk, seekPositionUs, playbackPositionUs, out);
                }
            };
        }
        // 16777216 bytes is a 16 MiB buffer budget shared by the audio and video renderers. The 0
        // is the source id passed to sampleEventListener.
        HlsSampleSource sampleSource = new HlsSampleSource(chunkSource, defaultLoadControl, 16777216, this.loaderHandler, this.sampleEventListener, 0);
        this.videoRenderer = new MediaCodecVideoTrackRenderer(this.context, sampleSource, 1);
        this.audioRenderer = new MediaCodecAudioTrackRenderer(sampleSource);

        // Built before prepare so that a subtitle renderer, when one exists, joins as the third
        // renderer.
        setupSubtitleRenderer();
        // Forcing this to true means every call prepares the player. Setting it back to false
        // right after is what ends the reconnect chain.
        this.needsPrepare = true;
        if (this.needsPrepare && this.player != null && this.videoRenderer != null && this.audioRenderer != null) {
            this.needsPrepare = false;
            if (this.textRenderer != null) {
                this.player.prepare(this.videoRenderer, this.audioRenderer, this.textRenderer);
            } else {
                this.player.prepare(this.videoRenderer, this.audioRenderer);
            }
        }
        // Surface and volume are sent after prepare, because the renderers only now belong to the
        // player.
        updateVideoSurface();
        updateAudioVolume();
        // Applies the user's current wish, so a populate that finishes before start() leaves the
        // player paused.
        this.player.setPlayWhenReady(this.playRequested);
        this.player.addListener(this.playerListener);
        AppLog.debug(this.logTag, "playWhenReady: " + this.playRequested);
    }

    /**
     * Called after each chunk decision. It records the chosen transport-stream chunk and shares
     * its index with AdBreakState; decisions without a chunk leave currentChunk unchanged.
     */
    private void logChunk(TsChunk previousTsChunk, long seekPositionUs, long playbackPositionUs, ChunkOperationHolder out) {

        if (out!=null && out.chunk!=null) {

            AppLog.verbose("CHUNK obj: " + out.chunk.parentId + " , " + out.chunk.trigger + " , " + out.chunk.type + " , " + (out.chunk instanceof TsChunk) + " , " + out.chunk);

            if (out.chunk instanceof TsChunk) {
                currentChunk = (TsChunk) out.chunk;
                AdBreakState.updateChunkIndex(currentChunk.chunkIndex);
                AppLog.verbose("CHUNK cur: " + currentChunk.chunkIndex + " , " + (currentChunk.dataSpec != null ? currentChunk.dataSpec.uri : ""));
            }
        }
    }


    // Restarts a live stream that is still buffering after 20 seconds.
    private void checkLiveBuffering() {
        if (this.config != null && this.config.isLive()) {
            AppLog.info(this.logTag, "checkForLiveStreamBuffering");
            // Clearing first keeps a single pending check, so the 20 seconds count from the most
            // recent BUFFERING.
            this.bufferCheckHandler.removeCallbacksAndMessages(null);
            this.bufferCheckHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The state is read when the check fires, so a READY that came in between
                    // cancels the restart.
                    if (LiveStreamPlayer.this.playbackState == ExoPlayer.STATE_BUFFERING) {
                        LiveStreamPlayer.this.liveStalled = true;
                        // The released player sends no further state changes, so this value
                        // matches no state until a new player reports one.
                        LiveStreamPlayer.this.playbackState = -9999;
                        LiveStreamPlayer.this.releasePlayer();
                        // releasePlayer only marks needsPrepare when a player existed, so it is
                        // set again here before scheduleReconnect checks it.
                        LiveStreamPlayer.this.needsPrepare = true;
                        LiveStreamPlayer.this.scheduleReconnect();
                    }
                }
            }, 20000L);
        }
    }

    /**
     * The task only builds the fetcher and calls singleLoad, which returns without waiting;
     * results arrive on loaderHandler's looper. onPostExecute therefore normally runs before the
     * playlist arrives.
     */
    @SuppressLint({"StaticFieldLeak"})
    private void fetchManifest() {
        AppLog.info(this.logTag, "initPlayer");
        new AsyncTask<Void, Void, Void>() {

            public ManifestFetcher<HlsPlaylist> fetcher;

            @Override
            protected Void doInBackground(Void... args) {
                AppLog.debug(LiveStreamPlayer.this.logTag, "doInBackground");
                this.fetcher = new ManifestFetcher<>(LiveStreamPlayer.this.sourceUrl,
                        new DefaultUriDataSource(LiveStreamPlayer.this.context, LiveStreamPlayer.this.userAgent),
                        new HlsPlaylistParser());

                this.fetcher.singleLoad(LiveStreamPlayer.this.loaderHandler.getLooper(), new ManifestFetcher.ManifestCallback<HlsPlaylist>() {
                    @Override
                    public void onSingleManifest(final HlsPlaylist hlsPlaylist) {
                        AppLog.info(LiveStreamPlayer.this.logTag, "onSingleManifest: " + hlsPlaylist.baseUri + "," + hlsPlaylist.type);
                        // Hands the playlist to the view's thread, where the player and renderers
                        // are changed.
                        LiveStreamPlayer.this.surfaceView.post(new Runnable() {
                            @Override
                            public void run() {
                                LiveStreamPlayer.this.populatePlayer(hlsPlaylist);
                            }
                        });
                    }

                    @Override
                    public void onSingleManifestError(IOException e) {
                        AppLog.debug(LiveStreamPlayer.this.logTag, "onSingleManifestError");
                        // A failed load gives up the player; while playback is requested, the
                        // reconnect rebuilds it and fetches again after 5 seconds.
                        LiveStreamPlayer.this.releasePlayer();
                        LiveStreamPlayer.this.scheduleReconnect();
                    }
                });
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                AppLog.debug(LiveStreamPlayer.this.logTag, "onPostExecute");
                // Acts as a watchdog. If no populate clears needsPrepare within 5 seconds and
                // playback is requested, the reconnect fetches again.
                LiveStreamPlayer.this.needsPrepare = true;
                LiveStreamPlayer.this.scheduleReconnect();
            }
        }.execute(new Void[0]);
    }


    /**
     * Logs duration, position and buffered position in whole seconds, at most once per second; for
     * example, a log at 10000 ms blocks further logs until after 11000 ms.
     */
    private void logBufferStats() {
        if (this.player != null && lastBufferLogTime < System.currentTimeMillis()) {
            lastBufferLogTime = System.currentTimeMillis() + 1000L;
            AppLog.verbose("BUFFER: d: " + (player.getDuration()/1000L) + ", c: " + (player.getCurrentPosition()/1000L) + ", b: " + (player.getBufferedPosition()/1000L));
        }
    }

    /**
     * Keeps the screen on while playback is requested and lets it sleep otherwise. This only
     * applies to an Activity context, and a NullPointerException along the way is ignored.
     */
    private void updateKeepScreenOn() {
        if (this.playRequested) {
            try {
                if (this.context != null && (this.context instanceof Activity)) {
                    ((Activity) this.context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
            } catch (NullPointerException e) {
            }
        } else {
            try {
                if (this.context != null && (this.context instanceof Activity)) {
                    ((Activity) this.context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
            } catch (NullPointerException e2) {
            }
        }
    }

    /**
     * A released player is rebuilt, which also starts a fetch. If renderers exist from an earlier
     * populate and prepare is still needed, another fetch is started.
     */
    private void preparePlayer() {
        AppLog.info(this.logTag, "preparePlayer");
        if (this.player == null) {
            setupPlayer();
        }
        if (this.needsPrepare && this.videoRenderer != null && this.audioRenderer != null) {
            fetchManifest();
        }
    }


    /**
     * Polls every 5 seconds while playback is requested and needsPrepare holds, and each run
     * reschedules itself. The chain ends when populatePlayer clears needsPrepare or when pause or
     * stop remove the pending run.
     */
    private void scheduleReconnect() {
        if (this.playRequested && this.needsPrepare) {
            this.reconnectHandler.removeCallbacksAndMessages(null);
            this.reconnectHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    AppLog.info(LiveStreamPlayer.this.logTag, "reconnectPlayer trigger");
                    // needsPrepare may have been cleared during the 5-second wait, in which case
                    // the chain stops here.
                    if (!LiveStreamPlayer.this.needsPrepare) {
                        AppLog.info(LiveStreamPlayer.this.logTag, "reconnectPlayer trigger fails");
                        return;
                    }
                    AppLog.info(LiveStreamPlayer.this.logTag, "reconnectPlayer ready");
                    LiveStreamPlayer.this.preparePlayer();
                    LiveStreamPlayer.this.scheduleReconnect();
                }
            }, 5000L);
            return;
        }
        AppLog.info(this.logTag, "reconnectPlayer failed");
    }

    /**
     * Does nothing without a player. Otherwise it stops the live-edge tracker, frees the player
     * and marks that a prepare is needed. The renderers and the master playlist stay set for the
     * next populate.
     */
    private void releasePlayer() {
        AppLog.debug(this.logTag, "releasePlayer");
        if (this.player != null) {
            if (this.liveEdgeTracker != null) {
                this.liveEdgeTracker.release();
            }
            this.player.setPlayWhenReady(this.playRequested);
            this.player.release();
            this.player = null;
            this.needsPrepare = true;
        }
    }

    /**
     * Sets subtitleFile from the config's track for subtitleLanguage. The first call with no
     * choice adopts the device language, such as "en". "NONE", or a language without a track,
     * leaves subtitleFile null.
     */
    private void resolveSubtitle() {
        this.subtitleFile = null;
        if (this.subtitleLanguage == null) {
            this.subtitleLanguage = Locale.getDefault().getLanguage();
        }
        if (this.config != null && !"NONE".equals(this.subtitleLanguage)) {
            SubtitleTrack subtitleObj = this.config.findTrack(this.subtitleLanguage);
            if (subtitleObj != null) {
                AppLog.info(this.logTag, "SUBTITLE File: " + subtitleObj.getFileUrl());
                AppLog.debug("subtitleObj", "subtitleObj.getCode: " + subtitleObj.getCode());
                AppLog.debug("subtitleObj", "subtitleObj.getLanguage: " + subtitleObj.getLanguage());
                AppLog.debug("subtitleObj", "Locale.ENGLISH.getLanguage: " + Locale.ENGLISH.getLanguage());
                AppLog.debug("subtitleObj", "Locale.getDefault.getISO3Language: " + Locale.getDefault().getISO3Language());
                AppLog.debug("subtitleObj", "Locale.getDefault.getLanguage: " + Locale.getDefault().getLanguage());
                this.subtitleFile = subtitleObj.getFileUrl();
            }
        }
    }

    /**
     * With at least one subtitle track, the user chooses between the subtitle and quality pickers.
     * Otherwise the bitrate picker opens directly.
     */
    private void selectTrack() {
        boolean hasSubtitles = false;
        if (this.config != null && this.config.getTracks() != null && this.config.getTracks().size() > 0) {
            hasSubtitles = true;
        }
        if (hasSubtitles) {
            PlaylistHelper.SelectionDialog.showTrackModePicker(this.context, new PlaylistHelper.SelectionDialog.TrackModeCallback() {
                @Override
                public void onSubtitleOptionSelected() {
                    LiveStreamPlayer.this.showSubtitleLanguagePicker();
                }

                @Override
                public void onQualityOptionSelected() {
                    LiveStreamPlayer.this.selectBitrate();
                }
            }, true, hasSubtitles);
        } else {
            selectBitrate();
        }
    }

    /**
     * Replaces any existing player with a new one for three renderers and starts a manifest fetch;
     * populatePlayer prepares it later.
     */
    private void setupPlayer() {
        releasePlayer();
        AppLog.info(this.logTag, "setupPlayer");

        if (this.config != null && this.config.isLive()) {
            this.player = ExoPlayer.Factory.newInstance(3);
        } else {
            int bufferForPlaybackMs = 10000;
            int bufferForPlaybackAfterRebufferMs = 10000;

            if (this.config!=null) {
                // The config's buffer seconds become milliseconds, never below 10000. For example,
                // 15 gives 15000 and 4 gives 10000.
                bufferForPlaybackMs = Math.max(10000, (this.config.getBufferSeconds() * MILLIS_PER_SECOND));
                bufferForPlaybackAfterRebufferMs = Math.max(10000, (this.config.getBufferSeconds() * MILLIS_PER_SECOND));
            }

            bufferForPlaybackMs = Math.max(10000, bufferForPlaybackMs);
            bufferForPlaybackAfterRebufferMs = Math.max(10000, bufferForPlaybackAfterRebufferMs);

            AppLog.info(this.logTag, "CONFIG BUFFER: b: " + bufferForPlaybackMs + ", rb: " + bufferForPlaybackAfterRebufferMs);

            this.player = ExoPlayer.Factory.newInstance(3, bufferForPlaybackMs, bufferForPlaybackAfterRebufferMs);
        }
        fetchManifest();
    }

    /**
     * Builds a text renderer for the SubRip file at subtitleFile, with cues delivered on
     * loaderHandler's looper. Otherwise textRenderer stays null and only video and audio are
     * prepared. It reuses the bandwidth meter that populatePlayer just created.
     */
    private void setupSubtitleRenderer() {
        this.textRenderer = null;
        resolveSubtitle();
        if (this.config != null && this.subtitleFile != null) {
            Uri textUri = Uri.parse(this.subtitleFile);
            SingleSampleSource textSampleSource = new SingleSampleSource(textUri, new DefaultUriDataSource(this.context, this.bandwidthMeter, this.userAgent), MediaFormat.createTextFormat(-1, "application/x-subrip", -1, -2L, null));
            this.textRenderer = new TextTrackRenderer(textSampleSource, new TextRenderer() {
                @Override
                public void onCues(List<Cue> cues) {
                    AppLog.verbose(LiveStreamPlayer.this.logTag, "SUBTITLE: " + cues + ", " + LiveStreamPlayer.this.subtitleListener);
                    if (LiveStreamPlayer.this.subtitleListener != null) {
                        // Each cue change first sends an empty string, then the text of each cue
                        // as a separate call, so an empty cue list yields only "".
                        LiveStreamPlayer.this.subtitleListener.onSubtitle("");
                    }
                    if (cues != null) {
                        for (int i = 0; i < cues.size(); i++) {
                            try {
                                AppLog.verbose(LiveStreamPlayer.this.logTag, "SUBTITLE: " + cues.get(i).text);
                                if (LiveStreamPlayer.this.subtitleListener != null) {
                                    LiveStreamPlayer.this.subtitleListener.onSubtitle(String.valueOf(cues.get(i).text));
                                }
                            } catch (NullPointerException ne) {
                                AppLog.error(ne.getMessage());
                            }
                        }
                    }
                }
            }, this.loaderHandler.getLooper());
        }
    }

    /**
     * A result of 0 or more is stored and rebuilds the renderers, where 0 removes the cap. A
     * negative result is stored without a rebuild and acts as no cap at the next populate. Nothing
     * opens before a master playlist exists.
     */
    private void selectBitrate() {
        if (this.masterPlaylist != null) {
            PlaylistHelper.SelectionDialog.showBitratePicker(this.context, this.masterPlaylist.variants, this.maxBitrate, new PlaylistHelper.SelectionDialog.BitrateCallback() {
                @Override
                public void onBitrateSelected(int maxbitrate) {
                    LiveStreamPlayer.this.maxBitrate = maxbitrate;
                    if (LiveStreamPlayer.this.maxBitrate >= 0) {
                        LiveStreamPlayer.this.populatePlayer(LiveStreamPlayer.this.masterPlaylist);
                    }
                }
            });
        }
    }

    /**
     * stop releases the player, cancels any reconnect and lets the screen sleep.
     */
    public void destroy() {
        stop();
        this.reconnectHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Seeks to a position in seconds on the player's timeline. It only acts when 0 <= seconds <
     * getDuration() and a populate has made the tracker. For example, 30 with a duration of 120
     * seeks to 30000 ms, while 120 is ignored.
     */
    public void seekLive(int seconds) {
        AppLog.info(this.logTag, "LIVE SEEK req: " + seconds);
        if (this.liveEdgeTracker != null && getDuration() > seconds && seconds >= 0 && this.player != null) {
            AppLog.info(this.logTag, "LIVE SEEK: " + seconds);
            this.player.seekTo(seconds * MILLIS_PER_SECOND);
        }
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener complete) {
        this.completionListener = complete;
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener error) {
        this.errorListener = error;
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener ready) {
        this.preparedListener = ready;
    }

    public void setSubtitleListener(PlayerListener listener) {
        this.subtitleListener = listener;
    }

    /**
     * Going to the background mutes and restarts through stop and start, which builds a new
     * player. Returning to the foreground only restores volume 1. The volume reaches the renderer
     * here if a player exists and again at the next populate.
     */
    public void setPlayInBackground(boolean bg) {
        AppLog.debug(this.logTag, "playInBg");
        this.volume = bg ? 0.0f : 1.0f;

        if (bg) {
            stop();
            start();
        }

        if (this.player != null) {
            updateAudioVolume();
        }
    }

    /**
     * In seconds: the later of the playback position and the live edge, or just the position when
     * no tracker exists.
     */
    public int getBufferPosition() {
        return this.liveEdgeTracker != null ? Math.max(getCurrentPosition(), this.liveEdgeTracker.getLivePosition()) : getCurrentPosition();
    }

    /**
     * Whole seconds, truncated, so 12999 ms gives 12. A stalled live stream at position 0 or less,
     * or with no player, reports 1; otherwise no player reports 0.
     */
    public int getCurrentPosition() {
        int duration = 0;
        logBufferStats();
        if (this.player != null) {
            duration = (int) (this.player.getCurrentPosition() / MILLIS_PER_SECOND);
        }
        if (duration <= 0 && this.liveStalled && this.config != null && this.config.isLive()) {
            return 1;
        }
        if (this.player == null) {
            return 0;
        }
        return duration;
    }

    /**
     * Whole seconds: the larger of the player's duration and the position or live edge. For
     * example, 3600000 ms with position 120 gives 3600, and a negative player duration divides to
     * 0 or less, so the position or live edge wins.
     */
    public int getDuration() {
        int duration;
        int result = 0;
        if (this.liveEdgeTracker != null) {
            duration = Math.max(getCurrentPosition(), this.liveEdgeTracker.getLivePosition());
        } else {
            duration = getCurrentPosition();
        }
        if (this.player != null) {
            result = (int) (this.player.getDuration() / MILLIS_PER_SECOND);
        }
        // A stalled live stream with no known duration reports the position or live edge, at least
        // 2, which stays above the 1 that getCurrentPosition reports.
        if (result <= 0 && this.liveStalled && this.config != null && this.config.isLive()) {
            return Math.max(2, duration);
        }
        return result > duration ? result : duration;
    }

    public String getSourceUrl() {
        return this.sourceUrl;
    }

    /**
     * While a live stall is being recovered, this reports the user's wish instead of the released
     * player's state. Otherwise it is true only for a player set to play that is READY or
     * BUFFERING.
     */
    public boolean isPlaying() {
        boolean playing = true;
        if (this.liveStalled && this.config != null && this.config.isLive()) {
            return this.playRequested;
        }
        if (this.player == null || !this.player.getPlayWhenReady() || (this.player.getPlaybackState() != ExoPlayer.STATE_READY && this.player.getPlaybackState() != ExoPlayer.STATE_BUFFERING)) {
            playing = false;
        }
        return playing;
    }

    /**
     * Keeps the player and its buffer and cancels any pending reconnect. A later start() resumes
     * without fetching, because needsPrepare is still false.
     */
    public void pause() {
        AppLog.debug(this.logTag, "pause");
        this.playRequested = false;

        if (this.player != null) {
            this.player.setPlayWhenReady(this.playRequested);
        }
        this.reconnectHandler.removeCallbacksAndMessages(null);
        updateKeepScreenOn();
    }

    public void chooseTracks() {
        selectTrack();
    }

    /**
     * The wish is set first, so a rebuild in preparePlayer and the later populate both see it.
     * With an existing player, playback resumes at once and the surface is sent again.
     */
    public void start() {
        AppLog.debug(this.logTag, "start");
        this.playRequested = true;
        preparePlayer();

        if (this.player != null) {

            this.player.setPlayWhenReady(this.playRequested);
            updateVideoSurface();
        }
        updateKeepScreenOn();
    }

    /**
     * Drops the player entirely. The next start() builds a new one and fetches the playlist again.
     */
    public void stop() {
        AppLog.debug(this.logTag, "stop");
        this.playRequested = false;

        releasePlayer();
        this.reconnectHandler.removeCallbacksAndMessages(null);
        updateKeepScreenOn();
    }

    /** HLS through ExoPlayer needs Jelly Bean or later. */
    public boolean isSupported() {
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN;
    }

    /** Paused: no playback is requested; unpaused asks for playback if it was not asked yet. */
    public void setPaused(boolean paused) {
        if (paused) {
            pause();
        } else if (!this.playRequested) {
            start();
        }
    }

    /** Gives up the player while another one plays; start() rebuilds it. */
    public void suspend() {
        stop();
    }
}
