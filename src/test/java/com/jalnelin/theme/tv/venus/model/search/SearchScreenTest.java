/*
 * Opens search from the home with the remote, types queries and checks the results. A matching
 * title must appear while a non-matching one does not, and choosing a result opens its video page.
 * A one-letter query shows the no-results row because it is never sent, and a query with no match
 * shows the same row with the typed text.
 */
package com.jalnelin.theme.tv.venus.model.search;

import static com.jalnelin.theme.tv.venus.model.home.HomeScreenTest.await;
import static com.jalnelin.theme.tv.venus.model.home.HomeScreenTest.home;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tv.Tv;

@RunWith(RobolectricTestRunner.class)
public class SearchScreenTest {

    /** Home, then the search orb, then the search text field. */
    private static Tv openSearch() {
        Tv tv = home().press("UP").press("OK");
        assertEquals("BaseSearchActivity", await(tv, "BaseSearchActivity"));
        // RIGHT moves focus from the orb to the text field, so later typing goes there.
        return tv.press("RIGHT");
    }

    @Test
    public void searchListsTheMatchingTitlesAndOpensTheChosenOne() {
        Tv tv = openSearch().type("river");
        assertTrue(tv.texts().contains("The Long River"));
        assertFalse(tv.texts().contains("Night Shift"));

        // One second lets the results settle before OK opens the focused one.
        tv.waitSeconds(1).press("OK");
        assertEquals("BaseVideoPageActivity", await(tv, "BaseVideoPageActivity"));
    }

    @Test
    public void aOneLetterQueryIsNotSentAndAQueryWithNoMatchShowsNoResults() {
        // "a" is in many titles: the no-results row shows because the query was not sent.
        Tv tv = openSearch().type("a");
        assertTrue(tv.texts().contains("No results for a"));

        // Typing appends to the field, so the query becomes azzq.
        tv.type("zzq");
        assertTrue(tv.texts().contains("No results for azzq"));
    }
}
