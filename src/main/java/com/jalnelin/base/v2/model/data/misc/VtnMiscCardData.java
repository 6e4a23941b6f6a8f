/*
 * Card data for cards with no title key; its only extra output is a navigation link read from the
 * "url" object.
 */
package com.jalnelin.base.v2.model.data.misc;

import com.jalnelin.base.v2.model.card.VtnCardData;

import org.json.JSONObject;

public class VtnMiscCardData extends VtnCardData {

    public VtnMiscCardData(JSONObject data) {
        super(data);
    }

    @Override
    protected String getTitleKey() {
        return null;
    }

    private JSONObject getUrlObj() {
        JSONObject item = getData().optJSONObject("url");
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
        // The match is exact and case-sensitive: {"type":"NavURL","url":"x"} gives "x", while any
        // other or missing type gives "".
        if ("NavURL".equals(urlType)) {
            return getUrlObj().optString("url", "");
        } else {
            return "";
        }
    }
}
