/*
 * Plays a live stream as an ordered list of scenes (ad and content players) and puts live ads at
 * the front of that list while an ad break is open. An AdBreakDetector reports break state to
 * handleAdBreak, which opens a break window of at most five minutes and queues ad scenes through
 * insertLiveAd. onBeforeLoad also places an ad ahead of content while that window lasts.
 * createStoryboard builds the pre-roll, content and post-roll scenes. The cast button stays hidden
 * until a broadcast reports a cast device, and the receiver behind it is registered at setup and
 * unregistered on pause and in destroyPlayer.
 */
package com.jalnelin.player.controls;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.util.Log;
import android.view.View;

import com.jalnelin.ad.VtnAdListener;
import com.jalnelin.ad.model.AdInfo;
import com.jalnelin.ad.model.AdError;
import com.jalnelin.cast.VtnCastUtil;
import com.jalnelin.player.R;
import com.jalnelin.player.VtnPlayerListener;
import com.jalnelin.player.live.SocketClient;
import com.jalnelin.player.live.adbreak.AdBreakDetector;
import com.jalnelin.player.live.adbreak.AdBreakListener;
import com.jalnelin.player.live.adbreak.AdBreakState;
import com.jalnelin.player.model.AdSource;
import com.jalnelin.player.model.MediaItem;
import com.jalnelin.player.playback.MediaSourceInfo;
import com.jalnelin.player.playback.Renderer;
import com.jalnelin.utils.VtnFullscreenListener;
import com.jalnelin.utils.VtnUiController;

import sdk.core.util.AppLog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

class LiveController extends AbstractScenePlayer {
    private AdSource adSource;
    private SocketClient socketClient;
    /**
     * Shared log tag for socket, ad-break and cast receiver messages.
     */
    private final String socketLogTag = LiveController.class.getSimpleName() + "_VTNSOCKET";
    /**
     * inAdBreak and adBreakEndTime together form the break window. isAdBreakRunning needs both, so
     * a window also lapses once the clock passes adBreakEndTime, even while inAdBreak stays true.
     */
    private boolean inAdBreak = false;
    private long adBreakEndTime;
    /**
     * Read by insertLiveAd before it builds a new ad: the head entry is moved to index 0 of scenes
     * instead.
     */
    private List<AdPlayer> pendingAds = new ArrayList<AdPlayer>();
    /**
     * Used inside anonymous classes, where this is the inner object (for example the AdPlayer in
     * insertLiveAd), to reach this controller's methods and context.
     */
    private final LiveController self;

    private final String appKey;

    /**
     * Latest state delivered by the detector. It is null until the first callback, and while null
     * handleAdBreak does nothing.
     */
    private AdBreakState currentAdBreak;
    private AdBreakDetector adBreakDetector;

    public LiveController(Context context,
                          MediaItem videoMetadata,
                          Renderer renderer,
                          PlayerUiController ui,
                          VtnPlayerListener playerListener,
                          VtnFullscreenListener fullscreenListener,
                          VtnUiController uiController,
                          VtnAdListener adListener, final String appKey) {

        super(context,
                videoMetadata,
                renderer,
                ui,
                playerListener,
                fullscreenListener,
                uiController,
                adListener);

        this.appKey = appKey;

        self = this;

        // A socket client exists only for items with socket events, which is why destroyPlayer
        // checks it for null.
        if (videoMetadata.hasSocketEvents()) {
            setupSocketClient();
        } else {
            if (socketClient != null) {
                socketClient.disconnect();
            }
        }

        // Detection is started only for items with live ads. startAdBreakDetection also requires
        // the ad source to be enabled.
        if (videoMetadata.hasLiveAds()) {
            startAdBreakDetection();
        }

        // Runs last. It hides the cast button, registers the cast receiver and starts the cast
        // connection with the app key.
        setupCastButton();
    }

    /**
     * Opens the break window, for example seconds = 300 gives an end time 300000 ms after now.
     */
    private void startAdBreak(int seconds) {
        inAdBreak = true;
        adBreakEndTime = System.currentTimeMillis() + (seconds * 1000);
        AppLog.info(socketLogTag, "LIVE AD BREAK: " + inAdBreak + ", AUTO END AT " + new Date(adBreakEndTime));
    }

    /**
     * Returns true only when an ad scene was placed at index 0 of scenes before returning. With
     * force, the ad is only requested and false is returned, and onAdLoaded inserts it later. The
     * ad copies playWhenReady from the current head scene, so it plays or waits the same way.
     */
    private boolean insertLiveAd(boolean force) {
        if (!videoMetadata.hasLiveAds()) {
            return false;
        }

        boolean autoPlay = false;

        if (scenes.size() > 0) {
            autoPlay = scenes.get(0).playWhenReady;
        }

        if (videoMetadata.hasLiveAds()) {
            AppLog.debug(socketLogTag, "createLiveAdBreak: " + force);

            // Queued ads are used before a new one is built.
            if (pendingAds.size() > 0) {
                AdPlayer nextAd = pendingAds.remove(0);
                nextAd.playWhenReady = autoPlay;
                scenes.add(0, nextAd);
                return true;
            }

            AdPlayer liveAd = new AdPlayer() {

                @Override
                public void onAdLoaded(AdInfo adInfo) {
                    super.onAdLoaded(adInfo);
                    AppLog.debug(socketLogTag, "onAdLoaded: " + force);
                    // A forced ad joins the scenes only if the break window is still open when it
                    // loads. Otherwise the loaded ad is not played. When it is added, current
                    // playback pauses, the ad goes to the front, and it is loaded and played.
                    if (force) {
                        if (isAdBreakRunning()) {
                            pausePlayback(false, true);
                            // Here this is the ad itself, so the loaded ad becomes the head scene.
                            scenes.add(0, this);
                            loadScene();
                            self.playScene(false, true);
                        }
                    }
                }

                @Override
                public void onAdError(AdError error) {
                    super.onAdError(error);
                    AppLog.debug(socketLogTag, "onAdError: " + force);
                }
            };

            liveAd.adTag = videoMetadata.getAdSource().getAdTag();
            liveAd.mediaConfig = videoMetadata;
            liveAd.kind = AdPlayer.MediaKind.AD;
            liveAd.position = 0;
            liveAd.adLoaded = false;
            // onBeforeLoad reads forceLoad on the head scene before deciding whether to insert an
            // ad.
            liveAd.forceLoad = true;
            liveAd.skippable = true;
            liveAd.playWhenReady = autoPlay;

            // Forced mode queues nothing now, hence false.
            if (force) {
                liveAd.requestAd(this.context);
                return false;
            } else {
                scenes.add(0, liveAd);
                return true;
            }
        }

        return false;
    }

    private boolean isAdBreakRunning() {
        return (inAdBreak && adBreakEndTime > System.currentTimeMillis());
    }

    /**
     * An active break with no open window opens a 300-second window, then inserts one ad and
     * breakCount - 1 more, each at index 0, and restarts playback at the head. For example,
     * breakCount 3 runs the first insert plus i = 1 and 2, giving three ads. A breakCount of 1 or
     * less gives one ad. If the first insert fails, nothing else happens, but the window stays
     * open.
     */
    private void handleAdBreak() {
        if (currentAdBreak != null) {
            AppLog.info("AD_BREAK: " + currentAdBreak.isBreakActive());
            if (currentAdBreak.isBreakActive()) {
                if (!isAdBreakRunning()) {
                    int maxBreakSeconds = 60 * 5;
                    startAdBreak(maxBreakSeconds);
                    if (insertLiveAd(false)) {
                        for (int i = 1; i < videoMetadata.getAdSource().getBreakCount(); ++i) {
                            insertLiveAd(false);
                        }

                        pausePlayback(false, true);
                        loadScene();
                        playScene(false, true);
                    }
                }
            } else {
                // An inactive state closes the flag only if it was set. The posted check runs
                // later and skips the ad only if no new break has set inAdBreak again in the
                // meantime.
                if (inAdBreak) {
                    inAdBreak = false;

                    postToUi(new Runnable() {
                        @Override
                        public void run() {
                            if (!inAdBreak) {
                                skipAdIfReady();
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Both the break endpoint and the break key are added as sources. Each reported state is
     * stored and then handled at once.
     */
    private void startAdBreakDetection() {
        if (!videoMetadata.hasLiveAds()) {
            return;
        }

        if (!videoMetadata.getAdSource().isEnabled()) {
            return;
        }

        adSource = videoMetadata.getAdSource();

        adBreakDetector = new AdBreakDetector(context);
        adBreakDetector.addSource(adSource.getBreakEndpoint());
        adBreakDetector.addSource(adSource.getBreakKey());
        adBreakDetector.setListener(new AdBreakListener() {
            @Override
            public void onAdBreak(AdBreakState state) {
                currentAdBreak = state;
                handleAdBreak();
            }
        });

        adBreakDetector.start();
    }

    // Shows or hides the cast button as cast devices appear on or leave the network
    private BroadcastReceiver castEventReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctx, Intent intent) {
            // Only the two known message values change the button, and any other message is
            // ignored.
            String message = intent.getStringExtra("message");
            Log.d(socketLogTag, "Got message: " + message);
            if ("MSG_CAST_DEVICE_AVAILABLE".equals(message)) {
                if (ui == null) {
                    return;
                }
                // The visibility change is posted to the content view's queue rather than applied
                // inside onReceive.
                ui.getContentView().post(new Runnable() {
                    @Override
                    public void run() {
                        ui.getContentView().findViewById(R.id.vtn_btn_cast).setVisibility(View.VISIBLE);
                    }
                });
            } else if ("MSG_NO_CAST_DEVICE_ON_NETOWRK".equals(message)) {
                if (ui == null) {
                    return;
                }
                ui.getContentView().post(new Runnable() {
                    @Override
                    public void run() {
                        ui.getContentView().findViewById(R.id.vtn_btn_cast).setVisibility(View.INVISIBLE);
                    }
                });
            }
        }
    };

    /**
     * On click, the cast prompt opens only from an Activity context on API level HONEYCOMB or
     * later, because getFragmentManager is used. Playback is paused before the prompt is shown.
     */
    private void setupCastButton() {
        ui.getContentView().findViewById(R.id.vtn_btn_cast).setVisibility(View.INVISIBLE);
        registerCastReceiver();
        VtnCastUtil.connect(context, this.appKey);
        ui.getContentView().findViewById(R.id.vtn_btn_cast).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!(self.context instanceof Activity)) {
                    return;
                }

                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                    return;
                }

                self.pausePlayback(true, false);

                Activity activity = (Activity) self.context;
                FragmentManager fmgr = activity.getFragmentManager();
                VtnCastUtil.showCastPrompt(fmgr, videoMetadata.getCastReceiverId(),
                        videoMetadata.getTitle(),videoMetadata.getPosterUrl());
            }
        });
    }

    /**
     * The client is built over the item and player, and destroyPlayer disconnects it.
     */
    private void setupSocketClient() {
        if (!videoMetadata.hasSocketEvents()) {
            return;
        }

        socketClient = new SocketClient(videoMetadata, player, new SocketClient.Callback() {
            @Override
            public void pauseMedia(int seconds) {
            }

            @Override
            public void resumeMedia() {
            }
        });
    }

    /**
     * Appends the scenes in the order pre-roll, content, post-roll, then loads. With initial
     * false, the player is marked ended and completion is reported. The replay and autoStart flags
     * are true only for a later build when there are no socket events.
     */
    @Override
    protected void createStoryboard(boolean initial) {

        // scenario feeds the replay and autoStart flags of the pre-roll and content scenes.
        boolean scenario = true;

        if (!initial) {
            ended = true;
            playerListener.onVtnVideoEvent(AdEvents.create(AdEvents.Category.VIDEO, "playback_completed"));
            playerListener.onVtnVideoPlaybackCompleted();
        }

        if (initial || videoMetadata.hasSocketEvents()) {
            scenario = false;
        }

        // Ads are added on the first build, or when the ad policy allows replay.
        boolean replayAds = initial || videoMetadata.getAdPolicy().isReplayAllowed();

        if (!initial) {
            AppLog.info("replayAds: " + videoMetadata.getAdPolicy().isReplayAllowed());
        }

        if (videoMetadata.hasPreRoll() && replayAds) {
            AdPlayer preRoll = new AdPlayer();
            preRoll.adTag = videoMetadata.getPreRollConfig().getAdTag();
            preRoll.mediaConfig = videoMetadata;
            preRoll.replay = scenario;
            preRoll.kind = AdPlayer.MediaKind.AD;
            preRoll.position = 0;
            preRoll.adLoaded = false;
            preRoll.autoStart = preRoll.replay;
            scenes.add(preRoll);
        }

        AdPlayer videoScene = new AdPlayer();
        videoScene.adId = videoMetadata.getStreamUrl();
        videoScene.mediaConfig = videoMetadata;
        videoScene.kind = AdPlayer.MediaKind.CONTENT;
        // A negative start position is clamped, for example -5 becomes 0.
        videoScene.position = Math.max(0, videoMetadata.getStartPosition());
        videoScene.replay = scenario;
        videoScene.autoStart = videoScene.replay;
        videoScene.adMedia = new MediaSourceInfo(videoMetadata);
        scenes.add(videoScene);

        if (videoMetadata.hasPostRoll() && replayAds) {
            // Unlike the pre-roll and content scenes, the post-roll has replay and autoStart left
            // unset here.
            AdPlayer postRoll = new AdPlayer();
            postRoll.adTag = videoMetadata.getPostRollConfig().getAdTag();
            postRoll.mediaConfig = videoMetadata;
            postRoll.kind = AdPlayer.MediaKind.AD;
            postRoll.position = 0;
            postRoll.adLoaded = false;
            scenes.add(postRoll);
        }

        // Loading starts only after all scenes are appended in order.
        loadScene();
    }

    /**
     * Tears down the base player first, then the cast receiver, the socket and the detector. The
     * last two are null-checked because they exist only when the item has those features.
     */
    @Override
    public void destroyPlayer() {
        super.destroyPlayer();
        unregisterCastReceiver();
        if (socketClient != null) {
            socketClient.disconnect();
        }

        if (adBreakDetector != null) {
            adBreakDetector.stop();
        }
    }

    @Override
    protected synchronized void onBeforeLoad() {
        super.onBeforeLoad();
        if (!videoMetadata.hasLiveAds()) {
            return;
        }
        if (isAdBreakRunning()) {
            AdPlayer ad = null;
            if (scenes.size() > 0) {
                ad = scenes.get(0);
            }


            if (ad == null) {
                return;
            }

            if (ad.kind == AdPlayer.MediaKind.CONTENT) {
                if (!ad.forceLoad) {
                    insertLiveAd(false);
                }
            }
        }

    }

    /**
     * unregisterReceiver throws IllegalArgumentException when the receiver is not registered. That
     * exception is ignored, so unregistering both in onPause and in destroyPlayer does not fail.
     */
    public void unregisterCastReceiver() {
        try {
            context.unregisterReceiver(castEventReceiver);
        } catch (IllegalArgumentException e) {}
    }

    /**
     * Listens for the cast events action. PlayerController.onResume calls this again after onPause
     * unregistered it.
     */
    public void registerCastReceiver() {
        context.registerReceiver(castEventReceiver, new IntentFilter("VTN_INTENT_FILTER_CAST_EVENTS"));
    }
}
