/*
 * One class serves two routes. Its static factory builds an explicit Intent from a class name read
 * from a string resource at call time and resolved in the calling context's package. Behavior
 * comes from BaseVideoListActivityImpl.
 */
package com.jalnelin.theme.tv.venus.activity;

import android.content.Context;
import android.content.Intent;

import com.jalnelin.theme.tv.venus.R;
import com.jalnelin.theme.tv.venus.model.video.listpage.BaseVideoListActivityImpl;

/**
 * The screen that the router opens for SHOW_PAGE and VIDEO_LIST, named in R.string.vtn_show_activity_name.
 */
public class BaseVideoListActivity extends BaseVideoListActivityImpl {

    public static Intent getVtnIntent(Context context) {
        return new Intent().setClassName(context, context.getString(R.string.vtn_show_activity_name));
    }
}
