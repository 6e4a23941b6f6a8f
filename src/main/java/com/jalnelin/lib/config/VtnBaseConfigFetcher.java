/*
 * A subclass names the key and URL, decides expiry, and receives one of three calls per fetch:
 * onCacheConfigReady, onConfigReceived or onConfigFailed. The base never stores a fetched reply
 * itself, so onConfigReceived has to call setConfig for the reply to be reused. mParams must be
 * filled before fetchConfigFromServer, because the request copies them at send time. Being
 * non-null, they make the request a POST even when empty.
 */
package com.jalnelin.lib.config;

import android.content.Context;

import com.android.volley.ParseError;
import com.android.volley.VolleyError;
import com.jalnelin.lib.VtnLog;
import com.jalnelin.lib.preferences.VtnPreferences;
import com.jalnelin.lib.volley.VtnStringRequest;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A config that is fetched from a server, stored under its key and used from the store until it
 * expires. Subclasses name the key and URL, keep the expiry and hear the outcome.
 */
public abstract class VtnBaseConfigFetcher {

    protected Context mContext;
    protected HashMap<String, String> mParams = new HashMap<String, String>();

    protected VtnBaseConfigFetcher(Context context) {
        mContext = context;
    }

    protected abstract String getConfigKey();

    protected abstract String getConfigURL();

    protected abstract boolean isStaticCacheExpired();

    protected void logStaticCacheAvail() {
        VtnLog.trace("CONFIG CACHE AVAILABLE : " + getConfigKey());
    }

    protected void logUpdatingServerConfig() {
        VtnLog.trace("UPDATING CONFIG : " + getConfigKey());
    }

    protected void logServerConfigReceived() {
        VtnLog.trace("CONFIG RECEIVED : " + getConfigKey());
    }

    protected abstract void onCacheConfigReady();

    protected abstract void onConfigFailed(VolleyError error);

    protected abstract void onConfigReceived(JSONObject config);

    /**
     * The stored config, or an empty object when none is stored or it can't be read.
     */
    public JSONObject getConfig() {
        try {
            // Parsed anew on each call, so changes to the returned object are lost unless passed
            // to setConfig; the "{}" default makes a missing key read as an empty object.
            return new JSONObject(VtnPreferences.getString(mContext, getConfigKey(), "{}"));
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    protected void setConfig(JSONObject config) {
        VtnPreferences.putString(mContext, getConfigKey(), config.toString());
    }

    /**
     * Uses the stored config while it hasn't expired, unless a fresh one is forced; else asks the
     * server with mParams.
     */
    public void fetchConfigFromServer(boolean force) {
        // length counts top-level keys, so a stored "{}" still goes to the server even when not
        // expired.
        if (!force && !isStaticCacheExpired() && getConfig().length() > 0) {
            logStaticCacheAvail();
            onCacheConfigReady();
            return;
        }

        logUpdatingServerConfig();
        String url = getConfigURL();
        // Reported synchronously, before any request is made.
        if (url == null) {
            onConfigFailed(new VolleyError("No config URL for " + getConfigKey()));
            return;
        }

        new VtnStringRequest(mContext, url) {
            @Override
            protected void onServerResponse(String response) {
                JSONObject config;
                try {
                    config = new JSONObject(response);
                } catch (JSONException | NullPointerException e) {
                    onConfigFailed(new ParseError(e));
                    return;
                }
                logServerConfigReceived();
                onConfigReceived(config);
            }

            @Override
            protected void onServerErrorResponse(VolleyError error) {
                // Network and HTTP errors arrive here from Volley and go to the subclass
                // unchanged.
                onConfigFailed(error);
            }
        }.setPostParams(mParams).fetch();
    }
}
