/*
 * A subclass supplies the two handlers; the caller sets params and calls fetch, which builds a
 * Volley StringRequest and adds it to VtnVolley's shared queue, returning the queued request.
 */
package com.jalnelin.lib.volley;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.jalnelin.lib.VtnLog;

import java.util.HashMap;
import java.util.Map;

/**
 * A text request on the app's queue: a POST of the form params when they are set, a GET otherwise.
 * The reply body or the error comes back on the main thread.
 */
public abstract class VtnStringRequest {

    private final Context mContext;
    private final String mUrl;
    private HashMap<String, String> mPostParams;

    public VtnStringRequest(Context context, String url) {
        mContext = context;
        mUrl = url;
    }

    public VtnStringRequest setPostParams(HashMap<String, String> params) {
        mPostParams = params;
        return this;
    }

    public Request<String> fetch() {
        // Copied here, so changing the map after fetch does not change what is sent; a null map
        // means GET, and an empty one still means POST.
        final Map<String, String> params = (mPostParams == null) ? null : new HashMap<String, String>(mPostParams);
        VtnLog.d("VtnStringRequest", mUrl + " " + params);
        StringRequest request = new StringRequest(
                (params == null) ? Request.Method.GET : Request.Method.POST,
                mUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        onServerResponse(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        onServerErrorResponse(error);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                // Null for a GET, which Volley takes as no form body.
                return params;
            }
        };
        // Replies are neither stored in nor served from Volley's disk cache.
        request.setShouldCache(false);
        // The returned request can be used to cancel it.
        return VtnVolley.getInstance(mContext).getRequestQueue().add(request);
    }

    protected abstract void onServerResponse(String response);

    protected abstract void onServerErrorResponse(VolleyError error);
}
