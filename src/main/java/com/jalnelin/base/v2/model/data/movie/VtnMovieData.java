/*
 * Wraps the JSON for a single movie and exposes its title, poster images, navigation link,
 * descriptive text fields and access flags. Plain fields are read from getData() with "", false or
 * 0 defaults, while the ...YN flags come from getMeta(). Image and link lookups walk nested
 * objects (thumbnails by ratio, then width key; the URL object by type), with empty objects at
 * each missing level, so those getters return "" instead of failing. The permission helpers wrap a
 * nested data object in a node class.
 */
package com.jalnelin.base.v2.model.data.movie;

import android.content.Context;

import com.jalnelin.base.v2.R;
import com.jalnelin.base.v2.model.card.VtnCardData;
import com.jalnelin.base.v2.model.node.video.VtnNodeCanPlayVideo;
import com.jalnelin.base.v2.model.node.video.VtnNodeCanShowLoginButton;
import com.jalnelin.base.v2.model.node.video.VtnNodeCanShowSubscriptionButton;
import com.jalnelin.base.v2.model.node.video.VtnNodeCanShowUpgradeButton;

import org.json.JSONObject;

public class VtnMovieData extends VtnCardData {

    public VtnMovieData(JSONObject data) {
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
        // optJSONObject returns null for a missing key or a non-object value; the empty fallback
        // spares getPosterDimenObj and the getters above it any null checks.
        JSONObject item = getData().optJSONObject(getThumbKey());
        if (item == null) {
            item = new JSONObject();
        }
        return item;
    }

    private JSONObject getPosterDimenObj(String dimen) {
        JSONObject item = getPosterObj().optJSONObject(dimen);
        if (item == null) {
            item = new JSONObject();
        }
        return item;
    }

    public String getPosterURL(Context context) {
        // The width key inside "3x4" is read from a string resource rather than fixed in code, so
        // the Context must be able to resolve resources; the result is "" when either level is
        // missing.
        return getPosterDimenObj("3x4").optString(
                context.getString(R.string.thumb_vtn_dimen_key_movie_poster_3x4),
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
        // Only an exact "NavURL" type returns the link: {"type":"NavURL","url":"/m/1"} gives
        // "/m/1", while a missing type (read as "") or any other type gives "" even when a url is
        // present.
        if ("NavURL".equals(urlType)) {
            return getUrlObj().optString("url", "");
        } else {
            return "";
        }
    }

    public String getThumb3x4_w320() {
        // Reads the same "3x4" object as getPosterURL, but with the width key "320" fixed in code.
        return getPosterDimenObj("3x4").optString("320", "");
    }

    public String getVideoKey() {
        return getData().optString( "video_key", "");
    }

    public String getDescription() {
        return getData().optString( "video_description", "");
    }

    public String getVideoLanguage() {
        return getData().optString( "video_language", "");
    }

    public String getVideoDuration() {
        return getData().optString( "video_duration", "");
    }

    public String getVideoDurationFormatted() {
        return getData().optString( "video_duration_formatted", "");
    }

    public String getVideoActor() {
        return getData().optString( "video_actor", "");
    }

    public String getVideoActress() {
        return getData().optString( "video_actress", "");
    }

    public String getVideoComedian() {
        return getData().optString( "video_comedian", "");
    }

    public String getVideoDirector() {
        return getData().optString( "video_director", "");
    }

    public String getVideoMusicDirector() {
        return getData().optString( "video_music_director", "");
    }

    public String getVideoSinger() {
        return getData().optString( "video_singer", "");
    }

    public String getVideoGenre() {
        return getData().optString( "video_genre", "");
    }

    public String getVideoRating() {
        return getData().optString( "video_rating", "");
    }

    public double getVideoRatingInNumber() {
        // Reads the same key as getVideoRating, but as a number: "4.5" or 4.5 gives 4.5, while a
        // missing or non-numeric value gives 0, so a 0 result cannot tell an absent rating from a
        // real zero.
        return getData().optDouble( "video_rating", 0);
    }


    public String getVideoPublishYear() {
        return getData().optString( "video_publish_year", "");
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

    public boolean isPremiumYN() {
        // The ...YN flags are read from getMeta(), not getData(), and default to false, so a meta
        // object without the key reads as no.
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
        // Each call builds a new node from the "canPlayVideo" data object, passing null when that
        // key is missing or not an object; this is a different source from the canPlayVideoYN meta
        // flag.
        return new VtnNodeCanPlayVideo(
                getData().optJSONObject("canPlayVideo")
        );
    }

    public boolean canShowUpgradeButtonYN() {
        return getMeta().optBoolean(
                "canShowUpgradeButtonYN",
                false
        );
    }

    public VtnNodeCanShowUpgradeButton canShowUpgradeButton() {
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

}
