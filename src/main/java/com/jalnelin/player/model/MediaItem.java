/*
 * Exposes the fields inherited from MediaConfig under the names the player, controls and cast code
 * read. Several names map to one field: getDuration and getDurationSeconds, getMimeType and
 * getContentType, getKey and getCastReceiverId. getContent, getConfig and getPlaybackConfig all
 * hand back this same object. prepare and finish change the item in place, filling the MIME type
 * and the default subtitle flag. The getters show those filled values only after those two methods
 * have run.
 */
package com.jalnelin.player.model;

import java.util.List;

/**
 * One playable video as the player API describes it (the parsed media config), with the getters
 * the player, the controls and the cast session read.
 */
public class MediaItem extends MediaConfig {

    public MediaItem() {
        super();
    }

    public long getId() { return mediaId; }
    public String getKey() { return key; }
    public String getTitle() { return title; }
    public String getDescription() { return description; }
    public String getCategory() { return category; }
    public String getKeywords() { return keywords; }
    public String getPosterUrl() { return posterUrl; }
    public int getDuration() { return duration; }
    public int getDurationSeconds() { return duration; }
    public String getMimeType() { return mimeType; }
    public String getContentType() { return mimeType; }
    public String getStreamType() { return streamType; }
    public String getDeliveryType() { return deliveryType; }
    public String getStreamUrl() { return mediaUrl; }
    /** The line under the title where a cast device shows one. */
    public String getSubtitle() { return category; }
    public int getWidth() { return ratioWidth; }
    public int getHeight() { return ratioHeight; }
    /** Seconds to buffer before playback starts. */
    public int getBufferSeconds() { return bufferSeconds; }
    /** The resume position in seconds (continue watching). */
    public int getStartPosition() { return positionDuration; }
    public String getCastReceiverId() { return key; }
    public String getSessionId() { return vuKey; }
    public List<SubtitleTrack> getSubtitles() { return subtitles; }

    public List<String> getBeaconUrl(String key) { return getBeaconUrls(key); }

    /**
     * All three return this, so a caller that asks for a nested content or config object gets the
     * same item and reads the same fields.
     */
    public MediaItem getContent() { return this; }
    public MediaItem getConfig() { return this; }
    public MediaItem getPlaybackConfig() { return this; }

    public boolean isAutoPlayEnabled() { return getAdPolicy().isAutoplay(); }

    /** The position API that hears of the first play. */
    public String getEndpoint() { return posApi; }

    public boolean isAspect4x3() {
        // The label "4:3" wins outright; otherwise the stored sides must match 4:3 exactly by
        // cross-multiplying. For example, 640x480 gives 640*3 = 1920 and 480*4 = 1920, so it
        // matches; 1920x1080 gives 5760 against 4320, so it does not. A zero height never matches.
        return "4:3".equals(videoAspectRatio) || (ratioHeight > 0 && ratioWidth * 3 == ratioHeight * 4);
    }

    public boolean hasLiveAds() { return adTags != null && adTags.isEnabled(); }
    public AdSource getAdSource() { return adTags; }
    public boolean hasSocketEvents() {
        return adBreak != null && adBreak.notificationUri != null && !adBreak.notificationUri.isEmpty();
    }
    public AdBreak getAdBreak() { return adBreak; }

    public SubtitleTrack getDefaultSubtitle() {
        // The first track flagged as default wins, in list order. Without any flag the first track
        // is returned, and null only when the list is empty, so the result is the same before and
        // after finish.
        for (SubtitleTrack t : subtitles) {
            if (t.isDefault) return t;
        }
        return subtitles.isEmpty() ? null : subtitles.get(0);
    }

    /** Fills a missing MIME type from the stream URL, so the renderer can pick its path. */
    public void prepare() {
        if ((mimeType == null || mimeType.isEmpty()) && mediaUrl != null) {
            // The query string is cut off and the path lower-cased before the extension test. So
            // "video.M3U8?token=x" becomes HLS, while any other extension leaves the MIME type as
            // it was.
            String path = mediaUrl.split("\\?")[0].toLowerCase();
            if (path.endsWith(".m3u8")) mimeType = "application/x-mpegURL";
            else if (path.endsWith(".mp4")) mimeType = "video/mp4";
        }
    }

    /** Marks the first subtitle track as the default when the config named none. */
    public void finish() {
        boolean any = false;
        // Scans every track instead of stopping at the first flag, and only a list with no flag at
        // all is changed.
        for (SubtitleTrack t : subtitles) any |= t.isDefault;
        if (!any && !subtitles.isEmpty()) subtitles.get(0).isDefault = true;
    }
}
