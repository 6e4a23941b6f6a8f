/*
 * Runs one IMA ad session on top of a VideoPlaybackAdapter. init() creates an AdsLoader and a
 * VideoAdPlayer whose load, play, pause and stop calls go to the adapter. requestAds() builds a
 * display container and a request; the loader answers through onAdsManagerLoaded() or onAdError(),
 * and the manager's LOADED event starts playback and reports prepared. Adapter and SDK end events
 * pass through finishWithCompletion(), finishWithError() or skip(), which share the finished flag,
 * so the client gets at most one end callback. pause() and resume() act on the AdsManager and do
 * nothing until it has loaded.
 */
package com.jalnelin.ad.ima;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.ViewGroup;

import sdk.core.util.AppLog;

import com.google.ads.interactivemedia.v3.api.AdDisplayContainer;
import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.ads.interactivemedia.v3.api.AdsLoader;
import com.google.ads.interactivemedia.v3.api.AdsManager;
import com.google.ads.interactivemedia.v3.api.AdsManagerLoadedEvent;
import com.google.ads.interactivemedia.v3.api.AdsRequest;
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;
import com.google.ads.interactivemedia.v3.api.player.ContentProgressProvider;
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;
import com.jalnelin.player.controls.PlayerListener;

class ImaAdManager
        implements AdErrorEvent.AdErrorListener,
        AdsLoader.AdsLoadedListener,
        AdEvent.AdEventListener
{

    private VideoAdPlayer videoAdPlayer;
    private ContentProgressProvider contentProgressProvider;
    private final Context context;
    private ImaSdkFactory sdkFactory;
    private AdsLoader adsLoader;
    /**
     * Set only in onAdsManagerLoaded() and reset to null on every teardown, so null means the ad
     * is either not loaded yet or already destroyed.
     */
    private AdsManager adsManager;
    private ViewGroup adContainer;
    private AdDisplayContainer adDisplayContainer;
    private VideoPlaybackAdapter playbackAdapter;
    /**
     * Never reset, so after one completion, error or skip, this instance ignores every later end
     * event.
     */
    private boolean finished = false;
    private MediaPlayer.OnErrorListener errorListener;
    private MediaPlayer.OnPreparedListener preparedListener;
    private MediaPlayer.OnCompletionListener completionListener;
    private PlayerListener interactionListener;

    public ImaAdManager(Context context, VideoPlaybackAdapter playbackAdapter, ViewGroup adDisplayContainer) {
        this.context = context;
        this.playbackAdapter = playbackAdapter;
        this.adContainer = adDisplayContainer;

        // Create an AdsLoader.
        init();
    }

    /**
     * Destroys the AdsManager and resets the adapter before the client listener runs, so the
     * client sees a torn-down player; the listener receives a null MediaPlayer.
     */
    private void finishWithCompletion()
    {
        if (finished)
            return;
        finished = true;



        if (adsManager != null) {

            adsManager.destroy();
            if(playbackAdapter!=null){ playbackAdapter.reset(); }
            adsManager = null;
        }

        if (completionListener != null)
            completionListener.onCompletion(null);
    }

    /**
     * Uses the same teardown as completion, but reports through the error listener with a null
     * player and both what and extra set to 0.
     */
    private void finishWithError()
    {
        if (finished)
            return;
        finished = true;


        if (adsManager != null) {
            adsManager.destroy();

            if(playbackAdapter!=null){ playbackAdapter.reset(); }
            adsManager = null;
        }

        if (errorListener != null)
            errorListener.onError(null, 0,0);

    }

    /**
     * Reached both from the adapter's prepared callback and from the LOADED ad event, so the
     * client listener can run more than once.
     */
    private void notifyPrepared()
    {
        if (preparedListener != null) {
            preparedListener.onPrepared(null);
        }
    }

    /**
     * Acts only when an interaction listener is set. Without one, a SKIPPED event leaves finished
     * false and the manager alive, so a later completion or error can still end the ad.
     */
    private void skip()
    {
        if (interactionListener != null) {
            if (finished)
                return;
            finished = true;

            interactionListener.onAdSkipped();

            // destroyManager() does the same teardown but sends no completion or error callback,
            // so onAdSkipped() is the only end signal here.
            destroyManager();
        }
    }

    private void setupCallbacks() {

        // IMA drives ad playback through this object: load, play, pause and stop are delegated to
        // the adapter, and resumeAd() reuses playAd().
        videoAdPlayer = new VideoAdPlayer() {

            public int getVolume() {
                return 0;
            }

            @Override
            public void loadAd(String url) {
                playbackAdapter.loadVideo(url);
            }

            @Override
            public void playAd() {
                playbackAdapter.play();
            }

            @Override
            public void resumeAd() {
                playAd();
            }

            @Override
            public void stopAd() {
                playbackAdapter.stop();
            }

            @Override
            public void pauseAd() {
                playbackAdapter.pause();
            }

            @Override
            public void addCallback(VideoAdPlayerCallback videoAdPlayerCallback) {
            }

            @Override
            public void removeCallback(VideoAdPlayerCallback videoAdPlayerCallback) {
            }

            // Reports VIDEO_TIME_NOT_READY while the adapter's duration is zero or negative, for
            // example 0 or -1. After that it passes the adapter's position and duration through
            // unchanged.
            @Override
            public VideoProgressUpdate getAdProgress() {
                if (playbackAdapter.getDuration() <= 0)
                    return VideoProgressUpdate.VIDEO_TIME_NOT_READY;
                return new VideoProgressUpdate(playbackAdapter.getCurrentPosition(), playbackAdapter.getDuration());
            }
        };

        contentProgressProvider = new ContentProgressProvider() {
            @Override
            public VideoProgressUpdate getContentProgress() {
                if (playbackAdapter.getDuration() <= 0)
                    return VideoProgressUpdate.VIDEO_TIME_NOT_READY;
                return new VideoProgressUpdate(playbackAdapter.getCurrentPosition(), playbackAdapter.getDuration());
            }
        };

        videoAdPlayer.addCallback(new VideoAdPlayer.VideoAdPlayerCallback() {
            public void onEnded() {
                AppLog.logInfo("ImaExample", "mVideoAdPlayer: onEnded");
            }

            public void onLoaded() {
            }

            public void onPause() {
                AppLog.logInfo("ImaExample", "mVideoAdPlayer: onPause");
            }

            public void onPlay() {
                AppLog.logInfo("ImaExample", "mVideoAdPlayer: onPlay");
            }

            public void onResume() {
                AppLog.logInfo("ImaExample", "mVideoAdPlayer: onResume");
            }

            public void onVolumeChanged(int volume) {
            }

            public void onError() {
                AppLog.logError("GOOGLE_IMA","mVideoAdPlayer: onError");
                finishWithError();
            }
        });

    }

    /**
     * Runs once, from the constructor. Registering this object on the loader is what routes the
     * answer to an ad request into onAdsManagerLoaded() or onAdError().
     */
    private void init() {
        sdkFactory = ImaSdkFactory.getInstance();
        adsLoader = sdkFactory.createAdsLoader(this.context);

        adsLoader.addAdErrorListener(this);
        adsLoader.addAdsLoadedListener(this);

        setupCallbacks();
    }

    /**
     * Tears down without any client callback and without touching finished; repeat calls do
     * nothing because adsManager has been nulled.
     */
    public void destroyManager(){
        if (adsManager != null) {

            adsManager.destroy();

            if(playbackAdapter!=null){ playbackAdapter.reset(); }
            adsManager = null;
        }
    }

    /**
     * The adapter gets a wrapper rather than the client listener, so an adapter completion goes
     * through finishWithCompletion(), with its teardown and once-only guard.
     */
    public void setOnCompletionListener(
            MediaPlayer.OnCompletionListener listener
    ){
        completionListener = listener;

        if(playbackAdapter!=null) {
            playbackAdapter.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    finishWithCompletion();
                }
            });
        }
    }

    public void setOnErrorListener(
            MediaPlayer.OnErrorListener error_listener
    ) {
        errorListener = error_listener;

        if(playbackAdapter!=null) {
            playbackAdapter.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                    finishWithError();
                    // Returning true marks the error as handled, under the
                    // MediaPlayer.OnErrorListener contract.
                    return true;
                }
            });
        }
    }

    public void setOnPreparedListener(
            MediaPlayer.OnPreparedListener prepared_listener
    ){
        preparedListener = prepared_listener;
        if(playbackAdapter!=null) {
            playbackAdapter.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    notifyPrepared();
                }
            });
        }
    }

    public void setInteractionListener(
        PlayerListener interaction_listener
    ){
        interactionListener = interaction_listener;
    }


    /**
     * Each call builds a new display container bound to videoAdPlayer and adContainer, and it
     * relies on init() having created the loader and player. The answer arrives later at
     * onAdsManagerLoaded() or onAdError().
     */
    protected void requestAds(String adTagUrl) {
        adDisplayContainer = sdkFactory.createAdDisplayContainer();
        adDisplayContainer.setPlayer(videoAdPlayer);
        adDisplayContainer.setAdContainer(adContainer);
        AppLog.logNotice("GOOGLE IMA TAG: " +adTagUrl);
        // Create the ads request.

        AdsRequest request = sdkFactory.createAdsRequest();
        request.setAdTagUrl(adTagUrl);
        request.setAdDisplayContainer(adDisplayContainer);
        request.setContentProgressProvider(contentProgressProvider);

        // Request the ad. After the ad is loaded, onAdsManagerLoaded() will be called.
        adsLoader.requestAds(request);
    }

    /**
     * Divides the adapter value by 1000 with integer truncation; for example, 12500 becomes 12 and
     * 999 becomes 0.
     */
    public int getBufferedPosition() {
        if (playbackAdapter != null)
            return playbackAdapter.getBufferedPosition()/1000;
        return 0;
    }

    public int getCurrentPosition() {
        if (playbackAdapter != null)
            return playbackAdapter.getCurrentPosition()/1000;
        return 0;
    }

    public int getDuration() {
        if (playbackAdapter != null)
            return playbackAdapter.getDuration()/1000;
        return 0;
    }

    public boolean isPlaying() {
        if (playbackAdapter != null)
            return playbackAdapter.isPlaying();
        return false;
    }

    /**
     * Acts on the AdsManager rather than the adapter, so calls made before onAdsManagerLoaded() or
     * after teardown do nothing.
     */
    public void pause(){
        if(adsManager!=null)
            adsManager.pause();
    }

    public void resume(){
        if(adsManager!=null)
            adsManager.resume();
    }

    /**
     * Any error from the loader or from the manager is logged with its message, code and type,
     * then ends the session through the guarded error path.
     */
    @Override
    public void onAdError(AdErrorEvent adErrorEvent) {
        AppLog.logWarning("GOOGLE_IMA","Ad Error: " + adErrorEvent.getError().getMessage());
        AppLog.logWarning("GOOGLE_IMA","Ad getErrorCode: " + adErrorEvent.getError().getErrorCode());
        AppLog.logWarning("GOOGLE_IMA","Ad getErrorType: " + adErrorEvent.getError().getErrorType());
        finishWithError();
    }

    @Override
    public void onAdEvent(AdEvent adEvent) {
        AppLog.logInfo("ImaExample", "Event: " + adEvent.getType());
        switch (adEvent.getType()) {
            // adsManager is non-null here, because onAdsManagerLoaded() assigns it before calling
            // init(), and that init() leads to this event.
            case LOADED:
                // Start the ad as soon as it is loaded.
                adsManager.start();
                notifyPrepared();
                break;
            // The manager is destroyed and nulled before finishWithCompletion(), whose own
            // teardown then finds null and only notifies the client. The null check also skips
            // everything when a skip or error has already torn the ad down.
            case ALL_ADS_COMPLETED:
                if (adsManager != null) {
                    adsManager.destroy();
                    if(playbackAdapter!=null){ playbackAdapter.reset(); }
                    adsManager = null;
                    finishWithCompletion();
                }
                break;
            case CLICKED:
                if (interactionListener != null)
                    interactionListener.onAdClicked();
                break;
            case SKIPPED:
                skip();
                break;
            case TAPPED:
                if (interactionListener != null)
                    interactionListener.onAdTapped();
                break;
        }
    }

    /**
     * Listeners are attached before init(), so the LOADED event that follows init() reaches
     * onAdEvent().
     */
    @Override
    public void onAdsManagerLoaded(AdsManagerLoadedEvent adsManagerLoadedEvent) {
        // The ads manager is loaded so we will get a reference to it
        adsManager = adsManagerLoadedEvent.getAdsManager();
        // Attach event and error listeners
        adsManager.addAdErrorListener(this);
        adsManager.addAdEventListener(this);

        // Initialize the ads manager. Ads will be requested here.
        adsManager.init();
    }

}
