/*
 * Wraps the JSON for a single video item, exposing its title, 16x9 images, a navigation link, text
 * metadata, and display and access flags. Text fields come from getData() with "" defaults; the
 * ...YN flags come from getMeta() and default to false, except showDurationYN, which defaults to
 * true. Images are found by ratio key and then width key, and the link by its type; an empty JSON
 * object replaces any missing level, so those getters return "" rather than failing.
 */
package com.jalnelin.base.v2.model.data.video;

import android.content.Context;

import com.jalnelin.base.v2.R;
import com.jalnelin.base.v2.model.card.VtnCardData;
import com.jalnelin.base.v2.model.node.video.VtnNodeCanPlayVideo;
import com.jalnelin.base.v2.model.node.video.VtnNodeCanShowLoginButton;
import com.jalnelin.base.v2.model.node.video.VtnNodeCanShowSubscriptionButton;
import com.jalnelin.base.v2.model.node.video.VtnNodeCanShowUpgradeButton;

import org.json.JSONObject;

public class VtnVideoData extends VtnCardData {

    public VtnVideoData(JSONObject data) {
        super(data);
    }

    @Override
    protected String getTitleKey() {
        return "video_name";
    }

    protected String getThumbKey() {
        return "video_thumbnails";
    }

    protected String getUrlKey() {
        return "video_url";
    }

    private JSONObject getPosterObj() {
        // Looks up whatever key getThumbKey() returns, so an override in a subclass redirects
        // every poster, banner and thumbnail getter below.
        JSONObject item = getData().optJSONObject(getThumbKey());
        if (item == null) {
            item = new JSONObject();
        }
        return item;
    }

    /**
     * Final, so subclasses can reuse the per-ratio lookup but not replace it; when the ratio is
     * missing, the returned object is a new empty one and is not added to the data.
     */
    protected final JSONObject getPosterDimenObj(String dimen) {
        JSONObject item = getPosterObj().optJSONObject(dimen);
        if (item == null) {
            item = new JSONObject();
        }
        return item;
    }

    public String getPosterURL(Context context) {
        // The width key inside "16x9" comes from a string resource, so the Context must be able to
        // resolve resources; getLandscapeBannerURL and getThumb16x9_w320 instead fix "1024" and
        // "320" in code.
        return getPosterDimenObj("16x9").optString(
                context.getString(R.string.thumb_vtn_dimen_key_video_poster_16x9),
                ""
        );
    }

    private JSONObject getUrlObj() {
        JSONObject item = getData().optJSONObject(getUrlKey());
        if (item == null) {
            item = new JSONObject();
        }
        return item;
    }

    private String getUrlType() {
        return getUrlObj().optString("type", "");
    }

    public String getNavURL() {
        String urlType = getUrlType();
        // The type match is exact and case-sensitive; a url object without "type", or with another
        // type, yields "" even when it holds a "url" entry.
        if ("NavURL".equals(urlType)) {
            return getUrlObj().optString("url", "");
        } else {
            return "";
        }
    }

    public String getDescription() {
        return getData().optString("video_description", "");
    }

    /* VIDEO */

    public String getVideoKey() {
        return getData().optString("video_key", "");
    }

    public String getLandscapeBannerURL() {
        return getPosterDimenObj("16x9").optString("1024", "");
    }

    public String getThumb16x9_w320() {
        return getPosterDimenObj("16x9").optString("320", "");
    }

    public String getVideoLanguage() {
        return getData().optString("video_language", "");
    }

    public String getVideoDuration() {
        return getData().optString("video_duration", "");
    }

    public String getVideoDurationFormatted() {
        return getData().optString("video_duration_formatted", "");
    }

    public String getVideoActor() {
        return getData().optString("video_actor", "");
    }

    public String getVideoActress() {
        return getData().optString("video_actress", "");
    }

    public String getVideoComedian() {
        return getData().optString("video_comedian", "");
    }

    public String getVideoDirector() {
        return getData().optString("video_director", "");
    }

    public String getVideoMusicDirector() {
        return getData().optString("video_music_director", "");
    }

    public String getVideoSinger() {
        return getData().optString("video_singer", "");
    }

    public String getVideoGenre() {
        return getData().optString("video_genre", "");
    }

    public boolean isVideo_5_1() {
        return getData().optBoolean(
                "video_is_5_1",
                false
        );
    }

    public boolean isVideoSubtitleAvailable() {
        return getData().optBoolean(
                "video_subtitle_available",
                false
        );
    }

    public boolean showDurationYN() {
        // Unlike the other flags, this one defaults to true, so it reads as yes unless meta holds
        // a false value for the key.
        return getMeta().optBoolean(
                "showDurationYN",
                true
        );
    }

    public boolean isPremiumYN() {
        return getMeta().optBoolean(
                "isPremiumYN",
                false
        );
    }

    public boolean canPlayVideoYN() {
        return getMeta().optBoolean(
                "canPlayVideoYN",
                false
        );
    }

    public boolean canResumeVideoYN() {
        return getMeta().optBoolean(
                "canResumeVideoYN",
                false
        );
    }

    public VtnNodeCanPlayVideo canPlayVideo() {
        // Each call builds a new node from the "canPlayVideo" data object, and the node receives
        // null when that key is missing or not an object; this object is separate from the
        // canPlayVideoYN meta flag.
        return new VtnNodeCanPlayVideo(
                getData().optJSONObject("canPlayVideo")
        );
    }

    public boolean canVideoAutoPlayYN() {
        return getMeta().optBoolean(
                "canVideoAutoPlayYN",
                false
        );
    }

    public boolean canShowUpgradeButtonYN() {
        return getMeta().optBoolean(
                "canShowUpgradeButtonYN",
                false
        );
    }

    public VtnNodeCanShowUpgradeButton canShowUpgradeButton() {
        // Follows the same pattern as canPlayVideo: a new node on every call, with null input when
        // the nested object is absent.
        return new VtnNodeCanShowUpgradeButton(
                getData().optJSONObject("canShowUpgradeButton")
        );
    }

    public boolean canShowSubscriptionButtonYN() {
        return getMeta().optBoolean(
                "canShowSubscriptionButtonYN",
                false
        );
    }

    public VtnNodeCanShowSubscriptionButton canShowSubscriptionButton() {
        return new VtnNodeCanShowSubscriptionButton(
                getData().optJSONObject("canShowSubscriptionButton")
        );
    }

    public boolean canShowLoginButtonYN() {
        return getMeta().optBoolean(
                "canShowLoginButtonYN",
                false
        );
    }

    public VtnNodeCanShowLoginButton canShowLoginButton() {
        return new VtnNodeCanShowLoginButton(
                getData().optJSONObject("canShowLoginButton")
        );
    }

    public boolean canShowTitleYN() {
        // Defaults to false when meta lacks the key, whether or not "video_name" holds a title.
        return getMeta().optBoolean(
                "canShowTitleYN",
                false
        );
    }

    public boolean isLiveYN() {
        // Also defaults to false, so an item whose meta lacks the key reads as not live.
        return getMeta().optBoolean(
                "isLiveYN",
                false
        );
    }
}
