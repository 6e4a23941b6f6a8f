/*
 * Queries a server for the status of a display code: callers set the code, call fetch with a URL,
 * and get the parsed JSON in onResult or a failure in onError. fetch first merges default API
 * parameters into the shared parameter map, then hands that map to a string request whose two
 * callbacks route every outcome back to the abstract methods.
 */
package com.jalnelin.base.tv.api;

import android.content.Context;

import com.android.volley.VolleyError;
import com.jalnelin.base.v2.api.params.VtnDefaultApiParams;
import com.jalnelin.lib.VtnLog;
import com.jalnelin.lib.volley.VtnStringRequest;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class GetAuthCodeStatus {

    private String TAG = "GetAuthCodeStatus";
    private Context mContext;
    /**
     * Kept across fetch calls and never cleared, so a code set once is sent again on later
     * fetches.
     */
    HashMap<String, String> mParams = new HashMap<String, String>();

    public GetAuthCodeStatus(Context context) {
        mContext = context;
    }

    public void fetch(String url) {
        // A null URL returns at once, without calling onResult or onError.
        if (url == null) {
            return;
        }

        VtnLog.d(TAG, "url: " + url);

        setDefaultApiParams();

        VtnStringRequest vtnStringRequest = new VtnStringRequest(mContext, url) {
            @Override
            protected void onServerResponse(String result) {
                try {
                    // A null body is treated as a failure, the same way as a JSON parse error
                    // below.
                    if (result == null) {
                        GetAuthCodeStatus.this.onError();
                        return;
                    }
                    GetAuthCodeStatus.this.onResult(new JSONObject(result));
                    return;
                } catch (JSONException e) {
                    VtnLog.e(e.getMessage());
                    GetAuthCodeStatus.this.onError();
                }
            }

            @Override
            protected void onServerErrorResponse(VolleyError volleyError) {
                GetAuthCodeStatus.this.onError();
            }
        };
        vtnStringRequest.setPostParams(mParams);
        vtnStringRequest.fetch();
    }

    private GetAuthCodeStatus setDefaultApiParams() {
        new VtnDefaultApiParams(mContext).addDefaultApiParams(mParams);
        return this;
    }

    public GetAuthCodeStatus setAuthCode(String authcode) {
        mParams.put("display_code", authcode);
        return this;
    }

    abstract protected void onResult(JSONObject jsonObj);

    abstract protected void onError();
}
