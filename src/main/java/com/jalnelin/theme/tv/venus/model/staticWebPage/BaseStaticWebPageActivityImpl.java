/*
 * Shows a static text page on a TV screen. A loader layout appears first; then the page for the
 * route in the launching intent is fetched, and the first MessageWidget's title and message
 * replace the loader. Fetching waits for the network and the base API config, builds a router from
 * the intent and requests the router's API URL. When there is no network, and when the request
 * fails, the fetch is tried again after 4 seconds. mContext doubles as a liveness flag: onDestroy
 * nulls it, and the async callbacks return early when it is null.
 */
package com.jalnelin.theme.tv.venus.model.staticWebPage;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.jalnelin.base.v2.api.page.GetPageData;
import com.jalnelin.base.v2.api.routing.VtnBaseRouter;
import com.jalnelin.base.v2.config.VtnBaseApiConfig;
import com.jalnelin.base.v2.model.page.VtnPageData;
import com.jalnelin.base.v2.model.widget.data.message.VtnMessageWidget;
import com.jalnelin.lib.VtnLog;
import com.jalnelin.lib.VtnUtils;
import com.jalnelin.theme.tv.venus.R;
import com.jalnelin.theme.tv.venus.model.router.VtnRouter;
import com.jalnelin.theme.tv.venus.model.widget.VtnWidget;
import com.jalnelin.theme.tv.venus.topnode.activity.VtnBaseActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public class BaseStaticWebPageActivityImpl extends VtnBaseActivity {

    private Context mContext;
    private Activity mActivity;

    private String TAG;

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the activity,
     * which is the main thread. It is used only to schedule retries.
     */
    private Handler mHandler = new Handler();

    private VtnMessageWidget mVtnMessageWidget;
    /**
     * Set from the "response" object of a successful fetch. It stays null until then, which makes
     * getMessageWidget do nothing.
     */
    private VtnPageData mVtnPageData;

    public BaseStaticWebPageActivityImpl() {
        super();

        TAG = this.getClass().getSimpleName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext=this;
        mActivity=this;

        // The loader layout stays on screen until setupVtnPageView finds a message widget. If that
        // never happens, the loader is never replaced.
        setContentView(R.layout.loader_page);

        fetchPageData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mContext=null;
        mActivity=null;
    }

    private void fetchPageData() {

        if (!VtnUtils.isNetworkAvailable(mContext)) {
            // Pending callbacks are cleared first, so at most one retry is queued and repeated
            // failures never stack parallel fetch loops.
            mHandler.removeCallbacksAndMessages(null);
            mHandler.postDelayed( new Runnable() {
                @Override
                public void run() {
                    if(null==mContext) return;
                    fetchPageData();
                }
            }, 4000);
            return;
        }

        final VtnBaseApiConfig.OnBaseApiConfig mOnBaseApiConfig = new VtnBaseApiConfig.OnBaseApiConfig() {
            @Override
            public void onConfig(VtnBaseApiConfig vtnBaseApiConfig) {

                if(null==mContext) return;

                VtnBaseRouter vtnRouter=
                        new VtnRouter(VtnRouter.getRouteDataFromActivityIntent(mActivity));
                VtnLog.trace(TAG, "ROUTE PAGE: "+vtnRouter.getApiUrl());
                // A null API URL ends the chain here: no request is made, no retry is scheduled,
                // and the loader layout stays.
                if(null!=vtnRouter.getApiUrl()) {

                    GetPageData mGetPageData = new GetPageData(mContext) {
                        @Override
                        protected void onResult(JSONObject vtnDataJson) {
                            if(null==mContext) return;
                            loadPageDataWidgets(vtnDataJson);
                            setupVtnPageView();
                        }

                        @Override
                        protected void onError() {
                            // Errors retry with the same 4 second delay and single-pending rule as
                            // the offline path. The retry starts again from the network and config
                            // checks.
                            mHandler.removeCallbacksAndMessages(null);
                            mHandler.postDelayed( new Runnable() {
                                @Override
                                public void run() {
                                    if(null==mContext) return;
                                    fetchPageData();
                                }
                            }, 4000);
                        }
                    };

                    mGetPageData.setURL(
                            VtnRouter.getRouteSourceUrlFromActivityIntent(mActivity)
                    );
                    mGetPageData.fetch(vtnRouter.getApiUrl());
                }
            }
        };

        VtnBaseApiConfig.getConfig(mContext, mOnBaseApiConfig);
    }

    private void loadPageDataWidgets(JSONObject vtnDataJson) {

        if(null==mContext) return;
        if(null==vtnDataJson) return;

        // Only the "response" member is used. If it is missing or is not an object, mVtnPageData
        // keeps its previous value.
        JSONObject vtnResponseJson = vtnDataJson.optJSONObject("response");
        if(null==vtnResponseJson) return;

        mVtnPageData = new VtnPageData(vtnResponseJson);
    }

    private void getMessageWidget() {

        if(null==mContext) return;
        if(null==mVtnPageData) return;

        JSONArray vtnWidgets = mVtnPageData.getWidgets();
        if(null==vtnWidgets) return;

        // Scans in order and keeps the first widget whose type is "MessageWidget". Entries that
        // are not JSON objects are skipped. If none matches, mVtnMessageWidget keeps any earlier
        // value.
        for(int i=0; i<vtnWidgets.length(); ++i) {
            JSONObject vtnWidgetJson = vtnWidgets.optJSONObject(i);
            if(null==vtnWidgetJson) continue;
            String type = new VtnWidget(vtnWidgetJson).getType();
            if("MessageWidget".equals(type)) {
                mVtnMessageWidget = new VtnMessageWidget(vtnWidgetJson);
                return;
            }
        }
    }

    private void setupVtnPageView() {

        if(null==mContext) return;

        getMessageWidget();

        if(null==mVtnMessageWidget) return;

        // This call replaces the loader layout, so the views below can only be looked up after it.
        setContentView(R.layout.activity_static_web_page);

        TextView titleView = (TextView)findViewById(R.id.title);
        TextView contentView = (TextView)findViewById(R.id.text);

        titleView.setText(VtnUtils.formatHTML(mVtnMessageWidget.getTitle()));
        contentView.setText(VtnUtils.formatHTML(mVtnMessageWidget.getMessage()));

        View s = findViewById(R.id.scrollview);

        // Focusing the scroll view lets the remote's D-pad keys scroll long message text.
        s.setActivated(true);
        s.setSelected(true);
        s.requestFocus();
    }
}
