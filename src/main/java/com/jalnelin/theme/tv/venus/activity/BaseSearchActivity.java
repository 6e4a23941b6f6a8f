/*
 * A static factory builds an explicit Intent. The class name is read from a string resource each
 * call and resolved in the calling context's own package. Search behavior is inherited from
 * BaseSearchActivityImpl.
 */
package com.jalnelin.theme.tv.venus.activity;

import android.content.Context;
import android.content.Intent;

import com.jalnelin.theme.tv.venus.R;
import com.jalnelin.theme.tv.venus.model.search.BaseSearchActivityImpl;

/**
 * The screen that the router opens for SEARCH, named in R.string.vtn_search_activity_name.
 */
public class BaseSearchActivity extends BaseSearchActivityImpl {

    public static Intent getVtnIntent(Context context) {
        return new Intent().setClassName(context, context.getString(R.string.vtn_search_activity_name));
    }
}
