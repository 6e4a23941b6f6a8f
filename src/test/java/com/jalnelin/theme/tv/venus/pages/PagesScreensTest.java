/*
 * End-to-end tests of each screen type, started with Tv.start() and reached through Screens.open,
 * which routes a nav path the way a card click does. Assertions look at the resumed activity's
 * class, the texts on screen and the extras of the player intent. BACK is pressed between screens
 * to return to the caller. Some tests change the signed-in user, and the language test toggles its
 * checkbox twice so the backend's user ends as it began.
 */
package com.jalnelin.theme.tv.venus.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;

import com.jalnelin.base.v2.model.auth.user.VtnUserProfile;
import com.jalnelin.theme.tv.venus.R;
import com.jalnelin.theme.tv.venus.activity.BaseAuthActivity;
import com.jalnelin.theme.tv.venus.activity.BaseMessageActivity;
import com.jalnelin.theme.tv.venus.activity.BasePlansActivity;
import com.jalnelin.theme.tv.venus.activity.BaseProfileActivity;
import com.jalnelin.theme.tv.venus.activity.BaseStaticWebPageActivity;
import com.jalnelin.theme.tv.venus.activity.BaseVideoPageActivity;
import com.jalnelin.theme.tv.venus.activity.BaseVideoPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import tv.Tv;

/** Each screen of the pages issue, opened from the running app against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land")
public class PagesScreensTest {

    @Test
    public void videoPageShowsDetailsAndPlayOpensPlayer() {
        Tv tv = Screens.open(Tv.start(), "/video/v-tide");
        assertTrue(tv.activity() instanceof BaseVideoPageActivity);
        List<String> texts = tv.texts();
        assertTrue(texts.toString(), texts.contains("Tide Pools at Dawn"));
        assertTrue(texts.toString(), texts.contains("Small creatures of the rock pools as the sea goes out."));
        Screens.click(tv, "PLAY");
        assertTrue(tv.activity() instanceof BaseVideoPlayerActivity);
        // PLAY hands the video key and the title to the player as the extras vtn_video_key and
        // vtn_video_title.
        assertEquals("v-tide", tv.activity().getIntent().getStringExtra("vtn_video_key"));
        assertEquals("Tide Pools at Dawn", tv.activity().getIntent().getStringExtra("vtn_video_title"));
    }

    @Test
    public void fullDescriptionShowsCreditsAndStars() {
        Tv tv = Screens.open(Tv.start(), "/movie/m-river");
        Screens.click(tv, "FULL DESCRIPTION");
        List<String> texts = tv.texts();
        assertTrue(texts.toString(), texts.contains("The Long River (2019)")
                && texts.contains("Director: Ines Caro\nGenre: Drama"));
        // The rating is drawn as separate filled (U+2605) and empty (U+2606) star texts, five in
        // all whatever the rating.
        assertEquals(5, java.util.Collections.frequency(texts, "\u2605") + java.util.Collections.frequency(texts, "\u2606"));
        tv.press("BACK"); // closes the description, back to the page
        assertTrue(tv.screen(), tv.activity() instanceof BaseVideoPageActivity && !tv.texts().contains("The Long River (2019)"));
    }

    @Test
    public void guestPremiumVideoOffersSubscribeAndLogin() {
        Tv tv = Screens.open(Tv.start(), "/video/v-peaks");
        List<String> texts = tv.texts();
        assertTrue(texts.toString(), texts.contains("SUBSCRIBE") && texts.contains("LOGIN") && !texts.contains("PLAY"));
        Screens.click(tv, "SUBSCRIBE");
        assertTrue(tv.screen(), tv.activity() instanceof BasePlansActivity);
        tv.press("BACK");
        assertTrue(tv.screen(), tv.activity() instanceof BaseVideoPageActivity);
        Screens.click(tv, "LOGIN");
        assertTrue(tv.screen(), tv.activity() instanceof BaseAuthActivity);
        // tv.get requests the link shown on the auth screen, as a user finishing sign-in elsewhere
        // would. The screen's polling then has to notice within the wait and reload the video
        // page.
        tv.get(((android.widget.TextView) tv.activity().findViewById(R.id.link)).getText().toString());
        tv.waitSeconds(6); // signed in as a premium user: the page reloads with Play
        assertTrue(tv.screen(), tv.activity() instanceof BaseVideoPageActivity && tv.texts().contains("PLAY"));
    }

    @Test
    public void loginSignsInAndProfileShowsTheUserUntilLogout() {
        Tv tv = Screens.open(Tv.start(), "/login");
        assertTrue(tv.activity() instanceof BaseAuthActivity);
        String connectUrl = ((android.widget.TextView) tv.activity().findViewById(R.id.link)).getText().toString();
        String code = ((android.widget.TextView) tv.activity().findViewById(R.id.code)).getText().toString();
        // The link on screen must end with the display code, which ties the URL to this login
        // attempt.
        assertTrue(connectUrl, connectUrl.endsWith(code));
        tv.get(connectUrl);
        tv.waitSeconds(6);
        assertFalse(tv.screen(), tv.activity() instanceof BaseAuthActivity);
        // Whatever screen follows the login, the stored user id must now be 7.
        assertEquals(7, new VtnUserProfile(tv.activity()).getUserId());

        Screens.open(tv, "/profile");
        assertTrue(tv.screen(), tv.activity() instanceof BaseProfileActivity);
        List<String> texts = tv.texts();
        assertTrue(texts.toString(), texts.contains("Asha Rao") && texts.contains("Premium Monthly"));
        Screens.click(tv, "Logout");
        // Logout must clear the stored user, which reads back as id 0.
        assertEquals(0, new VtnUserProfile(tv.activity()).getUserId());
    }

    @Test
    public void languageToggledOnProfileStaysToggled() {
        Tv tv = Tv.start();
        // Stores user 8 as signed in before opening the profile, without going through the login
        // screen.
        new VtnUserProfile(tv.activity()).parseLoginResponse(8);
        Screens.open(tv, "/profile");
        CheckBox hindi = (CheckBox) Screens.find(tv.activity().getWindow().getDecorView(), "Hindi");
        // The starting state is read rather than assumed, so the test holds whichever way Hindi
        // was left before.
        boolean was = hindi.isChecked();
        Screens.click(tv, "Hindi");
        tv.press("BACK");
        // Reopening starts a new profile screen, so the toggled state has to come back from the
        // server rather than from the old view.
        Screens.open(tv, "/profile");
        hindi = (CheckBox) Screens.find(tv.activity().getWindow().getDecorView(), "Hindi");
        assertEquals(!was, hindi.isChecked());
        Screens.click(tv, "Hindi"); // leave the backend's user as it was
    }

    @Test
    public void messageStaticAndPlansPagesShowTheirText() {
        Tv tv = Screens.open(Tv.start(), "/message/help");
        assertTrue(tv.activity() instanceof BaseMessageActivity);
        assertTrue(tv.texts().toString(), tv.texts().containsAll(java.util.Arrays.asList(
                "Help", "Use the arrows to move and OK to choose.", "Press BACK to return")));
        tv.press("BACK");
        Screens.open(tv, "/page/about");
        assertTrue(tv.activity() instanceof BaseStaticWebPageActivity);
        assertTrue(tv.texts().toString(), tv.texts().contains("Venus TV: videos, movies and shows on your TV."));
        tv.press("BACK");
        Screens.open(tv, "/plans");
        assertTrue(tv.activity() instanceof BasePlansActivity);
        assertTrue(tv.texts().toString(), tv.texts().contains("Plans"));
    }
}
