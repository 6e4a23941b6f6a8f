/*
 * Holds one playable item, built either from an ad or from a video, and gives the playback code
 * what it needs from it: MIME type, live flags, size, aspect preference, subtitle tracks and
 * whether it is an IMA ad. Each constructor sets only one of adSource and videoInfo. For an ad,
 * the video getters return 0, false or null, and for a video the ad check is false.
 */
package com.jalnelin.player.playback;

import android.view.ViewGroup;

import com.jalnelin.ad.model.AdInfo;
import com.jalnelin.ad.config.meta.AdMetadata;
import com.jalnelin.player.model.MediaItem;
import com.jalnelin.player.model.SubtitleTrack;

import java.util.List;

public class MediaSourceInfo {

    private ViewGroup container;  //for ads

    private AdInfo adSource;

    protected String mimeType;
    private String adProvider;

    private MediaItem videoInfo;

    protected String streamType;
    protected String deliveryType;

    /* ------ Ad Source ------- */
    public MediaSourceInfo(AdInfo ad) {
        this.adSource = ad;

        // Metadata may be null; mimeType and adProvider then stay null, so isGoogleIma() is false
        // for this ad.
        AdMetadata metadata = this.adSource.getMetadata();
        if (metadata != null) {
            this.mimeType = metadata.getMimeType();
            this.adProvider = metadata.getProvider();
        }
    }


    /* ------ Video Source ------- */
    public MediaSourceInfo(MediaItem video) {
        this.videoInfo = video;
        // prepare() runs before any value is read from the item.
        this.videoInfo.prepare();

        this.mimeType = this.videoInfo.getMimeType();

        this.streamType = this.videoInfo.getStreamType();
        this.deliveryType = this.videoInfo.getDeliveryType();
    }


    public ViewGroup getContainer() {
        return this.container;
    }

    /**
     * Takes the first track whose code matches, ignoring case, so "EN" finds a track coded "en". A
     * null language, an ad source, a null list or no match all fall back to getDefaultTrack().
     */
    public SubtitleTrack findTrack(String language) {
        if (language == null) {
            return this.getDefaultTrack();
        }

        if (this.videoInfo != null) {

            List<SubtitleTrack> subtitles = this.videoInfo.getSubtitles();
            if (subtitles != null) {

                for (SubtitleTrack sub : subtitles) {
                    if (language.equalsIgnoreCase(sub.getCode())) {
                        return sub;
                    }
                }
            }
        }

        return this.getDefaultTrack();
    }

    public void setContainer(ViewGroup container) {
        this.container = container;
    }

    public int getBufferSeconds() {
        return (this.videoInfo != null ? this.videoInfo.getBufferSeconds() : 0);
    }

    public SubtitleTrack getDefaultTrack() {
        return (this.videoInfo != null ? this.videoInfo.getDefaultSubtitle() : null);
    }

    public int getHeight() {
        return (this.videoInfo != null ? this.videoInfo.getHeight() : 0);
    }

    public int getWidth() {
        return (this.videoInfo != null ? this.videoInfo.getWidth() : 0);
    }

    public List<SubtitleTrack> getTracks() {
        return (this.videoInfo != null ? this.videoInfo.getSubtitles() : null);
    }

    /**
     * Needs the ad constructor, and both the MIME type and the provider must match ignoring case.
     */
    public boolean isGoogleIma() {
        return (this.adSource != null &&
                "application/vnd.jalnelin-googleima".equalsIgnoreCase(this.mimeType) &&
                "GoogleIMA".equalsIgnoreCase(this.adProvider));
    }

    /**
     * Live if either the stream type or the delivery type is "live" in any case; both stay null
     * for an ad, so an ad is never live.
     */
    public boolean isLive() {
        return (
                (this.streamType != null && this.streamType.toLowerCase().equalsIgnoreCase("live")) ||
                        (this.deliveryType != null && this.deliveryType.toLowerCase().equalsIgnoreCase("live")));
    }

    /**
     * Requires isLive() and one of the two HLS MIME types, ignoring case.
     */
    public boolean isLiveHls() {
        return (this.isLive() && this.mimeType != null &&
                ("application/x-mpegURL".equalsIgnoreCase(this.mimeType) ||
                        "vnd.apple.mpegURL".equalsIgnoreCase(this.mimeType)));
    }

    public boolean prefers4x3() {
        return (this.videoInfo != null ? this.videoInfo.isAspect4x3() : false);
    }
}
