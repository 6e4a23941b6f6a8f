/*
 * Plays a source through one of three backends chosen in load(): an AdPlaybackController for IMA
 * ads, a LiveStreamPlayer on the second VideoView for .m3u8 or live HLS sources, or the plain
 * VideoView otherwise. After load(), at most one of adPlayer and hlsPlayer is non-null, and every
 * transport call checks them in that order before falling back to the VideoView. Listeners must be
 * registered before load(), because load() hands the stored listeners to the chosen backend at
 * that moment. On the VideoView path, a subtitle track is fetched before the video loads, and its
 * text reaches subtitleListener either through the cue clock or through the decoder's timed-text
 * track.
 */
package com.jalnelin.player.playback;

import android.media.MediaPlayer;
import android.media.TimedText;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.widget.VideoView;

import com.jalnelin.ad.ima.AdPlaybackController;
import com.jalnelin.player.controls.PlayerListener;
import com.jalnelin.player.model.SubtitleTrack;
import com.jalnelin.player.live.LiveStreamPlayer;
import com.jalnelin.player.view.VtnVideoView;
import sdk.core.util.AppLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

public class VideoViewRenderer implements Renderer {

    /**
     * Converts between the VideoView's milliseconds and the whole seconds this renderer reports;
     * e.g. 90500 ms reads as 90, and seekTo(90) asks for 90000 ms.
     */
    private static final int MS_PER_UNIT = 1000;

    private final View placeholderView;
    private final VideoView videoView;
    private final View posterView;
    private final VideoView hlsVideoView;
    private MediaPlayer mediaPlayer;
    /**
     * Set by load() when the source is live and either the URL ends in .m3u8 or the MIME type is
     * an HLS type; it keeps the error listener off the HLS player and blocks VideoView seeking.
     */
    private boolean isHlsLive = false;
    /**
     * Set by load() whenever the source reports itself live, whatever its format.
     */
    private boolean isLiveSource = false;
    /**
     * Set by load() for any URL ending in .m3u8 after lower-casing, live or not.
     */
    private boolean isHls = false;

    /**
     * The HLS backend for the current source; non-null only while a supported player is loaded,
     * and then always the same object as cachedHlsPlayer.
     */
    private LiveStreamPlayer hlsPlayer;
    /**
     * Kept across load() calls so that reloading the same source URL reuses the player instead of
     * building a new one.
     */
    private LiveStreamPlayer cachedHlsPlayer;
    /**
     * Non-null only while an IMA ad is loaded; load() releases it and clears it at the start of
     * each call.
     */
    private AdPlaybackController adPlayer;

    private MediaPlayer.OnCompletionListener completionListener;
    private MediaPlayer.OnErrorListener errorListener;
    private MediaPlayer.OnPreparedListener preparedListener;
    private PlayerListener subtitleListener;

    private String url;

    /**
     * Cache file holding the fetched subtitle text; once set, loadSubtitle skips any further fetch
     * until load() clears it.
     */
    private File subtitleFile;
    /**
     * True once a timed-text track is selected on the MediaPlayer; it prevents a second selection
     * and stops the cue clock.
     */
    private boolean subtitleSelected;

    /** The fetched track's cues, timed here by the video's position. */
    private List<SubtitleLoader.Cue> cues;
    /**
     * Last text sent by the cue clock, so the listener is called only when the text changes.
     */
    private String cueText;
    /**
     * Created with the constructing thread's Looper, so the cue clock runs on that thread;
     * removeCallbacksAndMessages(null) cancels the clock.
     */
    private final Handler cueHandler = new Handler();

    public VideoViewRenderer(View placeholderView, VideoView videoView, View posterView, VideoView hlsVideoView) {
        this.placeholderView = placeholderView;
        this.videoView = videoView;
        this.posterView = posterView;
        this.hlsVideoView = hlsVideoView;
    }

    /**
     * Returns false if nothing was done
     */
    private boolean loadSubtitle(MediaSourceInfo mediaItem) {
        // Only the first fetch per source runs: load() clears subtitleFile, and onLoaded sets it.
        if (mediaItem != null && this.subtitleFile == null) {
            // Looks up the device language, e.g. "en"; findTrack falls back to the default track
            // when no code matches.
            SubtitleTrack subtitleObj = mediaItem.findTrack(Locale.getDefault().getLanguage());
            if (subtitleObj != null) {
                AppLog.debug("subtitleObj", "subtitleObj.getFile: " + subtitleObj.getFile());
                AppLog.debug("subtitleObj", "subtitleObj.getCode: " + subtitleObj.getCode());
                AppLog.debug("subtitleObj", "subtitleObj.getLanguage: " + subtitleObj.getLanguage());
                AppLog.debug("subtitleObj", "Locale.ENGLISH.getLanguage: " + Locale.ENGLISH.getLanguage());
                AppLog.debug("subtitleObj", "Locale.getDefault.getISO3Language: " + Locale.getDefault().getISO3Language());
                AppLog.debug("subtitleObj", "Locale.getDefault.getLanguage: " + Locale.getDefault().getLanguage());

                // Once this method returns true, these callbacks load the video instead of the
                // caller; onLoaded does so only for non-null text.
                SubtitleLoader subtitleLoader = new SubtitleLoader(videoView.getContext()) {
                    @Override
                    protected void onLoaded(String srt) {

                        AppLog.debug("subtitle ready");

                        if (srt != null) {
                            // Parsed cues make the cue clock the display path; setupSubtitleSource
                            // adds the file as timed text only when this yields null.
                            cues = SubtitleLoader.parse(srt);

                            FileOutputStream fos = null;
                            OutputStreamWriter osw;
                            try {
                                // A null suffix gives the file the default ".tmp" ending, so the
                                // ".vtt" text is only part of the name prefix.
                                File file = File.createTempFile("sample_" + new Random().nextInt(1000) + ".vtt", null, videoView.getContext().getCacheDir());
                                file.deleteOnExit();

                                subtitleFile = file;

                                fos = new FileOutputStream(file);

                                osw = new OutputStreamWriter(fos);
                                osw.write(srt.trim());
                                osw.close();

                                fos.flush();
                                fos.close();
                            } catch (IOException e) {

                                AppLog.error(e.getLocalizedMessage());
                                try {
                                    if (fos != null) {
                                        fos.close();
                                    }
                                } catch (IOException ignored) {
                                }
                            }

                            // If a player was already prepared, playback is stopped and the state
                            // reset, so the next onPrepared sees the new subtitle file with no
                            // track selected.
                            if (mediaPlayer != null) {

                                //setup later
                                videoView.stopPlayback();
                                mediaPlayer = null;
                                subtitleSelected = false;
                            }

                            // Reloads the same url; its prepared wrapper calls setupSubtitleSource
                            // again once mediaPlayer is set.
                            loadVideo();

                            AppLog.debug("GetSubTitle ==> setupSubtitleSource");
                            // mediaPlayer is always null at this point, so this call only clears
                            // the displayed subtitle.
                            setupSubtitleSource();
                            startCueClock();

                        }
                    }

                    @Override
                    protected void onFailed() {

                        // A failed fetch still plays the video, just without subtitles.
                        loadVideo();
                    }
                };

                subtitleLoader.setUrl(subtitleObj.getFile());
                subtitleLoader.load();

                return true;
            }
        }

        return false;
    }

    private void loadVideo() {

        AppLog.info("Load video: " + url);

        // API 21 and later send the app header with the request; older versions load the path
        // without headers.
        if (Build.VERSION.SDK_INT >= 21) {
            Map<String, String> requestHeaders = new HashMap<>();
            requestHeaders.put("X-JALNELIN-APP", "v3.0");
            videoView.setVideoURI(Uri.parse(url), requestHeaders);
        } else {
            videoView.setVideoPath(url);
        }
    }

    private void setupSubtitleSource() {
        if (this.subtitleListener != null) {
            // Clears any caption from the previous track before a new one may be attached.
            this.subtitleListener.onSubtitle(null); //clear
        }

        // Needs a prepared player, a written file, no track selected yet and no parsed cues. Both
        // start() and onPrepared call here, and subtitleSelected stops the second call from adding
        // the file again.
        if (mediaPlayer != null && subtitleFile != null && !subtitleSelected && cues == null) {
            AppLog.debug("loading subtitle");
            if (Build.VERSION.SDK_INT >= 21) {
                try {

                    // An IOException is logged, and the track scan below still runs.
                    mediaPlayer.addTimedTextSource(subtitleFile.getPath(), MediaPlayer.MEDIA_MIMETYPE_TEXT_SUBRIP);
                } catch (IOException e) {

                    AppLog.error(e.getLocalizedMessage());
                }

                new MediaPlayer().release();

                AppLog.debug("loaded subtitle");

                MediaPlayer.TrackInfo[] trackInfos = mediaPlayer.getTrackInfo();
                // Selects the first timed-text track and stops; subtitle-type tracks are only
                // logged. With no timed-text track, subtitleSelected stays false and no listener
                // is set.
                for (int i = 0; i < trackInfos.length; i++) {

                    if (trackInfos[i].getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT) {
                        mediaPlayer.selectTrack(i);

                        AppLog.debug("selected subtitle");
                        subtitleSelected = true;
                        break;
                    } else if (trackInfos[i].getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_SUBTITLE) {
                        AppLog.debug("subtitle track avail at: " + i);
                    }
                    AppLog.debug("getTrackType: " + i + ", : " + trackInfos[i].getTrackType());
                }

                if (subtitleSelected) {

                    mediaPlayer.setOnTimedTextListener(new MediaPlayer.OnTimedTextListener() {

                        public String lastText = "";

                        @Override
                        public void onTimedText(MediaPlayer media, TimedText text) {
                            String srt = null;

                            if (text != null) {
                                srt = text.getText();
                            }

                            // lastText starts as "", so the first null cue is passed on, and
                            // further consecutive nulls return early.
                            if (this.lastText == null && srt == null) {
                                return;
                            }

                            this.lastText = srt;

                            AppLog.verbose("onTimedText: " + srt);

                            if (subtitleListener != null) {

                                // Whitespace-only text reaches the listener as null; e.g. " \n"
                                // becomes null.
                                srt = (srt != null ? srt.trim() : null);
                                srt = (!"".equals(srt) ? srt : null);
                                subtitleListener.onSubtitle(srt);
                            }

                        }
                    });
                }
                AppLog.debug("setOnTimedTextListener subtitle");
            }
        }
    }

    @Override
    public String getUrl() {
        return this.url;
    }

    @Override
    public void setOnCompletionListener(final MediaPlayer.OnCompletionListener listener) {
        this.completionListener = listener;
    }

    @Override
    public void setOnErrorListener(final MediaPlayer.OnErrorListener listener) {
        this.errorListener = listener;
    }

    @Override
    public void setOnPreparedListener(final MediaPlayer.OnPreparedListener listener) {
        // load() hands this wrapper, not the given listener, to every backend, so it must be set
        // before load() to apply to that source.
        this.preparedListener = new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Recorded for setupSubtitleSource; load() resets it to null for each new source.
                mediaPlayer = mp;

                if (mp != null && videoView instanceof VtnVideoView) {
                    AppLog.verbose("video dimen: " + mp.getVideoWidth() + "x" + mp.getVideoHeight());
                    // Resizes only when the decoder reports a real size that differs from the
                    // view's ratio, e.g. 1280x720 over a 1920x1080 ratio; a 0x0 report keeps the
                    // old ratio.
                    if (mp.getVideoWidth() > 0 &&
                            mp.getVideoHeight() > 0 &&
                            (((VtnVideoView) videoView).getRatioWidth() != mp.getVideoWidth() ||
                                    ((VtnVideoView) videoView).getRatioHeight() != mp.getVideoHeight())) {

                        ((VtnVideoView) videoView).setRatio(mp.getVideoWidth(), mp.getVideoHeight());
                    }
                }

                AppLog.debug("onPrepared ==> setupSubtitleSource");
                // Runs before the caller's listener, so any timed-text track is attached before
                // the caller's onPrepared runs.
                setupSubtitleSource();

                videoView.requestLayout();
                videoView.invalidate();

                if (listener != null) {
                    listener.onPrepared(mp);
                }
            }
        };
    }

    @Override
    public void setSubtitleListener(PlayerListener listener) {
        // Also passed to an active HLS player; players that load() creates later get it when they
        // are built.
        this.subtitleListener = listener;
        if (this.hlsPlayer != null) {
            this.hlsPlayer.setSubtitleListener(listener);
        }
    }

    @Override
    public void load(String url, MediaSourceInfo mediaSource) {
        this.url = url;
        // Per-source state is cleared first, including any pending cue clock, so nothing from the
        // previous source carries into this one.
        this.mediaPlayer = null;
        this.subtitleFile = null;
        this.subtitleSelected = false;
        this.cues = null;
        this.cueText = null;
        this.cueHandler.removeCallbacksAndMessages(null);
        this.isHls = false;

        this.isHlsLive = false;
        this.isLiveSource = false;

        // A previous ad player is detached from its listeners before release, so it cannot call
        // back into the new source.
        if (this.adPlayer != null) {

            this.adPlayer.setOnCompletionListener(null);
            this.adPlayer.setOnErrorListener(null);
            this.adPlayer.setOnPreparedListener(null);
            this.adPlayer.release();
        }
        this.adPlayer = null;

        if (mediaSource != null) {

            if (mediaSource.isLive()) {
                this.isLiveSource = true;
            }

            // Live HLS is detected from either the URL suffix or the MIME type. E.g. a live source
            // at a URL ending ".M3U8" sets both isHlsLive and isHls, while an on-demand .m3u8 URL
            // sets only isHls.
            if ((this.url != null && this.url.toLowerCase().endsWith(".m3u8") && mediaSource.isLive()) ||
                    (mediaSource.isLive() && mediaSource.isLiveHls())) {
                this.isHlsLive = true;
            }
            if (this.url != null && this.url.toLowerCase().endsWith(".m3u8")) {
                this.isHls = true;
            }
        }


        boolean hlsLoaded = false;
        // Both flags are set only for a non-null mediaSource, so this branch can dereference
        // mediaSource.
        if ((this.isHlsLive || this.isHls) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

            this.placeholderView.setVisibility(View.INVISIBLE);
            this.videoView.setVisibility(View.INVISIBLE);
            this.posterView.setVisibility(View.VISIBLE);
            this.hlsVideoView.setVisibility(View.VISIBLE);

            // The plain VideoView is paused and, if it can pause, stopped and suspended so it does
            // not keep playing under the HLS view.
            this.videoView.pause();
            if (this.videoView.canPause()) {

                this.videoView.stopPlayback();
                this.videoView.suspend();
            }

            // Reuses the cached player only for the same URL; a new player gets the current
            // subtitle listener when it is created.
            if (this.url != null &&
                    this.cachedHlsPlayer != null &&
                    this.url.equals(this.cachedHlsPlayer.getSourceUrl())) {
                this.hlsPlayer = this.cachedHlsPlayer;
            } else {
                this.hlsPlayer = new LiveStreamPlayer(this.hlsVideoView, url, mediaSource);
                if (this.subtitleListener != null) {
                    this.hlsPlayer.setSubtitleListener(this.subtitleListener);
                }
            }

            if (this.hlsPlayer.isSupported()) {
                hlsLoaded = true;

                // Uses the source's own size when both sides are positive; otherwise it picks 4:3
                // or 16:9 from the source's preference.
                if (this.hlsVideoView instanceof VtnVideoView) {
                    if (mediaSource.getWidth() > 0 && mediaSource.getHeight() > 0) {

                        ((VtnVideoView) this.hlsVideoView).setRatio(mediaSource.getWidth(), mediaSource.getHeight());
                    } else {

                        if (mediaSource.prefers4x3()) {

                            ((VtnVideoView) this.hlsVideoView).setRatio4x3();
                        } else {

                            ((VtnVideoView) this.hlsVideoView).setRatio16x9();
                        }
                    }
                }

                // Only a supported player is cached, so an unsupported one is simply dropped. A
                // cached player for another URL is released before it is replaced.
                if (this.cachedHlsPlayer != null && this.cachedHlsPlayer != this.hlsPlayer) {
                    this.cachedHlsPlayer.destroy();
                }
                this.cachedHlsPlayer = this.hlsPlayer;

                this.hlsPlayer.setOnCompletionListener(this.completionListener);
                // Live HLS gets no error listener, so its errors are not passed to the caller.
                this.hlsPlayer.setOnErrorListener(this.isHlsLive ? null : this.errorListener);
                this.hlsPlayer.setOnPreparedListener(this.preparedListener);

                // Left paused until start(), which clears this flag.
                this.hlsPlayer.setPaused(true);
                this.hlsPlayer.pause();
            }
        }

        // Covers both non-HLS sources and an HLS player that reports itself unsupported; both fall
        // back to the VideoView.
        if (!hlsLoaded) {
            this.placeholderView.setVisibility(View.VISIBLE);
            this.videoView.setVisibility(View.VISIBLE);
            this.posterView.setVisibility(View.INVISIBLE);
            this.hlsVideoView.setVisibility(View.INVISIBLE);

            // Clearing hlsPlayer makes isDelegated() false and sends transport calls to the ad
            // player or the VideoView.
            if (this.hlsPlayer != null) {

                this.hlsPlayer.setPaused(true);
            }
            this.hlsPlayer = null;

            if (this.videoView.canPause()) {

                this.videoView.stopPlayback();
                this.videoView.suspend();
            }

            if (mediaSource != null && mediaSource.isGoogleIma()) {
                AppLog.info("Load google Ima Ad: " + this.url);

                // The VideoView's own listeners are removed so that only the ad controller reports
                // completion, errors and preparation.
                this.videoView.setOnCompletionListener(null);
                this.videoView.setOnErrorListener(null);
                this.videoView.setOnPreparedListener(null);

                this.adPlayer = new AdPlaybackController(this.videoView.getContext(), this.videoView, mediaSource.getContainer());
                this.adPlayer.setOnCompletionListener(this.completionListener);
                this.adPlayer.setOnErrorListener(this.errorListener);
                this.adPlayer.setOnPreparedListener(this.preparedListener);
                this.adPlayer.setInteractionListener(this.subtitleListener);
                this.adPlayer.setAdTagUrl(this.url);
            } else {

                // loadSubtitle returns true when a fetch has started; its callbacks then load the
                // video.
                if (!this.loadSubtitle(mediaSource)) {
                    this.loadVideo();
                }

                this.videoView.setOnCompletionListener(this.completionListener);
                this.videoView.setOnErrorListener(this.errorListener);
                this.videoView.setOnPreparedListener(this.preparedListener);
            }
        }
    }

    @Override
    public boolean isDelegated() {
        return (this.hlsPlayer != null);
    }

    @Override
    public boolean isLive() {
        return (this.isHlsLive || this.isLiveSource);
    }

    @Override
    public void stop() {
        if (this.hlsPlayer != null) {
            this.hlsPlayer.stop();
        }
    }

    @Override
    public void destroy() {
        this.cueHandler.removeCallbacksAndMessages(null);
        if (this.adPlayer != null) {
            this.adPlayer.release();
        }

        // A non-null hlsPlayer is also the cached one, so one destroy call covers both; the cached
        // player is destroyed directly only when no HLS player is active.
        if (this.hlsPlayer != null) {

            this.hlsPlayer.destroy();
            this.hlsPlayer = null;
        } else if (this.cachedHlsPlayer != null) {

            this.cachedHlsPlayer.destroy();
            this.cachedHlsPlayer = null;
        }
    }

    @Override
    public void suspend() {
        // An ad is stopped rather than suspended. Otherwise the HLS players, which may be one
        // object, and the VideoView are all suspended.
        if (this.adPlayer != null) {
            this.adPlayer.stop();

        } else {

            if (this.hlsPlayer != null) {
                this.hlsPlayer.suspend();
            }
            if (this.cachedHlsPlayer != null) {
                this.cachedHlsPlayer.suspend();
            }
            this.videoView.suspend();
        }
    }

    @Override
    public int getBufferPercentage() {
        // Each query asks the ad player, then the HLS player, then the VideoView; after load(), at
        // most one of the first two is non-null.
        if (this.adPlayer != null) {

            return this.adPlayer.getBufferedPosition();

        } else if (this.hlsPlayer != null) {

            return this.hlsPlayer.getBufferPosition();

        } else {

            return this.videoView.getBufferPercentage();
        }
    }

    @Override
    public int getCurrentPosition() {
        if (this.adPlayer != null) {

            return this.adPlayer.getCurrentPosition();

        } else if (this.hlsPlayer != null) {

            return this.hlsPlayer.getCurrentPosition();

        } else {

            // Only the VideoView value is converted from milliseconds to seconds, truncating; e.g.
            // 4999 ms gives 4.
            return (this.videoView.getCurrentPosition() / MS_PER_UNIT);
        }
    }

    @Override
    public int getDuration() {
        if (this.adPlayer != null) {

            return this.adPlayer.getDuration();

        } else if (this.hlsPlayer != null) {

            return this.hlsPlayer.getDuration();

        } else {

            // Live content on the VideoView has no fixed length, so the reported duration equals
            // the current position.
            if (this.isHlsLive) {

                return this.getCurrentPosition();

            } else {

                return (this.videoView.getDuration() / MS_PER_UNIT);
            }
        }
    }

    @Override
    public boolean isPlaying() {
        if (this.adPlayer != null) {

            return this.adPlayer.isPlaying();

        } else if (this.hlsPlayer != null) {

            return this.hlsPlayer.isPlaying();

        } else {

            return this.videoView.isPlaying();
        }
    }

    @Override
    public void pause() {
        if (this.adPlayer != null) {

            this.adPlayer.pause();

        } else if (this.hlsPlayer != null) {

            this.hlsPlayer.pause();

        } else {

            this.videoView.pause();
        }
    }

    @Override
    public void seekTo(int pos) {

        AppLog.verbose("LOCAL_RENDERER", "seekTo: " + pos);

        if (this.adPlayer != null) {

            this.adPlayer.seekTo(pos);

        } else if (this.hlsPlayer != null) {

            // The HLS player seeks through seekLive for live and on-demand sources alike.
            this.hlsPlayer.seekLive(pos);

        } else {

            // Seeking is skipped for live HLS and when the VideoView cannot seek forward; pos is
            // in seconds, so 30 seeks to 30000 ms.
            if (!this.isHlsLive && this.videoView.canSeekForward()) {

                this.videoView.seekTo(pos * MS_PER_UNIT);
            }
        }
    }

    @Override
    public void start() {

        if (this.adPlayer != null) {
            this.adPlayer.resume();

        } else if (this.hlsPlayer != null) {
            // setPaused(false) clears the paused state that load() set.
            this.hlsPlayer.start();
            this.hlsPlayer.setPaused(false);

        } else {

            AppLog.debug("start ==> setupSubtitleSource");
            this.setupSubtitleSource(); //just in case setupSubtitleSource wasnt called onPrepared()
            this.videoView.start();
            // Restarting the clock resets cueText, so the current cue is sent again on the first
            // tick.
            this.startCueClock();
        }
    }

    /**
     * Shows each cue of the fetched SRT track at its time on the VideoView path (checked every
     * 200 ms); the decoder's timed text is used only for a track whose cues could not be read.
     */
    private void startCueClock() {
        cueHandler.removeCallbacksAndMessages(null);
        cueText = null;
        if (cues == null || subtitleSelected) {
            return;
        }
        cueHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Stops rescheduling once the cues are gone, a timed-text track has taken over, or
                // playback has moved to an HLS or ad backend.
                if (cues == null || subtitleSelected || hlsPlayer != null || adPlayer != null) {
                    return;
                }
                String text = SubtitleLoader.textAt(cues, videoView.getCurrentPosition());
                // Reports only changes: "Hi" at 1200 ms and again at 1400 ms is sent once, and the
                // first null after it sends a single clear.
                if (text == null ? cueText != null : !text.equals(cueText)) {
                    cueText = text;
                    if (subtitleListener != null) {
                        subtitleListener.onSubtitle(text);
                    }
                }
                cueHandler.postDelayed(this, 200);
            }
        }, 200);
    }
}
