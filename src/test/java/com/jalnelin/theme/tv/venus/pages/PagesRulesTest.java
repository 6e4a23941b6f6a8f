/*
 * Drives real screens against a local Fixture server to pin three page rules. The login screen
 * keeps polling its status URL until the reply is connected with a non-zero user id. The video
 * page's action buttons follow the meta flags. The profile page posts each settings change, using
 * the list's text as the form key. Each test opens a screen through VtnRouter, then checks the
 * texts shown and the requests the server recorded.
 */
package com.jalnelin.theme.tv.venus.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.jalnelin.base.v2.model.auth.user.VtnUserProfile;
import com.jalnelin.theme.tv.venus.activity.BaseAuthActivity;
import com.jalnelin.theme.tv.venus.activity.BaseVideoPlayerActivity;
import com.jalnelin.theme.tv.venus.model.router.VtnRouter;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.Backend;
import tv.Tv;

/** The rules of the pages: login polling, action buttons from the meta flags, settings updates. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land")
public class PagesRulesTest {

    private Fixture mFixture;

    @Before
    public void setUp() throws Exception {
        Backend.start(); // the server config
        mFixture = new Fixture();
    }

    @After
    public void tearDown() {
        mFixture.stop();
    }

    /**
     * Builds the intent that the router would load for a route reply naming SCREEN, with PATH on
     * this server as its data URL and a nav URL here as the route source, and starts it in Tv.
     */
    private Tv open(String screen, String path) throws Exception {
        VtnRouter router = new VtnRouter(new JSONObject(mFixture.route(screen, path)));
        router.setRouteSourceUrl(mFixture.url("/nav" + path));
        Intent intent = router.getIntentToLoad(RuntimeEnvironment.getApplication());
        return Tv.start(intent);
    }

    @Test
    public void onlyConnectedWithAUserIdEndsPolling() throws Exception {
        mFixture.reply("/login", Fixture.page("{\"type\":\"LoginConnect\",\"data\":{\"display_code\":\"AB12\","
                + "\"display_text\":\"Enter the code\",\"connect_url\":\"x\",\"status_url\":{\"type\":\"DataURL\",\"url\":\""
                + mFixture.url("/status") + "\"}}}"));
        // Three status replies, used in turn: connected with user 0, pending with user 5, then
        // upper-case CONNECTED with user 9. Only the third may end polling, so the check must
        // ignore case and must treat user id 0 as no user.
        mFixture.reply("/status", "{\"response\":{\"data\":{\"status\":\"connected\",\"user_id\":0}}}",
                "{\"response\":{\"data\":{\"status\":\"pending\",\"user_id\":5}}}",
                "{\"response\":{\"data\":{\"status\":\"CONNECTED\",\"user_id\":9}}}");
        Tv tv = open("LOGIN", "/login");
        assertTrue(tv.texts().toString(), tv.texts().contains("AB12"));
        // Each wait must let exactly one more status request through, as the counts below assert,
        // so these durations are tied to the screen's polling interval.
        tv.waitSeconds(5.5); // first check: connected, but no user
        assertEquals(1, mFixture.requests("/status").size());
        // The poll posts the page's display code back as the form field display_code.
        assertEquals("AB12", mFixture.requests("/status").get(0).get("display_code"));
        assertTrue(tv.activity() instanceof BaseAuthActivity);
        tv.waitSeconds(7); // second: a user, but pending
        assertEquals(2, mFixture.requests("/status").size());
        assertTrue(tv.activity() instanceof BaseAuthActivity);
        tv.waitSeconds(9); // third: connected as user 9
        assertEquals(3, mFixture.requests("/status").size());
        // The login screen must have closed, with Tv reporting no activity, and user 9 must be
        // stored in the profile.
        assertEquals(null, tv.activity());
        assertEquals(9, new VtnUserProfile(RuntimeEnvironment.getApplication()).getUserId());
    }

    /**
     * Serves a VideoDetails page in which all four actions carry a nav URL, so only META decides
     * which buttons appear. Returns the button labels among the shown texts, and retainAll keeps
     * their screen order.
     */
    private List<String> buttons(String meta) throws Exception {
        String nav = "{\"url\":{\"type\":\"NavURL\",\"url\":\"" + mFixture.url("/nav/x") + "\"}}";
        mFixture.reply("/video", Fixture.page("{\"type\":\"VideoDetails\",\"data\":{\"video\":{\"data\":{"
                + "\"video_name\":\"Clip\",\"video_key\":\"k1\",\"canPlayVideo\":" + nav + ",\"canShowUpgradeButton\":" + nav
                + ",\"canShowSubscriptionButton\":" + nav + ",\"canShowLoginButton\":" + nav + "},\"meta\":" + meta + "}}}"));
        List<String> out = new ArrayList<>(open("VIDEO_PAGE", "/video").texts());
        out.retainAll(Arrays.asList("PLAY", "RESUME", "UPGRADE", "SUBSCRIBE", "LOGIN", "FULL DESCRIPTION"));
        return out;
    }

    @Test
    public void metaFlagsChooseTheButtons() throws Exception {
        // Play outranks Login: once play is allowed, the login flag adds no button.
        assertEquals(Arrays.asList("PLAY", "FULL DESCRIPTION"),
                buttons("{\"canPlayVideoYN\":true,\"canShowLoginButtonYN\":true}"));
        assertEquals(Arrays.asList("RESUME", "PLAY", "FULL DESCRIPTION"),
                buttons("{\"canPlayVideoYN\":true,\"canResumeVideoYN\":true}"));
        // Upgrade shadows Subscribe when both flags are set, while Login still shows.
        assertEquals(Arrays.asList("UPGRADE", "LOGIN", "FULL DESCRIPTION"), buttons("{\"canShowUpgradeButtonYN\":true,"
                + "\"canShowSubscriptionButtonYN\":true,\"canShowLoginButtonYN\":true}"));
        assertEquals(Arrays.asList("SUBSCRIBE", "LOGIN", "FULL DESCRIPTION"),
                buttons("{\"canShowSubscriptionButtonYN\":true,\"canShowLoginButtonYN\":true}"));
        assertEquals(Arrays.asList("LOGIN", "FULL DESCRIPTION"), buttons("{\"canShowLoginButtonYN\":true}"));
        // With no flags at all the page still offers SUBSCRIBE, so it is the fallback when nothing
        // allows play, upgrade or login.
        assertEquals(Arrays.asList("SUBSCRIBE", "FULL DESCRIPTION"), buttons("{}"));
    }

    @Test
    public void autoplayIsAskedOfThePageAndStartsThePlayerWhenAllowed() throws Exception {
        buttons("{\"canPlayVideoYN\":true,\"canVideoAutoPlayYN\":true}");
        // The page reply is the one queued by buttons(), and it is served again because a single
        // reply repeats. Opened without the extra, the page request has no req_video_autoplay
        // field.
        assertEquals(null, mFixture.requests("/video").get(0).get("req_video_autoplay"));
        VtnRouter router = new VtnRouter(new JSONObject(mFixture.route("VIDEO_PAGE", "/video")));
        // The vtn_req_auto_play extra makes the page ask with req_video_autoplay=true. With
        // canVideoAutoPlayYN in the meta, the player then opens at once for key k1.
        Intent intent = router.getIntentToLoad(RuntimeEnvironment.getApplication()).putExtra("vtn_req_auto_play", true);
        Tv tv = Tv.start(intent);
        assertEquals("true", mFixture.requests("/video").get(1).get("req_video_autoplay"));
        assertTrue(tv.screen(), tv.activity() instanceof BaseVideoPlayerActivity);
        assertEquals("k1", tv.activity().getIntent().getStringExtra("vtn_video_key"));
    }

    @Test
    public void settingsUpdateSendsTheListTextAndTheChosenValues() throws Exception {
        // The user starts with Tamil as the only active language and English audio.
        String opt = "{\"name\":\"%s\",\"value\":\"%s\"}";
        mFixture.reply("/profile", Fixture.page("{\"type\":\"UserProfile\",\"data\":{\"user\":{\"data\":{\"user_name\":\"N\","
                + "\"user_audio_preference\":\"en\",\"user_active_languages\":[" + String.format(opt, "Tamil", "ta") + "]}},"
                + "\"updateUserSettingsURL\":{\"type\":\"DataURL\",\"url\":\"" + mFixture.url("/settings") + "\"},"
                + "\"allLanguageList\":{\"text\":\"langs\",\"options\":[" + String.format(opt, "English", "en") + ","
                + String.format(opt, "Tamil", "ta") + "]},\"allAudioPreferenceList\":{\"text\":\"audio\",\"options\":["
                + String.format(opt, "English audio", "en") + "," + String.format(opt, "Hindi audio", "hi") + "]}},"
                + "\"meta\":{\"canShowLanguagePreference\":true,\"canShowAudioPreference\":true}}"));
        Tv tv = open("PROFILE", "/profile");
        // Each click sends one settings request. English turns on and is appended after the
        // existing value (ta,en), Tamil turns off (en), and Hindi audio picks hi. The posted key
        // is the list's text, langs or audio.
        Screens.click(tv, "English");
        Screens.click(tv, "Tamil");
        Screens.click(tv, "Hindi audio");
        List<java.util.Map<String, String>> sent = mFixture.requests("/settings");
        assertEquals(3, sent.size());
        assertEquals("ta,en", sent.get(0).get("langs"));
        assertEquals("en", sent.get(1).get("langs"));
        assertEquals("hi", sent.get(2).get("audio"));
    }
}
