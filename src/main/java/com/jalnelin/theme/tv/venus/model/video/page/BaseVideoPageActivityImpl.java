/*
 * Shows a loading layout, fetches the detail-page JSON for the route carried in the launching
 * intent, then swaps to the video page layout and exposes that JSON through getDetailPageResponse.
 * fetchVideoDetailData waits for network and the base API config, builds the router and starts a
 * GetPageData request. When the network is down or the request fails, it schedules itself again
 * after four seconds on mHandler. onDestroy clears mContext, and each async callback checks it, so
 * retries and late results stop once the activity is gone. Directional key presses are throttled
 * through a lazily created VtnKeyEventBubbleManager.
 */
package com.jalnelin.theme.tv.venus.model.video.page;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;

import com.jalnelin.base.v2.api.page.GetPageData;
import com.jalnelin.base.v2.api.routing.VtnBaseRouter;
import com.jalnelin.base.v2.config.VtnBaseApiConfig;
import com.jalnelin.lib.VtnLog;
import com.jalnelin.lib.VtnUtils;
import com.jalnelin.theme.tv.venus.R;
import com.jalnelin.theme.tv.venus.model.leanback.details.VtnDetailsPageProvider;
import com.jalnelin.theme.tv.venus.model.router.VtnRouter;
import com.jalnelin.theme.tv.venus.model.utils.VtnKeyEventBubbleManager;
import com.jalnelin.theme.tv.venus.topnode.activity.VtnBaseActivity;

import java.util.HashMap;

import org.json.JSONObject;

public class BaseVideoPageActivityImpl extends VtnBaseActivity implements VtnDetailsPageProvider {

    /**
     * Runs the four-second retries. Its queue is cleared before each new retry is posted, so at
     * most one retry is pending.
     */
    private Handler mHandler = new Handler();
    private String TAG = getClass().getSimpleName();

    private Context           mContext;
    private Activity          mActivity;
    private JSONObject        mDetailPageResponse;
    private VtnKeyEventBubbleManager mVtnKeyEventBubbleManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mContext = this;
        this.mActivity = this;

        // The loader stays on screen until loadVideoDetailPageWidget replaces it.
        setContentView(R.layout.loader_page);

        fetchVideoDetailData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A null mContext is what the pending retries and request callbacks test to stop working
        // after destruction.
        this.mContext = null;
        this.mActivity = null;
    }

    @Override
    protected void onSaveInstanceState(Bundle outstate) {
    }

    private void fetchVideoDetailData() {
        if(!VtnUtils.isNetworkAvailable(mContext)) {
            // Drops any earlier retry so that repeated offline checks never stack up.
            mHandler.removeCallbacksAndMessages(null);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(mContext == null) return;
                    fetchVideoDetailData();
                }
            }, 4000);

            return;
        }

        VtnBaseApiConfig.getConfig(mContext, new VtnBaseApiConfig.OnBaseApiConfig() {
            @Override
            public void onConfig(VtnBaseApiConfig config) {
                if(mContext == null) return ;
                VtnBaseRouter vtnRoute = new VtnRouter(VtnRouter.getRouteDataFromActivityIntent(mActivity));

                VtnLog.trace(TAG,"ROUTE PAGE: " + vtnRoute.getApiUrl());

                // With no API URL, nothing is fetched and no retry is scheduled, so the loader
                // layout stays shown.
                if(vtnRoute.getApiUrl() != null) {
                    GetPageData getPageData = new GetPageData(mContext) {
                        @Override
                        protected void onResult(JSONObject data) {
                            if( mContext == null ) return;
                            loadVideoDetailPageWidget(data);
                        }

                        @Override
                        protected void onError() {
                            mHandler.removeCallbacksAndMessages(null);
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if(mContext == null) return ;
                                    fetchVideoDetailData();
                                }
                            }, 4000);
                        }
                    };
                    getPageData.setURL(VtnRouter.getRouteSourceUrlFromActivityIntent(mActivity));
                    getPageData.addExtraParams(getPageExtraParams());
                    getPageData.fetch(vtnRoute.getApiUrl());
                }
            }
        });

    }

    /**
     * Subclasses may override this to send other params. The base version adds
     * req_video_autoplay=true only when the intent sets vtn_req_auto_play, and otherwise returns
     * an empty map.
     */
    protected HashMap<String,String> getPageExtraParams() {
        HashMap<String, String> params = new HashMap<>();

        Intent intent = getIntent();
        boolean req_auto_play = intent.getBooleanExtra("vtn_req_auto_play", false);
        if(req_auto_play) {
            params.put("req_video_autoplay", "true");
        }
        return params;
    }

    /**
     * A null response is ignored, which leaves the loader up with no retry. Otherwise the response
     * is stored before the layout swap, so getDetailPageResponse already returns it once
     * activity_video_page is inflated.
     */
    private void loadVideoDetailPageWidget(JSONObject response) {
        if (mContext == null) return;

        if (response == null) return ;

        mDetailPageResponse = response;
        setContentView(R.layout.activity_video_page);
    }

    @Override
    public JSONObject getDetailPageResponse() {
        return mDetailPageResponse;
    }

    // ============= KEY EVENT HANDLER ===============//

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // All eight D-pad directions share one throttle check. A press judged too fast is consumed
        // by returning true. Any other key, or an accepted press, goes to the superclass.
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_DOWN:
            case KeyEvent.KEYCODE_DPAD_DOWN_LEFT:
            case KeyEvent.KEYCODE_DPAD_DOWN_RIGHT:
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_UP_LEFT:
            case KeyEvent.KEYCODE_DPAD_UP_RIGHT:
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:

                if(isKeyEventTooFast(keyCode)) {
                    VtnLog.trace("Key event ("+keyCode+") is too fast. SKIPPED");
                    return true;
                }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The manager is created on the first D-pad press, and the same instance is reused for every
     * later check.
     */
    private boolean isKeyEventTooFast(int keyCode) {
        if(mVtnKeyEventBubbleManager==null) {
            mVtnKeyEventBubbleManager = new VtnKeyEventBubbleManager();
        }
        return mVtnKeyEventBubbleManager.isKeyEventBubblesTooFast(keyCode);
    }

}
