/*
 * Base for card models built on one JSON object that has "data" and "meta" sub-objects. The
 * getters return empty objects in place of missing parts. Subclasses choose the title field
 * through getTitleKey. getUrlOfType returns a nested item's url only when that item's type
 * matches.
 */
package com.jalnelin.base.v2.model.card;

import com.jalnelin.base.v2.model.utils.VtnApiKey;

import org.json.JSONObject;

public abstract class VtnBaseCardData extends VtnApiKey {
    private final JSONObject mObj;

    public VtnBaseCardData(JSONObject obj) {
        mObj = obj;
    }

    protected JSONObject getData() {
        JSONObject data = (mObj != null) ? mObj.optJSONObject("data"): new JSONObject();
        return (data == null) ? new JSONObject(): data;
    }

    protected JSONObject getMeta() {
        JSONObject meta = (mObj != null) ? mObj.optJSONObject("meta"): new JSONObject();
        return (meta == null) ? new JSONObject(): meta;
    }

    protected abstract String getTitleKey();

    public String getTitle() {
       String titleKey = getTitleKey();
       // A subclass that returns null reads the generic "title" field.
       if(titleKey == null) titleKey = "title";
       return getData().optString(titleKey, "");
    }

    private JSONObject getJSONObject(JSONObject obj, String objKey)
    {
       if(obj == null) new JSONObject();

       JSONObject item =  (objKey != null) ? obj.optJSONObject(objKey): null;
       return (obj == null) ? new JSONObject() : item;
    }

    public JSONObject getJSONObjectDataItem(String objKey)
    {
        // getData never returns null, so item is null only when objKey is null or the key holds no
        // object. That case becomes an empty object.
        JSONObject item =  getJSONObject(getData(), objKey);
        return (item == null) ? new JSONObject() : item;
    }

    protected String getUrlOfType(String objKey, String type, String defaultVal) {

        if(type == null) {
            return defaultVal;
        }

        if(objKey == null) {
            return defaultVal;
        }

        // Example: data {"poster":{"type":"image","url":"u"}} with objKey "poster" and type
        // "image" returns "u". With type "video", or an item that has no type, it returns
        // defaultVal.
        if(type.equals(getJSONObjectDataItem(objKey).optString("type"))) {
           return getJSONObjectDataItem(objKey).optString("url", defaultVal);
        }

        return defaultVal;
    }

    @Override
    public String toString() {
        return String.valueOf(mObj);
    }
}
