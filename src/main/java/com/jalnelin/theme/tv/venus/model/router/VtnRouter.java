/*
 * Turns a route description into an Android Intent for one of the app's screens and carries data
 * across to that screen. getIntentToLoad picks the target activity from the route's intent name,
 * then attaches the route data under the shared route key plus any string extras queued with
 * addExtraData. The static getters read those values back from the started activity's intent.
 */
package com.jalnelin.theme.tv.venus.model.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.jalnelin.base.v2.api.routing.VtnBaseRouter;
import com.jalnelin.lib.VtnLog;
import com.jalnelin.theme.tv.venus.activity.BaseAuthActivity;
import com.jalnelin.theme.tv.venus.activity.BaseHomeActivity;
import com.jalnelin.theme.tv.venus.activity.BaseMessageActivity;
import com.jalnelin.theme.tv.venus.activity.BaseMovieListActivity;
import com.jalnelin.theme.tv.venus.activity.BasePlansActivity;
import com.jalnelin.theme.tv.venus.activity.BaseProfileActivity;
import com.jalnelin.theme.tv.venus.activity.BaseSearchActivity;
import com.jalnelin.theme.tv.venus.activity.BaseStaticWebPageActivity;
import com.jalnelin.theme.tv.venus.activity.BaseVideoListActivity;
import com.jalnelin.theme.tv.venus.activity.BaseVideoPageActivity;
import com.jalnelin.theme.tv.venus.model.video.player.v1.BaseVideoPlayerActivityImpl;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public final class VtnRouter extends VtnBaseRouter {

    /**
     * Holds extras queued for the next intent; it is null until the first addExtraData creates it.
     */
    HashMap<String, String> mParams;

    public VtnRouter(JSONObject jRouteData) {
        super(jRouteData);
    }

    /**
     * Reads back the route JSON that getIntentToLoad stored under the route key. A null activity,
     * a null intent, no route or unparseable data gives an empty JSONObject, never null.
     */
    public static JSONObject getRouteDataFromActivityIntent(Activity activity) {
        if((null != activity) &&
           (null != activity.getIntent())) {
            try {
                String jData = activity.getIntent().getStringExtra(VtnBaseRouter.getRouteKey());
                // A missing extra skips parsing and falls through to the empty-object return
                // below.
                if(jData != null) return new JSONObject(jData);
            } catch (JSONException ex) {
                VtnLog.e(ex.getMessage());
            }

        }
        return new JSONObject();
    }

    public Intent getIntentToLoad(Context context) {

        // Stays null for a null name, a null context or an unrecognised name, and callers get that
        // null back.
        Intent vtnIntent = null;
        if(null == getIntentName() ||
           null == context) {
            VtnLog.trace("Invalid intent: " + getIntentName());
        } else {
            // The String switch matches exact, case-sensitive names. SHOW_PAGE and VIDEO_LIST open
            // the same video list screen, and MOVIE_PAGE and VIDEO_PAGE open the same video page.
            switch(getIntentName()) {
                case "HOME":
                    vtnIntent = BaseHomeActivity.getVtnIntent(context);
                    break;
                case "SHOW_PAGE":
                    vtnIntent = BaseVideoListActivity.getVtnIntent(context);
                    break;
                case "VIDEO_LIST":
                    vtnIntent = BaseVideoListActivity.getVtnIntent(context);
                    break;
                case "MOVIE_PAGE":
                    vtnIntent = BaseVideoPageActivity.getVtnIntent(context);
                    break;
                case "VIDEO_PAGE":
                    // This static flag is set only for VIDEO_PAGE; MOVIE_PAGE opens the same
                    // activity without touching it.
                    BaseVideoPlayerActivityImpl.VTN_VIDEO_PLAYER_WAITING_FOR_AUTO_PLAY = true;
                    vtnIntent = BaseVideoPageActivity.getVtnIntent(context);
                    break;
                case "MOVIE_LIST":
                    vtnIntent = BaseMovieListActivity.getVtnIntent(context);
                    break;
                case "LOGIN":
                    vtnIntent = BaseAuthActivity.getVtnIntent(context);
                    break;
                case "SEARCH":
                    vtnIntent = BaseSearchActivity.getVtnIntent(context);
                    break;
                case "PROFILE":
                    vtnIntent = BaseProfileActivity.getVtnIntent(context);
                    break;
                case "PLAN_LIST":
                    vtnIntent = BasePlansActivity.getVtnIntent(context);
                    break;
                case "MESSAGE_SCREEN":
                    vtnIntent = BaseMessageActivity.getVtnIntent(context);
                    break;
                case "STATIC_PAGE":
                    vtnIntent = BaseStaticWebPageActivity.getVtnIntent(context);
                    break;
                default:
                    VtnLog.trace("No intent available for " + getIntentName());
                    break;
            }
        }

        if(null != vtnIntent) {

            // Add Router Data to Intent to Proceed !!
            vtnIntent.putExtra(VtnBaseRouter.getRouteKey(), getRouteData());

            // Intent Extras to Proceed !!
            if(null != mParams) {
                // Params are added after the route data, so a param whose key equals the route key
                // replaces it; each value goes in as a String extra.
                for (String key : mParams.keySet()) {
                    vtnIntent.putExtra(key, mParams.get(key));
                }
            }

        }

        return vtnIntent;
    }


    /**
     * A repeated key replaces its earlier value.
     */
    protected void addExtraData(String key, String val) {
        if(null == mParams) {
            mParams = new HashMap<String, String>();
        }
        mParams.put(key, val);
    }

    /* Source Url transfer - Start*/

    public void setRouteSourceUrl(String sourceUrl) {
        // The value is stored under "source_url", the same key getRouteSourceUrlFromActivityIntent
        // reads. It reaches the target only if set before getIntentToLoad builds the intent.
        addExtraData("source_url", sourceUrl);
    }

    public static String getRouteSourceUrlFromActivityIntent(Activity activity) {
        if((null != activity) &&
                (null != activity.getIntent())) {
            // Returns null when the intent has no source_url extra, as well as when there is no
            // activity or intent.
            return activity.getIntent().getStringExtra("source_url");
        }
        return null;
    }

    /* Source Url transfer - End*/

}
