package com.jalnelin.theme.tv.venus.model.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.jalnelin.theme.tv.venus.model.router.VtnRouter;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tv.Tv;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    /** Lets the clock run (up to 20 s) until the named screen is resumed, and returns its name. */
    public static String await(Tv tv, String screen) {
        for (int i = 0; i < 40 && !screen.equals(name(tv)); i++) tv.waitSeconds(0.5);
        return name(tv);
    }

    public static String name(Tv tv) {
        return tv.activity() == null ? null : tv.activity().getClass().getSimpleName();
    }

    /** The app from its launcher, on its home screen. */
    public static Tv home() {
        Tv tv = Tv.start();
        assertEquals("BaseHomeActivity", await(tv, "BaseHomeActivity"));
        return tv;
    }

    public static String routeOf(Activity screen) {
        return new VtnRouter(VtnRouter.getRouteDataFromActivityIntent(screen)).getIntentName();
    }

    @Test
    public void homeShowsTheCatalogRowsAndOpensTheClickedCard() {
        Tv tv = home();
        assertTrue(tv.texts().containsAll(Arrays.asList("Featured", "Latest videos", "Movies", "Shows",
                "Tide Pools at Dawn", "City Lights Timelapse")));

        // "Latest videos" row, first card (a video): OK routes its nav URL to the video page.
        tv.press("DOWN").press("RIGHT").press("OK");
        assertEquals("BaseVideoPageActivity", await(tv, "BaseVideoPageActivity"));
        assertEquals("VIDEO_PAGE", routeOf(tv.activity()));
        assertTrue(VtnRouter.getRouteSourceUrlFromActivityIntent(tv.activity()).endsWith("/video/v-tide"));

        // "Shows" row, first card: opens the show's list.
        tv.press("BACK").press("DOWN").press("DOWN").press("OK");
        assertEquals("BaseVideoListActivity", await(tv, "BaseVideoListActivity"));
        assertEquals("SHOW_PAGE", routeOf(tv.activity()));
        assertTrue(tv.texts().contains("Harbour Stories: Episode 1"));
    }
}
