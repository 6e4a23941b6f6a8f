/*
 * A public player view that passes each call to mVtnVideoPlayerController, a controller held by
 * BaseVideoPlayer. Callers build the layout and set the listener through buildPlayer, then load
 * content and drive playback with start, pause and seeking. The methods that pass calls on hold no
 * state of their own. The only logic here is clamping the seek step read from a resource.
 * Lifecycle calls (onPause, onResume, destroy) go straight to the base class.
 */
package com.jalnelin.player;

import android.content.Context;
import android.util.AttributeSet;

import com.jalnelin.player.view.BaseVideoPlayer;
import com.jalnelin.utils.VtnCastMediaListener;
import com.jalnelin.utils.VtnFullscreenListener;
import com.jalnelin.utils.VtnMeta;
import com.jalnelin.utils.VtnUiController;

public final class VtnVideoPlayer extends BaseVideoPlayer implements VtnVideoApi {

    //#################################### START CONSTRUCTOR #####################################
    public VtnVideoPlayer(Context context) {

        super(context);

    }

    public VtnVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VtnVideoPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public VtnVideoPlayer(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    //#################################### END CONSTRUCTOR #######################################
    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Passes caller metadata to the controller; nothing here merges it with earlier values.
     */
    public void addUserParams(VtnMeta vtnMeta) {
        this.mVtnVideoPlayerController.setMeta(vtnMeta);
    }

    public void setFullscreenListener(VtnFullscreenListener fullScreenListener) {
        this.mVtnVideoPlayerController.setFullscreenListener(fullScreenListener);
    }

    /**
     * Builds the layout from the content key and the two wrapper views first, and only then
     * attaches the player listener to the controller.
     */
    public void buildPlayer(String contentKey,
                            VtnVideoUiView vtnVideoUiView,
                            VtnVideoInfoView vtnVideoInfoView,
                            VtnPlayerListener vtnPlayerListener) {
        buildPlayerLayout(contentKey, vtnVideoUiView, vtnVideoInfoView);
        this.mVtnVideoPlayerController.setPlayerListener(vtnPlayerListener);
    }

    @Override
    public void destroy() {
        super.destroy();
    }

    public void setUiController(VtnUiController videoUiController) {
        this.mVtnVideoPlayerController.setUiController(videoUiController);
    }

    //############################### START PLAYBACK MODULE #######################################
    public void start() {
        this.mVtnVideoPlayerController.setAutoStart(true);
    }

    public void pause() {
        this.mVtnVideoPlayerController.pausePlayback(true);
    }

    public void toggleSubtitleVisibility(boolean subtitleVisibility) {
        this.mVtnVideoPlayerController.setSubtitleVisibility(subtitleVisibility);
    }

    public int getDuration() {
        return this.mVtnVideoPlayerController.getDuration();
    }

    public void loadVideoByKey(String contentKey) {
        this.mVtnVideoPlayerController.loadVideoKey(contentKey);
    }

    public int getCurrentPosition() {
        return this.mVtnVideoPlayerController.getCurrentPosition();
    }

    /**
     * Reads the step from an integer resource and clamps it to the range 5 to 60 before seeking
     * forward. For example, a resource value of 90 gives min(60, 90) = 60, and a value of 2 gives
     * max(5, 2) = 5.
     */
    public void moveForward() {
        int duration = getContext().getResources().getInteger(R.integer.vtn_player_moveduration_int);
        duration = Math.min(60, duration);
        duration = Math.max(5, duration);
        this.mVtnVideoPlayerController.seekBy(duration);
    }

    /**
     * Same clamp as moveForward, and the result is negated so seekBy moves backward. A resource
     * value of 10 stays 10 and becomes a seekBy of -10.
     */
    public void moveBackward() {
        int duration = getContext().getResources().getInteger(R.integer.vtn_player_moveduration_int);
        duration = Math.min(60, duration);
        duration = Math.max(5, duration);
        this.mVtnVideoPlayerController.seekBy(-1 * duration);
    }

    //############################## END PLAYBACK MODULE #########################################

    //############################### START CAST MODULE #######################################
    public void setVtnCastMediaListener(VtnCastMediaListener vtnCastMediaListener) {
        this.mVtnVideoPlayerController.setCastListener(vtnCastMediaListener);
    }
    //############################## END CAST MODULE #########################################
}
