/*
 * Wraps the in-memory store of a java.net CookieManager: reads go straight to it, and every add or
 * remove is followed by a full rewrite of the saved JSON array. The single instance loads that
 * array once, when getInstance first runs, and keeps the first caller's context for later saves.
 */
package com.jalnelin.lib.cookie;

import android.content.Context;

import com.jalnelin.lib.preferences.VtnPreferences;

import java.net.CookieManager;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The process's cookies, kept in VtnPreferences so that they outlive a restart. Each cookie is
 * stored with the URI that set it, as its header form.
 */
public class VtnCookieStore implements CookieStore {

    private static final String PREF_KEY = "vtn_cookies";
    private static VtnCookieStore mInstance;
    private final Context mContext;
    private final CookieStore mStore = new CookieManager().getCookieStore();

    private VtnCookieStore(Context context) {
        mContext = context;
        try {
            JSONArray saved = new JSONArray(VtnPreferences.getString(context, PREF_KEY, "[]"));
            for (int i = 0; i < saved.length(); i++) {
                JSONObject item = saved.getJSONObject(i);
                // An entry whose uri is JSON null is added without a URI.
                URI uri = item.isNull("uri") ? null : URI.create(item.getString("uri"));
                // HttpCookie.parse may return several cookies for one header, so each is added
                // under the same URI.
                for (HttpCookie cookie : HttpCookie.parse(item.getString("cookie"))) {
                    mStore.add(uri, cookie);
                }
            }
        } catch (JSONException | IllegalArgumentException e) {
            // Any bad entry drops everything loaded so far. The inner store's removeAll is used,
            // so the saved string stays as it is until the next add or remove rewrites it.
            mStore.removeAll();
        }
    }

    public static synchronized VtnCookieStore getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new VtnCookieStore(context);
        }
        return mInstance;
    }

    private synchronized void save() {
        JSONArray saved = new JSONArray();
        try {
            for (URI uri : mStore.getURIs()) {
                for (HttpCookie cookie : mStore.get(uri)) {
                    // The prefix makes HttpCookie.parse read the saved text back as a Set-Cookie2
                    // header.
                    saved.put(new JSONObject().put("uri", uri.toString()).put("cookie", "Set-Cookie2:" + cookie));
                }
            }
        } catch (JSONException e) {
            // On a JSON error nothing is written, so the previously saved state remains.
            return;
        }
        VtnPreferences.putString(mContext, PREF_KEY, saved.toString());
    }

    @Override
    public void add(URI uri, HttpCookie cookie) {
        mStore.add(uri, cookie);
        save();
    }

    @Override
    public List<HttpCookie> get(URI uri) {
        return mStore.get(uri);
    }

    @Override
    public List<HttpCookie> getCookies() {
        return mStore.getCookies();
    }

    @Override
    public List<URI> getURIs() {
        return mStore.getURIs();
    }

    @Override
    public boolean remove(URI uri, HttpCookie cookie) {
        boolean removed = mStore.remove(uri, cookie);
        save();
        return removed;
    }

    @Override
    public boolean removeAll() {
        boolean removed = mStore.removeAll();
        save();
        return removed;
    }
}
