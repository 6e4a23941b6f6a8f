/*
 * Holds the response object as given, null allowed, and looks the widgets up anew on each
 * getWidgets call.
 */
package com.jalnelin.base.v2.model.page;

import com.jalnelin.base.v2.model.utils.VtnApiKey;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A page reply's "response" object; getWidgets gives response.data.widgets, or null.
 */
public class VtnPageData extends VtnApiKey {

    private final JSONObject mResponse;

    public VtnPageData(JSONObject responseObj) {
        mResponse = responseObj;
    }

    public JSONArray getWidgets() {
        // A null at either level, or a "widgets" value that is not an array, gives null, so
        // callers must check before iterating.
        JSONObject data = (mResponse != null) ? mResponse.optJSONObject("data") : null;
        return (data != null) ? data.optJSONArray("widgets") : null;
    }
}
