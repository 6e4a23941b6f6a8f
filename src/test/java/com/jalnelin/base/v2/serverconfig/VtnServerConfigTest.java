/*
 * Checks that VtnServerConfig.getConfig fetches the config from the backend. A stored config that
 * lacks a routing URL is treated as unusable and fetched again, even though it has not expired.
 */
package com.jalnelin.base.v2.serverconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.jalnelin.lib.preferences.VtnPreferences;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class VtnServerConfigTest {

    private final Context mContext = RuntimeEnvironment.getApplication();

    /**
     * Waits up to 500 rounds of 10 ms, draining the main looper each round so the callback posted
     * there can run, then requires exactly one callback.
     */
    private void fetchAndWait() throws InterruptedException {
        final AtomicInteger calls = new AtomicInteger();
        VtnServerConfig.getConfig(mContext, new VtnServerConfig.OnServerConfig() {
            @Override
            public void onConfig(VtnServerConfig config) {
                calls.incrementAndGet();
            }
        });
        for (int i = 0; i < 500 && calls.get() == 0; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(1, calls.get());
    }

    @Test
    public void storedConfigWithoutRoutingUrlIsFetchedAgain() throws Exception {
        Backend.start();
        fetchAndWait();
        assertEquals(Backend.BASE + "/api/route", VtnServerConfig.getRoutingApiURL(mContext));

        // Still within its expiry, but without a routing URL the stored config is of no use.
        VtnPreferences.putString(mContext, mContext.getPackageName() + ".SERVER_CONFIG",
                "{\"response\":{\"base_api_url\":\"" + Backend.BASE + "/api/config\"}}");
        // getRoutingApiURL reads the stored config, so after the overwrite above it has no routing
        // URL to give.
        assertNull(VtnServerConfig.getRoutingApiURL(mContext));
        fetchAndWait();
        assertEquals(Backend.BASE + "/api/route", VtnServerConfig.getRoutingApiURL(mContext));
    }
}
