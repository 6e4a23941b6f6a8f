/*
 * setQuery stores q, turning a null query into an empty string, and fetch reads the search URL
 * from VtnBaseApiConfig at call time before posting.
 */
package com.jalnelin.base.v2.api.search;

import android.content.Context;

import com.jalnelin.base.v2.api.base.VtnBaseDataAPI;
import com.jalnelin.base.v2.config.VtnBaseApiConfig;

/**
 * Searches the catalog: POSTs the base API config's search_page URL with the default params and
 * q=QUERY; onResult gets a page, {"response":{"data":{"widgets":[...]}}}.
 */
public abstract class GetSearchResults extends VtnBaseDataAPI {

    public GetSearchResults(Context context) {
        super(context);
    }

    public void setQuery(String query) {
        mParams.put("q", (query != null) ? query : "");
    }

    /**
     * With no search URL in the config yet, the search fails (onError) and the caller retries.
     */
    public void fetch() {
        String url = VtnBaseApiConfig.getSearchURL(mContext);
        if (url == null || "".equals(url)) {
            // onError runs here inside the fetch call itself, before fetch returns.
            onError();
            return;
        }
        fetchAPI(url);
    }
}
