/*
 * Shares BaseStaticWebPageActivityImpl with BaseStaticWebPageActivity and differs only in the
 * resource naming its class. The static factory reads that resource at call time and resolves the
 * name in the calling context's own package.
 */
package com.jalnelin.theme.tv.venus.activity;

import android.content.Context;
import android.content.Intent;

import com.jalnelin.theme.tv.venus.R;
import com.jalnelin.theme.tv.venus.model.staticWebPage.BaseStaticWebPageActivityImpl;

/**
 * The screen that the router opens for PLAN_LIST (the plans page shows its message), named in R.string.vtn_plans_activity_name.
 */
public class BasePlansActivity extends BaseStaticWebPageActivityImpl {

    public static Intent getVtnIntent(Context context) {
        return new Intent().setClassName(context, context.getString(R.string.vtn_plans_activity_name));
    }
}
