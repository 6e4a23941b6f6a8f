package com.jalnelin.base.v2.api.search;

import android.content.Context;

import com.jalnelin.base.v2.api.page.GetPageData;
import com.jalnelin.base.v2.config.VtnBaseApiConfig;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Searches the catalog: POSTs the base API config's search_page URL with the default params and
 * q=QUERY; the reply is a page, {"response":{"data":{"widgets":[...]}}}.
 */
public abstract class GetSearchResults {

    private Context mContext;
    private String mQuery;

    public GetSearchResults(Context context) {
        mContext = context;
    }

    public void setQuery(String query) {
        mQuery = query;
    }

    /**
     * With no search URL in the config yet, the search fails (onError) and the caller retries.
     */
    public void fetch() {
        String url = VtnBaseApiConfig.getSearchURL(mContext);
        if (url == null || "".equals(url)) {
            onError();
            return;
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("q", (mQuery != null) ? mQuery : "");
        GetPageData page = new GetPageData(mContext) {
            @Override
            protected void onResult(JSONObject jsonObj) {
                GetSearchResults.this.onResult(jsonObj);
            }

            @Override
            protected void onError() {
                GetSearchResults.this.onError();
            }
        };
        page.addExtraParams(params);
        page.fetch(url);
    }

    abstract protected void onResult(JSONObject jsonObj);

    abstract protected void onError();
}
