/*
 * Splash screen that runs app start-up as a chain of steps: it makes sure a device id exists,
 * loads the base API config, fetches routing data for the home page URL, then starts the routed
 * screen and finishes. Each step checks the network first. When there is none, the step re-posts
 * itself on the shared handler after 2 seconds. Clearing the handler before each post drops any
 * earlier pending retry. onDestroy clears the handler too, so no queued step runs once the
 * activity is gone.
 */
package com.jalnelin.theme.tv.venus.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.jalnelin.base.v2.api.beacon.VtnApiBeaconAppDetails;
import com.jalnelin.base.v2.api.routing.GetRoutingHandle;
import com.jalnelin.base.v2.config.VtnBaseApiConfig;
import com.jalnelin.base.v2.model.auth.user.VtnUserProfile;
import com.jalnelin.base.v2.serverconfig.VtnServerConfig;
import com.jalnelin.lib.VtnLog;
import com.jalnelin.lib.VtnUtils;
import com.jalnelin.theme.tv.venus.R;
import com.jalnelin.theme.tv.venus.model.router.VtnRouter;
import com.jalnelin.theme.tv.venus.topnode.activity.VtnBaseActivity;

import org.json.JSONObject;

abstract public class BaseSplashActivity extends VtnBaseActivity {

    private Context mContext;
    private Handler mHandler;

    public BaseSplashActivity() {
        // The no-argument Handler binds to the looper of the thread that creates the activity,
        // which is the main thread, so every retry runs on the UI thread.
        mHandler = new Handler();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = this;

        VtnLog.trace("APP_VERSION: " + getString(R.string.vtn_app_version));

        setContentView(R.layout.vtn_splash_page);
        VtnUserProfile profile = new VtnUserProfile(this);

        // A positive guest id means a device id was prepared earlier. Otherwise config loading
        // waits until prepareDeviceId calls the runnable back.
        if (profile.getGuestId() > 0) {
            fetchConfig();
        } else {
            profile.prepareDeviceId(new Runnable() {
                @Override
                public void run() {
                    fetchConfig();
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes every pending retry so no fetch step starts after the activity is destroyed.
        mHandler.removeCallbacksAndMessages(null);
    }

    private void fetchConfig() {
        // When offline, nothing is requested. The step re-posts itself every 2000 ms until a
        // connection appears or onDestroy clears the handler.
        if (!VtnUtils.isNetworkAvailable(this)) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    fetchConfig();
                }
            }, 2000);
            return;
        }

        VtnBaseApiConfig.getConfig(
                mContext,
                new VtnBaseApiConfig.OnBaseApiConfig() {
                    @Override
                    public void onConfig(VtnBaseApiConfig config) {
                        // A splash closed meanwhile neither retries nor routes.
                        if (isDestroyed()) {
                            return;
                        }

                        // A missing routing API URL after the config callback means no usable
                        // server config is present. The whole config step then restarts after 2
                        // seconds instead of routing.
                        if (VtnServerConfig.getRoutingApiURL(mContext) == null) {
                            VtnLog.trace("NO CACHE CONFIG AVAILABLE. RETRYING NOW...");
                            mHandler.removeCallbacksAndMessages(null);
                            mHandler.postDelayed(
                                    new Runnable() {
                                        @Override
                                        public void run() {
                                            fetchConfig();
                                        }
                                    },
                                    2000);
                            return;
                        }

                        // Routing runs only after config succeeds, because the home page URL used
                        // below is read from the server config.
                        BaseSplashActivity.this.fetchRoutingData();
                    }
                });
    }

    private void fetchRoutingData() {
        if (!VtnUtils.isNetworkAvailable(this)) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    BaseSplashActivity.this.fetchRoutingData();
                }
            }, 2000);
            return;
        }

        GetRoutingHandle routingHandle =
                new GetRoutingHandle(mContext) {
                    @Override
                    protected void onResult(JSONObject handleData) {
                        VtnRouter router = new VtnRouter(handleData);
                        router.setRouteSourceUrl(
                                VtnServerConfig.getHomePageURL(BaseSplashActivity.this.mContext));
                        // The router is built from the routing reply and also keeps the home page
                        // URL that was fetched as its route source.
                        handleRouterModel(router);
                    }

                    @Override
                    protected void onError() {
                        // The retry goes through this activity's handler, the same one onDestroy
                        // clears.
                        delayedRetry(BaseSplashActivity.this.mHandler);
                    }
                };
        routingHandle.setURL(VtnServerConfig.getHomePageURL(mContext));
        routingHandle.fetch();
    }

    private void handleRouterModel(VtnRouter router) {
        VtnApiBeaconAppDetails beaconObj = new VtnApiBeaconAppDetails(this);
        // The app-details beacon is sent with no callback, so navigation does not wait for it.
        beaconObj.fetch(VtnBaseApiConfig.getNotificationTrackURL(mContext));
        Intent nextIntent = router.getIntentToLoad(mContext);
        // If the router yields no intent, the splash stays open and nothing more is scheduled.
        if (nextIntent != null) {
            BaseSplashActivity.this.startActivity(nextIntent);
            BaseSplashActivity.this.finish();
        }
    }
}
