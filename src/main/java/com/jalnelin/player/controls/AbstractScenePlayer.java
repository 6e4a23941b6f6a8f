/*
 * Plays a queue of ad and content scenes through one shared Renderer, with the head of `scenes` as
 * the current scene. Renderer callbacks (prepared, completion, error, subtitles), audio-focus
 * changes and UI touches feed into startScene, pauseScene and nextScene. Those methods update
 * per-scene flags such as playWhenReady, position and hasEnded, and nextScene loads the next head.
 * While the head wants to play, a one-second polling loop in pollUiLayer updates the loader,
 * progress, trackers and the ad-exposure check. A separate handler hides the controls one second
 * after they are shown during playback. Subclasses fill the queue in createStoryboard, which runs
 * at construction and again whenever the queue empties.
 */
package com.jalnelin.player.controls;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.jalnelin.ad.VtnAdListener;
import com.jalnelin.ad.model.AdInfo;
import com.jalnelin.player.R;
import com.jalnelin.player.VtnPlayerListener;
import com.jalnelin.player.VtnVideoInfo;
import com.jalnelin.player.model.MediaItem;
import com.jalnelin.player.playback.MediaSourceInfo;
import com.jalnelin.player.playback.Renderer;
import com.jalnelin.utils.VtnFullscreenListener;
import com.jalnelin.utils.VtnUiController;
import sdk.core.util.AppLog;
import sdk.core.util.CastSupport;
import sdk.core.util.ErrorCode;
import sdk.core.util.ErrorType;

import java.util.ArrayList;
import java.util.List;

/**
 * Many methods are synchronized on this instance, so UI callbacks, renderer callbacks and handler
 * runnables that reach them run one at a time. Several of them call each other re-entrantly, such
 * as nextScene into loadScene, pausePlayback and playScene.
 */
public abstract class AbstractScenePlayer implements
        MediaPlayer.OnErrorListener,
        MediaPlayer.OnCompletionListener,
        MediaPlayer.OnPreparedListener, AudioManager.OnAudioFocusChangeListener,
        PlayerListener {
    /**
     * Uses the runtime subclass name, so log lines show which concrete player wrote them.
     */
    private final String tag = getClass().getSimpleName();

    protected Context context;
    protected MediaItem videoMetadata;

    protected Renderer player;

    protected PlayerUiController ui;

    protected VtnPlayerListener playerListener;
    private VtnFullscreenListener fullscreenListener;
    private VtnUiController uiController;
    protected VtnAdListener adListener;

    /**
     * Queue of scenes; index 0 is always the current scene. nextScene removes the head, and
     * createStoryboard(false) refills the queue once it is empty.
     */
    List<AdPlayer> scenes = new ArrayList<AdPlayer>();

    /**
     * Handler() with no arguments binds to the looper of the constructing thread, so the player
     * must be built on a thread with a Looper. This handler carries the repeating pollUiLayer
     * runnable.
     */
    private Handler uiHandler = new Handler();
    /**
     * Carries only the delayed hideUiLayout runnable. pausePlayback and onViewDestroyed clear it
     * together with uiHandler.
     */
    private Handler autoHideHandler = new Handler();
    /**
     * Last playhead seen by pollUiLayer. A tick counts as progress only when the position differs
     * from this value. It is not reset between scenes.
     */
    private int lastPosition = 0;

    /**
     * Set once any scene actually starts in startScene. Together with playClicked it limits the
     * endpoint beacon to the first play click that comes before any start.
     */
    private boolean userStarted = false;
    private boolean playClicked = false;

    /**
     * Player-wide intent to keep playing. playScene sets it; pausePlayback clears it only when
     * isCast is false. nextScene starts a newly loaded head only when this and the head's own flag
     * are both true.
     */
    private boolean playWhenReady = false;
    /**
     * When true, the next play click clears it and emits a "replay" video event before playing.
     */
    protected boolean ended = false;

    /**
     * Read by onSubtitle on every cue; false sends null to the UI instead of the text.
     */
    private boolean subtitlesVisible = true;

    /**
     * Delegates to init, which calls the abstract createStoryboard before subclass field
     * initializers have run, so an override must not rely on its own instance fields.
     */
    public AbstractScenePlayer(
            Context context, MediaItem videoItem, Renderer player, PlayerUiController ui,
            VtnPlayerListener playerListener,
            VtnFullscreenListener fullscreenListener,
            VtnUiController uiController,
            VtnAdListener adListener) {
        this.init(
                context, videoItem, player, ui,
                playerListener, fullscreenListener, uiController, adListener
        );
    }

    /**
     * The order of steps matters. The renderer is suspended and destroyed before this object
     * registers as its listener. setupUi wires the views before the storyboard is built.
     * notifyVideoInfo runs last because it reads videoMetadata.
     */
    protected void init(
            Context context, MediaItem videoItem, Renderer player, PlayerUiController ui,
            VtnPlayerListener playerListener,
            VtnFullscreenListener fullscreenListener,
            VtnUiController uiController,
            VtnAdListener adListener) {
        this.context = context;
        this.videoMetadata = videoItem;
        this.player = player;

        this.player.suspend(); // release other player resources first
        this.player.destroy();

        this.ui = ui;
        this.playerListener = playerListener;
        this.fullscreenListener = fullscreenListener;
        this.uiController = uiController;
        this.adListener = adListener;

        // Registers this for error, completion, prepared and subtitle callbacks; these route into
        // nextScene, startScene and onSubtitle.
        this.player.setOnErrorListener(this);
        this.player.setOnCompletionListener(this);
        this.player.setOnPreparedListener(this);
        this.player.setSubtitleListener(this);

        setupUi();
        // true marks the first build; nextScene passes false when the queue runs empty.
        createStoryboard(true);

        this.ended = false;
        // Sent on every init, unlike the endpoint beacon, which is sent on the first play click.
        CastSupport.sendBeacon(videoItem.getBeaconUrl("userinfogif"));

        notifyVideoInfo();
    }

    protected abstract void createStoryboard(boolean initial);

    /**
     * Posts to the content view's message queue, so the runnable runs later on the UI thread
     * rather than inline.
     */
    protected void postToUi(Runnable runnable) {
        ui.getContentView().post(runnable);
    }

    /**
     * isUser=true clears the head's own play flag (through pauseScene), marks the scene paused and
     * tracks a pause. A later user play then reports "resume" instead of a play click. isCast=true
     * keeps the player-wide playWhenReady so that nextScene or a later call can resume. nextScene
     * and audio-focus loss pass isCast=true; the pause button passes false.
     */
    protected synchronized void pausePlayback(boolean isUser, boolean isCast) {
        if (!isCast) {
            playWhenReady = false;
        }
        pauseScene(isUser);
        if (isUser) {
            AdPlayer scene = currentScene();
            if (scene != null) {
                scene.paused = true;
                scene.tracker.trackPause(scene);
                notifyEvent(AdEvents.forScene(scene, "pause"));
            }
        }
        // Clearing happens after pauseScene on purpose. pauseScene runs syncUi, which calls
        // pollUiLayer, and that may just have reposted the poll and an auto-hide.
        uiHandler.removeCallbacksAndMessages(null);
        autoHideHandler.removeCallbacksAndMessages(null);
        ui.cancelPendingCallbacks();
    }

    /**
     * Applies only to a content head bound to the renderer whose position lies in [0, duration).
     * The target is clamped to [0, duration - 10]. For example, with duration 60000, position
     * 55000 and +10000, the target is min(59990, 65000) = 59990; from 3000 with -10000 it is
     * max(0, -7000) = 0. The value is stored in scene.position so onPrepared can seek back to it
     * after a reload.
     */
    protected synchronized void seekBy(int milliseconds) {
        if (scenes != null) {
            AdPlayer scene = scenes.get(0);
            if (scene != null &&
                    scene.kind == AdPlayer.MediaKind.CONTENT &&
                    scene.matchesPlayer(player) &&
                    player.getCurrentPosition() >= 0 &&
                    player.getDuration() > 0 &&
                    player.getCurrentPosition() < player.getDuration()) {
                scene.position = Math.max(
                        0, Math.min(
                                player.getDuration() - 10, player.getCurrentPosition() + milliseconds
                        )
                );
                player.seekTo(scene.position);
            }
        }
    }

    /**
     * Unlike seekBy, applies no clamping and no position checks; only the content-head and
     * renderer-binding tests gate it.
     */
    protected synchronized void seekTo(int milliseconds) {
        if (scenes != null) {
            AdPlayer scene = scenes.get(0);
            if (scene != null &&
                    scene.kind == AdPlayer.MediaKind.CONTENT &&
                    scene.matchesPlayer(player)) {
                scene.position = milliseconds;
                player.seekTo(scene.position);
            }
        }
    }

    /**
     * Compares by identity, not equals, against the current head.
     */
    protected synchronized boolean isCurrentScene(AdPlayer item) {
        AdPlayer scene = scenes.get(0);
        if (scene != null) {
            return scene == item;
        }
        return false;
    }

    /**
     * Every event goes to the player listener. Events whose name starts with "ad_" also go to the
     * ad listener. A null event reaches only the player listener.
     */
    void notifyEvent(String event) {
        playerListener.onVtnVideoEvent(event);
        if (event != null && event.startsWith("ad_")) {
            adListener.onVtnAdEvent(event);
        }
    }

    /**
     * Refreshes control bars and the play/pause state from the head. It then calls pollUiLayer,
     * which also (re)starts the one-second poll loop when the head wants to play.
     */
    private synchronized void syncUi() {
        AdPlayer scene = currentScene();
        if (scene != null) {
            boolean adEnabled = (scene.kind == AdPlayer.MediaKind.AD);
            ui.updateControlBars(adEnabled, scene);
            ui.updatePlayPauseButtons(scene.playWhenReady, scene);

            pollUiLayer();

            ui.toggleFallbackPoster(scene, player);
        }
    }

    private synchronized void pauseAndShowUi() {
        syncUi();

        currentScene();

        showUiLayoutAndAutoHide();
    }

    /**
     * Emits "fullscreen" or "exitFullscreen" for the current scene; with an empty queue nothing is
     * tracked.
     */
    public synchronized void onFullscreenChanged(boolean fullscreen) {
        AdPlayer scene = currentScene();
        if (scene != null) {
            String event = fullscreen ? "fullscreen" : "exitFullscreen";
            if (fullscreen) {
                scene.tracker.trackFullscreen(scene);
            } else {
                scene.tracker.trackExitFullscreen(scene);
            }
            notifyEvent(AdEvents.forScene(scene, event));
        }
    }

    /**
     * Stops both handler loops and pending UI callbacks and gives up audio focus. The renderer
     * itself is released only by destroyPlayer.
     */
    public void onViewDestroyed() {
        AppLog.verbose("VIEW_DESTROYED");
        uiHandler.removeCallbacksAndMessages(null);
        autoHideHandler.removeCallbacksAndMessages(null);
        ui.cancelPendingCallbacks();
        ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).abandonAudioFocus(this);
    }

    /**
     * Copies the metadata fields into a VtnVideoInfo and calls prepare and then finish on the item
     * before reporting it ready to the player listener.
     */
    private void notifyVideoInfo() {
        VtnVideoInfo videoInfo = new VtnVideoInfo();
        videoInfo.id = videoMetadata.getId();
        videoInfo.key = videoMetadata.getKey();
        videoInfo.title = videoMetadata.getTitle();
        videoInfo.description = videoMetadata.getDescription();
        videoInfo.category = videoMetadata.getCategory();
        videoInfo.keywords = videoMetadata.getKeywords();
        videoInfo.posterURL = videoMetadata.getPosterUrl();
        videoInfo.duration = videoMetadata.getDuration();

        videoMetadata.prepare();
        videoMetadata.finish();

        playerListener.onVtnVideoReady(videoInfo);
    }

    /**
     * Sets hasEnded on the head ad once its exposure reaches the ad's trigger; skipAd requires
     * hasEnded. With a percent-based trigger, for example, position 15000 of duration 30000 gives
     * 50.0, so a trigger of 50 ends the ad. Otherwise the trigger is compared with the raw
     * position: a trigger of 5000 ends the ad once the position is 5000 or more. A trigger of 0 or
     * less disables the check.
     */
    private synchronized void checkAdCompletion() {
        if (scenes.size() == 0) {
            return;
        }
        AdPlayer scene = scenes.get(0);
        if (scene != null) {
            if (scene.kind == AdPlayer.MediaKind.AD &&
                    !scene.hasEnded) {
                AdInfo ad = scene.ad;
                if (ad != null && ad.getTrigger() > 0) {
                    if (scene.matchesPlayer(player) &&
                            player.getCurrentPosition() > 0) {
                        if (ad.isPercentBased()) {
                            if (player.getCurrentPosition() > 0 &&
                                    player.getDuration() > 0) {
                                double position = player.getCurrentPosition();
                                double duration = player.getDuration();
                                try {
                                    if (duration > 0 && position < duration) {
                                        double exposurePerc = (position * 100.0) / duration;
                                        if (exposurePerc > 0 && exposurePerc <= 100.0f) {
                                            if (exposurePerc >= ad.getTrigger()) {
                                                scene.hasEnded = true;
                                            }
                                        }
                                    }
                                } catch (ArithmeticException exception) {
                                    // invalid percentage
                                }
                            }
                        } else {
                            if (player.getCurrentPosition() >= ad.getTrigger()) {
                                scene.hasEnded = true;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * start=true promotes the head's own play flag. start=false only continues a head that is
     * already flagged, which is how onPrepared and the retry waiter resume. An ad that is not yet
     * loaded is requested through startRequest when CastSupport.isCastConnected is true; otherwise
     * a retry error is shown. Any other head gets audio focus and starts on the renderer. The
     * final syncUi starts the poll loop.
     */
    private synchronized void startScene(boolean start) {
        AppLog.debug(tag, "startScene requested: isUser:" + start);
        if (scenes.size() == 0) {
            AppLog.debug(tag, "startScene: no scene available");
            return;
        }
        AdPlayer scene = scenes.get(0);
        if (!scene.playWhenReady) {
            if (start) {
                scene.playWhenReady = true;
            }
        }
        if (scene != null && scene.playWhenReady) {
            userStarted = true;
            scene.playWhenReady = true;

            if (scene.kind == AdPlayer.MediaKind.AD &&
                    !scene.adLoaded) {
                if (CastSupport.isCastConnected(context)) {
                    hideUiLayout();
                    scene.startRequest(context, this);
                } else {
                    // shouldRetry keeps returning true while not connected. Once connected, it
                    // clears the error, restarts with start=false and returns false to stop
                    // waiting. A touch restarts with start=true when connected; it returns false
                    // so the touch is never consumed.
                    ui.showRetryError(new ConnectionWaiter() {
                        @Override
                        public boolean shouldRetry() {
                            if (CastSupport.isCastConnected(context)) {
                                ui.clearError();
                                startScene(false);
                                return false;
                            }
                            return true;
                        }

                        @Override
                        public boolean onTouch(View view, MotionEvent motionEvent) {
                            if (CastSupport.isCastConnected(context)) {
                                ui.clearError();
                                startScene(true);
                            }
                            return false;
                        }
                    });
                }
            } else {
                requestAudioFocus();
                scene.playWhenReady(player);
                startSceneUi();
            }
            AppLog.debug(tag, "startScene executed");
            syncUi();
        } else {
            AppLog.debug(tag, "startScene skipped");
        }
    }

    private synchronized void nextScene(boolean sceneCompleted) {
        AppLog.debug(tag, "nextScene requested");
        if (scenes.size() > 0) {
            // Pauses without the user flag and with isCast=true, so the head's and the player-wide
            // play intents both survive into the next scene.
            pausePlayback(false, true);
            // When the scene did not complete, a content head is not dequeued as long as the cast
            // check is false. Its errored flag is reset so a later error is handled again, and it
            // is reloaded in place. If the renderer reports 0, the furthest of lastPosition and
            // position is restored; for example, lastPosition 42000 and position 30000 become
            // 42000, which onPrepared seeks to. Ad heads fall through and are dropped.
            if (!sceneCompleted) {
                AppLog.debug(tag, "nextScene: current scene not completed");
                AdPlayer scene = currentScene();
                if (scene != null && !CastSupport.isCastConnected(context)) {
                    if (scene.kind == AdPlayer.MediaKind.CONTENT) {
                        scene.errored = false;
                        pauseScene(true);
                        loadScene();
                        pausePlayback(false, true);
                        if (scene.matchesPlayer(player) &&
                                player.getCurrentPosition() == 0 &&
                                scene.lastPosition > 0 &&
                                scene.lastPosition > scene.position) {
                            scene.position = scene.lastPosition;
                        }
                        AppLog.debug(tag, "nextScene: current content scene paused at " + scene.position);
                        return;
                    }
                }
            }
            // The head is dequeued from here on, so currentScene refers to the following scene.
            AdPlayer scene = scenes.remove(0);
            // "complete" is tracked only for a completed, completable scene that did not error. A
            // skipped ad reports no completion, while a skipped content scene still does.
            if (scene != null &&
                    sceneCompleted &&
                    scene.completable &&
                    !scene.errored) {
                if (!scene.skipped ||
                        (scene.skipped && scene.kind != AdPlayer.MediaKind.AD)) {
                    // scene completed normally
                    scene.tracker.trackComplete(scene);
                    notifyEvent(AdEvents.forScene(scene, "complete"));
                }
            }
            // An ad that started by auto-play while the config disables auto-play loses its play
            // flags here. The transfer below then leaves the following scene stopped, with the
            // controls shown.
            if (scene != null &&
                    scene.kind == AdPlayer.MediaKind.AD &&
                    scene.autoPlay &&
                    !videoMetadata.getConfig().isAutoPlayEnabled()) {
                scene.autoPlay = false;
                AppLog.debug(tag, "nextScene: content paused from auto play");
                scene.playWhenReady = false;
                showUiLayoutAndAutoHide();
            }
            // The new head inherits the removed scene's play flag. When that flag is set, the new
            // head also inherits the removed scene's autoPlay.
            boolean autoPlay = false;
            if (scene != null && scene.playWhenReady) {
                autoPlay = scene.autoPlay;
                if (scenes.size() > 0) {
                    AdPlayer nextScene = scenes.get(0);
                    if (nextScene != null) {
                        AppLog.debug(tag, "nextScene: play status transferred to next scene");
                        nextScene.playWhenReady = true;
                        nextScene.autoPlay = autoPlay;
                    }
                }
            } else if (scene != null && !scene.playWhenReady) {
                AppLog.debug(tag, "mShouldIStopNextScenePlayState: next scene will be stoped since current scene is in stopped state");
                if (scenes.size() > 0) {
                    AdPlayer nextScene = scenes.get(0);
                    if (nextScene != null) {
                        AppLog.debug(tag, "mShouldIStopNextScenePlayState: NEXT SCENE STOP FLAG ADDED");
                        nextScene.playWhenReady = false;
                    }
                }
            }
        }
        // An empty queue is built anew. Otherwise the new head is loaded, and it starts
        // only when both its own flag and the player-wide playWhenReady are set.
        if (scenes.size() == 0) {
            AppLog.debug(tag, "nextScene: storyboard re-created");
            ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).abandonAudioFocus(this);
            createStoryboard(false);
        } else {
            loadScene();
            AdPlayer scene = currentScene();
            if (scene != null && scene.playWhenReady && playWhenReady) {
                AppLog.debug(tag, "nextScene: start called, mPlayWhenReady: " + playWhenReady);
                playScene(false, true);
            }
        }
    }

    private void setupUi() {
        AppLog.debug(tag, "produceUI");

        ViewGroup contentView = ui.getContentView();

        contentView.findViewById(R.id.vtn_btn_play).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the endpoint beacon only for the first click before any scene has started;
                // later clicks skip it.
                if (!userStarted && !playClicked) {
                    playClicked = true;

                    // SEND ENDPOINT ON PLAY CLICK
                    CastSupport.sendBeacon(videoMetadata.getConfig().getEndpoint());
                }
                if (ended) {
                    ended = false;
                    playerListener.onVtnVideoEvent(AdEvents.forTarget(AdEvents.Target.VIDEO, "replay"));
                }
                // A user play that does not chain to a next scene: playScene tracks "resume" after
                // a user pause, or a play click otherwise.
                playScene(true, false);
            }
        });
        contentView.findViewById(R.id.vtn_btn_pause).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A user pause without cast, so both the head's flag and the player-wide intent
                // are cleared.
                pausePlayback(true, false);
            }
        });

        ui.setupFullscreenButtons(this, fullscreenListener);
        // Returning false lets the click listener still fire. A tap therefore both shows the
        // controls and runs onSurfaceClicked, which acts only for ad heads.
        ui.getPlayerView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    AppLog.info(tag, "Video surface touched down");
                    showUiLayoutAndAutoHide();
                }
                return false;
            }
        });
        ui.getPlayerView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppLog.info(tag, "Video surface clicked");
                onSurfaceClicked();
            }
        });

        ui.setFallbackPoster(context, videoMetadata);

        // Stops the renderer on ACTION_DOWN. Returning false leaves the touch for the icon's other
        // handlers.
        ui.getSettingsIcon().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // settings icon touched: stop the player
                    Renderer videoPlayer = player;
                    if (videoPlayer != null) {
                        videoPlayer.stop();
                    }
                }
                return false;
            }
        });
    }

    /**
     * True only if the head is bound to the renderer, flagged to play and actually playing.
     * Audio-focus gain uses it to avoid restarting a running scene.
     */
    protected boolean isSceneRunning() {
        AdPlayer scene = currentScene();
        return (scene != null &&
                scene.matchesPlayer(player) &&
                scene.playWhenReady &&
                player.isPlaying() == true
        );
    }

    /**
     * Returns null for an empty queue instead of letting get(0) throw.
     */
    private AdPlayer currentScene() {
        if (scenes.size() == 0) {
            return null;
        }
        return scenes.get(0);
    }

    /**
     * Returns early while a head exists that does not want to play, so paused controls stay up.
     * With no head it proceeds. The external UI controller is always told to hide, but the content
     * view becomes INVISIBLE only when fullscreen is allowed.
     */
    private synchronized void hideUiLayout() {
        AdPlayer scene = currentScene();
        if (scene != null &&
                !scene.playWhenReady) {
            return;
        }
        AppLog.info(tag, "hideUiLayout");
        ui.updateFullscreenButtons(fullscreenListener.isVtnVideoInFullscreen());
        uiController.hideVtnUiView();
        if (!ui.isFullscreenAllowed()) {
            return;
        }
        if (ui.isFullscreenAllowed()) {
            ui.getContentView().setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Any pending auto-hide is cancelled before a new one is posted, so repeated touches extend
     * the one-second timer. The hide is scheduled only while the head is bound, flagged and
     * playing. When fullscreen is not allowed, the method returns before changing visibility or
     * the timer.
     */
    @Override
    public synchronized void showUiLayoutAndAutoHide() {
        AppLog.info(tag, "showUiLayoutAndAutoHide");
        ui.updateFullscreenButtons(fullscreenListener.isVtnVideoInFullscreen());
        uiController.showVtnUiView();
        if (!ui.isFullscreenAllowed()) {
            return;
        }
        ui.getContentView().setVisibility(View.VISIBLE);
        autoHideHandler.removeCallbacksAndMessages(null);
        AdPlayer scene = currentScene();
        if (scene != null
                && scene.playWhenReady
                && scene.matchesPlayer(player)
                && player.isPlaying() == true) {
            autoHideHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    hideUiLayout();
                }
            }, 1000);
        }

    }

    /**
     * Fills ad views for an ad head and shows or hides the controls by the head's play flag. The
     * logo is hidden once the head is content or a loaded ad.
     */
    private synchronized void refreshSceneUi() {
        AdPlayer scene = currentScene();
        if (scene != null) {
            if (scene.kind == AdPlayer.MediaKind.AD) {
                ui.populateAdViews(this, scene);
            }
            if (scene.playWhenReady) {
                hideUiLayout();
            } else {
                showUiLayoutAndAutoHide();
            }

            if (scene.kind == AdPlayer.MediaKind.CONTENT ||
                    (scene.kind == AdPlayer.MediaKind.AD && scene.adLoaded)) {
                ui.setLogoVisible(false);
            }
        }
        syncUi();
    }

    /**
     * Runs from onPrepared before startScene. It sets ad info, click-through and content
     * interactions for the prepared head.
     */
    private synchronized void onSceneReady() {
        syncUi();

        AdPlayer scene = currentScene();
        if (scene != null) {
            boolean isAdPlayer = (scene.kind == AdPlayer.MediaKind.AD);
            ui.setAdInfoVisible(isAdPlayer, scene.playWhenReady);
            ui.setupClickThrough(this, scene);
            ui.setContentInteractions(this, scene);

            if (scene.playWhenReady) {
                hideUiLayout();
            }
        }
    }

    /**
     * The renderer is always paused. The position is saved only if the head was flagged to play
     * before this call and is bound to the renderer, so a scene that was already stopped keeps its
     * earlier saved position. isUser clears the head's own flag.
     */
    private synchronized void pauseScene(boolean isUser) {
        AppLog.debug(tag, "pauseScene requested: isUser:" + isUser);
        if (scenes.size() == 0) {
            AppLog.debug(tag, "pauseScene: no scene available");
            return;
        }
        AdPlayer scene = scenes.get(0);
        if (scene != null) {
            boolean started = scene.playWhenReady;
            if (isUser) {
                scene.playWhenReady = false;
            }
            player.pause();
            if (scene.matchesPlayer(player) &&
                    started) {
                scene.position = player.getCurrentPosition();
            }
            AppLog.debug(tag,
                    "paused at " + scene.position + ", scene play state: " + scene.playWhenReady + ", mPlayWhenReady: " + playWhenReady
            );
            pauseAndShowUi();
        }
    }

    /**
     * Sets the player-wide intent first, so a nextScene that runs inside startScene can chain
     * playback. When both isUser and shouldPlayNext are true, a head not yet flagged is marked
     * autoPlay before starting. A plain user play (shouldPlayNext false) clears autoPlay
     * afterwards and tracks either resume or play click.
     */
    protected synchronized void playScene(boolean isUser, boolean shouldPlayNext) {
        playWhenReady = true;
        if (shouldPlayNext && isUser) {
            AdPlayer scene = currentScene();
            if (scene != null && !scene.playWhenReady) {
                // remember the play request for the current, not yet playing scene
                scene.autoPlay = true;
            }
        }
        startScene(isUser);

        if (!shouldPlayNext && isUser) {
            AdPlayer scene = currentScene();
            if (scene != null) {
                scene.autoPlay = false;
                if (scene.paused) {
                    scene.tracker.trackResume(scene);
                    notifyEvent(AdEvents.forScene(scene, "resume"));
                } else {
                    scene.tracker.trackPlayClicked(scene);
                }
            }
        }
    }

    /**
     * Runs right after the renderer is told to play. It clears the dirty and replay flags, shows
     * ad info only once the duration is known (greater than 0) and sets the settings icon from
     * whether the renderer is delegated.
     */
    protected synchronized void startSceneUi() {
        AdPlayer scene = currentScene();
        if (scene != null) {
            ui.setLogoVisible(false);
            scene.dirty = false;
            if (scene.kind == AdPlayer.MediaKind.AD) {
                scene.replay = false;
                if (player.getDuration() > 0) {
                    ui.setAdInfoVisible(true, scene.playWhenReady);
                }
            }
            if (scene.playWhenReady) {
                hideUiLayout();
            }
            ui.updateSettingsIcon(player.isDelegated());
        }
        syncUi();
    }

    /**
     * Each run cancels pending polls and reposts itself after 1000 ms only while the head is
     * flagged to play, so a pause that clears the flag ends the loop. Progress work runs only when
     * the position is above 0 and differs from lastPosition. For example, two ticks at 4000 track
     * the playhead once, and the second tick only refreshes the loader and progress view.
     */
    private synchronized void pollUiLayer() {
        AppLog.info("pollUiLayerForUpdates");
        AdPlayer scene = currentScene();
        if (scene != null) {
            if (scene.playWhenReady) {

                ui.setLoaderVisible(
                        (scene.matchesPlayer(player) && !player.isPlaying()) ||
                                (scene.kind == AdPlayer.MediaKind.AD && !scene.adLoaded) ||
                                scene.isBuffering(false)
                );
                ui.toggleFallbackPoster(scene, player);

                ui.updateProgressView(scene.kind, player);

                if (scene.matchesPlayer(player) &&
                        player.getCurrentPosition() > 0 &&
                        player.getCurrentPosition() != lastPosition) {
                    scene.lastUpdateTime = System.currentTimeMillis();
                    ui.setLoaderVisible(
                            (scene.matchesPlayer(player) && !player.isPlaying()) ||
                                    scene.isBuffering(false)
                    );

                    if (scene.matchesPlayer(player)) {
                        scene.tracker.trackPlayhead(scene, player);
                        lastPosition = player.getCurrentPosition();
                        scene.lastPosition = lastPosition;
                    }


                    if (scene.matchesPlayer(player) &&
                            player.getCurrentPosition() > 0) {
                        // "start" and, for auto-played scenes, autoplay are tracked once per
                        // scene, on the first tick with real progress.
                        if (!scene.started) {
                            scene.started = true;
                            scene.tracker.trackStart(scene);
                            notifyEvent(AdEvents.forScene(scene, "start"));
                            if (scene.autoPlay) {
                                scene.tracker.trackAutoplay(scene);
                            }
                            scene.replay = false;
                            syncUi();
                        }
                        // Progress triggers are sent only for non-live streams.
                        if (player.isLive() == false) {
                            ui.sendProgressTriggers(scene, player, this);
                        }
                        updateResumePosition();
                    }
                    // For an ad not yet ended, each progress tick checks the exposure trigger and
                    // refreshes the skip button.
                    if (scene.kind == AdPlayer.MediaKind.AD &&
                            !scene.hasEnded) {
                        AdInfo ad = scene.ad;
                        if (ad != null && ad.getTrigger() > 0) {
                            if (scene.matchesPlayer(player) &&
                                    player.getCurrentPosition() > 0) {
                                checkAdCompletion();
                            }
                        }
                        ui.populateAdSkipButton(scene, player);
                    }
                }
            } else {
                ui.setLoaderVisible(false);
                ui.toggleFallbackPoster(scene, player);
            }
            uiHandler.removeCallbacksAndMessages(null);
            if (scene.playWhenReady) {
                uiHandler.postDelayed(
                        new Runnable() {
                            @Override
                            public void run() {
                                pollUiLayer();
                            }
                        }, 1000
                );
            }
        }
    }

    /**
     * Requests full focus on the music stream with this as listener. A denial is only logged, and
     * playback continues anyway.
     */
    private void requestAudioFocus() {
        AppLog.event("onAudioFocusChange", "requestAudioFocus");
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int result = audioManager.requestAudioFocus(
                this,
                AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN
        );
        if (result != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            AppLog.event("onAudioFocusChange", "Audio channel busy");
        }
    }

    /**
     * Moves scene.position only forward, to the furthest point reached, clamped to duration - 10.
     * For example, duration 60000 and position 59995 store 59990. A backward seek leaves the
     * stored value alone.
     */
    private void updateResumePosition() {
        if (scenes != null) {
            AdPlayer scene = scenes.get(0);
            if (scene != null &&
                    scene.kind == AdPlayer.MediaKind.CONTENT &&
                    scene.matchesPlayer(player) &&
                    player.getCurrentPosition() >= 0 &&
                    player.getDuration() > 0 &&
                    player.getCurrentPosition() < player.getDuration()) {
                int newPos = Math.max(
                        0, Math.min(
                                player.getDuration() - 10, player.getCurrentPosition()
                        )
                );
                if (newPos > scene.position) {
                    // furthest position reached
                    scene.position = newPos;
                }
            }
        }
    }

    /**
     * Returns 0 when the queue is empty or the head is not bound to the renderer.
     */
    protected int getCurrentPosition() {
        AdPlayer scene = currentScene();
        if (scene != null &&
                scene.matchesPlayer(player)) {
            return player.getCurrentPosition();
        }
        return 0;
    }

    /**
     * Returns 0 under the same conditions as getCurrentPosition.
     */
    protected int getDuration() {
        AdPlayer scene = currentScene();
        if (scene != null &&
                scene.matchesPlayer(player)) {
            return player.getDuration();
        }
        return 0;
    }

    /**
     * An ad that has not ended can be force-ended only if it is loaded and its media reports
     * isGoogleIma; otherwise the skip is ignored. An ad that has already ended goes straight to
     * skipAd.
     */
    @Override
    public void skipAdByPlugin() {
        AppLog.debug("adSkippedByAdPlugin");
        AdPlayer scene = currentScene();
        if (scene != null && scene.kind == AdPlayer.MediaKind.AD) {
            if (!scene.hasEnded) {
                if (!scene.adLoaded) {
                    return;
                }
                MediaSourceInfo adMedia = scene.adMedia;
                if (adMedia == null ||
                        !adMedia.isGoogleIma()) {
                    return;
                }
                scene.hasEnded = true;
            }
            skipAd();
        }
    }

    @Override
    public void onAdSkipped() {
        skipAdByPlugin();
    }

    /**
     * Routes to onSurfaceClicked, so the click-through opens only while the head is an ad.
     */
    @Override
    public void onAdClicked() {
        onSurfaceClicked();
    }

    /**
     * A tap on the ad plugin's video shows the controls, as a tap on the player does.
     */
    @Override
    public void onAdTapped() {
        showUiLayoutAndAutoHide();
    }

    /**
     * Only an ended ad can be skipped. It is marked skipped before nextScene(true), which then
     * leaves out the "complete" event for it.
     */
    protected void skipAd() {
        AdPlayer scene = currentScene();
        if (scene != null &&
                scene.kind == AdPlayer.MediaKind.AD &&
                scene.hasEnded) {
            scene.skipped = true;
            scene.tracker.trackSkip(scene);
            notifyEvent(AdEvents.forScene(scene, "skip"));
            nextScene(true);
        }
    }

    // callback from UI
    @Override
    public void onSurfaceClicked() {
        // Content heads ignore surface clicks; only ad heads open the click-through.
        AdPlayer scene = currentScene();
        if (scene != null && scene.kind == AdPlayer.MediaKind.AD) {
            ui.onAdClickThrough(this, scene);
        }
    }

    /**
     * Hiding clears the current line at once through onSubtitle(null). Showing again waits for the
     * next cue from the renderer.
     */
    public void setSubtitlesVisible(boolean visible) {
        subtitlesVisible = visible;
        if (!subtitlesVisible) {
            onSubtitle(null);
        }
    }

    /**
     * Releases the renderer and audio focus; the handlers are cleared only by onViewDestroyed and
     * pausePlayback.
     */
    public void destroyPlayer() {
        // free memory
        if (player != null) {
            player.destroy();
        }
        ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).abandonAudioFocus(this);
    }

    /**
     * Drops consecutive skippable ad heads by recursion until the head is content, a non-skippable
     * ad or missing. For example, [skippable ad, skippable ad, content] recurses twice and leaves
     * content at the head.
     */
    protected synchronized void skipAdIfReady() {
        AdPlayer scene = currentScene();
        if (scene != null &&
                scene.kind == AdPlayer.MediaKind.AD &&
                scene.skippable) {
            nextScene(false);
            skipAdIfReady();
        }
    }

    /**
     * The onBeforeLoad hook runs first. An ad that has not loaded is not passed to the renderer
     * here; startScene requests it through startRequest instead.
     */
    protected synchronized void loadScene() {
        if (scenes.size() == 0) {
            return;
        }
        AppLog.debug(tag, "loadScene");
        onBeforeLoad();
        AdPlayer scene = scenes.get(0);
        if (scene != null) {
            if (scene.kind != AdPlayer.MediaKind.AD ||
                    scene.adLoaded) {
                player.load(
                        scene.adId, scene.adMedia
                );
                refreshSceneUi();
            }

            syncUi();

            if (scene.playWhenReady) {
                hideUiLayout();
            } else {
                showUiLayoutAndAutoHide();
            }
        }

    }

    /**
     * Empty hook that subclasses can override; it runs inside loadScene before the head is loaded.
     */
    protected synchronized void onBeforeLoad() {
    }

    /**
     * Gain restarts through playScene(false, true) only when the head is not running, and
     * startScene then plays only a head whose own flag is still set. Both kinds of loss pause as a
     * user pause with isCast=true, and only once the renderer position is above 0. Ducking is only
     * logged.
     */
    @Override
    public void onAudioFocusChange(int focusChange) {
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                AppLog.event("onAudioFocusChange", "AUDIOFOCUS_GAIN");
                if (!isSceneRunning()) {
                    playScene(false, true);
                }
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                if (player != null &&
                        player.getCurrentPosition() > 0) {
                    AppLog.event("onAudioFocusChange", "AUDIOFOCUS_LOSS_TRANSIENT");
                    pausePlayback(true, true);
                } else {
                    AppLog.event("onAudioFocusChange", "AUDIOFOCUS_LOSS_TRANSIENT SKIPPED");
                }
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
                if (player != null &&
                        player.getCurrentPosition() > 0) {
                    AppLog.event("onAudioFocusChange", "AUDIOFOCUS_LOSS");
                    pausePlayback(true, true);
                } else {
                    AppLog.event("onAudioFocusChange", "AUDIOFOCUS_LOSS SKIPPED");
                }
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                AppLog.event("onAudioFocusChange", "AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK");
                break;
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        AdPlayer scene = currentScene();
        if ((scene != null && scene.completable) || mp == null) {
            AppLog.debug(tag, "onCompletion");
            nextScene(true);
        } else {
            AppLog.debug(tag, "onCompletion skipped");
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        AdPlayer scene = currentScene();
        if (scene != null && !scene.errored) {
            AppLog.debug(tag, "onError");
            scene.errored = true;
            ErrorCode previousError;
            if (scene.kind == AdPlayer.MediaKind.CONTENT) {
                previousError = ErrorCode.of(ErrorType.EC_900);
            } else {
                previousError = ErrorCode.of(ErrorType.EC_900);
                if (mp != null) {
                    if (what == MediaPlayer.MEDIA_ERROR_UNKNOWN) {
                        previousError = ErrorCode.of(ErrorType.EC_900);
                    }

                    if (what == MediaPlayer.MEDIA_ERROR_SERVER_DIED) {
                        previousError = ErrorCode.of(ErrorType.EC_900);
                        previousError.setMessage("Media server died.");
                    }

                    if (extra == MediaPlayer.MEDIA_ERROR_MALFORMED) {
                        previousError = ErrorCode.of(ErrorType.EC_405);
                        previousError.setMessage(
                                "Bitstream is not conforming to the related coding standard or file spec."
                        );
                    }

                    if (extra == MediaPlayer.MEDIA_ERROR_IO &&
                            scene.lastPosition <= 0) {
                        previousError = ErrorCode.of(ErrorType.EC_401);
                        previousError.setMessage("File or network related operation errors.");
                    }

                    if (extra == MediaPlayer.MEDIA_ERROR_UNSUPPORTED) {
                        previousError = ErrorCode.of(ErrorType.EC_405);
                        previousError.setMessage(
                                "Bitstream is conforming to the related coding standard or file spec, " +
                                        "but the media framework does not support the feature."
                        );
                    }

                    if (extra == MediaPlayer.MEDIA_ERROR_TIMED_OUT) {
                        previousError = ErrorCode.of(ErrorType.EC_402);
                        previousError.setMessage(
                                "Some operation takes too long to complete."
                        );
                    }
                }
            }
            AppLog.debug(tag, "onError: trackers trigger: " + previousError);
            scene.tracker.trackError(scene, previousError);
            if (scene.kind == AdPlayer.MediaKind.AD) {
                adListener.onVtnAdError();
            }
            nextScene(false);
        } else {
            AppLog.debug(tag, "onError skipped");
        }
        return true;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        AppLog.debug(tag, "onPrepared");
        if (scenes.size() == 0) {
            return;
        }
        AdPlayer scene = scenes.get(0);
        if (scene != null) {
            AppLog.verbose(
                    tag, "onPrepared starts at " + scene.position
            );
            if (scene.position > 0 && scene.matchesPlayer(player)) {
                player.seekTo(scene.position);
            }
            if (scene.playWhenReady) {
                requestAudioFocus();
            }
            onSceneReady();
            if (scene.playWhenReady) {
                startScene(false);
            }
        }
    }

    @Override
    public void onSubtitle(String text) {
        ui.setSubtitle(
                subtitlesVisible == true ? text : null
        );
    }

    public Context getContext() {
        return context;
    }
}
