/*
 * Wraps one widget JSON object and reads its "type", "data" and "meta" parts, returning empty
 * strings, objects or arrays instead of null wherever a key is absent or the wrapped object is
 * null. Subclasses call getData or getMeta and then read their own keys, and the data-item helpers
 * chain getData into a keyed lookup. No getter caches anything: each call reads the stored
 * reference again, so later changes to that JSONObject show up in later reads.
 */
package com.jalnelin.base.v2.model.widget;

import com.jalnelin.base.v2.model.utils.VtnApiKey;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class VtnBaseWidget extends VtnApiKey {

    /**
     * The widget JSON as passed in, which may be null; each getter then falls back to empty
     * values.
     */
    private final JSONObject mWidget;

    public VtnBaseWidget(JSONObject widgetObj) {
        mWidget = widgetObj;
    }

    public String getType() {
        String type="";

        if(mWidget != null) {
            type = mWidget.optString("type", "");
        }

        return type;
    }

    /**
     * Returns the "data" object, or a fresh empty JSONObject when the widget is null or "data" is
     * missing or not an object, so callers can chain opt calls without null checks.
     */
    public JSONObject getData() {
        JSONObject data;

        if(mWidget != null) {
            data = mWidget.optJSONObject("data");
        } else {
            data = new JSONObject();
        }

        if(data == null) {
            data = new JSONObject();
        }

        return data;
    }

    /**
     * Uses the same fallback rules as getData, applied to "meta"; subclasses read display flags
     * from it.
     */
    protected JSONObject getMeta() {
        JSONObject meta;

        if(mWidget != null) {
            meta = mWidget.optJSONObject("meta");
        } else {
            meta = new JSONObject();
        }

        if(meta == null) {
            meta = new JSONObject();
        }

        return meta;
    }

    /**
     * Returns null when key is null or the key holds no array; getJSONArrayDataItem turns that
     * null into an empty array.
     */
    private JSONArray getJSONArray(JSONObject widgetData, String key) {
        JSONArray data = null;

        if(widgetData == null) {
            widgetData = new JSONObject();
        }

        if(key == null) {
            return data;
        }

        data = widgetData.optJSONArray(key);

        if(widgetData == null) {
            data = new JSONArray();
        }

        return data;
    }

    private JSONObject getJSONObject(JSONObject widgetData, String key) {
        JSONObject data = null;

        if(widgetData == null) {
            widgetData = new JSONObject();
        }

        if(key == null) {
            return data;
        }

        data = widgetData.optJSONObject(key);

        if(widgetData == null) {
            data = new JSONObject();
        }

        return data;
    }

    public JSONArray getJSONArrayDataItem(String key) {

        JSONObject widgetData  = getData();
        JSONArray data = getJSONArray(widgetData, key);

        if(data == null) {
            data = new JSONArray();
        }

        return data;
    }

    public JSONObject getJSONObjectDataItem(String key) {
        JSONObject widgetData  = getData();
        JSONObject data = getJSONObject(widgetData, key);

        if(data == null) {
            data = new JSONObject();
        }

        return data;
    }

    /**
     * Returns the "url" of the data item under key only when that item's "type" equals urlType;
     * otherwise, or when either argument is null, it returns defaultValue. For example,
     * {"type":"DataURL","url":"u"} with urlType "DataURL" gives "u", while an item with no "type"
     * reads as "" and yields the default.
     */
    protected String getUrlOfType(String key,  String urlType, String defaultValue) {
        String urlValue = defaultValue;
        String type = null;

        if(urlType == null) {
            return urlValue;
        }

        if(key == null) {
            return urlValue;
        }

        type = getJSONObjectDataItem(key).optString("type");
        if(urlType.equals(type)) {
            urlValue = getJSONObjectDataItem(key).optString("url", defaultValue);
        }

        return urlValue;
    }

    public JSONArray getCards() {
        return getJSONArrayDataItem("cards");
    }

    public String getTitle() {
        return getData().optString("title", "");
    }

    /**
     * The next-url entry is found through getNextUrlKey, so a subclass can override the key name
     * and keep the same "DataURL" check.
     */
    private JSONObject getNextUrlObj() {
        return getJSONObjectDataItem(getNextUrlKey());
    }

    private String getNextUrlType() {
        return getNextUrlObj().optString("type", "");
    }

    /**
     * Only an entry whose "type" is exactly "DataURL" yields its url; any other type, or a missing
     * entry, gives "".
     */
    public String getNextUrl() {
        return "DataURL".equals(getNextUrlType())?getNextUrlObj().optString("url", ""):"";
    }

    protected String getNextUrlKey() {
        return "next_url";
    }

}
