package com.jalnelin.theme.tv.venus.model.video.player.v1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.jalnelin.player.VtnVideoPlayer;
import com.jalnelin.player.controls.PlayerController;
import com.jalnelin.player.view.BaseVideoPlayer;
import com.jalnelin.theme.tv.venus.R;
import com.jalnelin.theme.tv.venus.activity.BaseVideoPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import tv.Tv;

/** The player screen as a details page opens it, driven with the remote against the backend. */
@RunWith(RobolectricTestRunner.class)
public class BaseVideoPlayerActivityTest {

    private static final String B = "http://127.0.0.1:8089";

    /** Starts the app from the launcher, then opens the player as a details page does. */
    private static Tv open(String key, String title) {
        Tv tv = Tv.start();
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
        try {
            Field field = BaseVideoPlayer.class.getDeclaredField("mVtnVideoPlayerController");
            field.setAccessible(true);
            return (PlayerController) field.get(player(tv));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static String subtitle(Tv tv) {
        View holder = tv.activity().findViewById(R.id.vtn_subtitle_hld);
        return holder.isShown() ? ((TextView) holder.findViewById(R.id.subtitle_text)).getText().toString() : null;
    }

    /** Waits (at most 90 s of clock) until the content (the given duration) plays. */
    private static void waitForContent(Tv tv, int duration) {
        for (int i = 0; i < 90 && player(tv).getDuration() != duration; i++) tv.waitSeconds(1);
        assertEquals(duration, player(tv).getDuration());
    }

    @Test
    public void playsWithKeysSubtitlesAndUpNext() {
        Tv tv = open("v-tide", "Tide Pools at Dawn");
        tv.setDuration(B + "/media/v-tide.mp4", 40_000);
        assertEquals("BaseVideoPlayerActivity", tv.activity().getClass().getSimpleName());
        assertEquals("Tide Pools at Dawn", ((TextView) tv.activity().findViewById(R.id.vtn_nav_title)).getText().toString());

        waitForContent(tv, 40);
        tv.waitSeconds(3);
        int p = player(tv).getCurrentPosition();
        assertTrue(p >= 2 && p < 5);
        assertEquals("the cue of 2-5 s", "Tide Pools at Dawn", subtitle(tv));
        tv.press("DOWN").press("DOWN").press("DOWN"); // the up-next suggestion, the settings row, subtitles off
        assertEquals(null, subtitle(tv));
        assertTrue(!((android.widget.CheckBox) tv.activity().findViewById(R.id.checkbox_player_subtitle)).isChecked());
        tv.waitSeconds(2);
        assertTrue(player(tv).getCurrentPosition() >= p + 2);
        assertTrue(((android.widget.SeekBar) tv.activity().findViewById(R.id.vtn_seek_bar)).getProgress() >= p + 1); // the bar follows the position each second

        tv.press("PLAY_PAUSE");
        p = player(tv).getCurrentPosition();
        tv.waitSeconds(3);
        assertEquals("paused", p, player(tv).getCurrentPosition());
        tv.press("PLAY_PAUSE").waitSeconds(2);
        assertTrue("resumed", player(tv).getCurrentPosition() >= p + 2);

        p = player(tv).getCurrentPosition();
        tv.press("FAST_FORWARD");
        assertEquals(p + 10, player(tv).getCurrentPosition());
        controller(tv).seekTo(p); // an absolute position
        tv.settle();
        assertEquals(p, player(tv).getCurrentPosition());

        View card = tv.activity().findViewById(R.id.play_next_video_hld);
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
        assertTrue(player(tv).getCurrentPosition() >= p + 3);
        tv.press("BACK");
        assertTrue(tv.activity() == null || !(tv.activity() instanceof BaseVideoPlayerActivity));
    }
}
