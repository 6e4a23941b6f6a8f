/*
 * Gives the router a static factory for an explicit Intent. The class name comes from a string
 * resource at call time and is resolved in the calling context's package. The screen's behavior is
 * inherited from BaseHomeActivityImpl.
 */
package com.jalnelin.theme.tv.venus.activity;

import android.content.Context;
import android.content.Intent;

import com.jalnelin.theme.tv.venus.R;
import com.jalnelin.theme.tv.venus.model.home.BaseHomeActivityImpl;

/**
 * The screen that the router opens for HOME, named in R.string.vtn_home_activity_name.
 */
public class BaseHomeActivity extends BaseHomeActivityImpl {

    public static Intent getVtnIntent(Context context) {
        return new Intent().setClassName(context, context.getString(R.string.vtn_home_activity_name));
    }
}
