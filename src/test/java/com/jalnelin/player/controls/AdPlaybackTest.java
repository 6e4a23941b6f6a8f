/*
 * Plays ads through a real VtnVideoPlayer on the player page layout, with Robolectric's shadow
 * media player for playback and the local backend serving configs, VAST replies and tracker
 * endpoints. Player events are collected in order through the listener. Backend.trackCount counts
 * tracker hits, so the tests compare counts before and after rather than absolute numbers. The
 * main looper is advanced in fixed steps, while short real sleeps let network replies land. The
 * last two tests drive the tracker directly on AdPlayer objects built by hand.
 */
package com.jalnelin.player.controls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.jalnelin.ad.loader.AdEventListener;
import com.jalnelin.ad.loader.AdRequester;
import com.jalnelin.ad.model.AdError;
import com.jalnelin.ad.model.AdInfo;
import com.jalnelin.player.R;
import com.jalnelin.player.VtnPlayerListener;
import com.jalnelin.player.VtnVideoInfo;
import com.jalnelin.player.VtnVideoPlayer;
import com.jalnelin.player.config.MediaConfigParser;
import com.jalnelin.player.model.MediaItem;
import com.jalnelin.player.view.BaseVideoPlayer;
import com.jalnelin.utils.VtnFullscreenListener;
import com.jalnelin.utils.VtnMeta;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.Scanner;

import backend.Backend;

/**
 * Ads in the player view, against the backend stand-in (ads of 12 s, content of 20 s).
 */
@RunWith(RobolectricTestRunner.class)
public class AdPlaybackTest {

    /**
     * Tracker events in the order an ad fires them; some tests check only from index 2 on.
     */
    private static final String[] PINGS = {"impression", "start", "firstQuartile", "midpoint", "thirdQuartile", "complete"};
    private Activity activity;
    private VtnVideoPlayer player;
    private final StringBuilder events = new StringBuilder();

    /** Lets the clock run for the given seconds while the backend answers. */
    private static void run(double seconds) throws Exception {
        // One 100 ms looper step per loop, so run(3) is 30 steps. The 5 ms real sleep gives
        // background network threads time to answer between steps.
        for (int i = 0; i < seconds * 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(5);
        }
    }

    /** Starts the backend here, once no other process on this machine serves its port. */
    private static void startBackend() throws Exception {
        // Up to 600 checks, half a second apart. While a connection to the port succeeds and this
        // JVM is not serving, another process holds the port; a refused connection means the port
        // is free.
        for (int i = 0; i < 600 && !Backend.isServing(); i++) {
            try (Socket taken = new Socket("127.0.0.1", Backend.PORT)) {
                Thread.sleep(500);
            } catch (java.io.IOException free) {
                break;
            }
        }
        Backend.start();
    }

    private VtnVideoPlayer buildPlayer() throws Exception {
        startBackend();
        final DataSource content = DataSource.toDataSource(Backend.BASE + "/media/v-tide.mp4");
        // Only the content file reports 20 s; every other source, such as an ad, reports 12 s.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(ds.equals(content) ? 20000 : 12000, 0));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(com.jalnelin.theme.tv.venus.R.layout.vtn_video_player_page);
        player = activity.findViewById(R.id.video_player);
        player.buildPlayer("venus-tv", activity.findViewById(R.id.ui_view), activity.findViewById(R.id.info_view),
                new VtnPlayerListener() {
                    public void onVtnVideoReady(VtnVideoInfo info) { }
                    public void onVtnVideoEvent(String e) { events.append(e).append(' '); }
                    public void onVtnVideoPlaybackCompleted() { }
                });
        player.setFullscreenListener(new VtnFullscreenListener() {
            public Boolean isVtnVideoInFullscreen() { return true; }
            public void toggleVtnFullscreen(boolean fullscreen) { }
        });
        return player;
    }

    @Test
    public void preRollPlaysBeforeTheContent() throws Exception {
        buildPlayer().addUserParams(new VtnMeta().meta("user_id", 0));
        int[] before = new int[PINGS.length]; // other tests in this JVM may have played the same ad
        for (int i = 0; i < PINGS.length; i++) before[i] = Backend.trackCount("ad-skip", PINGS[i]);
        player.loadVideoByKey("v-tide");
        player.start();
        run(3);
        TextView timer = activity.findViewById(R.id.vtn_ad_timer_text);
        assertTrue(timer.isShown());
        // Counting down from the ad's 12 s; how far depends on when the VAST reply met the clock.
        assertTrue(timer.getText().toString(), timer.getText().toString().matches("Ad: ([1-9]|1[01]) secs"));
        assertFalse(events.toString().contains("video_start"));
        run(12);
        // Every ad quartile fires, in order, before the content starts.
        assertTrue(events.toString(), events.toString().startsWith("ad_start ad_firstQuartile ad_midpoint ad_thirdQuartile ad_complete video_start"));
        assertFalse(timer.isShown());
        assertTrue(player.getCurrentPosition() > 0);
        // Each ad tracker reached the backend exactly once during this playback.
        for (int i = 0; i < PINGS.length; i++) assertEquals(PINGS[i], before[i] + 1, Backend.trackCount("ad-skip", PINGS[i]));
    }

    @Test
    public void anAdTimeoutGoesOnToTheContent() throws Exception {
        buildPlayer();
        // A bound socket that never answers, so the preroll request can only end by the 1-second
        // timeout set below.
        try (ServerSocket silent = new ServerSocket(0)) {
            String config;
            try (InputStream in = new URL(Backend.BASE + "/player/config?key=v-tide").openStream()) {
                config = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            }
            JSONObject root = new JSONObject(config);
            root.getJSONObject("player_settings").put("timeOut", 1);
            root.getJSONObject("plugins").getJSONObject("adPlugin").getJSONArray("metadata").getJSONObject(0)
                    .getJSONObject("params").getJSONObject("ads").getJSONObject("preroll")
                    .put("source", URLEncoder.encode("http://127.0.0.1:" + silent.getLocalPort() + "/vast", "UTF-8"));
            MediaItem item = (MediaItem) new MediaConfigParser(root).parse();
            // The edited item is fed straight to the player's controller, reached by reflection,
            // instead of letting the player fetch the config itself.
            java.lang.reflect.Field field = BaseVideoPlayer.class.getDeclaredField("mVtnVideoPlayerController");
            field.setAccessible(true);
            PlayerController controller = (PlayerController) field.get(player);
            player.start();
            new PlaylistCallback(controller, "v-tide", new VtnMeta()).onPlaylistLoaded(item);
            // The socket stays open during these 3 s, so the ad request hangs rather than being
            // refused.
            run(3);
        }
        // No ad event came first: the timed-out ad was passed over and the content started.
        assertTrue(events.toString(), events.toString().startsWith("video_start"));
        assertTrue(player.getCurrentPosition() > 0);
    }

    @Test
    public void eachQuartileIsPingedOnce() throws Exception {
        startBackend();
        final AdInfo[] loaded = new AdInfo[1];
        new AdRequester(null, new AdEventListener() {
            public void onAdLoaded(AdInfo ad) { loaded[0] = ad; }
            public void onAdError(AdError error) { }
        }).load(Backend.BASE + "/vast/ad-plain", null, null);
        // Waits up to 50 short looper runs for the VAST reply.
        for (int i = 0; i < 50 && loaded[0] == null; i++) run(0.1);
        // An AdPlayer set up by hand as a loaded ad, so the tracker can be called without a
        // playing player.
        AdPlayer ad = new AdPlayer();
        ad.kind = AdPlayer.MediaKind.AD;
        ad.adLoaded = true;
        ad.ad = loaded[0];
        int[] before = new int[PINGS.length];
        // Impression and start are not driven here, so counting starts at firstQuartile.
        for (int i = 2; i < PINGS.length; i++) before[i] = Backend.trackCount("ad-plain", PINGS[i]);
        // Percents repeat (30, 100) and go backwards (80, then 60), and trackComplete is called
        // after each one. Even so, each quartile and complete must be pinged exactly once.
        for (int percent : new int[] {10, 30, 30, 80, 60, 100, 100}) {
            ad.tracker.trackQuartiles(percent, ad, null);
            ad.tracker.trackComplete(ad);
        }
        // Pings go out on background threads, so the test waits before reading the counts.
        Thread.sleep(1000);
        for (int i = 2; i < PINGS.length; i++) assertEquals(PINGS[i], before[i] + 1, Backend.trackCount("ad-plain", PINGS[i]));
    }

    @Test
    public void leavingFullscreenPingsTheContentsExitTrackersOncePlaying() throws Exception {
        startBackend();
        String track = Backend.BASE + "/track?video=fs-exit&ev=";
        AdPlayer content = new AdPlayer();
        content.kind = AdPlayer.MediaKind.CONTENT;
        content.mediaConfig = new MediaConfigParser(new JSONObject("{\"media\":{\"key\":\"fs-exit\"},\"plugins\":{\"tracker\":{\"metadata\":[{\"params\":{\"events\":{"
                + "\"fullscreen\":[\"" + track + "fullscreen\"],\"exitFullscreen\":[\"" + track + "exitFullscreen\"]}}}]}}}")).parse();
        int fullscreen = Backend.trackCount("fs-exit", "fullscreen"), exit = Backend.trackCount("fs-exit", "exitFullscreen");
        content.tracker.trackExitFullscreen(content); // before playback: nothing
        // With a last position of 5, the next call pings the exit tracker.
        content.lastPosition = 5;
        content.tracker.trackExitFullscreen(content);
        Thread.sleep(1000);
        // The fullscreen tracker was never hit: leaving fullscreen pings only the exit tracker.
        assertEquals(fullscreen, Backend.trackCount("fs-exit", "fullscreen"));
        assertEquals(exit + 1, Backend.trackCount("fs-exit", "exitFullscreen"));
    }
}
