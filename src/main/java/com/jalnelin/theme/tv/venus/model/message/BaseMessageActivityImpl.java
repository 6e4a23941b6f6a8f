/*
 * An activity that shows a loader layout and fetches the page JSON for the route in its intent.
 * When data arrives, it switches to a message layout filled from the first widget whose type is
 * MessageWidget. With no network, or after a fetch error, it retries after 4 seconds on one
 * Handler. It clears pending callbacks first, so only one retry is queued. mContext doubles as an
 * alive flag: onDestroy nulls it and each callback returns early when it is null.
 */
package com.jalnelin.theme.tv.venus.model.message;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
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

public class BaseMessageActivityImpl extends VtnBaseActivity {

    private Context  mContext;
    private Activity mActivity;
    private VtnPageData mVtnPageData;
    private VtnMessageWidget mVtnMessageWidget;

    private Handler mHandler = new Handler();
    private String TAG = getClass().getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext  = this;
        mActivity = this;

        setContentView(R.layout.loader_page);

        fetchPageData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mContext  = null;
        mActivity = null;
    }

    private void fetchPageData() {

        if (!VtnUtils.isNetworkAvailable(mContext)) {
            // Drops pending retries so repeated offline checks never stack up; for example, two
            // quick calls leave one retry, 4000 ms after the second.
            mHandler.removeCallbacksAndMessages(null);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    if (mContext == null) {
                        return;
                    }

                    fetchPageData();
                }
            }, 4000);
            return;
        }

        VtnBaseApiConfig.getConfig(mContext, new VtnBaseApiConfig.OnBaseApiConfig() {
            @Override
            public void onConfig(VtnBaseApiConfig config) {

                if (mContext == null) {
                    return;
                }

                // The router is built inside the config callback, from route data carried in the
                // activity's intent.
                VtnBaseRouter mVtnRouter = new VtnRouter(VtnRouter.getRouteDataFromActivityIntent(mActivity));
                VtnLog.trace(TAG, "ROUTE PAGE: "+mVtnRouter.getApiUrl());

                // With no API URL there is nothing to fetch: the loader layout stays and no retry
                // is scheduled.
                if (mVtnRouter.getApiUrl() == null) {
                    return;
                }

                GetPageData mGetPageData = new GetPageData(mContext) {
                    @Override
                    protected void onResult(JSONObject jsonResponse) {

                        // A result that arrives after onDestroy is dropped.
                        if (BaseMessageActivityImpl.this.mContext == null) {
                            return;
                        }

                        // The order matters: mVtnPageData has to be stored before setupVtnPageView
                        // searches it for the message widget.
                        loadPageDataWidgets(jsonResponse);
                        setupVtnPageView();
                    }

                    @Override
                    protected void onError() {

                        BaseMessageActivityImpl.this.mHandler.removeCallbacksAndMessages(null);
                        BaseMessageActivityImpl.this.mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (BaseMessageActivityImpl.this.mContext == null) {
                                    return;
                                }
                                fetchPageData();
                            }
                        }, 4000);
                    }
                };
                // The source URL comes from the intent and is set apart from the API URL that is
                // actually fetched.
                mGetPageData.setURL(VtnRouter.getRouteSourceUrlFromActivityIntent(mActivity));
                mGetPageData.fetch(mVtnRouter.getApiUrl());
            }
        });
    }

    private void loadPageDataWidgets(JSONObject jsonResponse){
        if (mContext == null) {
            return;
        }

        if(jsonResponse == null){
            return;
        }

        // Page data sits under the "response" key. If it is missing or not an object, mVtnPageData
        // keeps its earlier value, which is null on a first load.
        JSONObject jsonPageData = jsonResponse.optJSONObject("response");
        if(jsonPageData == null){
            return;
        }

        mVtnPageData = new VtnPageData(jsonPageData);
    }

    private void getMessageWidget(){
        if (mContext == null) {
            return;
        }

        if (mVtnPageData == null) {
            return;
        }

        JSONArray jsonWidgets = mVtnPageData.getWidgets();

        if (jsonWidgets == null) {
            return;
        }

        // Entries that are not objects are skipped. For widgets [Banner, MessageWidget,
        // MessageWidget], index 1 is taken and the loop breaks, so the later one is ignored.
        for (int i = 0; i < jsonWidgets.length() ; i++ ) {
            JSONObject jsonData = jsonWidgets.optJSONObject(i);
            if(jsonData == null){
                continue;
            }

            VtnWidget mVtnWidget = new VtnWidget(jsonData);
            // With the constant first, a null type simply compares false.
            if( "MessageWidget".equals(mVtnWidget.getType()) ){
                mVtnMessageWidget = new VtnMessageWidget(jsonData);
                break;
            }
        }
    }

    private void setupVtnPageView() {

        if (mContext == null) {
            return;
        }

        getMessageWidget();

        // Without a message widget the loader layout stays on screen.
        if (mVtnMessageWidget == null) {
            return;
        }

        // This replaces the loader layout, so the views below can only be found after this call.
        setContentView(R.layout.activity_message_page);

        TextView vtn_footer_message = (TextView) findViewById(R.id.vtn_footer_message);
        TextView title = (TextView) findViewById(R.id.title);
        TextView url = (TextView) findViewById(R.id.url);
        TextView message = (TextView) findViewById(R.id.message);


        vtn_footer_message.setText(mVtnMessageWidget.getFooterText());
        title.setText(mVtnMessageWidget.getTitle());
        url.setText(mVtnMessageWidget.getUrl());
        message.setText(mVtnMessageWidget.getMessage());

    }
}
