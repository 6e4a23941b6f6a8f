/*
 * setURL sets its single url param, turning a null into an empty string, and fetch posts it with
 * the default params to the routing URL from VtnServerConfig.
 */
package com.jalnelin.base.v2.api.routing;

import android.content.Context;
import android.os.Handler;

import com.jalnelin.base.v2.api.base.VtnBaseDataAPI;
import com.jalnelin.base.v2.serverconfig.VtnServerConfig;

/**
 * Asks the routing API where a nav URL leads. The reply goes to onResult, for a VtnRouter.
 */
public abstract class GetRoutingHandle extends VtnBaseDataAPI {

    private static final long RETRY_DELAY_MS = 2000;

    public GetRoutingHandle(Context context) {
        super(context);
    }

    public void setURL(String navUrl) {
        mParams.put("url", (navUrl == null) ? "" : navUrl);
    }

    public void fetch() {
        fetchAPI(VtnServerConfig.getRoutingApiURL(mContext));
    }

    /**
     * Fetches again after a pause, on the caller's handler, so that clearing the handler cancels it.
     */
    protected void delayedRetry(Handler handler) {
        // The retry reuses mParams, so it repeats the same nav URL unless setURL ran in between;
        // each call schedules one more fetch.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                fetch();
            }
        }, RETRY_DELAY_MS);
    }
}
