/*
 * One class serves two routes. Its static factory builds an explicit Intent from a class name read
 * from a string resource at call time and resolved in the calling context's own package. Behavior
 * comes from BaseVideoPageActivityImpl.
 */
package com.jalnelin.theme.tv.venus.activity;

import android.content.Context;
import android.content.Intent;

import com.jalnelin.theme.tv.venus.R;
import com.jalnelin.theme.tv.venus.model.video.page.BaseVideoPageActivityImpl;

/**
 * The screen that the router opens for VIDEO_PAGE and MOVIE_PAGE, named in R.string.vtn_details_activity_name.
 */
public class BaseVideoPageActivity extends BaseVideoPageActivityImpl {

    public static Intent getVtnIntent(Context context) {
        return new Intent().setClassName(context, context.getString(R.string.vtn_details_activity_name));
    }
}
