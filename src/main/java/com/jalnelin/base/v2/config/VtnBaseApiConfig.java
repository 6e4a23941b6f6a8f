/*
 * Loads the base API config from the URL given by VtnServerConfig and exposes page URLs read from
 * its response object. The static getConfig waits for the server config, builds a one-off
 * subclass, adds default parameters and starts the fetch; onReady, fired for both fresh and cached
 * config, or onConfigFailed then hands the instance to the callback. A static expiry time, shared
 * by all instances, decides when the cache counts as stale.
 */
package com.jalnelin.base.v2.config;

import android.content.Context;

import com.android.volley.VolleyError;
import com.jalnelin.base.v2.api.params.VtnDefaultApiParams;
import com.jalnelin.base.v2.serverconfig.VtnServerConfig;
import com.jalnelin.lib.VtnLog;
import com.jalnelin.lib.config.VtnBaseConfigFetcher;

import org.json.JSONObject;

public abstract class VtnBaseApiConfig extends VtnBaseConfigFetcher {

    /**
     * Starts at 0, so the static cache counts as expired until a config is first received.
     */
    private static long mExpiryMs = 0;

    protected VtnBaseApiConfig(Context context) {
        super(context);
    }

    @Override
    protected String getConfigKey() {
        return mContext.getPackageName() + ".BASE_API_CONFIG";
    }

    @Override
    protected String getConfigURL() {
        return VtnServerConfig.getBaseApiURL(mContext);
    }

    @Override
    protected boolean isStaticCacheExpired() {
        return (mExpiryMs < System.currentTimeMillis());
    }

    @Override
    protected void logStaticCacheAvail() {
        VtnLog.trace("CONFIG CACHE AVAILABLE : " + getConfigKey());
    }

    @Override
    protected void logUpdatingServerConfig() {
        VtnLog.trace("UPDATING CONFIG : " + getConfigKey());
    }

    @Override
    protected void logServerConfigReceived() {
        VtnLog.trace("CONFIG RECEIVED : " + getConfigKey());
    }

    @Override
    protected void onCacheConfigReady() {
        onReady();
    }

    @Override
    protected void onConfigFailed(VolleyError error) {
    }

    @Override
    protected void onConfigReceived(JSONObject config) {
        setConfig(config);

        // Clamps the server's value to 300 through 3600 seconds: the default 900 stays 900, 60
        // becomes 300, and 7200 becomes 3600.
        int expiry = Math.max(300, Math.min(3600, getExpiryInSecs(mContext))); // 5 min <> 60 min
        VtnLog.trace(getConfigKey() + " CACHE WILL EXPIRY IN " + String.valueOf(expiry) + " SECS");

        // The clamped maximum gives 3600 * 1000 = 3,600,000 ms, which fits in an int before it is
        // widened to long.
        mExpiryMs = System.currentTimeMillis() + (expiry * 1000);

        onReady();
    }

    protected abstract void onReady();

    private static JSONObject getConfigResponse(Context context) {
        JSONObject config = getInstance(context).getConfig();
        // A missing response object becomes an empty one, so the getters below fall back to 900
        // seconds and to the empty string that optString returns.
        JSONObject response = config.optJSONObject("response");

        if (response == null) {
            response = new JSONObject();
        }
        return response;
    }

    private static int getExpiryInSecs(Context context) {
        return getConfigResponse(context).optInt("expiry_in_seconds", 900);
    }

    private static String getPageUrlByName(Context context, String page_name) {
        JSONObject response = getConfigResponse(context);
        return response.optString(page_name);
    }

    public static String getSearchURL(Context context) {
        return getPageUrlByName(context, "search_page");
    }

    public static String getNotificationTrackURL(Context context) {
        return getPageUrlByName(context, "notification_track_url");
    }

    public static boolean isRecommendedVideoAutoPlayEnabled(Context context) {
        // Returns true for any context without reading the config.
        return true;
    }

    /**
     * callback is called on success and also on failure. On failure, the config it receives may
     * hold only what was stored earlier, or nothing.
     */
    public static final void getConfig(final Context context, final OnBaseApiConfig callback) {

        VtnServerConfig.getConfig(context,new VtnServerConfig.OnServerConfig() {
            public void onConfig(VtnServerConfig config) {
                if (context == null) return;

                final VtnBaseApiConfig apiConfig = new VtnBaseApiConfig(context) {
                    @Override
                    protected void onReady() {
                        if (callback != null) {
                            callback.onConfig(this);
                        }
                    }

                    @Override
                    protected void onConfigFailed(VolleyError error) {
                        // The base handler is empty, so the callback is the only reaction to a
                        // failure.
                        super.onConfigFailed(error);
                        if (callback != null) {
                            callback.onConfig(this);
                        }
                    }
                };

                // Defaults go into this instance's parameter map before the fetch is started.
                new VtnDefaultApiParams(context).addDefaultApiParams(apiConfig.mParams);
                apiConfig.fetchConfigFromServer(false);
            }
        });
    }


    public interface OnBaseApiConfig {
        void onConfig(VtnBaseApiConfig config);
    }

    private static VtnBaseApiConfig getInstance(Context context) {
        // A throwaway instance with a no-op onReady, used only to read config through getConfig.
        return new VtnBaseApiConfig(context) {
            @Override
            protected void onReady() {
            }
        };
    }
}
