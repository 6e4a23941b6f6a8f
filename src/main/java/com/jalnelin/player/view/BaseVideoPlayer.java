/*
 * A FrameLayout that inflates its video surfaces in every constructor and wires them into a
 * PlayerController that it owns. A subclass must call buildPlayerLayout to attach the controls,
 * the overlay and the app key. The hosting screen forwards onPause, onResume and destroy from its
 * own lifecycle.
 */
package com.jalnelin.player.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.jalnelin.player.R;
import com.jalnelin.player.VtnVideoInfoView;
import com.jalnelin.player.VtnVideoUiView;
import com.jalnelin.player.controls.PlayerController;
import com.jalnelin.player.controls.PlayerUiController;
import com.jalnelin.player.playback.VideoViewRenderer;

/**
 * The player view: holds the video surfaces (vtn_base_video_player), and creates the controller
 * with a renderer over them. buildPlayerLayout adds the controls (ui view) and the overlay (info
 * view) and the app key.
 */
public class BaseVideoPlayer extends FrameLayout {

    protected PlayerController mVtnVideoPlayerController;

    public BaseVideoPlayer(Context context) {
        super(context);
        init(context);
    }

    public BaseVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BaseVideoPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public BaseVideoPlayer(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * All four constructors go through here, so the controller and the renderer exist before any
     * subclass constructor body runs. The lookups rely on ids from the inflated layout, and both
     * casts require those two ids to be VtnVideoView instances.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.vtn_base_video_player, this, true);
        mVtnVideoPlayerController = new PlayerController(context);
        mVtnVideoPlayerController.setRenderer(new VideoViewRenderer(
                findViewById(R.id.vtn_player_placeholder),
                (VtnVideoView) findViewById(R.id.vtn_player_video_view),
                findViewById(R.id.vtn_player_poster),
                (VtnVideoView) findViewById(R.id.vtn_player_hls_view)));
    }

    /** appKey: the app's key for the player API; the ui view holds the controls, the info view the overlay. */
    protected void buildPlayerLayout(String appKey, VtnVideoUiView uiView, VtnVideoInfoView infoView) {
        // The view holder is attached first, with this view passed as its container, and the app
        // key follows.
        mVtnVideoPlayerController.setViewHolder(new PlayerUiController(uiView, this, true, infoView));
        mVtnVideoPlayerController.setAppKey(appKey);
    }

    public void onPause() {
        // Both calls are made, so leaving the screen pauses the video itself as well as notifying
        // the controller.
        mVtnVideoPlayerController.onPause();
        mVtnVideoPlayerController.pausePlayback(true);
    }

    public void onResume() {
        mVtnVideoPlayerController.onResume();
    }

    public void destroy() {
        // Ends the controller that init created. The view does not build a new one, so call this
        // only when the host is done with the player.
        mVtnVideoPlayerController.release();
    }
}
