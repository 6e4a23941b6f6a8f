/*
 * Gives the router a static factory for an explicit Intent. The target class name is read from a
 * string resource at call time and resolved in the calling context's own package. All screen
 * behavior comes from BaseAuthActivityImpl.
 */
package com.jalnelin.theme.tv.venus.activity;

import android.content.Context;
import android.content.Intent;

import com.jalnelin.theme.tv.venus.R;
import com.jalnelin.theme.tv.venus.model.auth.connect.BaseAuthActivityImpl;

/**
 * The screen that the router opens for LOGIN, named in R.string.vtn_auth_activity_name.
 */
public class BaseAuthActivity extends BaseAuthActivityImpl {

    public static Intent getVtnIntent(Context context) {
        return new Intent().setClassName(context, context.getString(R.string.vtn_auth_activity_name));
    }
}
