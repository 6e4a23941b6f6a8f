/*
 * Fetches the start-up config through VtnBaseConfigFetcher, stores it in preferences under the
 * package-scoped key, and hands the instance to an OnServerConfig callback once. That call comes
 * whether the stored copy was used, a new one arrived or the fetch failed. The static getters read
 * the stored copy again on each call and return a URL found under "response", or null. getConfig
 * must be the entry point: it fills the default API params before the fetch, because the request
 * copies them when it is sent.
 */
package com.jalnelin.base.v2.serverconfig;

import android.content.Context;

import com.android.volley.VolleyError;
import com.jalnelin.base.v2.R;
import com.jalnelin.base.v2.api.params.VtnDefaultApiParams;
import com.jalnelin.lib.VtnLog;
import com.jalnelin.lib.config.VtnBaseConfigFetcher;

import org.json.JSONObject;

/**
 * The start-up config from the app's config URL: where the base API config, the routing API and the
 * home page are. Stored and reused like VtnBaseApiConfig.
 */
public class VtnServerConfig extends VtnBaseConfigFetcher {

    /**
     * Shared by every instance; 0 until the first config arrives, so the cache starts expired.
     */
    private static long mExpiryMs = 0;
    /**
     * Null on the instances that getResponse builds only to read the stored config, so onReady
     * skips the callback there.
     */
    private final OnServerConfig mCallback;

    private VtnServerConfig(Context context, OnServerConfig callback) {
        super(context);
        mCallback = callback;
    }

    @Override
    protected String getConfigKey() {
        return mContext.getPackageName() + ".SERVER_CONFIG";
    }

    @Override
    protected String getConfigURL() {
        return mContext.getString(R.string.__injkfgdklfg_vtn_app_config_url);
    }

    /**
     * A stored config without a routing URL is of no use, so it counts as expired.
     */
    @Override
    protected boolean isStaticCacheExpired() {
        return (mExpiryMs < System.currentTimeMillis()) || getRoutingApiURL(mContext) == null;
    }

    @Override
    protected void onCacheConfigReady() {
        onReady();
    }

    @Override
    protected void onConfigFailed(VolleyError error) {
        VtnLog.trace("CONFIG FAILED : " + getConfigKey());
        // Still calls back, so the caller proceeds with whatever URLs were stored before.
        onReady();
    }

    @Override
    protected void onConfigReceived(JSONObject config) {
        // Stored first because getResponse reads the expiry back from the preferences, not from
        // the config argument.
        setConfig(config);
        // Clamped to 5..60 minutes, 15 when the reply gives none.
        int expiry = Math.max(300, Math.min(3600, getResponse(mContext).optInt("expiry_in_seconds", 900)));
        mExpiryMs = System.currentTimeMillis() + (expiry * 1000);
        onReady();
    }

    private void onReady() {
        if (mCallback != null) {
            mCallback.onConfig(this);
        }
    }

    /**
     * Calls back once the config is there: stored, fetched, or failed (then the getters give what
     * was stored before, or null).
     */
    public static void getConfig(Context context, OnServerConfig callback) {
        VtnServerConfig config = new VtnServerConfig(context, callback);
        new VtnDefaultApiParams(context).addDefaultApiParams(config.mParams);
        config.fetchConfigFromServer(false);
    }

    private static JSONObject getResponse(Context context) {
        JSONObject response = new VtnServerConfig(context, null).getConfig().optJSONObject("response");
        return (response == null) ? new JSONObject() : response;
    }

    /**
     * The URL under the key, or null when the stored config has none.
     */
    private static String getURL(Context context, String key) {
        // optString defaults to "", so a missing key and an empty value both give null.
        String url = getResponse(context).optString(key, "");
        return url.isEmpty() ? null : url;
    }

    public static String getBaseApiURL(Context context) {
        return getURL(context, "base_api_url");
    }

    public static String getRoutingApiURL(Context context) {
        return getURL(context, "routing_api_url");
    }

    public static String getHomePageURL(Context context) {
        return getURL(context, "home_page_url");
    }

    public interface OnServerConfig {
        void onConfig(VtnServerConfig config);
    }
}
