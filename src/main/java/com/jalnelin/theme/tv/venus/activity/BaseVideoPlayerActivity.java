/*
 * A static factory builds an explicit Intent whose class name is read from a string resource at
 * call time and resolved in the calling context's package. All playback behavior is inherited from
 * BaseVideoPlayerActivityImpl.
 */
package com.jalnelin.theme.tv.venus.activity;

import android.content.Context;
import android.content.Intent;

import com.jalnelin.theme.tv.venus.R;
import com.jalnelin.theme.tv.venus.model.video.player.v1.BaseVideoPlayerActivityImpl;

/**
 * The full-screen player that a details page opens, named in R.string.vtn_playback_activity_name.
 */
public class BaseVideoPlayerActivity extends BaseVideoPlayerActivityImpl {

    public static Intent getVtnIntent(Context context) {
        return new Intent().setClassName(context, context.getString(R.string.vtn_playback_activity_name));
    }
}
