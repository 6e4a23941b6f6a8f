/*
 * A static factory builds an explicit Intent. The class name is read from a string resource at
 * call time and resolved in the calling context's package. The list screen's behavior is all
 * inherited from BaseMovieListActivityImpl.
 */
package com.jalnelin.theme.tv.venus.activity;

import android.content.Context;
import android.content.Intent;

import com.jalnelin.theme.tv.venus.R;
import com.jalnelin.theme.tv.venus.model.movie.listpage.BaseMovieListActivityImpl;

/**
 * The screen that the router opens for MOVIE_LIST, named in R.string.vtn_movie_list_activity_name.
 */
public class BaseMovieListActivity extends BaseMovieListActivityImpl {

    public static Intent getVtnIntent(Context context) {
        return new Intent().setClassName(context, context.getString(R.string.vtn_movie_list_activity_name));
    }
}
