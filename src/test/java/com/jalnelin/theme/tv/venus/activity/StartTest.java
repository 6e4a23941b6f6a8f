/*
 * Runs the app against the local backend, once from its launcher and once from its splash screen.
 * The launcher must reach the home route and send one beacon carrying the app version and a device
 * id. The splash must keep retrying while the backend is stopped and reach home once it starts.
 */
package com.jalnelin.theme.tv.venus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.jalnelin.base.v2.model.auth.user.VtnUserProfile;
import com.jalnelin.theme.tv.venus.model.home.HomeScreenTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;
import tv.Tv;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherFetchesTheConfigsRoutesHomeAndSendsTheBeacon() {
        Backend.start();
        // Beacons are counted first, so the check holds whatever earlier tests already sent.
        int beacons = Backend.beacons().size();
        Tv tv = HomeScreenTest.home();
        assertEquals("HOME", HomeScreenTest.routeOf(tv.activity()));
        assertEquals(beacons + 1, Backend.beacons().size());
        assertEquals("1.0", Backend.beacons().get(beacons).get("app_version"));
        // This TV has neither an ANDROID_ID nor an advertising id: the app's own UUID names it.
        assertEquals(new VtnUserProfile(tv.activity()).getUUID(), Backend.beacons().get(beacons).get("device_id"));
    }

    @Test
    public void splashRetriesUntilTheBackendAnswers() {
        Backend.stop();
        Tv tv = Tv.start(new Intent().setClassName(RuntimeEnvironment.getApplication(), SplashActivity.class.getName()));
        // Five seconds of clock with no backend must leave the app still on the splash.
        tv.waitSeconds(5);
        assertEquals("SplashActivity", HomeScreenTest.name(tv));
        Backend.start();
        // Once the backend answers, a later retry must carry the app to the home within await's
        // limit.
        assertEquals("BaseHomeActivity", HomeScreenTest.await(tv, "BaseHomeActivity"));
        assertTrue(tv.texts().contains("Featured"));
    }
}
