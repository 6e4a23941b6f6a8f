/*
 * A VtnBaseDataAPI whose params are set before fetch; setURL and addExtraParams only add keys and
 * ignore null.
 */
package com.jalnelin.base.v2.api.page;

import android.content.Context;

import com.jalnelin.base.v2.api.base.VtnBaseDataAPI;

import java.util.HashMap;

/**
 * Fetches a route's page: POSTs the page API URL with the default params, source_url (the nav URL
 * the route came from) and any extra params; onResult gets {"response":{"data":{"widgets":[...]}}}.
 */
public abstract class GetPageData extends VtnBaseDataAPI {

    public GetPageData(Context context) {
        super(context);
    }

    public void setURL(String sourceUrl) {
        if (sourceUrl != null) {
            mParams.put("source_url", sourceUrl);
        }
    }

    public void addExtraParams(HashMap<String, String> params) {
        if (params != null) {
            // A key of the same name replaces the earlier value; the default params are written
            // last, at fetch time, and replace any keys they share.
            mParams.putAll(params);
        }
    }

    /**
     * A null url returns with neither onResult nor onError being called.
     */
    public void fetch(String apiUrl) {
        if (apiUrl != null) {
            fetchAPI(apiUrl);
        }
    }
}
