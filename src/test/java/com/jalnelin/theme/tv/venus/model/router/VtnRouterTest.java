/*
 * Builds route JSON in the shape the backend sends, with an intent name and a DataURL api_url. It
 * checks that VtnRouter maps each intent name to its activity class, carries the whole route as a
 * JSON string extra under the route key, and gives null for an unknown name. A second test checks
 * that an activity started without a route extra reads an empty route.
 */
package com.jalnelin.theme.tv.venus.model.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VtnRouterTest {

    /**
     * The route nests response, then data, then intent and api_url. getIntentToLoad returns the
     * intent for it, or null when no screen matches.
     */
    private static Intent intentFor(String name) throws Exception {
        JSONObject route = new JSONObject().put("response", new JSONObject().put("data",
                new JSONObject().put("intent", name).put("api_url",
                        new JSONObject().put("type", "DataURL").put("url", "http://127.0.0.1:8089/api/page/x"))));
        Context context = RuntimeEnvironment.getApplication();
        return new VtnRouter(route).getIntentToLoad(context);
    }

    @Test
    public void eachIntentNameOpensItsScreenWithTheRoute() throws Exception {
        String[][] screens = {{"HOME", "BaseHomeActivity"}, {"SHOW_PAGE", "BaseVideoListActivity"},
                {"VIDEO_LIST", "BaseVideoListActivity"}, {"MOVIE_PAGE", "BaseVideoPageActivity"},
                {"VIDEO_PAGE", "BaseVideoPageActivity"}, {"MOVIE_LIST", "BaseMovieListActivity"},
                {"LOGIN", "BaseAuthActivity"}, {"SEARCH", "BaseSearchActivity"}, {"PROFILE", "BaseProfileActivity"},
                {"PLAN_LIST", "BasePlansActivity"}, {"MESSAGE_SCREEN", "BaseMessageActivity"},
                {"STATIC_PAGE", "BaseStaticWebPageActivity"}};
        for (String[] screen : screens) {
            Intent intent = intentFor(screen[0]);
            // The intent name is the assertion message, so a failure shows which route broke.
            assertEquals(screen[0], "com.jalnelin.theme.tv.venus.activity." + screen[1], intent.getComponent().getClassName());
            // The extra holds the route as JSON text. Parsing it back and reading the api URL
            // proves the whole route travelled with the intent.
            JSONObject carried = new JSONObject(intent.getStringExtra(VtnRouter.getRouteKey()));
            assertEquals("http://127.0.0.1:8089/api/page/x", new VtnRouter(carried).getApiUrl());
        }
        // An unknown name yields no intent at all, not a default screen.
        assertNull(intentFor("NOWHERE"));
    }

    @Test
    public void aScreenStartedWithNoRouteReadsAnEmptyRoute() {
        Activity screen = Robolectric.buildActivity(Activity.class, new Intent()).get();
        // A missing extra reads as an empty JSON object of length zero, not null.
        assertEquals(0, VtnRouter.getRouteDataFromActivityIntent(screen).length());
    }
}
