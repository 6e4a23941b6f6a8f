package com.jalnelin.base.v2.api.page;

import android.content.Context;

import com.android.volley.VolleyError;
import com.jalnelin.base.v2.api.params.VtnDefaultApiParams;
import com.jalnelin.lib.VtnLog;
import com.jalnelin.lib.volley.VtnStringRequest;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches a route's page: POSTs the page API URL with the default params, source_url (the nav URL
 * the route came from) and any extra params, and gives the reply
 * {"response":{"data":{"widgets":[...]}}} to onResult. A missing body, bad JSON or a server error
 * go to onError.
 */
public abstract class GetPageData {

    private String TAG = "GetPageData";
    private Context mContext;
    private HashMap<String, String> mParams = new HashMap<String, String>();

    public GetPageData(Context context) {
        mContext = context;
    }

    public void setURL(String sourceUrl) {
        if (sourceUrl != null) {
            mParams.put("source_url", sourceUrl);
        }
    }

    public void addExtraParams(HashMap<String, String> params) {
        if (params != null) {
            mParams.putAll(params);
        }
    }

    /**
     * A null url returns with neither onResult nor onError being called.
     */
    public void fetch(String apiUrl) {
        if (apiUrl == null) {
            return;
        }
        VtnLog.d(TAG, "url: " + apiUrl);
        new VtnDefaultApiParams(mContext).addDefaultApiParams(mParams);

        VtnStringRequest request = new VtnStringRequest(mContext, apiUrl) {
            @Override
            protected void onServerResponse(String result) {
                JSONObject json = toJson(result);
                if (json == null) {
                    GetPageData.this.onError();
                } else {
                    GetPageData.this.onResult(json);
                }
            }

            @Override
            protected void onServerErrorResponse(VolleyError volleyError) {
                GetPageData.this.onError();
            }
        };
        request.setPostParams(mParams);
        request.fetch();
    }

    /**
     * The reply body as a JSON object, or null when it is missing or not JSON.
     */
    static JSONObject toJson(String body) {
        if (body == null) {
            return null;
        }
        try {
            return new JSONObject(body);
        } catch (JSONException e) {
            VtnLog.e(e.getMessage());
            return null;
        }
    }

    abstract protected void onResult(JSONObject jsonObj);

    abstract protected void onError();
}
