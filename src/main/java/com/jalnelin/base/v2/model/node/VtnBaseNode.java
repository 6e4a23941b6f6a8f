/*
 * Subclasses read their own fields through getObj, and a missing key gives "" through the
 * optString defaults.
 */
package com.jalnelin.base.v2.model.node;

import org.json.JSONObject;

/**
 * A small JSON object inside a card or widget. The wrapped object may be null; every getter then
 * gives "" or false.
 */
public class VtnBaseNode {

    private final JSONObject mObj;

    public VtnBaseNode(JSONObject obj) {
        // Because of this substitution, no getter needs a null check.
        mObj = (obj == null) ? new JSONObject() : obj;
    }

    protected JSONObject getObj() {
        return mObj;
    }

    /**
     * The node's "url" object when its type is NavURL, else "".
     */
    public String getNavURL() {
        JSONObject url = mObj.optJSONObject("url");
        // Example: {"url":{"type":"NavURL","url":"a"}} gives "a"; any other type, no type, or
        // "url" as a plain string gives "".
        if (url == null || !"NavURL".equals(url.optString("type", ""))) {
            return "";
        }
        return url.optString("url", "");
    }

    public String getName() {
        return mObj.optString("name", "");
    }

    public String getValue() {
        return mObj.optString("value", "");
    }
}
