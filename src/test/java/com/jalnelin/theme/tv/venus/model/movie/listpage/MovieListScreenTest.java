/*
 * Walks from the home's Account row to the All Movies card, checks the movie grid's titles, and
 * opens a movie's page with the remote.
 */
package com.jalnelin.theme.tv.venus.model.movie.listpage;

import static com.jalnelin.theme.tv.venus.model.home.HomeScreenTest.await;
import static com.jalnelin.theme.tv.venus.model.home.HomeScreenTest.home;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tv.Tv;

@RunWith(RobolectricTestRunner.class)
public class MovieListScreenTest {

    @Test
    public void allMoviesShowsTheMovieGridAndOpensTheChosenMovie() {
        // Home, "Account" row: LOGIN, SETTINGS, ALL VIDEOS, ALL MOVIES.
        Tv tv = home().press("DOWN").press("DOWN").press("DOWN").press("DOWN")
                .press("RIGHT").press("RIGHT").press("RIGHT").press("RIGHT").press("OK");
        // The movie list must be the resumed screen before its titles are read.
        assertEquals("BaseMovieListActivity", await(tv, "BaseMovieListActivity"));
        assertTrue(tv.texts().containsAll(Arrays.asList("The Long River", "Orbit Nine", "Night Shift")));

        // The selection moves one card right and OK opens that movie's page.
        tv.press("RIGHT").press("OK");
        assertEquals("BaseVideoPageActivity", await(tv, "BaseVideoPageActivity"));
    }
}
