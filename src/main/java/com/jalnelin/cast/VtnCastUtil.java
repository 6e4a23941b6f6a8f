/*
 * Static helpers for the cast feature. They start VtnCastService with an app key, send cast event
 * broadcasts, and show a cast prompt dialog.
 */
package com.jalnelin.cast;

import android.annotation.TargetApi;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import sdk.core.util.AppLog;

import com.jalnelin.player.cast.view.CastPromptDialog;

public class VtnCastUtil {

    /**
     * Starts VtnCastService with the key under "JALNELIN_APP_KEY", the extra onStartCommand reads.
     * The application context is used so the service is not tied to the caller.
     */
    public static void connect(Context context, String appkey) {
        Intent intent = new Intent(context.getApplicationContext(), VtnCastService.class);
        intent.putExtra("JALNELIN_APP_KEY", appkey);
        context.getApplicationContext().startService(intent);
        AppLog.info("VtnCastUtil", "connect");
	}


    /**
     * Each cast event goes out as an implicit broadcast with action
     * "VTN_INTENT_FILTER_CAST_EVENTS" and the event name in the "message" extra, so a receiver
     * needs a filter for that action.
     */
    protected static void broadcastCastMessage(Context context, String message) {
        Intent intent = new Intent("VTN_INTENT_FILTER_CAST_EVENTS");
        intent.putExtra("message", message);
        context.sendBroadcast(intent);
        AppLog.info("VtnCastUtil", "sendCastBroadcastMessage");
    }

    /**
     * Shows the dialog under the tag "VtnCastPromptFragment", using the platform FragmentManager
     * that the Honeycomb annotation refers to.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static void showCastPrompt(FragmentManager fragmentManager, String
                       prompt, String content, String actionLabel) {
        CastPromptDialog castPromptFragment = CastPromptDialog.newInstance(prompt, content, actionLabel);
        castPromptFragment.show(fragmentManager, "VtnCastPromptFragment");
    }

}
