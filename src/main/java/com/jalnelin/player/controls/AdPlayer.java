package com.jalnelin.player.controls;

import android.content.Context;
import android.os.Handler;

import com.jalnelin.ad.loader.AdEventListener;
import com.jalnelin.ad.model.AdInfo;
import com.jalnelin.ad.loader.AdRequester;
import com.jalnelin.ad.model.AdError;
import com.jalnelin.ad.model.AdRequest;
import com.jalnelin.player.model.MediaConfig;
import com.jalnelin.player.playback.MediaSourceInfo;
import com.jalnelin.player.playback.Renderer;

import sdk.core.util.AppLog;
import sdk.core.util.ErrorCode;
import sdk.core.util.ErrorType;

import java.util.Date;
import java.util.HashMap;

public class AdPlayer extends BasePlaybackState implements AdEventListener {

    public enum MediaKind {type, CONTENT, AD}

    public MediaKind kind;

    public String adId;

    protected String adTag;

    protected int position = 0;

    public boolean adLoaded = false;

    protected boolean failed = false;

    protected boolean playWhenReady = false;

    protected boolean requested = false;

    public boolean hasEnded = false;

    public int lastPosition = 0;

    public boolean seeking = false;

    public AdTracker tracker;

    private boolean timedOut = false;

    private Handler timeoutHandler;




    protected HashMap<String, String> requestParams;




    protected boolean replay;

    public MediaConfig mediaConfig;

    private AdRequester adRequest;

    protected AdInfo ad;

    public MediaSourceInfo adMedia;


    private AbstractScenePlayer listener;

    /** A scene whose completion advances the queue (a renderer that reports a MediaPlayer). */
    public boolean completable = true;

    /** The scene's error was reported; skipped: the user or the ad plugin skipped it. */
    public boolean errored = false;

    public boolean skipped = false;

    /** Started by autoplay rather than by a user play. */
    public boolean autoPlay = false;

    /** An inserted live-break ad, dropped when the break ends. */
    public boolean skippable = false;

    /** Set on live-break ads: the ad is loaded and played even ahead of content. */
    public boolean forceLoad = false;

    public boolean autoStart = false;

    public boolean dirty = false;

    public boolean stalled = false;

    public boolean hasPoster = false;

    /** When the poll last saw the playhead move, in ms since the epoch. */
    public long lastUpdateTime = 0;

    public int adCount = 0;

    public int contentCount = 0;

    public int progressPercent = 0;

    public int contentPosition = 0;

    public int bufferedPosition = 0;

    public String mediaState;

    /**
     * True while the playhead, once moving, has not moved for 3 s (10 s with exit).
     */
    public boolean isBuffering(boolean exit) {
        if (lastUpdateTime == 0 || !playWhenReady) return false;
        long still = System.currentTimeMillis() - lastUpdateTime;
        return exit ? (still > 10000) : (still > 3000);
    }


    public AdPlayer() {
        tracker = new AdTracker();
    }



    private boolean matchesAdId(String id) { return (adId != null) && adId.equalsIgnoreCase(id); }

    public void requestAd(Context context) {
        startRequest(context, null);
    }

    /**
     * Runs once per instance: requested blocks later calls even with another listener.
     */
    public void startRequest(Context context, AbstractScenePlayer listener) {
        if (requested) return;

        requested = true;

        this.listener = listener;

        if (adRequest == null) {

            adRequest = new AdRequester(context, this);

            AdRequest request = new AdRequest();

            request.requestData = mediaConfig.getAdRequestConfig().getRequestData();

            adRequest.load(adTag, request, requestParams);


            if (timeoutHandler != null) timeoutHandler.removeCallbacksAndMessages(null);

            // Seconds to milliseconds, e.g. 8 becomes 8000; zero or less sets no timeout.
            long timeout = mediaConfig.getAdRequestConfig().getTimeoutSeconds() * 1000;

            if (timeout > 0) {

                AppLog.info("AD REQ. AT " + new Date() + " WILL TIMEOUT AT " + new Date((System.currentTimeMillis() + timeout)));

                // new Handler() binds to the calling thread's Looper, so this must run on a thread
                // that has one.
                timeoutHandler = new Handler();
                timeoutHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Fires only if nothing arrived yet; routing through onAdError sets failed
                        // so a later onAdLoaded is dropped.
                        if ( (!failed) && (!adLoaded) ) {
                            AppLog.info("AD TIMEOUT");

                            timedOut = true;

                            onAdError((AdError) null);
                        }
                    }
                }, timeout);
            }

        }
    }

    // Ad events
    @Override
    public void onAdLoaded(AdInfo ad) {

        // A load arriving after an error or timeout is discarded; after a timeout it is passed to
        // the tracker as EC_301.
        if (failed) {

            if (timedOut) {

                ErrorCode errorCode = ErrorCode.of(ErrorType.EC_301);

                errorCode.setMessage("Ad session timeout");

                tracker.trackError(this, errorCode);
            }

            return;
        }

        this.ad = ad;

        adLoaded = true;

        adCount = 1;

        // The media URL doubles as the ad id that matchesPlayer compares, ignoring case, with the
        // renderer's URL.
        adId = ad.getMediaUrl();

        adMedia = new MediaSourceInfo(ad);

        if (listener != null) {

            PlayerUiController ui = listener.ui;

            if (ui != null) {

                adMedia.setContainer(ui.getOverlayView());
            }
        }

        // Loads the scene only when this player is the current one; starts it only if
        // playWhenReady was set.
        if (listener != null) {

            if (listener.isCurrentScene(this)) {
                listener.loadScene();

                if (playWhenReady) listener.playScene(false, true);
            }
        }


    }

    @Override
    public void onAdError(AdError error) {

        // An ad that timed out or failed already gave up its place; a late error must not reach
        // the scene that plays now.
        if (failed) return;

        failed = true;

        if (listener != null) listener.onError(null, 0, 0);
    }

    protected boolean matchesPlayer(Renderer player) {
        String url = player.getUrl();

        return matchesAdId(url);
    }

    /**
     * Content starts at once; an ad starts only after it has loaded.
     */
    public void playWhenReady(Renderer player) {

        if (playWhenReady) {
            if ( (kind != MediaKind.AD) || (adLoaded) ) player.start();
        }
    }

    @Override
    public String toString() {

        return kind + ", " + position + ", " + playWhenReady + ", " + failed;
    }

}
