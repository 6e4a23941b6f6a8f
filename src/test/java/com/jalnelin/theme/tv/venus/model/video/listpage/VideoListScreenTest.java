/*
 * Opens a show's episode list from the home and checks its paging. The grid starts with the first
 * page of cards and fetches the next page as the selection nears the end, stopping after the last
 * page. A second test goes offline, clicks an episode and pages, then comes back online. The
 * click's page must open even though the paging request retries as well.
 */
package com.jalnelin.theme.tv.venus.model.video.listpage;

import static com.jalnelin.theme.tv.venus.model.home.HomeScreenTest.await;
import static com.jalnelin.theme.tv.venus.model.home.HomeScreenTest.home;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.leanback.app.VerticalGridFragment;

import com.jalnelin.theme.tv.venus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tv.Tv;

@RunWith(RobolectricTestRunner.class)
public class VideoListScreenTest {

    /**
     * Counts the cards in the list grid's adapter, which is the number of episodes loaded so far.
     */
    static int cards(Tv tv) {
        return ((VerticalGridFragment) tv.activity().getFragmentManager()
                .findFragmentById(R.id.main_list_fragment)).getAdapter().size();
    }

    @Test
    public void aShowListLoadsItsNextPagesAsTheSelectionNearsTheEndAndStopsAtTheLast() {
        // Home, "Shows" row, "Harbour Stories" (20 episodes, pages of 8).
        Tv tv = home().press("DOWN").press("DOWN").press("DOWN").press("RIGHT").press("OK");
        assertEquals("BaseVideoListActivity", await(tv, "BaseVideoListActivity"));
        assertTrue(tv.texts().contains("Harbour Stories: Episode 8"));
        // Only the first page of 8 is loaded at first.
        assertEquals(8, cards(tv));

        // One step right brings the selection near the end of the 8 cards, so the second page is
        // fetched, making 16.
        assertEquals(16, cards(tv.press("RIGHT")));
        // Two rows down fetch the third page, whose last 4 episodes make 20.
        assertEquals(20, cards(tv.press("DOWN").press("DOWN")));
        // The last page has no next_url: no more requests, no more cards.
        assertEquals(20, cards(tv.press("DOWN").press("DOWN").press("DOWN")));

        // OK opens the episode under the selection.
        tv.press("OK");
        assertEquals("BaseVideoPageActivity", await(tv, "BaseVideoPageActivity"));
    }

    @Test
    public void aClickMadeOfflineOpensItsPageOnceBackOnlineThoughPagingRetriesToo() {
        Tv tv = home().press("DOWN").press("DOWN").press("DOWN").press("RIGHT").press("OK");
        assertEquals("BaseVideoListActivity", await(tv, "BaseVideoListActivity"));
        ConnectivityManager cm = (ConnectivityManager) tv.activity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // A null active network makes the app see itself as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        tv.press("OK").press("RIGHT"); // the click's route and the next page both wait for the network
        // Restoring the saved info lets both waiting requests go out.
        shadowOf(cm).setActiveNetworkInfo(online);
        assertEquals("BaseVideoPageActivity", await(tv, "BaseVideoPageActivity"));
    }
}
