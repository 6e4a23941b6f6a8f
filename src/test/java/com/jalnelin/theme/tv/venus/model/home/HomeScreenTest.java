/*
 * Drives the home screen with remote key presses against the backend, and holds helpers the other
 * screen tests share. await runs the clock until a named activity is resumed, and name gives the
 * current activity's simple class name. home starts the app and waits for the home, and routeOf
 * reads the intent name from the route an activity was started with. The tests check the catalog
 * rows and card navigation, that page data arriving while a home is stopped still removes its
 * loader, and that a route answered after the home fragment is removed moves nowhere.
 */
package com.jalnelin.theme.tv.venus.model.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.jalnelin.theme.tv.venus.R;
import com.jalnelin.theme.tv.venus.activity.BaseSearchActivity;
import com.jalnelin.theme.tv.venus.model.preloader.VtnPreLoaderSplashFragment;

import com.jalnelin.theme.tv.venus.model.router.VtnRouter;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowConnectivityManager;

import tv.Tv;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    /** Lets the clock run (up to 20 s) until the named screen is resumed, and returns its name. */
    public static String await(Tv tv, String screen) {
        // Forty half-second steps make the 20 s limit, and the loop ends as soon as the name
        // matches. Callers assert on the returned name, so a timeout reports which screen was
        // reached instead.
        for (int i = 0; i < 40 && !screen.equals(name(tv)); i++) tv.waitSeconds(0.5);
        return name(tv);
    }

    public static String name(Tv tv) {
        // With no resumed activity this is null, which never equals a screen name, so await keeps
        // waiting.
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
        // The route's source URL must point at the chosen card's video.
        assertTrue(VtnRouter.getRouteSourceUrlFromActivityIntent(tv.activity()).endsWith("/video/v-tide"));

        // "Shows" row, first card: opens the show's list.
        tv.press("BACK").press("DOWN").press("DOWN").press("OK");
        assertEquals("BaseVideoListActivity", await(tv, "BaseVideoListActivity"));
        assertEquals("SHOW_PAGE", routeOf(tv.activity()));
        assertTrue(tv.texts().contains("Harbour Stories: Episode 1"));
    }

    @Test
    public void pageDataArrivingWhileStoppedStillRemovesTheLoader() {
        Tv tv = home();
        // The shadow switches the network, and the current info is kept so the same network can be
        // restored later.
        ShadowConnectivityManager net = shadowOf((ConnectivityManager) tv.activity().getSystemService(Context.CONNECTIVITY_SERVICE));
        NetworkInfo online = ((ConnectivityManager) tv.activity().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        net.setActiveNetworkInfo(null); // a home opened offline keeps its loader and retries
        // Restarting the home with its own intent while offline gives a fresh home that keeps its
        // loader.
        tv.activity().startActivity(new Intent(tv.activity().getIntent()));
        // Opening search stops that home before its page has arrived.
        tv.settle().activity().startActivity(BaseSearchActivity.getVtnIntent(tv.activity()));
        assertEquals("BaseSearchActivity", await(tv.settle(), "BaseSearchActivity"));
        net.setActiveNetworkInfo(online); // the page arrives while that home is stopped
        // Five seconds online let the stopped home's retry fetch the page, and BACK then resumes
        // it.
        tv.waitSeconds(5).press("BACK");
        assertEquals("BaseHomeActivity", name(tv));
        // No preloader fragment may remain on the resumed home.
        for (Fragment f : tv.activity().getFragmentManager().getFragments()) {
            assertFalse(f.toString(), f instanceof VtnPreLoaderSplashFragment);
        }
        assertTrue(tv.texts().contains("Featured"));
    }

    @Test
    public void aRouteArrivingAfterTheHomeIsGoneIsDropped() {
        Tv tv = home().press("DOWN").press("RIGHT");
        tv.focused().performClick(); // the route request goes out; the screen goes before it comes back
        // commitNow removes the browse fragment at once, so it is gone before the route answer
        // arrives.
        Fragment home = tv.activity().getFragmentManager().findFragmentById(R.id.main_browse_fragment);
        tv.activity().getFragmentManager().beginTransaction().remove(home).commitNow();
        // The late answer must open nothing, so the resumed activity is still the home.
        assertEquals("BaseHomeActivity", name(tv.settle()));
    }
}
