/*
 * Hosts the profile fragment and fetches the profile page when the launching intent does not carry
 * it. Without the "vtn_intent_profile_data" extra, it shows a loader and waits for the network,
 * then loads the API config. Next it resolves the route stored in the intent and fetches the page.
 * On success it relaunches itself with the page JSON as that extra and finishes. The new instance
 * then passes the JSON to the fragment through the fragment's static field. Network absence and
 * fetch errors retry after 4 seconds. A null mContext, set in onDestroy, makes every pending
 * callback stop.
 */
package com.jalnelin.theme.tv.venus.model.auth.profile.v1;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import androidx.leanback.app.GuidedStepFragment;

import com.jalnelin.base.v2.api.page.GetPageData;
import com.jalnelin.base.v2.api.routing.VtnBaseRouter;
import com.jalnelin.base.v2.config.VtnBaseApiConfig;
import com.jalnelin.lib.VtnLog;
import com.jalnelin.lib.VtnUtils;
import com.jalnelin.theme.tv.venus.R;
import com.jalnelin.theme.tv.venus.model.auth.profile.fragment.VtnProfileFragment;
import com.jalnelin.theme.tv.venus.model.router.VtnRouter;
import com.jalnelin.theme.tv.venus.topnode.activity.VtnBaseActivity;

import org.json.JSONObject;

public class VtnBaseProfileActivityV1 extends VtnBaseActivity {

    private VtnProfileFragment mVtnProfileFragment;
    private Activity mActivity;
    private Context mContext;
    /**
     * Both retry timers are posted on this handler, so clearing its callbacks cancels any earlier
     * pending retry.
     */
    private Handler mHandler = new Handler();
    private String TAG =VtnBaseProfileActivityV1.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mActivity = this;
        // This extra is present when the instance was started by loadPageDataWidgets, which ends
        // the fetch loop.
        String pageData = getIntent().getStringExtra("vtn_intent_profile_data");
        if(pageData!=null) {
            // The static field must be set before the fragment is added, because the fragment
            // reads it while building its guidance and actions.
            VtnProfileFragment.PROFILE_PAGE_DATA = pageData;
            mVtnProfileFragment = new VtnProfileFragment();
            GuidedStepFragment.addAsRoot(this, mVtnProfileFragment, android.R.id.content);
        } else {
            setContentView(R.layout.loader_page);
            fetchPageData();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing these tells the network, config and retry callbacks that the activity is gone,
        // so they return without work.
        mContext = null;
        mActivity = null;
    }

    private void fetchPageData() {
        // With no network, the check is retried every 4000 ms until it passes or the activity is
        // destroyed.
        if(!VtnUtils.isNetworkAvailable(mContext)) {
            // Pending callbacks are removed first so that only one retry is ever queued.
            mHandler.removeCallbacksAndMessages(null);
            mHandler.postDelayed(new Runnable(){
                @Override
                public void run() {
                    if(mContext==null) {
                        return;
                    }
                    fetchPageData();
                }
            }, 4000L);
            return;
        }

        VtnBaseApiConfig.getConfig(mContext, new VtnBaseApiConfig.OnBaseApiConfig() {
            @Override
            public void onConfig(VtnBaseApiConfig vtnBaseApiConfig) {
                if(mContext==null) {
                    return;
                }

                // The page to load comes from route data stored in the launching intent, not from
                // a fixed address.
                JSONObject intentRouteObj = VtnRouter.getRouteDataFromActivityIntent(mActivity);
                VtnBaseRouter router = new VtnRouter(intentRouteObj);
                VtnLog.trace(TAG, "ROUTE PAGE: " + router.getApiUrl());
                // With no API URL nothing is fetched and the loader layout stays on screen.
                if(router.getApiUrl()!=null) {
                    GetPageData getPageData = new GetPageData(mContext) {
                        @Override
                        protected void onResult(JSONObject data) {
                            if(mContext==null) {
                                return;
                            }
                            loadPageDataWidgets(data);
                            setupVtnPageView();
                        }
                        @Override
                        protected void onError() {
                            // A failed fetch reruns the whole flow after 4 seconds, including the
                            // network check and the config load.
                            mHandler.removeCallbacksAndMessages(null);
                            mHandler.postDelayed(new Runnable(){
                                @Override
                                public void run() {
                                    if(mContext==null) {
                                        return;
                                    }
                                    fetchPageData();
                                }
                            }, 4000L);
                        }
                    };
                    getPageData.setURL(VtnRouter.getRouteSourceUrlFromActivityIntent(mActivity));
                    getPageData.fetch(router.getApiUrl());
                }
            }
        });
    }

    private void setupVtnPageView(){
        if(mContext==null) {
            return;
        }
    }

    // Restarts this activity with the fetched page data attached to its intent.
    private void loadPageDataWidgets(JSONObject data) {
        if(mContext==null) {
            return;
        }

        Intent intent = getIntent();
        if(intent!=null) {
            intent.putExtra("vtn_intent_profile_data", String.valueOf(data));
            // The relaunched instance takes the extra branch in onCreate, and finish() removes
            // this loader instance from the back stack.
            startActivity(intent);
            finish();
        }
    }

}
