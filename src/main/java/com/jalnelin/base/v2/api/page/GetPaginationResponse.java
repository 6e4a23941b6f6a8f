/*
 * Each fetch remembers its URL and takes a new request number. The reply callbacks compare their
 * captured number with the current one and drop the reply once a newer fetch or cancelLastRequest
 * has moved it on. Every POST carries only the default params, built fresh for each request.
 */
package com.jalnelin.base.v2.api.page;

import android.content.Context;

import com.android.volley.VolleyError;
import com.jalnelin.base.v2.api.params.VtnDefaultApiParams;
import com.jalnelin.lib.VtnLog;
import com.jalnelin.lib.volley.VtnStringRequest;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Fetches the next page of a list: POSTs a widget's data.next_url with the default params; the
 * reply is {"response": <widget>}. A URL is fetched once: asking again for the URL in flight (or
 * already fetched) starts nothing and returns false, so selections near the end of a list don't
 * load the same page twice. cancelLastRequest forgets the last URL and drops its reply.
 */
public abstract class GetPaginationResponse {

    private String TAG = "GetPaginationResponse";
    private Context mContext;
    private String mLastUrl;
    /**
     * Counts fetches and cancels; only the reply whose number still equals it reaches onResult or
     * onError.
     */
    private int mRequestNo = 0;

    public GetPaginationResponse(Context context) {
        mContext = context;
    }

    /**
     * Returns true when a request was started.
     */
    public boolean fetch(String url) {
        // After an error the URL stays remembered, so fetching it again returns false until
        // cancelLastRequest clears it.
        if (url == null || "".equals(url) || url.equals(mLastUrl)) {
            return false;
        }
        mLastUrl = url;
        // Example: fetch(A) takes 1, cancelLastRequest moves the counter to 2, and A's late reply,
        // still carrying 1, is dropped; fetch(B) would instead take 2 and likewise drop A's reply.
        final int requestNo = ++mRequestNo;
        VtnLog.d(TAG, "url: " + url);

        HashMap<String, String> params = new HashMap<String, String>();
        new VtnDefaultApiParams(mContext).addDefaultApiParams(params);
        VtnStringRequest request = new VtnStringRequest(mContext, url) {
            @Override
            protected void onServerResponse(String result) {
                if (requestNo != mRequestNo) {
                    return;
                }
                JSONObject json = null;
                try {
                    json = new JSONObject(result);
                } catch (Exception e) {
                    // A null body or one that is not a JSON object.
                    VtnLog.e(TAG, String.valueOf(e.getMessage()));
                }
                // A body that cannot be parsed reaches onError, the same as a failed request.
                if (json == null) {
                    GetPaginationResponse.this.onError();
                } else {
                    GetPaginationResponse.this.onResult(json);
                }
            }

            @Override
            protected void onServerErrorResponse(VolleyError volleyError) {
                if (requestNo == mRequestNo) {
                    GetPaginationResponse.this.onError();
                }
            }
        };
        request.setPostParams(params);
        request.fetch();
        return true;
    }

    public void cancelLastRequest() {
        mLastUrl = null;
        mRequestNo++;
    }

    abstract protected void onResult(JSONObject jsonObj);

    abstract protected void onError();
}
