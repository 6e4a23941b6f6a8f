/*
 * Card data for a show: its name comes from "show_name" and its poster from the "640" entry under
 * "16x9" in the "show_thumbnail" object. Empty objects fill any missing level, so the poster
 * getter returns "" instead of failing.
 */
package com.jalnelin.base.v2.model.data.show;

import com.jalnelin.base.v2.model.card.VtnCardData;

import org.json.JSONObject;

public class VtnShowCardData extends VtnCardData {

    public VtnShowCardData(JSONObject data) {
        super(data);
    }

    @Override
    protected String getTitleKey() {
        return "show_name";
    }

    protected String getThumbKey() {
        return "show_thumbnail";
    }

    public String getNavURL() {
        // Passes the URL key, the required type and the fallback to the inherited getUrlOfType
        // rather than walking the URL object locally.
        return getUrlOfType(
                "show_url",
                "NavURL",
                ""
        );
    }

    private JSONObject getPosterObj() {
        JSONObject item = getData().optJSONObject(getThumbKey());
        if (item == null) {
            item = new JSONObject();
        }
        return item;
    }

    protected final JSONObject getPosterDimenObj(String dimen) {
        JSONObject item = getPosterObj().optJSONObject(dimen);
        if (item == null) {
            item = new JSONObject();
        }
        return item;
    }

    public String getPosterURL() {
        return getPosterDimenObj("16x9").optString("640", "");
    }
}
