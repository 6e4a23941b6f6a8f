/*
 * A static factory builds an explicit Intent. The target class name is read from a string resource
 * at call time and resolved in the calling context's package. All profile behavior comes from
 * BaseProfileActivityImpl.
 */
package com.jalnelin.theme.tv.venus.activity;

import android.content.Context;
import android.content.Intent;

import com.jalnelin.theme.tv.venus.R;
import com.jalnelin.theme.tv.venus.model.auth.profile.BaseProfileActivityImpl;

/**
 * The screen that the router opens for PROFILE, named in R.string.vtn_profile_activity_name.
 */
public class BaseProfileActivity extends BaseProfileActivityImpl {

    public static Intent getVtnIntent(Context context) {
        return new Intent().setClassName(context, context.getString(R.string.vtn_profile_activity_name));
    }
}
