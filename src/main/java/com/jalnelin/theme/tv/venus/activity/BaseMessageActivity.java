/*
 * A static factory builds an explicit Intent. The target name is read from a string resource each
 * time and resolved in the calling context's own package. Everything the screen does comes from
 * BaseMessageActivityImpl.
 */
package com.jalnelin.theme.tv.venus.activity;

import android.content.Context;
import android.content.Intent;

import com.jalnelin.theme.tv.venus.R;
import com.jalnelin.theme.tv.venus.model.message.BaseMessageActivityImpl;

/**
 * The screen that the router opens for MESSAGE_SCREEN, named in R.string.vtn_message_activity_name.
 */
public class BaseMessageActivity extends BaseMessageActivityImpl {

    public static Intent getVtnIntent(Context context) {
        return new Intent().setClassName(context, context.getString(R.string.vtn_message_activity_name));
    }
}
