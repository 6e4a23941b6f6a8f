/*
 * Subclasses fill mParams and then call fetchAPI, which adds the default API params and sends all
 * of them as POST params through a VtnStringRequest. The reply is parsed as a JSONObject and
 * handed to either onResult or onError, one of the two for each response.
 */
package com.jalnelin.base.v2.api.base;

import android.content.Context;

import com.android.volley.VolleyError;
import com.jalnelin.base.v2.api.params.VtnDefaultApiParams;
import com.jalnelin.lib.VtnLog;
import com.jalnelin.lib.volley.VtnStringRequest;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts mParams, with the default API params, to a URL and reports the JSON reply through onResult,
 * or onError for a failed request, an empty body or a body that is not a JSON object.
 */
public abstract class VtnBaseDataAPI {

    protected Context mContext;
    /**
     * Kept across calls: each fetchAPI writes the default params in again, overwriting keys of the
     * same name, and earlier extra keys stay.
     */
    protected HashMap<String, String> mParams = new HashMap<String, String>();

    public VtnBaseDataAPI(Context context) {
        mContext = context;
    }

    protected void fetchAPI(String url) {
        new VtnDefaultApiParams(mContext).addDefaultApiParams(mParams);

        new VtnStringRequest(mContext, url) {
            @Override
            protected void onServerResponse(String result) {
                // A null body counts as a failure, as does text that is not a JSON object.
                if (result == null) {
                    onError();
                    return;
                }
                try {
                    onResult(new JSONObject(result));
                } catch (JSONException e) {
                    VtnLog.e(e.getMessage());
                    onError();
                }
            }

            @Override
            protected void onServerErrorResponse(VolleyError error) {
                onError();
            }
        }.setPostParams(mParams).fetch();
    }

    protected abstract void onResult(JSONObject jsonObject);

    protected abstract void onError();
}
