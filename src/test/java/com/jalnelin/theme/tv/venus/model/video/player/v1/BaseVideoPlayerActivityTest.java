/*
 * Opens the player screen with the intent extras a details page gives, and drives it with the
 * remote against the backend: content, subtitles, the up-next card, pause and seeks. Other tests
 * build LiveStreamPlayer and VideoViewRenderer directly on views added to a started screen. They
 * check surface release, a bitrate cap choosing a variant, the duration reported on a live stall,
 * manifest retries, and that loading a new URL releases the old HLS player. Tests needing their
 * own manifest serve it from a local HttpServer on a free port, and private fields are read by
 * reflection.
 */
package com.jalnelin.theme.tv.venus.model.video.player.v1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.TrackRenderer;
import com.google.android.exoplayer.hls.HlsSampleSource;
import com.jalnelin.player.VtnVideoPlayer;
import com.jalnelin.player.config.MediaConfigParser;
import com.jalnelin.player.controls.PlayerController;
import com.jalnelin.player.live.LiveStreamPlayer;
import com.jalnelin.player.model.MediaItem;
import com.jalnelin.player.playback.MediaSourceInfo;
import com.jalnelin.player.playback.VideoViewRenderer;
import com.jalnelin.theme.tv.venus.R;
import com.jalnelin.theme.tv.venus.activity.BaseVideoPlayerActivity;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

import tv.Tv;

/**
 * The player screen as a details page opens it, driven with the remote against the backend; and its
 * HLS player and renderer on a screen's views.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseVideoPlayerActivityTest {

    /**
     * Base of the backend URLs used in extras and stream paths.
     */
    private static final String B = "http://127.0.0.1:8089";

    /** Starts the app from the launcher, then opens the player as a details page does. */
    private static Tv open(String key, String title) {
        Tv tv = Tv.start();
        // The up-next extras point at a second video, so its card can appear and open it, and
        // vtn_has_subtitle turns subtitles on.
        Intent i = BaseVideoPlayerActivity.getVtnIntent(RuntimeEnvironment.getApplication())
                .putExtra("vtn_video_key", key).putExtra("vtn_video_title", title)
                .putExtra("vtn_up_next_name", "City Lights Timelapse").putExtra("vtn_up_next_bg", B + "/img/video/v-city/1024x576.png")
                .putExtra("vtn_up_next_nav_url", B + "/nav/video/v-city").putExtra("vtn_has_subtitle", true);
        tv.activity().startActivity(i);
        return tv.settle();
    }

    private static VtnVideoPlayer player(Tv tv) {
        return tv.activity().findViewById(R.id.video_player);
    }

    private static PlayerController controller(Tv tv) {
        // The player controller is a private field of the player view, read by reflection.
        return ReflectionHelpers.getField(player(tv), "mVtnVideoPlayerController");
    }

    private static String subtitle(Tv tv) {
        View holder = tv.activity().findViewById(R.id.vtn_subtitle_hld);
        // A hidden subtitle holder counts as no subtitle even if its text view still holds a line.
        return holder.isShown() ? ((TextView) holder.findViewById(R.id.subtitle_text)).getText().toString() : null;
    }

    /** Waits (at most 90 s of clock) until the content (the given duration) plays. */
    private static void waitForContent(Tv tv, int duration) {
        // getDuration reports whole seconds and only reaches the content's value once it plays.
        // Ninety one-second steps is the limit, after which the assertion shows the last duration.
        for (int i = 0; i < 90 && player(tv).getDuration() != duration; i++) tv.waitSeconds(1);
        assertEquals(duration, player(tv).getDuration());
    }

    @Test
    public void playsWithKeysSubtitlesAndUpNext() {
        Tv tv = open("v-tide", "Tide Pools at Dawn");
        // 40 000 ms for the media file, which getDuration then reports as 40.
        tv.setDuration(B + "/media/v-tide.mp4", 40_000);
        assertEquals("BaseVideoPlayerActivity", tv.activity().getClass().getSimpleName());
        assertEquals("Tide Pools at Dawn", ((TextView) tv.activity().findViewById(R.id.vtn_nav_title)).getText().toString());

        waitForContent(tv, 40);
        tv.waitSeconds(3);
        int p = player(tv).getCurrentPosition();
        // After three seconds of content the position lies within 2–5 s, the span of the first
        // cue.
        assertTrue(p >= 2 && p < 5);
        assertEquals("the cue of 2-5 s", "Tide Pools at Dawn", subtitle(tv));
        tv.press("DOWN").press("DOWN").press("DOWN"); // the up-next suggestion, the settings row, subtitles off
        assertEquals(null, subtitle(tv));
        assertTrue(!((android.widget.CheckBox) tv.activity().findViewById(R.id.checkbox_player_subtitle)).isChecked());
        tv.waitSeconds(2);
        // Turning subtitles off keeps playback going, so two more seconds move it by at least 2.
        assertTrue(player(tv).getCurrentPosition() >= p + 2);
        // The bar is allowed one second less than the position, since it follows the position only
        // once per second.
        assertTrue(((android.widget.SeekBar) tv.activity().findViewById(R.id.vtn_seek_bar)).getProgress() >= p + 1); // the bar follows the position each second

        // PLAY_PAUSE pauses, so the position must not move over three seconds of clock.
        tv.press("PLAY_PAUSE");
        p = player(tv).getCurrentPosition();
        tv.waitSeconds(3);
        assertEquals("paused", p, player(tv).getCurrentPosition());
        tv.press("PLAY_PAUSE").waitSeconds(2);
        assertTrue("resumed", player(tv).getCurrentPosition() >= p + 2);

        p = player(tv).getCurrentPosition();
        tv.press("FAST_FORWARD");
        // FAST_FORWARD moves exactly 10 s forward.
        assertEquals(p + 10, player(tv).getCurrentPosition());
        controller(tv).seekTo(p); // an absolute position
        // settle runs the posted seek before the position is read.
        tv.settle();
        assertEquals(p, player(tv).getCurrentPosition());

        View card = tv.activity().findViewById(R.id.play_next_video_hld);
        // Up to 120 s of clock for the up-next card to show, and the screen dump in the message
        // describes a failure.
        for (int i = 0; i < 120 && card.getVisibility() != View.VISIBLE; i++) tv.waitSeconds(1);
        assertEquals("up-next card: " + tv.screen(), View.VISIBLE, card.getVisibility());
        assertEquals("City Lights Timelapse", ((TextView) card.findViewById(R.id.next_video_title)).getText().toString());
        tv.press("OK"); // the next video's page opens and plays it
        assertEquals("BaseVideoPlayerActivity", tv.activity().getClass().getSimpleName());
        assertEquals("City Lights Timelapse", ((TextView) tv.activity().findViewById(R.id.vtn_nav_title)).getText().toString());
    }

    @Test
    public void playsHlsThroughTheStandIn() {
        Tv tv = open("v-city", "City Lights Timelapse");
        waitForContent(tv, 185); // the duration of the variant's media playlist, read from the master playlist
        int p = player(tv).getCurrentPosition();
        tv.waitSeconds(3);
        // The position grows by at least the clock's 3 s, so the HLS path is actually playing.
        assertTrue(player(tv).getCurrentPosition() >= p + 3);
        tv.press("BACK");
        // BACK leaves the player, so either no activity is resumed or a different one is.
        assertTrue(tv.activity() == null || !(tv.activity() instanceof BaseVideoPlayerActivity));
    }

    /** A view on the screen for an HLS player, as the player view gives it. */
    private static <T extends View> T attach(Tv tv, T view) {
        // One by one pixel is enough to attach the view to the window, so its surface callbacks
        // run.
        tv.activity().addContentView(view, new ViewGroup.LayoutParams(1, 1));
        return view;
    }

    private static MediaSourceInfo source(String url, boolean live) throws Exception {
        // streamType is live or vod, according to the flag.
        return new MediaSourceInfo((MediaItem) new MediaConfigParser(new JSONObject().put("media", new JSONObject()
                .put("key", "k").put("mediaURL", url).put("streamType", live ? "live" : "vod"))).parse());
    }

    /** Serves PATH with the body (404 without one) on a port of its own, counting the requests. */
    private static String serve(String path, String body, AtomicInteger requests) throws Exception {
        // Port 0 lets the system choose a free port, and the returned URL carries whichever it
        // chose.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext(path, ex -> {
            requests.incrementAndGet();
            byte[] b = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
            // sendResponseHeaders takes -1 to mean no body, which is what an empty or missing body
            // sends; otherwise it takes the body length.
            ex.sendResponseHeaders(body == null ? 404 : 200, b.length == 0 ? -1 : b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    @Test
    public void hlsPlayerLetsGoOfADestroyedSurface() {
        Tv tv = Tv.start();
        SurfaceView view = attach(tv, new SurfaceView(tv.activity()));
        LiveStreamPlayer hls = new LiveStreamPlayer(view, B + "/hls/v-city/master.m3u8", null);
        tv.waitSeconds(1);
        Surface surface = new Surface(new SurfaceTexture(0)); // a device's holder hands over its surface, the stand-in's none
        // Only getSurface returns a value from this proxy holder; every other method gives null.
        SurfaceHolder holder = (SurfaceHolder) Proxy.newProxyInstance(SurfaceHolder.class.getClassLoader(),
                new Class<?>[] {SurfaceHolder.class}, (o, m, a) -> m.getName().equals("getSurface") ? surface : null);
        // Every callback registered on the view's holder is told the surface is destroyed, as the
        // system would tell it.
        for (SurfaceHolder.Callback c : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) c.surfaceDestroyed(holder);
        // After the destroy, the video renderer's surface message must no longer hold a surface.
        assertNull(((TrackRenderer) ReflectionHelpers.getField(hls, "videoRenderer")).messages.get(1)); // message 1: the surface
    }

    @Test
    public void bitrateCapPicksAVariantUnderIt() throws Exception {
        Tv tv = Tv.start();
        // The higher variant is listed first, so the choice has to follow the picked bitrate, not
        // the list order.
        String master = serve("/high-first.m3u8", "#EXTM3U\n#EXT-X-STREAM-INF:BANDWIDTH=2400000,RESOLUTION=1280x720\n"
                + B + "/hls/v-city/720.m3u8\n#EXT-X-STREAM-INF:BANDWIDTH=800000,RESOLUTION=640x360\n" + B + "/hls/v-city/360.m3u8\n",
                new AtomicInteger());
        LiveStreamPlayer hls = new LiveStreamPlayer(attach(tv, new SurfaceView(tv.activity())), master, null);
        tv.waitSeconds(1);
        hls.chooseTracks(); // the quality picker: Auto, 2400 kbps, 800 kbps
        // Two steps down from Auto reach 800 kbps, and OK applies it.
        tv.settle().press("DOWN").press("DOWN").press("OK").waitSeconds(1);
        HlsSampleSource samples = (HlsSampleSource) ((TrackRenderer) ReflectionHelpers.getField(hls, "videoRenderer")).getSource();
        // The chunk source must now use the 360 variant, the only one under the cap.
        assertEquals(B + "/hls/v-city/360.m3u8", samples.chunkSource.getSelectedVariant().url);
    }

    @Test
    public void liveStallReportsTheLiveEdgeAsDuration() throws Exception {
        Tv tv = Tv.start();
        String url = B + "/hls/v-news/master.m3u8";
        LiveStreamPlayer hls = new LiveStreamPlayer(attach(tv, new SurfaceView(tv.activity())), url, source(url, true));
        hls.start();
        tv.waitSeconds(5);
        ((ExoPlayer.Listener) ReflectionHelpers.getField(hls, "playerListener")).onPlayerStateChanged(true, ExoPlayer.STATE_BUFFERING);
        tv.waitSeconds(21); // buffering for 20 s: the player is given up, a reconnect follows 5 s later
        assertTrue(hls.getBufferPosition() > 20); // the live edge (about 25 s), not the stalled 1
        // While stalled on a live stream, the duration reported equals the buffer position, the
        // live edge.
        assertEquals(hls.getBufferPosition(), hls.getDuration());
    }

    @Test
    public void failedManifestIsRetriedEveryFiveSecondsUntilStop() throws Exception {
        Tv tv = Tv.start();
        AtomicInteger fetches = new AtomicInteger();
        // A null body makes the server answer every fetch with 404, counted in fetches.
        LiveStreamPlayer hls = new LiveStreamPlayer(attach(tv, new SurfaceView(tv.activity())), serve("/gone.m3u8", null, fetches), null);
        hls.start();
        tv.waitSeconds(12);
        int n = fetches.get();
        // A fetch at start plus retries five seconds apart make 2 or 3 in 12 s of clock, depending
        // on timing.
        assertTrue("fetches in 12 s: " + n, n >= 2 && n <= 3);
        hls.stop();
        tv.waitSeconds(10);
        // Ten more seconds after stop must bring no further fetch.
        assertEquals(n, fetches.get());
    }

    @Test
    public void rendererReleasesTheHlsPlayerOfAnotherUrl() throws Exception {
        Tv tv = Tv.start();
        // Only the two VideoViews are attached; the placeholder and poster Views are left
        // detached.
        VideoViewRenderer renderer = new VideoViewRenderer(new View(tv.activity()), attach(tv, new VideoView(tv.activity())),
                new View(tv.activity()), attach(tv, new VideoView(tv.activity())));
        renderer.load(B + "/hls/v-city/master.m3u8", source(B + "/hls/v-city/master.m3u8", false));
        renderer.start();
        tv.waitSeconds(3);
        // The renderer's HLS player for the first URL, read by reflection, must have played at
        // least 2 of the 3 seconds.
        LiveStreamPlayer first = ReflectionHelpers.getField(renderer, "hlsPlayer");
        assertTrue(first.getCurrentPosition() >= 2);
        renderer.load(B + "/hls/v-news/master.m3u8", source(B + "/hls/v-news/master.m3u8", true));
        // Loading a different URL must release the first player, so its player field becomes null.
        assertNull(ReflectionHelpers.getField(first, "player"));
    }
}
