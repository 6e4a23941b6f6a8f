/*
 * Wraps one JSON response and reads the user's profile fields from its "data" object. Each getter
 * calls getData again, so nothing is cached and missing parts come back as empty strings or empty
 * lists, never null. The two list getters turn each array element into a model object in array
 * order.
 */
package com.jalnelin.base.v2.model.auth.user;

import com.jalnelin.base.v2.model.node.auth.user.VtnUserActiveServices;
import com.jalnelin.base.v2.model.node.language.VtnNodeLanguage;
import com.jalnelin.base.v2.model.utils.VtnApiKey;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class VtnUserData extends VtnApiKey {
    private final JSONObject mObj;

    public VtnUserData(JSONObject obj) {
        mObj = obj;
    }

    public JSONObject getData() {
        // Both a null wrapped object and a missing or non-object "data" key end up as a new empty
        // JSONObject, so callers can chain lookups without null checks.
        JSONObject data = (mObj != null) ? mObj.optJSONObject("data"): new JSONObject();
        return (data == null) ? new JSONObject(): data;
    }

    public List<VtnUserActiveServices> getUserActiveServices() {
        List<VtnUserActiveServices> list = new ArrayList<VtnUserActiveServices>();
        JSONArray data = getData().optJSONArray("user_active_services");
        if(data != null) {
            for (int i = 0; i < data.length(); i++) {
                // optJSONObject returns null for an element that is not an object, and that null
                // is passed to the constructor as is.
                list.add(new VtnUserActiveServices(data.optJSONObject(i)));
            }
        }
        return list;
    }

    public List<VtnNodeLanguage> getUserActiveLanguages() {
        List<VtnNodeLanguage> list = new ArrayList<VtnNodeLanguage>();
        JSONArray data = getData().optJSONArray("user_active_languages");
        if(data != null) {
            for (int i = 0; i < data.length(); i++) {
                list.add(new VtnNodeLanguage(data.optJSONObject(i)));
            }
        }
        return list;
    }

    public String getUserEmail() {
        // optString gives "" when the key is absent; a non-string value comes back as its text
        // form.
        return getData().optString("user_email", "");
    }

    public String getUserName() {
        return getData().optString("user_name", "");
    }

    public String getUserPhone() {
        return getData().optString("user_phone", "");
    }

    public String getUserAudioPreference() {
        return getData().optString("user_audio_preference", "");
    }

}
