/*
 * Device-code sign-in screen. It loads the auth page named by the route in the launching intent
 * and finds the LoginConnect widget in the page JSON. It shows that widget's text, link and code,
 * then polls the widget's status URL until the code is reported connected with a user id. On
 * success it applies that user to the profile, returns RESULT_OK and finishes. Retries and polls
 * all share one handler that is cleared before each post, so only the latest scheduled task
 * remains. onDestroy nulls mContext, and the callbacks check it before doing more work.
 */
package com.jalnelin.theme.tv.venus.model.auth.connect;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import com.jalnelin.base.tv.api.GetAuthCodeStatus;
import com.jalnelin.base.v2.api.page.GetPageData;
import com.jalnelin.base.v2.api.routing.VtnBaseRouter;
import com.jalnelin.base.v2.config.VtnBaseApiConfig;
import com.jalnelin.base.v2.model.auth.user.VtnUserProfile;
import com.jalnelin.base.v2.model.widget.VtnBaseWidget;
import com.jalnelin.base.v2.model.widget.data.auth.authpage.VtnLoginConnectWidget;
import com.jalnelin.lib.VtnLog;
import com.jalnelin.lib.VtnUtils;
import com.jalnelin.theme.tv.venus.R;
import com.jalnelin.theme.tv.venus.model.router.VtnRouter;
import com.jalnelin.theme.tv.venus.model.widget.VtnWidget;

import org.json.JSONArray;
import org.json.JSONObject;

public class BaseAuthActivityImpl extends Activity {

    private Handler mHandler; // handler to handle ui task
    private Activity mActivity;
    private Context mContext;
    /**
     * Built from the runtime class, so a subclass logs under its own name.
     */
    private String TAG = getClass().getSimpleName();

    private VtnLoginConnectWidget mVtnLoginConnectWidget;

    private String mAuthCode;

    /**
     * Poll interval in seconds. checkForCodeStatus grows it, and pollForCodeStatus clamps it to
     * 5–10 seconds when scheduling.
     */
    private int TIME_DELAY = 5;

    public BaseAuthActivityImpl() {
        // Created on the thread that builds the activity, the main thread, so posted retries and
        // polls run on the UI thread.
        mHandler = new Handler();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mActivity = this;

        setContentView(R.layout.loader_page);

        fetchAuthWidget();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A null mContext is the signal the async callbacks test to stop. Clearing the handler
        // cancels any queued retry or poll.
        mContext = null;
        mActivity = null;
        mHandler.removeCallbacksAndMessages(null);
    }

    private void fetchAuthWidget() {
        // When offline, the widget fetch re-posts itself every 4 seconds. The runnable returns
        // early if the activity was destroyed in the meantime.
        if (!VtnUtils.isNetworkAvailable(mContext)) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler.postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        if (BaseAuthActivityImpl.this.mContext == null) { return; }
                        fetchAuthWidget();
                    }
                },
                4000
            );
            return;
        }

        VtnBaseApiConfig.getConfig(
            mContext,
            new VtnBaseApiConfig.OnBaseApiConfig() {
                @Override
                public void onConfig(VtnBaseApiConfig config) {
                    // The config object itself is not used here. Waiting for it only delays the
                    // page request until config loading has finished.
                    if (BaseAuthActivityImpl.this.mContext == null) { return; }

                    // Route data comes from the intent that started this activity, so the caller
                    // has to put it there.
                    VtnBaseRouter router = new VtnRouter(
                        VtnRouter.getRouteDataFromActivityIntent(
                            BaseAuthActivityImpl.this.mActivity
                        )
                    );

                    VtnLog.trace(
                        TAG,
                        "ROUTE PAGE: " + router.getApiUrl()
                    );
                    // With no API URL, the loader layout stays on screen and nothing is scheduled.
                    if (router.getApiUrl() != null) {
                        GetPageData pageData = new GetPageData(mContext) {
                            @Override
                            protected void onResult(JSONObject pageData) {
                                if (BaseAuthActivityImpl.this.mContext == null) { return; }
                                loadAuthWidget(pageData);
                            }

                            @Override
                            protected void onError() {
                                // A failed page fetch restarts the whole sequence, config
                                // included, after 4 seconds.
                                BaseAuthActivityImpl.this.mHandler.removeCallbacksAndMessages(null);
                                BaseAuthActivityImpl.this.mHandler.postDelayed(
                                    new Runnable() {
                                        @Override
                                        public void run() {
                                            if (BaseAuthActivityImpl.this.mContext == null) { return; }
                                            fetchAuthWidget();
                                        }
                                    },
                                    4000
                                );
                            }
                        };
                        pageData.setURL(
                            VtnRouter.getRouteSourceUrlFromActivityIntent(
                                BaseAuthActivityImpl.this.mActivity
                            )
                        );
                        pageData.fetch(router.getApiUrl());
                    }
                }
            }
        );
    }

    private void loadAuthWidget(JSONObject pageData) {
        if (mContext == null) { return; }

        if (pageData == null) {
            return;
        }

        // The expected path is response.data.widgets. A missing level at any point leaves the
        // loader showing.
        JSONObject response = pageData.optJSONObject("response");
        if (response == null) {
            return;
        }

        JSONObject dataObj = response.optJSONObject("data");
        if (dataObj == null) {
            return;
        }

        JSONArray widgets = dataObj.optJSONArray("widgets");

        if (widgets == null) {
            return;
        }

        // Each widget is parsed in order. If several are LoginConnect, each one re-renders the
        // page and restarts polling, so the last one wins.
        for (int k = 0; k < widgets.length(); k++) {
            this.parseWidget(
                    widgets.optJSONObject(k)
            );
        }
    }

    private void parseWidget(JSONObject widgetJson) {
        if (widgetJson == null) {
            return;
        }
        VtnBaseWidget baseWidget = new VtnWidget(widgetJson);
        switch (baseWidget.getType()) {
            case "LoginConnect" : {
                VtnLoginConnectWidget loginConnectWidget = new VtnLoginConnectWidget(widgetJson);

                // Kept in a field so checkForCodeStatus can read its status URL and renderAuthPage
                // its texts.
                mVtnLoginConnectWidget = loginConnectWidget;

                renderAuthPage();
                break;
            }
            default: {
                VtnLog.trace(
                        TAG,
                    "UNSUPPORTED WIDGET: " + baseWidget.getType()
                );
                break;
            }
        }
    }

    private void renderAuthPage() {
        if (mContext == null) { return; }

        if (mVtnLoginConnectWidget == null) {
            return;
        }

        // Replaces the loader layout with the code page.
        this.setContentView(R.layout.activity_auth_page);
        TextView textTextView = (TextView) findViewById(R.id.text);
        TextView linkTextView = (TextView) findViewById(R.id.link);
        TextView codeTextView = (TextView) findViewById(R.id.code);

        // Stored because every status request sends this code.
        mAuthCode = mVtnLoginConnectWidget.getDisplayCode();

        textTextView.setText(VtnUtils.formatHTML(mVtnLoginConnectWidget.getDisplayText()));
        linkTextView.setText(VtnUtils.formatHTML(mVtnLoginConnectWidget.getConnectUrl()));
        codeTextView.setText(VtnUtils.formatHTML(mAuthCode));

        pollForCodeStatus();
    }

    private void pollForCodeStatus() {
        // A reply that arrives after the screen is gone must not start another round of polling.
        if (mContext == null) { return; }

        // Removing pending tasks first keeps a single poll outstanding, even when a late reply and
        // a fresh render both call this method.
        mHandler.removeCallbacksAndMessages(null);
        // Delays follow TIME_DELAY: 5 s first, then 7, 9, then 10 s from then on, because values
        // above 10 are clamped.
        mHandler.postDelayed(
            new Runnable() {
                @Override
                public void run() {
                    checkForCodeStatus();
                }
            },
            Math.max(5, Math.min(10, TIME_DELAY)) * 1000 /* SEC >> MSEC */
        );
    }

    private void checkForCodeStatus() {
        // Without a widget, no request is made and polling stops.
        if (mVtnLoginConnectWidget == null) {
            return;
        }

        // Grows by 1.25x plus 1, truncated and capped at 20: 5 → 7 → 9 → 12 → 16 → 20, where it
        // stays since 20 × 1.25 + 1 = 26 is capped.
        TIME_DELAY = (int) Math.min(
            20D, (TIME_DELAY * 1.25D) + 1D
        );
        VtnLog.logger("checkForCodeStatus: " + TIME_DELAY);

        GetAuthCodeStatus getAuthCodeStatus =
            new GetAuthCodeStatus(BaseAuthActivityImpl.this) {
                @Override
                protected void onResult(JSONObject apiData) {
                    VtnLog.d(TAG, String.valueOf(apiData));
                    if (apiData != null) {
                        JSONObject responseObj = apiData.optJSONObject("response");
                        JSONObject dataObj = null;

                        if (responseObj != null) {
                            dataObj = responseObj.optJSONObject("data");
                        }

                        if (dataObj != null) {
                            String status = dataObj.optString("status");
                            int userId = dataObj.optInt("user_id");

                            VtnLog.trace("GetAuthCodeStatus : status: " + status + ", " + userId);

                            // Only status "connected", in any case, together with a positive user
                            // id ends polling. optInt returns 0 when user_id is missing, so that
                            // case keeps polling.
                            if ("connected".equalsIgnoreCase(status) && (userId > 0)) {
                                connectUser(userId);
                                return;
                            }
                        }
                    }

                    // Any other reply, including a null body or missing data, schedules the next
                    // poll.
                    pollForCodeStatus();
                }

                @Override
                protected void onError() {
                    pollForCodeStatus();
                }
        };
        // The displayed code is attached before the request so the server can report its status.
        getAuthCodeStatus.setAuthCode(mAuthCode);
        getAuthCodeStatus.fetch(mVtnLoginConnectWidget.getStatusUrl());
    }

    private void connectUser(int userId) {
        if (mContext == null) { return; }
        this.setContentView(R.layout.loader_page);

        VtnLog.trace("connectUser : user_id: " + userId);
        VtnUserProfile userProfile = new VtnUserProfile(BaseAuthActivityImpl.this.mContext);
        // Logs out the current profile first, then applies the connected user id from the status
        // reply.
        userProfile.logout();
        userProfile.parseLoginResponse(userId);
        // RESULT_OK tells the launching screen that sign-in completed.
        this.setResult(Activity.RESULT_OK);
        this.finish();
    }
}
