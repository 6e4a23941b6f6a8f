/*
 * Checks how VtnBaseApiConfig turns the reply's expiry_in_seconds into its stored expiry time:
 * clamped to 5 to 60 minutes, and 15 minutes when the value is absent.
 */
package com.jalnelin.base.v2.config;

import static org.junit.Assert.assertEquals;

import org.robolectric.RuntimeEnvironment;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class VtnBaseApiConfigTest {

    /** Seconds until the stored config expires, after a reply that says expirySecs (null: none). */
    private static long expiryAfterReply(Integer expirySecs) throws Exception {
        JSONObject response = new JSONObject();
        if (expirySecs != null) response.put("expiry_in_seconds", expirySecs);
        new VtnBaseApiConfig(RuntimeEnvironment.getApplication()) {
            @Override
            protected void onReady() {
            }
        }.onConfigReceived(new JSONObject().put("response", response));
        // The expiry is a private static absolute time in milliseconds, so it is read by
        // reflection and turned back into seconds from now. Rounding absorbs the few milliseconds
        // the call took.
        long expiryMs = ReflectionHelpers.getStaticField(VtnBaseApiConfig.class, "mExpiryMs");
        return Math.round((expiryMs - System.currentTimeMillis()) / 1000.0);
    }

    @Test
    public void expiryIsClampedBetweenFiveAndSixtyMinutes() throws Exception {
        // 60 s is raised to the 300 s floor, 7200 s is cut to the 3600 s ceiling, 1200 s is kept,
        // and a missing value gives 900 s.
        assertEquals(300, expiryAfterReply(60));
        assertEquals(3600, expiryAfterReply(7200));
        assertEquals(1200, expiryAfterReply(1200));
        assertEquals(900, expiryAfterReply(null));
    }
}
