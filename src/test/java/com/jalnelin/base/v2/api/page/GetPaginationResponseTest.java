/*
 * Checks fetch's return value: a null or empty next URL starts nothing, and a URL starts a request
 * once. The same URL again is refused, and after cancelLastRequest it can be fetched again.
 */
package com.jalnelin.base.v2.api.page;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GetPaginationResponseTest {

    @Test
    public void noNextUrlFetchesNothingAndAPageIsFetchedOnceUnlessCancelled() {
        GetPaginationResponse paging = new GetPaginationResponse(RuntimeEnvironment.getApplication()) {
            @Override
            protected void onResult(JSONObject jsonObj) {
            }

            @Override
            protected void onError() {
            }
        };
        // No reply is awaited; only fetch's boolean results are asserted.
        String next = "http://127.0.0.1:9/api/list/x?from=8";
        assertFalse(paging.fetch(null));
        assertFalse(paging.fetch(""));
        assertTrue(paging.fetch(next));
        assertFalse(paging.fetch(next));
        paging.cancelLastRequest();
        assertTrue(paging.fetch(next));
    }
}
