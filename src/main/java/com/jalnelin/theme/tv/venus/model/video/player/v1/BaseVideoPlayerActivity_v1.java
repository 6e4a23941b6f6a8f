/*
 * Full-screen TV video page that builds the player from intent extras, plays the video and turns
 * remote-control key events into play, pause, seek and overlay changes. The player calls back
 * through VtnPlayerListener, and the isPlaying flag follows its event names, which decides whether
 * controls auto-hide and which way play/pause toggles. While the video plays, the up-next route is
 * fetched in the background and retried while it fails. The next activity starts only once three
 * things hold together: the user (or the auto-play card) has chosen the next video, the route has
 * produced an intent, and the page is between onResume and onPause.
 */
package com.jalnelin.theme.tv.venus.model.video.player.v1;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.jalnelin.base.v2.api.routing.GetRoutingHandle;
import com.jalnelin.base.v2.config.VtnBaseApiConfig;
import com.jalnelin.base.v2.model.auth.user.VtnUserProfile;
import com.jalnelin.lib.VtnLog;
import com.jalnelin.lib.VtnUtils;
import com.jalnelin.lib.volley.VtnVolley;
import com.jalnelin.player.VtnPlayerListener;
import com.jalnelin.player.VtnVideoInfo;
import com.jalnelin.player.VtnVideoInfoView;
import com.jalnelin.player.VtnVideoPlayer;
import com.jalnelin.player.VtnVideoUiView;
import com.jalnelin.theme.tv.venus.R;
import com.jalnelin.theme.tv.venus.model.router.VtnRouter;
import com.jalnelin.theme.tv.venus.model.video.player.v1.lib.VtnNextVideoHandler;
import com.jalnelin.theme.tv.venus.topnode.activity.VtnBaseActivity;
import com.jalnelin.utils.VtnMeta;
import com.jalnelin.utils.VtnUiController;

import org.json.JSONObject;

// Subclassed by BaseVideoPlayerActivityImpl.
class BaseVideoPlayerActivity_v1 extends VtnBaseActivity implements VtnUiController, VtnPlayerListener {

    private Activity        mActivity;
    private View            mVideoPlayerHeader;
    private View            mVideoSuggestionHld;

    /**
     * Assigned in onCreate; the null checks elsewhere guard calls made before that or after a
     * failed lookup.
     */
    protected VtnVideoPlayer mPlayer;
    protected VtnVideoUiView mUiView;


    /**
     * Tracks whether the control overlay is visible, so BACK/ESCAPE only hides it when it is
     * shown.
     */
    private boolean isControlsShow = false;
    /**
     * Driven by the player's event names in onVtnVideoEvent and by onVtnVideoReady; cleared in
     * onPause.
     */
    private boolean isPlaying = false;
    private Handler mHandler = new Handler();
    /**
     * Set at the third-quartile event; a later playback-completed event then closes the page when
     * recommended auto play is off.
     */
    private boolean mReadyForNextVideoAutoPlayback = false;

    private View mVideoPlayerHld;
    /**
     * Set when the user or the auto-play card picks the next video; one of the conditions checked
     * by triggerUpNextVideoIntentIfReady.
     */
    private boolean mReadyForUpNextVideo;
    /**
     * Intent built from the fetched up-next route, with vtn_req_auto_play added; stays null until
     * the fetch succeeds.
     */
    private Intent mUpNextIntent;

    /**
     * True only between onResume and onPause, so the next activity is never started from a paused
     * page.
     */
    private boolean mVideoPlayerPageActive;
    /**
     * True while the up-next suggestion card is on screen; a DPAD_CENTER release then opens the
     * next video instead of toggling playback.
     */
    private boolean mIsVideoSuggestionActive = false;

    /**
     * Once set by a DOWN press, each later DOWN press flips the subtitles until hideVtnUiView
     * clears it.
     */
    private boolean mIsSettingsMenuActive = false;
    private VtnNextVideoHandler mVtnNextVideoHandler;

    /**
     * Static, so it is shared by every instance; set to true when an up-next route URL is present.
     */
    public static boolean VTN_VIDEO_PLAYER_WAITING_FOR_AUTO_PLAY = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        mActivity = this;

        setContentView(R.layout.vtn_video_player_page);

        // Must run before the other lookups because it sets mVideoPlayerHeader and, when an
        // up-next image exists, mVideoSuggestionHld.
        setupPageNavSection();

        mPlayer = (VtnVideoPlayer) findViewById(R.id.video_player);

        mVideoPlayerHld = findViewById(R.id.video_player_hld);

        VtnVideoInfoView infoView = (VtnVideoInfoView) findViewById(R.id.info_view);

        mUiView = (VtnVideoUiView) findViewById(R.id.ui_view);

        mExtraControls = findViewById(R.id.player_extra_controls);

        mView_checkbox_player_subtitle = findViewById(R.id.checkbox_player_subtitle);

        // The subtitle controls show only when the launching intent says the video has subtitles;
        // the default is false.
        mIsVideoSubtitleAvailable = getIntent().getBooleanExtra("vtn_has_subtitle", false);

        mExtraControls.setVisibility(mIsVideoSubtitleAvailable ? View.VISIBLE : View.GONE);

        mPlayer.setUiController(this);
        // The player reports back through two links: this activity as UI controller and as
        // listener, which is how the callbacks below are reached.
        mPlayer.buildPlayer(getString(R.string.jalnelin_app_key),mUiView, infoView, this);

        VtnUserProfile user_profile = new VtnUserProfile(mActivity);
        VtnMeta user_params = new VtnMeta();
        user_params.meta("user_id", user_profile.getUserId());
        user_params.meta("device_ad_id", user_profile.getAdvertisingId());
        // The resume extra defaults to true, so skip_cw is sent only when the caller explicitly
        // passes false.
        if(!getIntent().getBooleanExtra("vtn_resume_video", true)) {
            user_params.meta("skip_cw", true);
        }
        mPlayer.addUserParams(user_params);

        mPlayer.loadVideoByKey(
                getIntent().getStringExtra("vtn_video_key")
        );

        mPlayer.start();

        // The route fetch runs alongside playback, so the next intent is often ready before the
        // video ends.
        fetchUpNextVideoNavIntent();

    }


    @Override
    protected void onResume() {
        super.onResume();

        // Re-checks pending up-next starts only indirectly: the flag is read the next time
        // triggerUpNextVideoIntentIfReady runs.
        mVideoPlayerPageActive = true;

        if(mPlayer != null) {
            mPlayer.onResume();
        }
    }


    @Override
    protected void onPause() {
        super.onPause();

        mVideoPlayerPageActive = false;

        // Cancels any running up-next countdown so it cannot finish the page while it is in the
        // background.
        if(mVtnNextVideoHandler != null) {
            mVtnNextVideoHandler.cancel();
        }

        if(mPlayer != null) {
            mPlayer.onPause();
        }

        // Cleared so the auto-hide runnable and the play/pause toggle treat the player as stopped
        // after returning.
        isPlaying = false;

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Drops the pending auto-hide and any routing retry, so neither runs against a destroyed
        // activity.
        mHandler.removeCallbacksAndMessages(null);
        mUpNextHandler.removeCallbacksAndMessages(null);

        if(mPlayer != null) {
            mPlayer.destroy();
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {

        VtnLog.d("onKeyUp: "+keyCode+" , "+event);

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_ESCAPE:
                // The event still goes to super afterwards, whether or not the overlay was hidden.
                if(isControlsShow) {
                    hideVtnUiView();
                }
                break;

            case KeyEvent.KEYCODE_MEDIA_PAUSE:
                if(mPlayer != null) {
                    mPlayer.pause();
                }
                break;

            case KeyEvent.KEYCODE_MEDIA_PLAY:
                if(mPlayer != null) {
                    mPlayer.start();
                }
                break;

            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                if(mPlayer != null) {
                    VtnLog.d("onKeyUp: isPlaying: "+isPlaying);
                    // Pausing brings the controls up and they stay up, because autoHideVtnUiView
                    // only hides while playing; starting hides them.
                    if(isPlaying) {
                        mPlayer.pause();
                        showVtnUiView();
                    } else {
                        mPlayer.start();
                        hideVtnUiView();
                    }
                    break;
                }
                // Without a player, only the controls are shown.
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
            case KeyEvent.KEYCODE_DPAD_UP_LEFT:
            case KeyEvent.KEYCODE_DPAD_DOWN_LEFT:
            case KeyEvent.KEYCODE_DPAD_UP_RIGHT:
            case KeyEvent.KEYCODE_DPAD_DOWN_RIGHT:
                // Pairs with onKeyDown: seeking keeps the overlay visible, and releasing the key
                // starts the one-second hide timer.
                showVtnUiView();
                autoHideVtnUiView();
                break;

            case KeyEvent.KEYCODE_DPAD_UP:
                toggleVideoSuggestion(false);
                showVtnUiView();
                autoHideVtnUiView();
                break;

            case KeyEvent.KEYCODE_DPAD_DOWN:
                // Example: first DOWN shows the up-next card, second hides it and arms settings,
                // third flips subtitles and shows the card again.
                if(mIsSettingsMenuActive) {
                    toggleSubtitleVisibility(!mShowSubtitle);
                }

                // Without an up-next card, toggleVideoSuggestion(true) returns false, so DOWN goes
                // straight to the settings state.
                if(mIsVideoSuggestionActive) {
                    toggleVideoSuggestion(false);
                    activateSettingsControl(true);
                } else {
                    if(!toggleVideoSuggestion(true)) {
                        activateSettingsControl(true);
                    }
                }
                showVtnUiView();
                autoHideVtnUiView();
                break;

        }

        return super.onKeyUp(keyCode, event);
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        VtnLog.d("dispatchKeyEvent: " + event);

        // Only the release of DPAD_CENTER is handled, so one press acts once; the event is still
        // passed to super afterwards.
        if((event != null) && (event.getAction() == KeyEvent.ACTION_UP) &&
                event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER ) {

            if(mPlayer != null) {
                // With the up-next card focused, the press means "play next": mark ready, start
                // the intent if already fetched, then close this page.
                if(mIsVideoSuggestionActive) {
                    VtnLog.trace("UP NEXT CARD CLICKED BY REMOTE");
                    mPlayer.pause();

                    mReadyForUpNextVideo = true;
                    // If the route has not arrived yet, no activity starts here, and finish()
                    // follows right away.
                    triggerUpNextVideoIntentIfReady();

                    setResult(RESULT_OK);
                    finish();
                } else {
                    VtnLog.d("onKeyUp: isPlaying: "+isPlaying);
                    if(isPlaying) {
                        mPlayer.pause();
                        showVtnUiView();
                    } else {
                        mPlayer.start();
                        hideVtnUiView();
                    }
                }
            }

        }

        return super.dispatchKeyEvent(event);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        VtnLog.d("onKeyDown: "+keyCode+" , "+event);

        switch (keyCode) {
            case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
            case KeyEvent.KEYCODE_MEDIA_STEP_FORWARD:
            case KeyEvent.KEYCODE_DPAD_UP_RIGHT:
            case KeyEvent.KEYCODE_DPAD_DOWN_RIGHT:
                if(mPlayer != null) {
                    // Cancels the hide timer while a seek key is held, so the overlay does not
                    // vanish between repeats.
                    clearAutoHideTriggerForVtnUiView();
                    showVtnUiView();
                    mPlayer.moveForward();
                }
                break;

            case KeyEvent.KEYCODE_MEDIA_REWIND:
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_MEDIA_STEP_BACKWARD:
            case KeyEvent.KEYCODE_DPAD_UP_LEFT:
            case KeyEvent.KEYCODE_DPAD_DOWN_LEFT:
                if(mPlayer != null) {
                    clearAutoHideTriggerForVtnUiView();
                    showVtnUiView();
                    mPlayer.moveBackward();
                }
                break;


        }

        return super.onKeyDown(keyCode, event);
    }


    /**
     * Removes every pending message on mHandler, and mHandler only carries the auto-hide runnable.
     */
    private void clearAutoHideTriggerForVtnUiView() {
        mHandler.removeCallbacksAndMessages(null);
    }

    private void autoHideVtnUiView() {

        // Clearing first keeps only one hide pending, so each key release restarts the one-second
        // window.
        mHandler.removeCallbacksAndMessages(null);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Re-checked when the timer fires: if playback paused in the meantime, the
                // controls stay visible.
                if (mPlayer != null && isPlaying) {
                    hideVtnUiView();
                }
            }
        }, 1000);
    }


    private View mExtraControls;

    @Override
    public void showVtnUiView() {
        isControlsShow = true;
        // Extra controls follow the subtitle flag each time, since hideVtnUiView sets them to
        // GONE.
        mExtraControls.setVisibility(mIsVideoSubtitleAvailable ? View.VISIBLE : View.GONE);
        mUiView.setVisibility(View.VISIBLE);
        if(mVideoPlayerHeader != null) {
            mVideoPlayerHeader.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideVtnUiView() {
        isControlsShow = false;
        mExtraControls.setVisibility(View.GONE);
        mUiView.setVisibility(View.GONE);
        if(mVideoPlayerHeader != null) {
            mVideoPlayerHeader.setVisibility(View.GONE);
        }
        // Hiding the overlay also closes the up-next card and leaves the settings state, so the
        // next DOWN starts over.
        toggleVideoSuggestion(false);
        activateSettingsControl(false);
    }


    @Override
    public void onVtnVideoReady(VtnVideoInfo info) {
        // Starts playback as soon as the player is ready and marks it playing, without waiting for
        // a start event.
        mPlayer.start();
        isPlaying = true;
    }

    @Override
    public void onVtnVideoPlaybackCompleted() {
        VtnLog.trace("onVtnVideoPlaybackCompleted: vtn_video_key");

        // Hides the finished video before the up-next card is drawn over it.
        if(mVideoPlayerHld != null) {
            mVideoPlayerHld.setVisibility(View.INVISIBLE);
        }

        // With no up-next data at all, the page returns RESULT_OK and closes.
        if ( hasUpNextCard() ) {
            renderUpNextCard();
        } else {
            setResult(RESULT_OK);
            finish();
        }
    }

    private boolean hasUpNextCard() {
        // A card exists if any one of name, image or route URL is non-empty by isEmptyStr.
        return !isEmptyStr(getIntent().getStringExtra("vtn_up_next_name")) ||
               !isEmptyStr(getIntent().getStringExtra("vtn_up_next_bg")) ||
               !isEmptyStr(getIntent().getStringExtra("vtn_up_next_nav_url"));
    }

    private boolean isEmptyStr(String str) {
        // The literal text "null" in any case counts as empty, so "NULL" or "Null" are treated
        // like a missing value.
        return (str == null) || "".equals(str) || "null".equalsIgnoreCase(str);
    }

    @Override
    public void onVtnVideoEvent(String eventName) {
        VtnLog.d("onVtnVideoEvent: "+eventName);

        if(eventName != null ) {
            // Matching is by substring and checks pause/complete first, so a name containing both
            // "complete" and "start" counts as not playing.
            if(eventName.contains("pause") || eventName.contains("complete")) {
                isPlaying = false;
                VtnLog.d("onVtnVideoEvent: isPlaying: "+isPlaying);
            } else if(eventName.contains("resume") || eventName.contains("start")) {
                isPlaying = true;
                hideVtnUiView();
                VtnLog.d("onVtnVideoEvent: isPlaying: "+isPlaying);
            }

            if( eventName.equals("video_thirdQuartile") ) {
                mReadyForNextVideoAutoPlayback = true;
            }

            // Applies only when recommended auto play is off; with it on, the up-next card decides
            // when to leave.
            if( eventName.equals("video_playback_completed") &&
                    mReadyForNextVideoAutoPlayback &&
                    !VtnBaseApiConfig.isRecommendedVideoAutoPlayEnabled(mActivity)) {
                VtnLog.d("setResult: RESULT_OK");
                setResult(RESULT_OK);
                finish();
            }
        }
    }


    private void renderUpNextCard() {
        // When auto play is off, no card is shown here and the page stays open.
        if(VtnBaseApiConfig.isRecommendedVideoAutoPlayEnabled(mActivity)) {

            // Cancels a previous countdown so two handlers cannot both call playNextVideo.
            if(mVtnNextVideoHandler != null) {
                mVtnNextVideoHandler.cancel();
            }

            mVtnNextVideoHandler = new VtnNextVideoHandler(mActivity) {

                @Override
                protected String getTitle() {
                    return getIntent().getStringExtra("vtn_up_next_name");
                }

                @Override
                protected String getBackgroundImageUrl() {
                    return getIntent().getStringExtra("vtn_up_next_bg");
                }


                @Override
                protected void playNextVideo() {
                    VtnLog.d("playNextVideo: setResult: RESULT_OK");
                    // Same path as the DPAD_CENTER case: mark ready, start the intent if fetched,
                    // then return RESULT_OK and close.
                    mReadyForUpNextVideo = true;
                    triggerUpNextVideoIntentIfReady();
                    setResult(RESULT_OK);
                    finish();
                }

                @Override
                protected void onCloseClicked() {
                    // Closing the card only hides it; the page stays open with the video holder
                    // left invisible.
                    hide();
                }
            };

            // Builds and shows the card; title and image come from the overrides above, read from
            // the intent at call time.
            mVtnNextVideoHandler.setup();
        }
    }


    private void setupPageNavSection() {

        // The header layout must exist, since its title view is looked up without a null check.
        mVideoPlayerHeader = findViewById(R.id.vtn_video_player_head_nav_hld);

        TextView  vtn_nav_title = (TextView) mVideoPlayerHeader.findViewById(R.id.vtn_nav_title);

        vtn_nav_title.setText(VtnUtils.formatHTML(getIntent().getStringExtra("vtn_video_title")));


        // UP NEXT SECTION

        String vtn_up_next_bg = getIntent().getStringExtra("vtn_up_next_bg");

        // The suggestion holder is looked up only when an image URL exists; otherwise it stays
        // null and the card can never be shown.
        if(!isEmptyStr(vtn_up_next_bg)) {

            mVideoSuggestionHld = findViewById(R.id.vtn_suggest_up_next_video);
            NetworkImageView  image = mVideoSuggestionHld.findViewById(R.id.image);
            TextView  suggest_title = mVideoSuggestionHld.findViewById(R.id.suggest_title);

            ImageLoader imageLoader = VtnVolley.getInstance(mActivity).getImageLoader();

            image.setDefaultImageResId(R.drawable.vtn_card_default_16x9);
            image.setImageUrl(vtn_up_next_bg, imageLoader);
            // The title is hidden when the name extra is empty, but the image still shows with its
            // default placeholder.
            suggest_title.setVisibility(
                    !isEmptyStr(getIntent().getStringExtra("vtn_up_next_name")) ? View.VISIBLE : View.GONE);
            suggest_title.setText(VtnUtils.formatHTML(getIntent().getStringExtra("vtn_up_next_name")));

        }

    }

    private boolean toggleVideoSuggestion(boolean shouldShow) {
        // Hiding always clears the flag, even when there is no card view to hide.
        if(!shouldShow) {
            mIsVideoSuggestionActive = shouldShow;
        }

        // Returns true only if a card view exists, which onKeyUp uses to fall back to the settings
        // state.
        if(mVideoSuggestionHld != null) {
            mVideoSuggestionHld.setVisibility((shouldShow) ? View.VISIBLE : View.GONE);
            mIsVideoSuggestionActive = shouldShow;
            return true;
        }

        return false;
    }



    private CheckBox mView_checkbox_player_subtitle;
    private boolean mShowSubtitle = true;
    private boolean mIsVideoSubtitleAvailable = false;

    private void activateSettingsControl(boolean shouldActivate) {
            mIsSettingsMenuActive = shouldActivate;
    }

    /**
     * Updates the checkbox and the player together so the UI matches the player's subtitle state;
     * does nothing without a player.
     */
    private void toggleSubtitleVisibility(boolean shouldShowSubtitle) {
        if(mPlayer != null) {

            mShowSubtitle = shouldShowSubtitle;
            mView_checkbox_player_subtitle.setChecked(mShowSubtitle);
            VtnLog.trace("mShowSubtitle: " + mShowSubtitle);
            mPlayer.toggleSubtitleVisibility(mShowSubtitle);
        }
    }


    /**
     * Carries only the routing retries, kept apart from mHandler so clearing the auto-hide timer
     * does not cancel a pending retry.
     */
    private Handler mUpNextHandler = new Handler();

    private void fetchUpNextVideoNavIntent() {
        String mUpNextNavUrl = getIntent().getStringExtra("vtn_up_next_nav_url");

        VtnLog.trace("mUpNextNavUrl: "+mUpNextNavUrl);

        // Only null and "" are rejected here, unlike isEmptyStr, so the string "null" would still
        // be fetched.
        if(mUpNextNavUrl != null && !"".equals(mUpNextNavUrl)) {
            VTN_VIDEO_PLAYER_WAITING_FOR_AUTO_PLAY = true;
            mUpNextHandler.removeCallbacksAndMessages(null);
            fetchRoutingData(mUpNextNavUrl);
        }
    }


    private void fetchRoutingData(String mNavURL) {

        // With no network, re-checks every 2000 ms until the network is back or onDestroy clears
        // the handler.
        if(!VtnUtils.isNetworkAvailable(this) ) {
            mUpNextHandler.removeCallbacksAndMessages(null);
            mUpNextHandler.postDelayed(new Runnable(){
                @Override
                public void run() {
                    fetchRoutingData(mNavURL) ;
                }
            }, 2000);

        } else {

            // The callbacks capture mNavURL so retries and the router both use the same URL.
            GetRoutingHandle routing_handle = new GetRoutingHandle(this) {

                @Override
                protected void onResult(JSONObject routingObject) {
                    VtnRouter mVtnRouter = new VtnRouter(routingObject);
                    mVtnRouter.setRouteSourceUrl(mNavURL);
                    handleRouterModel(mVtnRouter);
                }

                @Override
                protected void onError() {
                    // Failed fetches are retried through the same handler that onDestroy clears.
                    delayedRetry(mUpNextHandler);
                }
            };

            routing_handle.setURL(mNavURL);
            routing_handle.fetch();

        }
    }


    private void handleRouterModel(VtnRouter vtnRouter) {

        Intent navIntent = vtnRouter.getIntentToLoad(this);
        // A route that produces no intent leaves mUpNextIntent null, so choosing up-next then just
        // closes the page.
        if(navIntent != null) {
            // Tells the next activity to begin playback by itself.
            navIntent.putExtra("vtn_req_auto_play", true);
            mUpNextIntent = navIntent;

            triggerUpNextVideoIntentIfReady();
        }
    }


    private void triggerUpNextVideoIntentIfReady() {
        // Called from both the fetch result and the user's choice, so whichever arrives second
        // starts the activity, provided onPause has not run yet.
        if(mReadyForUpNextVideo && mVideoPlayerPageActive && mUpNextIntent != null ) {

            if(mVideoPlayerHld != null) {
                mVideoPlayerHld.setVisibility(View.INVISIBLE);
            }

            startActivity(mUpNextIntent);
        }
    }
}
