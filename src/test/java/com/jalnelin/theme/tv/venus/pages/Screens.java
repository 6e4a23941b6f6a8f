/*
 * Helpers that drive the running app from a test. open mimics a card click: it calls the routing
 * API for a nav URL and starts the routed screen for a result from the activity resumed at that
 * moment. click finds a view by its trimmed text and clicks it or its nearest clickable ancestor.
 * Both return the Tv after it settles.
 */
package com.jalnelin.theme.tv.venus.pages;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalnelin.base.v2.api.routing.GetRoutingHandle;
import com.jalnelin.theme.tv.venus.model.router.VtnRouter;

import org.json.JSONObject;

import backend.Backend;
import tv.Tv;

/**
 * Test helpers: open a nav URL from the resumed screen as a card click does (routing API, then the
 * routed screen, for a result), and click a view by its text.
 */
final class Screens {

    private Screens() {}

    static Tv open(Tv tv, String path) {
        final String navUrl = Backend.BASE + "/nav" + path;
        final Activity from = tv.activity();
        GetRoutingHandle api = new GetRoutingHandle(from) {
            @Override
            protected void onResult(JSONObject data) {
                VtnRouter router = new VtnRouter(data);
                router.setRouteSourceUrl(navUrl);
                from.startActivityForResult(router.getIntentToLoad(from), 1001);
            }

            // Errors are ignored, so a failed route leaves the current screen in place and only
            // the later assertions fail.
            @Override
            protected void onError() {
            }
        };
        api.setURL(navUrl);
        api.fetch();
        return tv.settle();
    }

    static Tv click(Tv tv, String text) {
        View v = find(tv.activity().getWindow().getDecorView(), text);
        if (v == null) throw new AssertionError("no \"" + text + "\" on " + tv.screen());
        while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
        return tv.settle();
    }

    static View find(View v, String text) {
        // Depth-first, and the first match in child order wins. The text is trimmed but must
        // otherwise match exactly, case included.
        if (v instanceof TextView && text.equals(String.valueOf(((TextView) v).getText()).trim())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }
}
