/*
 * Builds a LiveController from a parsed media config and the real views of the player page layout,
 * then checks four things: the order of the scenes it queues, the clamp on relative seeks, the
 * queue kept through a live ad break, and that audio focus is given back on destroy. The
 * controller helper wraps an ads JSON fragment into a full config, so each test varies only the
 * ads. The queue helper flattens the scene list into one string, so one assertEquals checks the
 * kind and source of every scene in order. Tests that play drive the Robolectric main looper by
 * hand, so each call that posts work is followed by an idle.
 */
package com.jalnelin.player.controls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.AudioManager;
import android.os.Looper;

import com.jalnelin.player.R;
import com.jalnelin.player.config.MediaConfigParser;
import com.jalnelin.player.live.adbreak.AdBreak;
import com.jalnelin.player.live.adbreak.AdBreakDetector;
import com.jalnelin.player.live.adbreak.AdBreakListener;
import com.jalnelin.player.live.adbreak.AdBreakState;
import com.jalnelin.player.model.MediaItem;
import com.jalnelin.player.view.BaseVideoPlayer;
import com.jalnelin.player.view.VtnVideoView;
import com.jalnelin.player.playback.VideoViewRenderer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/** The scene queue that LiveController builds, and the seek clamp, on the real player views. */
@RunWith(RobolectricTestRunner.class)
public class LiveControllerTest {

    private Activity activity;

    @Before
    public void setUp() {
        // Every media source reports 60 000 ms, which is why the seek clamp of ten seconds before
        // the end comes out at 50.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(60_000, 0));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(R.layout.vtn_video_player_page);
    }

    /**
     * The ads text is spliced raw into the adPlugin params object, so an empty string gives an
     * empty ads object and a content-only queue. The parse result is cast to MediaItem, so the
     * config must parse into one.
     */
    private LiveController controller(String ads) throws Exception {
        MediaItem item = (MediaItem) new MediaConfigParser(new JSONObject("{\"media\":{\"key\":\"k\",\"mediaURL\":\"http://m/k.mp4\"},"
                + "\"plugins\":{\"adPlugin\":{\"metadata\":[{\"params\":{\"ads\":{" + ads + "}}}]}}}")).parse();
        BaseVideoPlayer view = activity.findViewById(R.id.video_player);
        // The renderer gets the page's placeholder, main video view, poster and HLS video view, in
        // that order.
        VideoViewRenderer renderer = new VideoViewRenderer(view.findViewById(R.id.vtn_player_placeholder),
                (VtnVideoView) view.findViewById(R.id.vtn_player_video_view), view.findViewById(R.id.vtn_player_poster),
                (VtnVideoView) view.findViewById(R.id.vtn_player_hls_view));
        PlayerUiController ui = new PlayerUiController(activity.findViewById(R.id.ui_view), view, true, activity.findViewById(R.id.info_view));
        return new LiveController(activity, item, renderer, ui, new DefaultPlayerListener(), new DefaultFullscreenListener(),
                new DefaultUiController(), new DefaultAdListener(), "app");
    }

    private static String queue(LiveController c) {
        StringBuilder sb = new StringBuilder();
        for (AdPlayer scene : c.scenes) sb.append(scene.kind).append(' ').append(scene.kind == AdPlayer.MediaKind.AD ? scene.adTag : scene.adId).append("; ");
        return sb.toString();
    }

    @Test
    public void queuesPreRollThenContentThenPostRoll() throws Exception {
        // The postroll comes first in the JSON yet is queued last, so the order follows each ad's
        // role, not key order.
        assertEquals("AD http://a/pre; CONTENT http://m/k.mp4; AD http://a/post; ", queue(controller(
                "\"postroll\":{\"format\":\"url\",\"source\":\"http://a/post\"},\"preroll\":{\"format\":\"url\",\"source\":\"http://a/pre\"}")));
        assertEquals("CONTENT http://m/k.mp4; ", queue(controller("")));
    }

    @Test
    public void seeksStayBetweenStartAndTenSecondsBeforeTheEnd() throws Exception {
        LiveController c = controller("");
        c.playScene(true, false);
        // Five seconds of clock let playback move past the start, so p is a real mid-stream
        // position.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        int p = c.getCurrentPosition();
        c.seekBy(30);
        shadowOf(Looper.getMainLooper()).idle();
        // p plus 30 is still under 50, so no clamp applies here.
        assertEquals(p + 30, c.getCurrentPosition());
        c.seekBy(60);
        shadowOf(Looper.getMainLooper()).idle();
        // The target is past 50 (60 s duration minus ten), so the seek stops at 50.
        assertEquals(50, c.getCurrentPosition());
        c.seekBy(-80);
        shadowOf(Looper.getMainLooper()).idle();
        // 50 minus 80 is negative, so the seek stops at the start, 0.
        assertEquals(0, c.getCurrentPosition());
    }

    @Test
    public void contentLoadedDuringALiveBreakGetsAnotherAdAhead() throws Exception {
        LiveController c = controller("\"adbreak\":{\"tags\":[{\"source\":\"http://a/break\",\"retry\":1}]}");
        // The detector's private listener is read by reflection and fired by hand with an active
        // break, as the detector would do on its own.
        AdBreakDetector detector = ReflectionHelpers.getField(c, "adBreakDetector");
        ((AdBreakListener) ReflectionHelpers.getField(detector, "listener")).onAdBreak(new AdBreakState(true, new AdBreak("1", 60)));
        assertEquals("AD http://a/break; CONTENT http://m/k.mp4; ", queue(c));
        c.onCompletion(null); // the break's ad ends while the break is still on
        // When the break's ad completes while the break is still on, another break ad goes ahead
        // of the content, so the queue reads the same as before.
        assertEquals("AD http://a/break; CONTENT http://m/k.mp4; ", queue(c));
    }

    @Test
    public void audioFocusIsGivenBackWhenThePlayerIsDestroyed() throws Exception {
        LiveController c = controller("");
        c.playScene(true, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        c.destroyPlayer();
        // The controller is its own focus listener, so the last listener abandoned on the shadow
        // AudioManager must be this same instance.
        assertSame(c, shadowOf(activity.getSystemService(AudioManager.class)).getLastAbandonedAudioFocusListener());
    }
}
