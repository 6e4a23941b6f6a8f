/*
 * Drives VtnCastService end to end against the local backend and the Tv helper, which starts an
 * activity on a simulated TV and offers key presses, screen text and clock steps. Titles are cast
 * either from the player page's cast button or straight through the service's load, queue-next and
 * queue calls. The tests check the renderer's media URL and position, and the order of the
 * service's playlist. They also check that discovery and device polling stop when the service
 * stops.
 */
package com.jalnelin.cast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import androidx.mediarouter.media.MediaRouteProvider;
import androidx.mediarouter.media.MediaRouter;

import com.jalnelin.player.R;
import com.jalnelin.player.VtnVideoInfoView;
import com.jalnelin.player.VtnVideoPlayer;
import com.jalnelin.player.VtnVideoUiView;
import com.jalnelin.player.cast.ui.PlaylistItem;
import com.jalnelin.utils.VtnFullscreenListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import backend.Backend;
import tv.Tv;

@RunWith(RobolectricTestRunner.class)
public class CastTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private Tv tv;
    private VtnCastService service;
    private CastDevice renderer;

    @Before
    public void startTv() {
        Backend.start();
        tv = Tv.start(new Intent(app, Activity.class));
    }

    /**
     * The support MediaRouter keeps one global router across tests, but Robolectric resets the
     * system router under it after each; a stopped scan would reach that reset router later.
     */
    @After
    public void dropMediaRouter() {
        ReflectionHelpers.setStaticField(MediaRouter.class, "sGlobal", null);
    }

    /** Binds the cast service that the TV runs once it is started, and waits for the renderer. */
    private void bindService() throws Exception {
        tv.settle();
        app.bindService(new Intent(app, VtnCastService.class), new ServiceConnection() {
            public void onServiceConnected(ComponentName name, IBinder binder) {
                service = ((VtnCastService.CastBinder) binder).getCastService();
            }
            public void onServiceDisconnected(ComponentName name) { }
        }, Context.BIND_AUTO_CREATE);
        waitFor(() -> service != null && !service.getCastDevices().isEmpty());
        // The first device the service reports becomes the renderer for the rest of the test.
        renderer = service.getCastDevices().values().iterator().next();
    }

    @Test
    public void castsTheVideoFromThePlayersCastButton() throws Exception {
        Activity activity = tv.activity();
        activity.setContentView(com.jalnelin.theme.tv.venus.R.layout.vtn_video_player_page);
        VtnVideoPlayer player = activity.findViewById(R.id.video_player);
        player.setFullscreenListener(new VtnFullscreenListener() {
            public Boolean isVtnVideoInFullscreen() { return true; }
            public void toggleVtnFullscreen(boolean fullscreen) { }
        });
        player.buildPlayer("venus-tv", (VtnVideoUiView) activity.findViewById(R.id.ui_view),
                (VtnVideoInfoView) activity.findViewById(R.id.info_view), null);
        player.loadVideoByKey("v-city");
        bindService();
        View castButton = activity.findViewById(R.id.vtn_btn_cast);
        // The button may still be hidden right after binding, so the test waits until it shows
        // before clicking.
        waitFor(() -> castButton.getVisibility() == View.VISIBLE);

        castButton.performClick();
        tv.settle();
        // The click opens a screen that lists the renderer by its name; Play is chosen from there.
        assertTrue(tv.texts().contains("Living Room TV"));
        tv.press("OK"); // Play has the focus
        waitFor(() -> renderer.isPlaying());
        assertTrue(renderer.getStats().getMediaUrl().contains("v-city"));
        int position = renderer.getStats().getPosition();
        tv.waitSeconds(10);
        // waitSeconds also moves the renderer's clock, so its position grows by exactly 10.
        assertEquals(position + 10, renderer.getStats().getPosition());

        castFromPlayer(activity, player, "m-river");
        tv.press("RIGHT").press("RIGHT").press("OK"); // Queue
        assertEquals(Arrays.asList("m-river"), ids(service.getPlaylist()));
        List<String> screen = tv.texts();
        // The entry right after the "Up next on the TV" heading is the queued title's name.
        assertEquals("The Long River", screen.get(screen.indexOf("Up next on the TV") + 1));
        tv.press("BACK");
        // After BACK and 25 more seconds, the renderer has moved on to the queued title by itself,
        // which takes that title off the playlist.
        tv.waitSeconds(25);
        waitFor(() -> renderer.isPlaying() && renderer.getStats().getMediaUrl().contains("m-river"));
        assertEquals(0, service.getPlaylist().size());

        castFromPlayer(activity, player, "m-laugh");
        // RIGHT RIGHT OK queues as before; the extra DOWN moves the focus into the queue list.
        tv.press("RIGHT").press("RIGHT").press("OK").press("DOWN");
        assertEquals(Arrays.asList("m-laugh"), ids(service.getPlaylist()));
        tv.press("OK"); // the queued title's remove button has the focus
        assertEquals(0, service.getPlaylist().size());
        // Removing the only entry also clears its row from the screen.
        assertFalse(tv.texts().contains("[Remove]"));
    }

    @Test
    public void playAndPlayNextGoToTheFrontAndQueueToTheEnd() throws Exception {
        VtnCastUtil.connect(app, "app-key");
        bindService();
        service.connectToDevice(renderer);
        // Trace: loading v-city plays it at once and leaves the playlist empty, and queue appends
        // v-peaks, then v-tide. Next puts v-bread ahead of them, and loading m-river puts it at
        // the very front. Queuing v-peaks next once more leaves the order unchanged, as the
        // expected list shows.
        enqueue("load", "v-city");
        assertEquals(0, service.getPlaylist().size());
        enqueue("queue", "v-peaks");
        enqueue("queue", "v-tide");
        enqueue("next", "v-bread");
        enqueue("load", "m-river");
        enqueue("next", "v-peaks");
        assertEquals(Arrays.asList("m-river", "v-bread", "v-peaks", "v-tide"), ids(service.getPlaylist()));
        // Removal is by content id and keeps the order of the remaining entries.
        service.removeFromQueue("v-bread");
        assertEquals(Arrays.asList("m-river", "v-peaks", "v-tide"), ids(service.getPlaylist()));
    }

    @Test
    public void theNextTitlePlaysWhenTheDeviceStops() throws Exception {
        VtnCastUtil.connect(app, "app-key");
        bindService();
        service.connectToDevice(renderer);
        enqueue("load", "v-tide");
        enqueue("queue", "v-peaks"); // premium: its media config request fails
        enqueue("queue", "v-city");
        waitFor(() -> renderer.isPlaying());
        // The renderer first plays the ad file, and the title's own media follows once the
        // 31-second wait has passed.
        assertTrue(renderer.getStats().getMediaUrl().endsWith("/media/ad-skip.mp4"));
        tv.waitSeconds(31);
        waitFor(() -> renderer.isPlaying() && renderer.getStats().getMediaUrl().contains("v-tide"));
        tv.waitSeconds(31);
        // Waits for v-tide's start tracker to reach the backend. After that the renderer plays the
        // other ad file while v-peaks and v-city are still queued.
        waitFor(() -> Backend.trackCount("v-tide", "start") > 0);
        waitFor(() -> renderer.isPlaying() && renderer.getStats().getMediaUrl().endsWith("/media/ad-plain.mp4"));
        assertEquals(Arrays.asList("v-peaks", "v-city"), ids(service.getPlaylist()));

        tv.waitSeconds(31);
        waitFor(() -> renderer.isPlaying() && renderer.getStats().getMediaUrl().contains("v-city"));
        enqueue("queue", "m-laugh");
        // Five seconds later v-city is still playing: queuing adds m-laugh behind it instead of
        // interrupting.
        tv.waitSeconds(5);
        assertTrue(renderer.getStats().getMediaUrl().contains("v-city"));
        assertEquals(Arrays.asList("m-laugh"), ids(service.getPlaylist()));
    }

    @Test
    public void scanAndDevicePollEndWhenTheServiceStops() throws Exception {
        // Resets the global router first, so the provider below joins a fresh one.
        dropMediaRouter();
        // An empty provider whose discovery request shows whether the service is scanning.
        MediaRouteProvider provider = new MediaRouteProvider(app) { };
        MediaRouter.getInstance(app).addProvider(provider);
        VtnCastUtil.connect(app, "app-key");
        bindService();
        assertTrue(provider.getDiscoveryRequest().isActiveScan());
        service.connectToDevice(renderer);
        enqueue("load", "v-tide");
        waitFor(() -> renderer.isPlaying());
        app.stopService(new Intent(app, VtnCastService.class));
        tv.settle().waitSeconds(31);
        // Once the service has stopped, no discovery request is left. After 31 s the renderer
        // still shows the ad, so nothing moved it on to the content.
        assertNull(provider.getDiscoveryRequest());
        assertTrue(renderer.getStats().getMediaUrl().endsWith("/media/ad-skip.mp4"));
    }

    /** Loads another title in the player and presses its cast button. */
    private void castFromPlayer(Activity activity, VtnVideoPlayer player, String key) throws Exception {
        player.loadVideoByKey(key);
        View castButton = activity.findViewById(R.id.vtn_btn_cast);
        // Loading a new title hides the cast button first; it must be visible again after
        // settling, before the click.
        waitFor(() -> castButton.getVisibility() != View.VISIBLE);
        tv.settle();
        assertEquals(View.VISIBLE, castButton.getVisibility());
        castButton.performClick();
        tv.settle();
    }

    private void enqueue(String how, String key) {
        // The key is passed for both of the first two fields, and ids reads it back as the content
        // id.
        PlaylistItem item = new PlaylistItem(key, key, null);
        if (how.equals("load")) service.loadVideoByKey(key, item);
        else if (how.equals("next")) service.queueNextVideoByKey(key, item);
        else service.queueVideoByKey(key, item);
    }

    private static List<String> ids(List<PlaylistItem> items) {
        List<String> ids = new ArrayList<>();
        for (PlaylistItem item : items) ids.add(item.getContentId());
        return ids;
    }

    /** Runs the main looper (clock stopped) until the condition holds, while replies arrive. */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Gives up after 15 s of wall-clock time; the sleeps let the backend's threads reply
        // between looper passes.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            Thread.sleep(10);
        }
    }
}
