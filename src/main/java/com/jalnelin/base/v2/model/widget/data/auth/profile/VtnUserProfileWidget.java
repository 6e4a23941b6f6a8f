/*
 * Exposes a user profile widget: the user record, a settings-update url, language and audio option
 * lists with their label text, and four display flags from meta. Each list is built fresh on every
 * call by wrapping each element of the "options" array inside "allLanguageList" or
 * "allAudioPreferenceList". A missing list object or array yields an empty list. The flags default
 * to false, so a meta object without them reports every section as hidden.
 */
package com.jalnelin.base.v2.model.widget.data.auth.profile;

import com.jalnelin.base.v2.model.auth.user.VtnUserData;
import com.jalnelin.base.v2.model.node.audio.VtnNodeAudio;
import com.jalnelin.base.v2.model.node.language.VtnNodeLanguage;
import com.jalnelin.base.v2.model.widget.VtnBaseWidget;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class VtnUserProfileWidget extends VtnBaseWidget {

    public  VtnUserProfileWidget(JSONObject widgetObj) {
        super(widgetObj);
    }

    /**
     * getJSONObjectDataItem already substitutes an empty object, so VtnUserData always receives a
     * non-null object.
     */
    public VtnUserData getVtnUserData(){
        JSONObject user = null;

        user = getJSONObjectDataItem("user");
        if(user == null) {
            user = new JSONObject();
        }

        return new VtnUserData(user);
    }

    /**
     * Returns "" unless "updateUserSettingsURL" holds an object whose type is "DataURL".
     */
    public String getUpdateUserSettingsURL() {
        return getUrlOfType("updateUserSettingsURL", "DataURL", "");
    }

    public List<VtnNodeLanguage> getAllLanguageList(){
        List<VtnNodeLanguage> options = new ArrayList<VtnNodeLanguage>();
        JSONArray listData = null;
        JSONObject langList = getData().optJSONObject("allLanguageList");

        if(langList!=null) {
            listData = langList.optJSONArray("options");
            int len = 0;

            if(listData != null) {
                len = listData.length();
                // Each element is wrapped as it is; optJSONObject gives null for an element that
                // is not an object, and that null is passed to VtnNodeLanguage.
                for(int i=0; i<len; i++) {
                    options.add(new VtnNodeLanguage(listData.optJSONObject(i)));
                }
            }
        }
        return options;
    }

    /**
     * Reads the label from the same "allLanguageList" object that supplies the options, and
     * returns "" when that object is absent.
     */
    public String getTextForAllLanguageList() {
        String text="";
        JSONObject langList = getData().optJSONObject("allLanguageList");

        if(langList!=null) {
            text = langList.optString("text", "");
        }

        return text;
    }

    public List<VtnNodeAudio> getAllAudioPreferenceList() {
        List<VtnNodeAudio> options = new ArrayList<VtnNodeAudio>();
        JSONArray listData = null;
        JSONObject audioList = getData().optJSONObject("allAudioPreferenceList");

        if(audioList!=null) {
            listData = audioList.optJSONArray("options");
            int len = 0;

            if(listData != null) {
                len = listData.length();
                // Uses the same per-element wrapping as the language list, including null for
                // elements that are not objects.
                for(int i=0; i<len; i++) {
                    options.add(new VtnNodeAudio(listData.optJSONObject(i)));
                }
            }
        }

        return options;
    }


    public String getTextForAllAudioPreferenceList() {
        String text="";
        JSONObject audioList = getData().optJSONObject("allAudioPreferenceList");

        if(audioList!=null) {
            text = audioList.optString("text", "");
        }

        return text;
    }

    /**
     * A missing flag reads as false, and the same default holds for the three flags below.
     */
    public boolean canShowUserInfo() {
        return getMeta().optBoolean("canShowUserInfo", false);
    }

    public boolean canShowMembershipInfo() {
        return getMeta().optBoolean("canShowMembershipInfo", false);
    }

    public boolean canShowLanguagePreference() {
        return getMeta().optBoolean("canShowLanguagePreference", false);
    }

    public boolean canShowAudioPreference() {
        return getMeta().optBoolean("canShowAudioPreference", false);
    }

}
