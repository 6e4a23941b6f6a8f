/*
 * Shows a user profile screen on Android and saves the language and audio choices made on it.
 * onCreate shows a loader layout and calls fetchPageData, which waits for network and API config,
 * then fetches page JSON from a route taken from the launching intent. setupVtnPageView finds the
 * first "UserProfile" widget, swaps in the profile layout and builds the language checkboxes,
 * audio radio buttons and plan cards. Each toggle posts a key/value setting to the widget's update
 * URL. Offline states and errors retry after 4000 ms on one shared Handler, and each scheduled
 * retry first clears every pending one, whatever its kind.
 */
package com.jalnelin.theme.tv.venus.model.auth.profile.v2;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.jalnelin.base.v2.api.page.GetPageData;
import com.jalnelin.base.v2.api.routing.VtnBaseRouter;
import com.jalnelin.base.v2.config.VtnBaseApiConfig;
import com.jalnelin.base.v2.model.auth.user.VtnUserData;
import com.jalnelin.base.v2.model.auth.user.VtnUserProfile;
import com.jalnelin.base.v2.model.node.audio.VtnNodeAudio;
import com.jalnelin.base.v2.model.node.auth.user.VtnUserActiveServices;
import com.jalnelin.base.v2.model.node.language.VtnNodeLanguage;
import com.jalnelin.base.v2.model.page.VtnPageData;
import com.jalnelin.base.v2.model.widget.data.auth.profile.VtnUserProfileWidget;
import com.jalnelin.lib.VtnLog;
import com.jalnelin.lib.VtnUtils;
import com.jalnelin.theme.tv.venus.R;
import com.jalnelin.theme.tv.venus.api.auth.profile.ApiUpdateUserSettings;
import com.jalnelin.theme.tv.venus.model.router.VtnRouter;
import com.jalnelin.theme.tv.venus.model.widget.VtnWidget;
import com.jalnelin.theme.tv.venus.topnode.activity.VtnBaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class VtnBaseProfileActivityV2 extends VtnBaseActivity {

    /**
     * Filled by getUserProfileWidget from the page's first "UserProfile" widget; mVtnUserData is
     * that widget's user data, and mVtnPageData is set earlier by loadPageDataWidgets.
     */
    private VtnUserProfileWidget mVtnUserProfileWidget;
    private VtnPageData mVtnPageData;
    private VtnUserData mVtnUserData;

    /**
     * Set in onCreate and nulled in onDestroy; every async callback and delayed retry checks
     * mContext for null and does nothing once the activity is destroyed.
     */
    private Context mContext;
    private Activity mActivity;
    /**
     * Created without an explicit Looper, so it posts to the looper of the thread that constructs
     * the activity; all retries of every kind share this one instance.
     */
    private Handler mHandler = new Handler();

    private String TAG;

    public VtnBaseProfileActivityV2() {
        // Taken from the runtime class, so a subclass logs under its own name.
        TAG = getClass().getSimpleName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        mContext = this;
        mActivity = this;

        // The loader layout stays on screen until setupVtnPageView replaces it; any early return
        // before that leaves the loader showing.
        setContentView(R.layout.loader_page);
        fetchPageData();
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        mContext = null;
        mActivity = null;
    }

    private void fetchPageData() {

        // With no network, no request is made; the same method runs again after 4000 ms and keeps
        // checking until a connection appears or the activity is destroyed.
        if (!VtnUtils.isNetworkAvailable(mContext)) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mContext == null) {
                        return;
                    }

                    fetchPageData();
                }
            }, 4000);

            return;
        }

        VtnBaseApiConfig.getConfig(mContext, new VtnBaseApiConfig.OnBaseApiConfig() {
            @Override
            public void onConfig(VtnBaseApiConfig apiConfig) {

                if (mContext == null) {
                    return;
                }

                // Route data comes from the launching intent; a null API URL ends the flow with no
                // retry, so the loader stays up.
                VtnBaseRouter vtnRouter = new VtnRouter(VtnRouter.getRouteDataFromActivityIntent(mActivity));
                VtnLog.trace(TAG, "ROUTE PAGE: " + vtnRouter.getApiUrl());
                if (vtnRouter.getApiUrl() == null) {
                    return;
                }

                GetPageData dataPage = new GetPageData(mContext) {
                    @Override
                    protected void onResult(JSONObject jobject) {

                        // The callback can arrive after onDestroy, so the outer activity's context
                        // is checked before any view work.
                        if (VtnBaseProfileActivityV2.this.mContext == null) {
                            return;
                        }

                        // Parsing must come first because setupVtnPageView reads mVtnPageData; if
                        // parsing bails out, setup finds no widget and returns.
                        loadPageDataWidgets(jobject);
                        setupVtnPageView();
                    }

                    @Override
                    protected void onError() {

                        // A failed page fetch is retried in full after 4000 ms, config lookup
                        // included.
                        VtnBaseProfileActivityV2.this.mHandler.removeCallbacksAndMessages(null);
                        VtnBaseProfileActivityV2.this.mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (VtnBaseProfileActivityV2.this.mContext == null) {
                                    return;
                                }

                                fetchPageData();
                            }
                        }, 4000);
                    }
                };

                // The intent's source URL is set on the request before fetch starts.
                dataPage.setURL(
                        VtnRouter.getRouteSourceUrlFromActivityIntent(mActivity)
                );

                dataPage.fetch(vtnRouter.getApiUrl());
            }
        });
    }

    private void loadPageDataWidgets(JSONObject jobject) {

        if (mContext == null) {
            return;
        }

        if (jobject == null) {
            return;
        }

        // Only the "response" object is used; a null JSON or a missing "response" leaves
        // mVtnPageData unchanged.
        JSONObject response = jobject.optJSONObject("response");
        if (response == null) {
            return;
        }

        mVtnPageData = new VtnPageData(response);
    }

    private void getUserProfileWidget() {

        if (mContext == null) {
            return;
        }

        if (mVtnPageData == null) {
            return;
        }

        JSONArray widgets = mVtnPageData.getWidgets();
        if (widgets == null) {
            return;
        }

        // Entries that are not JSON objects are skipped; the loop stops at the first widget typed
        // "UserProfile", so any later one is ignored.
        for (int i = 0; i < widgets.length(); i++) {
            JSONObject jobject = widgets.optJSONObject(i);
            if (jobject != null) {

                VtnWidget vtnWidget = new VtnWidget(jobject);
                String type = vtnWidget.getType();
                if ("UserProfile".equals(type)) {
                    mVtnUserProfileWidget = new VtnUserProfileWidget(jobject);
                    mVtnUserData = mVtnUserProfileWidget.getVtnUserData();
                    break;
                }
            }
        }
    }

    private void setupVtnPageView() {

        if (mContext == null) {
            return;
        }

        // Without a "UserProfile" widget the method returns before changing the layout, so the
        // loader stays visible.
        getUserProfileWidget();
        if (mVtnUserProfileWidget == null) {
            return;
        }

        // The profile layout must be in place before the findViewById calls below, since every id
        // looked up belongs to it.
        setContentView(R.layout.vtn_user_profile_v2);

        TextView vtn_label_name = (TextView) findViewById(R.id.vtn_label_name);
        vtn_label_name.setText(VtnUtils.formatHTML(mContext.getString(R.string.vstr_name) + ": "));

        TextView vtn_label_email = (TextView) findViewById(R.id.vtn_label_email);
        vtn_label_email.setText(VtnUtils.formatHTML(mContext.getString(R.string.vstr_email) + ": "));

        TextView vtn_label_phone = (TextView) findViewById(R.id.vtn_label_phone);
        vtn_label_phone.setText(VtnUtils.formatHTML(mContext.getString(R.string.vstr_phone) + ": "));

        TextView name = (TextView) findViewById(R.id.name);
        name.setText(VtnUtils.formatHTML(mVtnUserData.getUserName()));

        TextView email = (TextView) findViewById(R.id.email);
        email.setText(VtnUtils.formatHTML(mVtnUserData.getUserEmail()));

        TextView phone = (TextView) findViewById(R.id.phone);
        phone.setText(VtnUtils.formatHTML(mVtnUserData.getUserPhone()));

        View vtn_btn_logout = findViewById(R.id.vtn_btn_logout);
        // Logout runs before finish, so the profile screen closes only after the logout call
        // returns.
        vtn_btn_logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new VtnUserProfile(mContext).logout();
                finish();
            }
        });

        // Each section's visibility follows one widget flag; the language, audio and plan sections
        // below are still built when hidden.
        View language_container = findViewById(R.id.language_container);
        language_container.setVisibility(
                mVtnUserProfileWidget.canShowLanguagePreference() ? View.VISIBLE : View.GONE);

        View audio_container = findViewById(R.id.audio_container);
        audio_container.setVisibility(
                mVtnUserProfileWidget.canShowAudioPreference() ? View.VISIBLE : View.GONE);

        View plans_container = findViewById(R.id.plans_container);
        plans_container.setVisibility(
                mVtnUserProfileWidget.canShowMembershipInfo() ? View.VISIBLE : View.GONE);

        View account_container = findViewById(R.id.account_container);
        account_container.setVisibility(
                mVtnUserProfileWidget.canShowUserInfo() ? View.VISIBLE : View.GONE);


        buildLanguageSelection(mVtnUserData);
        buildAudioSelection(mVtnUserData);
        buildUserPlans(mVtnUserData);
    }

    private void buildUserPlans(VtnUserData vtnUserData) {

        // A null list leaves the plans holder untouched; an empty list clears it and adds no
        // cards.
        List<VtnUserActiveServices> listActiveServices = vtnUserData.getUserActiveServices();
        if (listActiveServices == null) {
            return;
        }

        ViewGroup plans_hld = findViewById(R.id.plans_hld);
        // Clearing first stops repeated builds from stacking duplicate cards.
        plans_hld.removeAllViews();

        for (VtnUserActiveServices activeServices: listActiveServices) {

            View pcard = getLayoutInflater().inflate(R.layout.vtn_pack_card, plans_hld, false);
            plans_hld.addView(pcard);

            String name = activeServices.getPlanName();
            name = VtnUtils.formatHTML(name);
            // A trial plan named "Gold" is shown as "Gold (" plus the formatted free-trial string
            // plus ")".
            if (activeServices.userInTrailPeriod()) {
                name = name + " (" + VtnUtils.formatHTML(mContext.getString(R.string.vstr_free_trail)) + ")";
            }

            TextView nameView = (TextView) pcard.findViewById(R.id.name);
            nameView.setText(name);

            String footer = "";
            // Trial is checked before recurring, so a plan in trial shows the valid-till label
            // even if recurring is active; recurring plans show the next-billing label, and every
            // branch appends getPlanExpiry.
            if (activeServices.userInTrailPeriod()) {
                footer = VtnUtils.formatHTML(mContext.getString(R.string.vstr_valid_till)) + ": " + activeServices.getPlanExpiry();
            } else if (activeServices.isRecurringActive()) {
                footer = VtnUtils.formatHTML(mContext.getString(R.string.vstr_next_billing_date)) + ": " + activeServices.getPlanExpiry();
            } else {
                footer = VtnUtils.formatHTML(mContext.getString(R.string.vstr_valid_till)) + ": " + activeServices.getPlanExpiry();
            }

            TextView footerView = (TextView) pcard.findViewById(R.id.footer);
            footerView.setText(footer);
        }

    }

    private void buildLanguageSelection(VtnUserData vtnUserData) {

        // The full language list drives the checkboxes; if it is null nothing is built, while a
        // null list of the user's languages just leaves every box unchecked.
        List<VtnNodeLanguage> listAllLanguages = mVtnUserProfileWidget.getAllLanguageList();
        if (listAllLanguages == null) {
            return;
        }

        List<VtnNodeLanguage> listActiveUserLanguages = vtnUserData.getUserActiveLanguages();

        ViewGroup language_hld = findViewById(R.id.language_hld);
        language_hld.removeAllViews();

        // Shared by all checkboxes so every update sends the full selection
        List<String> mSelectedLanguageList = new ArrayList<>();

        // The seed list drops duplicate values, so a language the user has twice still appears
        // once in later updates.
        if (listActiveUserLanguages != null) {
            for (VtnNodeLanguage vtnNodeLanguage : listActiveUserLanguages) {
                String lang = vtnNodeLanguage.getValue();
                if (!mSelectedLanguageList.contains(lang)) {
                    mSelectedLanguageList.add(lang);
                }
            }
        }

        boolean first = true;
        for (VtnNodeLanguage mVtnNodeLanguage: listAllLanguages) {

            CheckBox cbox = (CheckBox) getLayoutInflater().inflate(R.layout.vtn_pref_checkbox, language_hld, false);
            language_hld.addView(cbox);

            // Only the first checkbox asks for default focus, and only on API 26 and above, where
            // setFocusedByDefault exists.
            if (first) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    cbox.setFocusedByDefault(true);
                }
                first = false;
            }

            boolean checked = mSelectedLanguageList.contains(mVtnNodeLanguage.getValue());
            // The checked state is set before the listener is attached, so building the list sends
            // no update to the server.
            cbox.setChecked(checked);
            cbox.setText(mVtnNodeLanguage.getName());
            cbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean checked) {
                    // Each toggle adds or removes its value in the shared list, then sends the
                    // whole list rather than the single change.
                    String toggle_lang = mVtnNodeLanguage.getValue();
                    if (checked) {
                        if (!mSelectedLanguageList.contains(toggle_lang)) {
                            mSelectedLanguageList.add(toggle_lang);
                        }
                    } else {
                        if (mSelectedLanguageList.contains(toggle_lang)) {
                            mSelectedLanguageList.remove(toggle_lang);
                        }
                    }
                    updateLangSelection(mSelectedLanguageList);
                }
            });
        }
    }

    private void updateLangSelection(List<String> listActiveLanguages) {

        // Values are joined with commas: ["en", "hi"] becomes "en,hi", and an empty or null list
        // sends "".
        String selected_lang_str = "";
        if (listActiveLanguages != null) {
            for (String lang: listActiveLanguages) {
                if (!"".equals(selected_lang_str)) {
                    selected_lang_str += ",";
                }
                selected_lang_str += lang;
            }
        }
        VtnLog.trace("Selected Languages: " + selected_lang_str);

        updateLanguageSelectionToServer(selected_lang_str);
    }

    /**
     * Both null and "" count as empty.
     */
    private boolean isEmptyStr(String str) {
        return (str == null || "".equals(str));
    }

    private void updateLanguageSelectionToServer(String mSelectedLanguage) {

        if (mContext == null) {
            return;
        }

        if (mVtnUserProfileWidget == null) {
            return;
        }

        // The setting key comes from the widget; if it is empty, the change is dropped with no
        // retry.
        String textForLanguagePref = mVtnUserProfileWidget.getTextForAllLanguageList();
        if (isEmptyStr(textForLanguagePref)) {
            return;
        }

        // Offline, the same joined string is resent after 4000 ms, replacing any other pending
        // retry on the shared handler.
        if (!VtnUtils.isNetworkAvailable(mContext)) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    if (mContext == null) {
                        return;
                    }

                    updateLanguageSelectionToServer(mSelectedLanguage);
                }
            }, 4000);
            return;
        }

        // A success is only logged; an error schedules the same update again after 4000 ms until
        // it succeeds or the activity is destroyed.
        ApiUpdateUserSettings mApiUpdateUserSettings = new ApiUpdateUserSettings(mContext) {
            @Override
            protected void onResult(JSONObject jobject) {
                VtnLog.trace("USER LANGUAGE UPDATED: " + mSelectedLanguage);
            }

            @Override
            protected void onError() {

                VtnBaseProfileActivityV2.this.mHandler.removeCallbacksAndMessages(null);
                VtnBaseProfileActivityV2.this.mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        if (mContext == null) {
                            return;
                        }

                        updateLanguageSelectionToServer(mSelectedLanguage);
                    }
                }, 4000);
            }
        };

        // The key and value must be set on the request before fetch sends it to the widget's
        // update-settings URL.
        mApiUpdateUserSettings.setUserSetting(textForLanguagePref, mSelectedLanguage);
        mApiUpdateUserSettings.fetch(mVtnUserProfileWidget.getUpdateUserSettingsURL());
    }

    private void buildAudioSelection(VtnUserData vtnUserData) {

        // If the widget has no audio options, the radio group is left untouched.
        List<VtnNodeAudio> listAllAudioPreferences = mVtnUserProfileWidget.getAllAudioPreferenceList();
        if (listAllAudioPreferences == null) {
            return;
        }

        String audio_text = vtnUserData.getUserAudioPreference();

        ViewGroup audio_radio_group = findViewById(R.id.audio_radio_group);
        audio_radio_group.removeAllViews();

        for (VtnNodeAudio mVtnNodeAudio: listAllAudioPreferences) {

            RadioButton mOptionalView = (RadioButton)
                    getLayoutInflater().inflate(R.layout.vtn_pref_radiobutton, audio_radio_group, false);
            audio_radio_group.addView(mOptionalView);

            // The user's stored preference is matched to each option's value ignoring case, so
            // "EN" checks the option valued "en"; a null preference checks none.
            boolean checked = false;
            if (audio_text != null) {
                checked = audio_text.equalsIgnoreCase(mVtnNodeAudio.getValue());
            }
            // The checked state is set before the listener is attached, so the initial selection
            // is not sent.
            mOptionalView.setChecked(checked);

            mOptionalView.setText(mVtnNodeAudio.getName());
            mOptionalView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Only the newly checked button sends its value; the uncheck event of the
                    // previous choice is ignored.
                    if (isChecked) {
                        String toggle_audio_value = mVtnNodeAudio.getValue();
                        updateAudioSelection(toggle_audio_value);
                    }
                }
            });
        }
    }

    private void updateAudioSelection(String active_audio_pref) {
        VtnLog.trace("Selected Audio: " + active_audio_pref);

        // The setting key is the widget's text for the audio list, and the chosen option's value
        // is sent under it.
        updateUserSettingsToServer(mVtnUserProfileWidget.getTextForAllAudioPreferenceList(), active_audio_pref);
    }

    /**
     * Works like updateLanguageSelectionToServer but takes the key as a parameter: an empty key is
     * dropped, while offline states and errors resend the same key and value after 4000 ms.
     */
    private void updateUserSettingsToServer(String key, String value) {

        if (mContext == null) {
            return;
        }

        if (mVtnUserProfileWidget == null) {
            return;
        }

        if (isEmptyStr(key)) {
            return;
        }

        if (!VtnUtils.isNetworkAvailable(mContext)) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    if (mContext == null) {
                        return;
                    }

                    updateUserSettingsToServer(key, value);
                }
            }, 4000);
            return;
        }

        ApiUpdateUserSettings mApiUpdateUserSettings = new ApiUpdateUserSettings(mContext) {
            @Override
            protected void onResult(JSONObject jobject) {
                VtnLog.trace("USER SETTINGS UPDATED: " + key + " : " + value);
            }

            @Override
            protected void onError() {
                VtnBaseProfileActivityV2.this.mHandler.removeCallbacksAndMessages(null);
                VtnBaseProfileActivityV2.this.mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        if (mContext == null) {
                            return;
                        }

                        updateUserSettingsToServer(key, value);
                    }
                }, 4000);
            }
        };

        mApiUpdateUserSettings.setUserSetting(key, value);
        mApiUpdateUserSettings.fetch(mVtnUserProfileWidget.getUpdateUserSettingsURL());
    }

}
