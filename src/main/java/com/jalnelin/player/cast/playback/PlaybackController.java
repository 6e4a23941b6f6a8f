/*
 * Plays a cast session on the active cast device as a strict sequence: pre-roll ad, then content,
 * then post-roll ad. loadCast fetches the media item through PlayerRequest; on success
 * refreshDevice and update start the first segment. playNextSegment picks the next segment,
 * guarded by once-only flags. While a segment is active, trackProgress polls the device every 2000
 * ms and reports start, quartiles and completion through the current AdPlayer's tracker. Segments
 * are matched to device stats by URL.
 */
package com.jalnelin.player.cast.playback;

import sdk.core.util.AppLog;
import sdk.core.util.CastSupport;
import sdk.core.util.ErrorCode;

import android.content.Context;
import android.os.Handler;

import com.jalnelin.ad.loader.AdEventListener;
import com.jalnelin.ad.model.AdInfo;
import com.jalnelin.ad.loader.AdRequester;
import com.jalnelin.ad.model.AdError;
import com.jalnelin.ad.model.AdRequest;
import com.jalnelin.cast.CastDevice;
import com.jalnelin.cast.core.CastConfig;
import com.jalnelin.cast.control.CastController;
import com.jalnelin.player.model.MediaItem;
import com.jalnelin.player.data.PlayerRequest;
import com.jalnelin.player.data.PlayerRequestListener;
import com.jalnelin.player.controls.AdPlayer;
import com.jalnelin.utils.VtnMeta;

import java.util.HashMap;

public class PlaybackController {

    private final Context context;
    private final CastController castController;
    private final String appKey;
    private MediaItem session;
    private AdPlayer playbackState;
    private HashMap<String, String> adParams;
    private AdRequester adLoader;
    /**
     * Created in the constructor with Handler(), so it binds to the constructing thread's Looper,
     * and every progress poll runs on that thread.
     */
    private Handler handler;
    private CastDevice castDevice;
    private CastConfig castMedia;
    /**
     * Each of these flags is only ever set to true in this class, so each segment can start at
     * most once per controller.
     */
    private boolean preRollPlayed = false;
    private boolean postRollPlayed = false;
    private boolean contentStarted = false;
    private boolean sessionReady = false;
    private int position;
    private int duration;
    private int progress;

    public PlaybackController(Context context, CastController castController, String appKey) {
        handler = new Handler();
        this.context = context;
        this.castController = castController;
        this.appKey = appKey;
    }

    /**
     * Loads an ad from the given tag URL. On success, adId is replaced with the ad's media URL, so
     * trackProgress can match it against the URL the device reports, and the device is connected
     * to that media. On failure nothing is played and the cast controller is told the state
     * changed.
     */
    private void requestAd(String adUrl) {
        adLoader = new AdRequester(this.context, new AdEventListener() {
            @Override
            public void onAdLoaded(AdInfo adInfo) {
                if(playbackState != null) {
                    playbackState.adId = adInfo.getMediaUrl();
                    playbackState.adLoaded = true;
                }
                castDevice.connect(adInfo.getMediaUrl(), "Advertisement");
            }

            @Override
            public void onAdError(AdError error) {
                castController.playerStateChanged();
            }
        });
        AdRequest adRequest = new AdRequest();
        adRequest.contentId = String.valueOf(this.session.getContent().getId());
        adLoader.load(adUrl, adRequest, adParams);
    }

    private void stopTracking(boolean attemptTracking) {
        handler.removeCallbacksAndMessages(null);
        if (attemptTracking) {
            trackProgress();
        }
    }

    /**
     * Runs once. It connects the device to the content URL and sets adId to that same URL, so
     * tracking starts matching as soon as the device reports the content.
     */
    private boolean startContent() {
        boolean result = false;

        if(!contentStarted) {
            contentStarted = true;
            castDevice.connect(session.getMediaUrl(), session.getTitle());
            playbackState = new AdPlayer();
            playbackState.kind = AdPlayer.MediaKind.CONTENT;
            playbackState.mediaConfig = session;
            playbackState.adId = playbackState.mediaConfig.getMediaUrl();
            result = true;
        }
        return result;
    }

    /**
     * Clears playbackState, then tries the segments in order, so repeated calls step forward. For
     * a session with both ads: first call pre-roll, second content, third post-roll, fourth
     * returns false with playbackState left null. Returns false before loadCast has succeeded.
     */
    private boolean playNextSegment() {
        playbackState = null;
        if (sessionReady) {
            if (startPreRoll()) {
                return true;
            }
            if (startContent()) {
                return true;
            }
            if (startPostRoll()) {
                return true;
            }
            return false;
        }
        return false;
    }

    private void refreshDevice() {
        castDevice = castController.getActiveDevice();
        if (castDevice != null) {
            update();
        }
    }

    private boolean startPostRoll() {
        if (!postRollPlayed && session.hasPostRoll()) {

            postRollPlayed = true;

            this.requestAd(this.session.getPostRoll().getUrl());

            playbackState = new AdPlayer();
            playbackState.kind = AdPlayer.MediaKind.AD;
            playbackState.mediaConfig = session;
            playbackState.adLoaded = false;
            playbackState.adId = playbackState.mediaConfig.getPostRoll().getUrl();

            return true;
        }
        return false;
    }

    /**
     * adId first holds the ad tag URL, which the device never plays, so no tracking fires until
     * onAdLoaded swaps in the media URL. adLoaded stays false until then.
     */
    private boolean startPreRoll() {
        if (!preRollPlayed && session.hasPreRoll()) {

            preRollPlayed = true;

            this.requestAd(this.session.getPreRoll().getUrl());

            playbackState = new AdPlayer();
            playbackState.kind = AdPlayer.MediaKind.AD;
            playbackState.mediaConfig = session;
            playbackState.adLoaded = false;

            playbackState.adId = playbackState.mediaConfig.getPreRoll().getUrl();

            return true;
        }
        return false;
    }

    private void trackProgress() {
        // Clearing pending callbacks before posting keeps exactly one poll scheduled, even when
        // this is called from stopTracking and from the runnable itself.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                trackProgress();
            }
        }, 2000);

        if (castDevice != null) {
            castMedia = castDevice.getStats();
            if (castMedia != null) {
                AppLog.log("CAST_MEDIA_HEAD",castMedia.getDuration() + ", " +castMedia.getPosition());
                AppLog.log(playbackState.toString());
                // Events are reported only when the device is playing the URL of the current
                // segment, case-insensitively, with duration and position both above zero.
                if (playbackState != null &&
                        castMedia.getDuration() > 0 &&
                        castMedia.getPosition() > 0 &&
                        playbackState.adId != null &&
                        playbackState.adId.equalsIgnoreCase(castMedia.getMediaUrl())) {

                    AppLog.log("Valid cast media: "+playbackState.started);

                    if(!playbackState.started) {
                        playbackState.tracker.trackStart(playbackState);
                        playbackState.started = true;
                    }

                    duration = Math.max(0, castMedia.getDuration());
                    position = Math.max(0, castMedia.getPosition());

                    if (duration > 0 && position > 0 && position <= duration) {
                        try {
                            // Integer percentage, e.g. position 30 and duration 120 give 3000 /
                            // 120 = 25.
                            progress = position * 100 / duration;

                            if (progress <= 100) {
                                playbackState.bufferCount = progress;
                                playbackState.tracker.trackQuartiles(progress, playbackState, null);

                                AppLog.log("sendProgressTriggers: "
                                        +progress+", "
                                        +playbackState.firstQuartileSent+", "
                                        +playbackState.midpointSent+", "
                                        +playbackState.thirdQuartileSent);

                            }

                            // Completion needs over 90 percent, the third quartile already sent,
                            // and less than 15 units left. Duration 200 with position 190 gives 95
                            // percent and 10 left, so completion is reported. Duration 1000 with
                            // position 950 also gives 95 percent, but 50 are left, so it is not.
                            if (progress > 90 &&
                                    playbackState.thirdQuartileSent &&
                                    !playbackState.completeSent &&
                                    (duration - position) < 15) {
                                playbackState.tracker.trackComplete(playbackState);
                            }

                        } catch (ArithmeticException e) {
                        }
                    }
                } else {
                    AppLog.log("Not valid cast media");
                }
            }
        }
    }

    /**
     * Does nothing when cast is not supported. A null userParams is replaced by a new VtnMeta
     * before the cast-specific entries are added.
     */
    public void loadCast(String appId, VtnMeta userParams) {
        VtnMeta cast_params = (userParams != null ? userParams : new VtnMeta());
        if (CastSupport.isSupported(this.context)) {
            cast_params.meta("app_player_type", "CAST");
            cast_params.meta("cast_session_reuse", "0");
            cast_params.meta("appKey", appKey);
            new PlayerRequest(this.context, appId, cast_params, new PlayerRequestListener() {
                @Override
                public void onPlaylistError(ErrorCode error) {
                    castController.playerStateChanged();
                }

                @Override
                public void onPlaylistLoaded(MediaItem mediaItem) {
                    sessionReady = true;
                    session = mediaItem;
                    refreshDevice();
                }
            });
        }
    }

    /**
     * Starts the next segment. If a device is known, it cancels polling and restarts it only when
     * a segment actually started. Returns whether one started.
     */
    public boolean update() {
        boolean playNextSegment = playNextSegment();
        if (castDevice != null) {
            stopTracking(playNextSegment);
        }
        return playNextSegment;
    }
}
