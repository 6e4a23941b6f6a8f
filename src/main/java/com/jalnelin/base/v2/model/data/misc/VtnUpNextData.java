/*
 * Card data for an up-next item, built on VtnBaseCardData rather than VtnCardData, exposing a
 * title key, a navigation link and a wide banner image. Both the image and link lookups go through
 * key methods that subclasses may override, and each missing level falls back to an empty object
 * and then an empty string, so callers get "" instead of null.
 */
package com.jalnelin.base.v2.model.data.misc;

import com.jalnelin.base.v2.model.card.VtnBaseCardData;

import org.json.JSONObject;

public class VtnUpNextData extends VtnBaseCardData {

    public VtnUpNextData(JSONObject data) {
        super(data);
    }

    @Override
    protected String getTitleKey() {
        return "title";
    }

    private JSONObject getPosterObj() {
        // Uses getThumbKey() rather than a literal, so an override in a subclass moves the poster
        // lookup to another key.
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
        if ("NavURL".equals(urlType)) {
            return getUrlObj().optString("url", "");
        } else {
            return "";
        }
    }

    public String getLandscapeBannerURL() {
        // Walks the thumbnail object, then "16x9", then "1024"; a missing level at any step yields
        // "".
        return getPosterDimenObj("16x9").optString("1024", "");
    }

    protected String getThumbKey() {
        return "thumbnails";
    }

    protected String getUrlKey() {
        return "url";
    }
}
