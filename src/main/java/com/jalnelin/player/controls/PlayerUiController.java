/*
 * Drives a video player's on-screen controls for both ads and content. Timing read from a Renderer
 * is written into progress bars, countdown labels and skip text. Touch and click listeners call
 * back into AbstractScenePlayer to skip, seek, change fullscreen or open an ad's click URL. Bars,
 * loader, logo, poster and error views are shown or hidden from AdPlayer's flags. Views are looked
 * up by id on every call, and the view fields are reassigned each time. showError sets a flag that
 * hides the error holders, keeps the loader hidden and starts a Handler retry backoff, which runs
 * until clearError or cancelPendingCallbacks stops it.
 */
package com.jalnelin.player.controls;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.jalnelin.player.R;
import com.jalnelin.player.ui.ButtonLabel;
import com.jalnelin.player.model.MediaItem;
import com.jalnelin.player.playback.Renderer;
import com.jalnelin.player.view.BaseVideoPlayer;
import com.jalnelin.utils.VtnFullscreenListener;
import sdk.core.util.AppLog;
import sdk.core.util.CastSupport;
import com.jalnelin.lib.volley.VtnVolley;

import java.util.ArrayList;
import java.util.List;

public class PlayerUiController {
  private final String logTag = PlayerUiController.class.getSimpleName();

  /**
   * Holds the control bars, seek bar, play/pause and click-through views, while overlayView holds
   * the ad info, skip, timer, subtitle and error views; a few ids, such as the fullscreen buttons
   * and error holder, exist in both and are updated in each.
   */
  private final ViewGroup contentView;
  private final BaseVideoPlayer playerView;

  private final ViewGroup overlayView;

  /**
   * Filled from the inFullscreenDialog constructor argument and only read back by
   * isFullscreenAllowed; the fullscreen buttons themselves are driven by updateFullscreenButtons.
   */
  private final boolean fullscreenAllowed;

  /**
   * The no-argument Handler binds to the Looper of the constructing thread, so the error backoff
   * runs on that thread; the constructor must therefore be called on a thread with a Looper.
   */
  private Handler handler = new Handler();

  /**
   * Scratch reference reassigned to whichever TextView a method is updating (error message, ad
   * timer, skip button, play button), so its value between calls means nothing.
   */
  private TextView statusText;

  private ProgressBar adProgressBar;
  private SeekBar seekBar;

  private String labelText;
  /**
   * Latest readings shared by updateProgressView, populateAdSkipButton and sendProgressTriggers,
   * each overwriting them; skipSeconds holds either a countdown or a playback percent depending on
   * the last writer.
   */
  private int duration, position, bufferPercent, remainingTime, skipSeconds;

  /**
   * Set by showError and cleared by clearError; while true it keeps the loader hidden, the
   * on-error holders invisible, and lets the backoff runnable keep going.
   */
  private boolean errorShown = false;

  public PlayerUiController(
      ViewGroup contentView,
      BaseVideoPlayer playerView,
      boolean inFullscreenDialog,
      ViewGroup overlayView) {
    this.contentView = contentView;
    this.playerView = playerView;
    this.fullscreenAllowed = inFullscreenDialog;
    this.overlayView = overlayView;
  }

  /**
   * Undoes showError: the flag reset makes updateErrorVisibility restore the holders, the message
   * and its retry touch listener are removed, and every pending callback on the handler, including
   * the backoff chain, is dropped.
   */
  protected synchronized void clearError() {
    this.errorShown = false;
    updateErrorVisibility();
    overlayView.findViewById(R.id.vtn_error_bar).setVisibility(View.INVISIBLE);
    statusText = (TextView) overlayView.findViewById(R.id.vtn_error_message);
    statusText.setText("");
    statusText.setOnTouchListener(null);
    handler.removeCallbacksAndMessages(null);
  }

  public void setFallbackPoster(Context context, MediaItem mediaItem) {
    final String url = mediaItem.getPosterUrl();
    AppLog.log(logTag, "setFallbackPoster: " + url);
    NetworkImageView fallbackPoster = (NetworkImageView) getPlayerView().findViewById(R.id.vtn_fallback_poster);
    fallbackPoster.setImageUrl(url, VtnVolley.getInstance(context).getImageLoader());
  }

  protected void populateAdViews(final AbstractScenePlayer scenePlayer, final AdPlayer adPlayer)
  {
       // While an ad has not reached hasEnded the Skip view is hidden before any further setup.
       if (adPlayer.kind==AdPlayer.MediaKind.AD && !adPlayer.hasEnded) {
          overlayView.findViewById(R.id.vtn_ad_skip_ad).setVisibility(View.GONE);
       }



    // With an AD kind but no ad object there is nothing to show, so click-through is hidden and
    // the ad bar and timer are zeroed and blanked.
    if (adPlayer.kind==AdPlayer.MediaKind.AD && adPlayer.ad ==null) {
      contentView.findViewById(R.id.vtn_ad_click_through).setVisibility(View.GONE);
      adProgressBar = (ProgressBar) overlayView.findViewById(R.id.vtn_ad_progress_bar);
      adProgressBar.setProgress(0);
      adProgressBar.setMax(0);
      adProgressBar.setSecondaryProgress(0);
      statusText = (TextView) overlayView.findViewById(R.id.vtn_ad_timer_text);
      statusText.setText("");
    }
    if (adPlayer.kind==AdPlayer.MediaKind.AD && adPlayer.ad != null) {
      AppLog.e("populateAdViews");
      overlayView.findViewById(R.id.vtn_ad_skip_ad).setVisibility(View.GONE);
      final int skipOffset = adPlayer.ad.getSkipOffset();
      // Listeners are only installed when the ad declares a positive skip offset; with 0 or less
      // Skip stays hidden and unwired.
      if (skipOffset > 0) {
        overlayView.findViewById(R.id.vtn_ad_skip_ad).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Skips on finger lift only once hasEnded is true; returning false leaves the
                // event to the view's own handling, so its click listener still sees the gesture.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    AppLog.log(logTag, "mSkipOffset: " + skipOffset);
                     if (adPlayer.hasEnded)
                        scenePlayer.skipAd();
                }
                return false;
            }
        });
        // On a TV the remote's OK clicks the focused Skip; it skips, then plays on, since OK has
        // also paused the player on its way.
        overlayView.findViewById(R.id.vtn_ad_skip_ad).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (adPlayer.hasEnded) {
                    scenePlayer.skipAd();
                    scenePlayer.playScene(true, false);
                }
            }
        });
      }
    }
  }

  /**
   * Syncs button visibility first, then wires both the content and overlay copies of each button
   * so either layout can switch modes.
   */
  protected void setupFullscreenButtons(final AbstractScenePlayer scenePlayer, final VtnFullscreenListener fullscreen) {
    updateFullscreenButtons(fullscreen.isVtnVideoInFullscreen());

    List<View> fullscreenExit = new ArrayList<>();
    fullscreenExit.add(contentView.findViewById(R.id.vtn_btn_exit_fullscreen));
    fullscreenExit.add(overlayView.findViewById(R.id.vtn_btn_exit_fullscreen));

    for (View viewFullscreenExit : fullscreenExit) {
      viewFullscreenExit.setOnTouchListener(new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Acts on ACTION_DOWN: the scene player is told first, then the listener toggles
            // fullscreen, and the buttons are redrawn from the listener's reported state rather
            // than the requested one.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                AppLog.log(logTag, "vtn_btn_exit_fullscreen: " + v.getTag());
                scenePlayer.onFullscreenChanged(false);
                fullscreen.toggleVtnFullscreen(false);
                updateFullscreenButtons(fullscreen.isVtnVideoInFullscreen());
            }
            return false;
        }
      });
    }

    List<View> fullscreenGo = new ArrayList<>();
    fullscreenGo.add(contentView.findViewById(R.id.vtn_btn_go_fullscreen));
    fullscreenGo.add(overlayView.findViewById(R.id.vtn_btn_go_fullscreen));

    for (View viewFullscreenGo : fullscreenGo) {
      viewFullscreenGo.setOnTouchListener(new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                AppLog.log(logTag, "vtn_btn_go_fullscreen: " + v.getTag());
                scenePlayer.onFullscreenChanged(true);
                fullscreen.toggleVtnFullscreen(true);
                updateFullscreenButtons(fullscreen.isVtnVideoInFullscreen());
            }
            return false;
        }
      });
    }
  }

  /**
   * Returns without touching views when kind or player is null.
   */
  protected synchronized void updateProgressView(AdPlayer.MediaKind kind, Renderer player) {
    if (kind==null)
       return;

    if (player==null)
       return;

    // Every reading is clamped at 0 so negative renderer values never reach the bars;
    // remainingTime is clamped too, e.g. duration 30 and position 12 give 18, while position 35
    // gives 0.
    this.duration = Math.max(0, player.getDuration());
    this.position = Math.max(0, player.getCurrentPosition());
    this.bufferPercent = Math.max(0, player.getBufferPercentage());
    this.remainingTime = Math.max(0, (duration - position));
    AppLog.e("updateProgressView: "+this.duration+", "+this.position+", "+this.bufferPercent+", "+this.remainingTime);

    if (kind==AdPlayer.MediaKind.AD) {
      adProgressBar = (ProgressBar) overlayView.findViewById(R.id.vtn_ad_progress_bar);
      adProgressBar.setMax(this.duration);
      adProgressBar.setProgress(this.position);
      adProgressBar.setSecondaryProgress(this.bufferPercent);

      statusText = (TextView) overlayView.findViewById(R.id.vtn_ad_timer_text);
      Context context = statusText.getContext();
      // Plural unit only above 1, so 18 yields the ad string, ": 18 " and vstr_secs, while 1 and 0
      // both use vstr_sec.
      labelText = context.getString(R.string.vstr_ad) + ": " + this.remainingTime + " " + (this.remainingTime > 1 ? context.getString(R.string.vstr_secs) : context.getString(R.string.vstr_sec));
      statusText.setText(labelText);
    } else if (kind==AdPlayer.MediaKind.CONTENT) {
      seekBar = (SeekBar) contentView.findViewById(R.id.vtn_seek_bar);
      seekBar.setMax(this.duration);
      seekBar.setProgress(this.position);
      seekBar.setSecondaryProgress(this.bufferPercent);
      // Live streams hide the seek bar and show the live caption instead of a remaining-time
      // countdown.
      seekBar.setVisibility(player.isLive() ? View.INVISIBLE : View.VISIBLE);

      statusText = (TextView) contentView.findViewById(R.id.vtn_content_timer_text);
      Context context = statusText.getContext();
      statusText.setText(player.isLive() ? context.getString(R.string.vstr_caps_live) : CastSupport.formatDuration(this.remainingTime));
    }
  }

  /**
   * Sets Skip visibility and text: the skip caption once hasEnded, a countdown while the skip
   * point lies ahead, otherwise an empty label.
   */
  protected synchronized void populateAdSkipButton(final AdPlayer adPlayer, final Renderer player) {
     AppLog.e("populateAdSkipButton");
        if (adPlayer.kind==AdPlayer.MediaKind.AD && adPlayer.ad!=null) {
            int displaySkipAfter = adPlayer.ad.getSkipOffset();
            AppLog.e("mSkipOffset: "+displaySkipAfter);
            overlayView.findViewById(R.id.vtn_ad_skip_ad).setVisibility(displaySkipAfter > 0 ? View.VISIBLE : View.GONE);
            statusText = (TextView) overlayView.findViewById(R.id.vtn_ad_skip_ad);
            labelText = adPlayer.hasEnded ? statusText.getContext().getString(R.string.vstr_ad_skip_text) : "";
            // The countdown is computed only for a positive offset, before hasEnded, and when the
            // renderer is the one this AdPlayer drives.
            if (displaySkipAfter > 0 && !adPlayer.hasEnded && adPlayer.matchesPlayer(player)) {
                this.position = Math.max(0, player.getCurrentPosition());
                skipSeconds = 0;
                if (adPlayer.ad.isPercentSkip()) {
                    if (player.getCurrentPosition() > 0 && player.getDuration() > 0) {
                        double _dCurrentPosition = player.getCurrentPosition();
                        double _dDuration = player.getDuration();
                        if (_dDuration > 0 && _dCurrentPosition < _dDuration) {
                            try {
                                // A percent offset must be strictly between 0 and 100; e.g.
                                // duration 30, offset 25 gives 7 after truncating 7.5, and
                                // position 3 leaves skipSeconds 4.
                                if (adPlayer.ad.getSkipOffset() > 0 && adPlayer.ad.getSkipOffset() < 100) {
                                    skipSeconds = (int)( _dDuration * adPlayer.ad.getSkipOffset() / 100.0);
                                    skipSeconds = Math.max(0, (skipSeconds - this.position));
                                }
                            } catch (ArithmeticException ae) {
                            }
                        }
                    }
                } else {
                    // A plain offset is compared directly with the position: offset 5 at position
                    // 2 gives 3, and past the offset it stays 0.
                    skipSeconds = Math.max(0, (displaySkipAfter - this.position));
                }

                // When skipSeconds is 0 the label keeps its earlier value, which is empty because
                // the countdown branch only runs before hasEnded.
                if (skipSeconds > 0) {
                    Context context=statusText.getContext();
                    labelText = context.getString(R.string.vstr_skip_ad_in) + " " + skipSeconds + " " + (skipSeconds > 1 ? context.getString(R.string.vstr_secs) : context.getString(R.string.vstr_sec));
                }
            }
            statusText.setText(labelText);
            // Once the ad may be skipped, Skip takes the focus so that the remote's OK reaches it.
            if (adPlayer.hasEnded && displaySkipAfter > 0 && !statusText.isFocused()) {
                statusText.setFocusable(true);
                statusText.requestFocus();
            }
        }

  }

  public void sendProgressTriggers(final AdPlayer adPlayer, Renderer p, final AbstractScenePlayer scenePlayer)
  {
    // Readings from a renderer this AdPlayer does not drive are ignored so they cannot feed its
    // quartile tracking.
    if (!adPlayer.matchesPlayer(p))
        return;

      this.duration = Math.max(0, p.getDuration());
      this.position = Math.max(0, p.getCurrentPosition());

    // Requires a positive duration and a position in (0, duration], which keeps the percent
    // between 1 and 100, e.g. position 45 of 60 gives 75 by integer division.
    if (this.duration > 0 && this.position > 0 && this.position <= this.duration) {
      try {
            // the skip countdown field also holds the playback percent here
            skipSeconds = (this.position * 100) / this.duration;
            if (skipSeconds <= 100) {
                adPlayer.progressPercent = skipSeconds;
                adPlayer.tracker.trackQuartiles(skipSeconds, adPlayer, scenePlayer);
                AppLog.e("sendProgressTriggers: " + skipSeconds + ", " + adPlayer.contentPosition + ", " + adPlayer.bufferedPosition + ", " + adPlayer.mediaState);
            }
      } catch (ArithmeticException ae) {
      }
    }
  }

  /**
   * Same as showError with the localized network-unavailable retry message.
   */
  protected synchronized void showRetryError(ConnectionWaiter retry) {
    showError(contentView.getContext().getString(R.string.vstr_network_unavailable_action_retry), retry);
  }

  /**
   * A null argument means fullscreen is not offered and hides both button kinds; true shows only
   * exit, false shows only go.
   */
  protected void updateFullscreenButtons(Boolean isInFullscreen) {
    boolean fullscreen = (isInFullscreen != null && isInFullscreen);
    boolean allowFullscreen = (isInFullscreen != null);

    List<View> exitfullscreen = new ArrayList<>();
    exitfullscreen.add(contentView.findViewById(R.id.vtn_btn_exit_fullscreen));
    exitfullscreen.add(overlayView.findViewById(R.id.vtn_btn_exit_fullscreen));

    for (View btnExitFullscreen : exitfullscreen) {
      btnExitFullscreen.setVisibility((allowFullscreen && fullscreen) ? View.VISIBLE : View.GONE);
    }

    List<View> gofullscreen = new ArrayList<>();
    gofullscreen.add(contentView.findViewById(R.id.vtn_btn_go_fullscreen));
    gofullscreen.add(overlayView.findViewById(R.id.vtn_btn_go_fullscreen));

    for (View btnGoFullscreen : gofullscreen) {
      btnGoFullscreen.setVisibility((allowFullscreen && !fullscreen) ? View.VISIBLE : View.GONE);
    }
  }

  /**
   * Blank or whitespace-only text hides the subtitle holder; otherwise text is trimmed and
   * newlines become <br> before CastSupport.formatText, e.g. " a\nb " becomes "a<br>b".
   */
  public void setSubtitle(String subTitle) {
    if (subTitle != null) {
      subTitle = subTitle.trim();
      if ("".equals(subTitle)) {
        subTitle = null;
      }

      if (subTitle != null) {
        subTitle = subTitle.replace("\n", "<br>");
      }
    }
    overlayView.findViewById(R.id.vtn_subtitle_hld).setVisibility((subTitle == null) ? View.GONE : View.VISIBLE);

    ((TextView) overlayView.findViewById(R.id.vtn_subtitle_hld).findViewById(R.id.subtitle_text)).setText(CastSupport.formatText(subTitle));
  }

  /**
   * Shows the error bar with the message; a finger lift on the message is handed to retry.onTouch,
   * whose result decides whether the event is consumed.
   */
  protected synchronized void showError(final String message, final ConnectionWaiter retry) {
   errorShown = true;
   updateErrorVisibility();

   overlayView.findViewById(R.id.vtn_error_bar).setVisibility(View.VISIBLE);
    statusText = (TextView) overlayView.findViewById(R.id.vtn_error_message);
    statusText.setText(message);
    statusText.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
          return retry.onTouch(v, event);
        }

        return false;
      }
    });

    // Clearing pending callbacks first keeps only one backoff chain alive when errors are shown
    // repeatedly.
    handler.removeCallbacksAndMessages(null);

    handler.postDelayed(new Runnable() {
                    public int attempts = 0;

                    @Override
                    public void run() {
                        // The chain ends quietly if clearError ran since it was posted.
                        if (!errorShown)
                            return;

                        handler.removeCallbacksAndMessages(null);
                        try {
                            // Stops if the overlay or its error bar is gone, without counting an
                            // attempt.
                            if (overlayView==null || overlayView.findViewById(R.id.vtn_error_bar)==null)
                                return;
                            attempts++;
                            AppLog.e(logTag, "onErrorBackoff(" + attempts + ") fired for: " + message);

                            boolean shouldRetry = retry.shouldRetry();
                            // First check comes 5000 ms after showError; later delays are attempts
                            // × 3000 ms capped at 30000 ms (3 s, 6 s, … 30 s), and attempts below
                            // 20 limit the chain to 20 runs.
                            if (shouldRetry && attempts < 20) {
                                handler.postDelayed(this, Math.max(1, Math.min(10, attempts)) * 3000);
                            }
                        } catch (IllegalStateException ise) {
                        }
                    }
                }, 5000);
  }

  /**
   * The loader never shows while an error is displayed, but the logo follows the requested state
   * regardless of the error flag.
   */
  protected void setLoaderVisible(boolean loaderVisible) {
    getPlayerView().findViewById(R.id.vtn_player_loader_view).setVisibility((loaderVisible && !errorShown) ? View.VISIBLE : View.GONE);
    setLogoVisible(loaderVisible);
  }

  protected synchronized void updateControlBars(boolean isAd, AdPlayer adPlayer) {
    // The content bar is hidden when isAd is true, or when nothing has started and there is no
    // content. The ad bars show only when isAd, started and adCount > 0 all hold.
    contentView.findViewById(R.id.vtn_content_control_bar).setVisibility((isAd || (!adPlayer.started && adPlayer.contentCount<=0)) ? View.GONE : View.VISIBLE);
    if (!isAd || (!adPlayer.started && adPlayer.adCount<=0)) {
      contentView.findViewById(R.id.vtn_ad_control_bar).setVisibility(View.GONE);
      overlayView.findViewById(R.id.vtn_ad_info_bar).setVisibility(View.GONE);
    }
    if (isAd && adPlayer.started && adPlayer.adCount> 0) {
      contentView.findViewById(R.id.vtn_ad_control_bar).setVisibility(View.VISIBLE);
      overlayView.findViewById(R.id.vtn_ad_info_bar).setVisibility(View.VISIBLE);
      // For Google IMA ad media the skip, timer and click-through views are made INVISIBLE rather
      // than GONE, so they keep their layout space.
      boolean isAdGoogleIMA = (adPlayer != null && adPlayer.adLoaded && adPlayer.adMedia!=null && adPlayer.adMedia.isGoogleIma());
      overlayView.findViewById(R.id.vtn_ad_skip_ad).setVisibility(isAdGoogleIMA ? View.INVISIBLE : View.VISIBLE);
      overlayView.findViewById(R.id.vtn_ad_timer_text).setVisibility(isAdGoogleIMA ? View.INVISIBLE : View.VISIBLE);
      contentView.findViewById(R.id.vtn_ad_click_through).setVisibility(isAdGoogleIMA ? View.INVISIBLE : View.VISIBLE);
    }
  }

  protected synchronized void setAdInfoVisible(boolean isAd, boolean playerReady) {
    // Both ad bars show only when the item is an ad and the player is ready; any other combination
    // hides them.
    overlayView.findViewById(R.id.vtn_ad_info_bar).setVisibility((!isAd || !playerReady) ? View.GONE : View.VISIBLE);
    contentView.findViewById(R.id.vtn_ad_control_bar).setVisibility((!isAd || !playerReady) ? View.GONE : View.VISIBLE);
  }

  protected ViewGroup getOverlayView() {
    return overlayView;
  }

  /**
   * Only an AD with an ad object gets click-through; the touch listener fires on finger lift and
   * the click listener covers key presses such as a remote's OK.
   */
  public void setupClickThrough(final AbstractScenePlayer scenePlayer, final AdPlayer adPlayer) {
    if (adPlayer.kind==AdPlayer.MediaKind.AD && adPlayer.ad != null) {
      contentView.findViewById(R.id.vtn_ad_click_through).setVisibility(View.VISIBLE);
      contentView.findViewById(R.id.vtn_ad_click_through).setOnTouchListener(new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
          if (event.getAction() == MotionEvent.ACTION_UP) {
            onAdClickThrough(scenePlayer, adPlayer);
          }
          return false;
        }
      });
      contentView.findViewById(R.id.vtn_ad_click_through).setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          onAdClickThrough(scenePlayer, adPlayer);
        }
      });
    }

  }

  public void toggleFallbackPoster(AdPlayer adPlayer, Renderer p) {
      boolean showPoster = false;
      // The poster is hidden while a started item plays with a known duration, or before start
      // when a poster exists, playback is not stalled and the position is past 0; every other
      // state shows it.
      if ((adPlayer.started && p.getDuration()>0 && p.isPlaying()) ||
              (!adPlayer.started && !(adPlayer.stalled && adPlayer.hasPoster) && adPlayer.hasPoster && p.getDuration()>0 && p.getCurrentPosition()>0)) {
        getPlayerView().findViewById(R.id.vtn_fallback_poster).setVisibility(View.INVISIBLE);
        showPoster = false;
      } else {
        showPoster = true;
        getPlayerView().findViewById(R.id.vtn_fallback_poster).setVisibility(View.VISIBLE);
      }

    AppLog.d("toggleFallbackPoster: " + showPoster + ", " + adPlayer.started + ", " + p.isPlaying() + ", " + p.getDuration() + ", " + p.getCurrentPosition());
  }

  public void updateSettingsIcon(boolean visible) {
    // A boolean resource can disable the settings icon whatever the caller asks.
    boolean enabled = contentView.getContext().getResources().getBoolean(R.bool.vtn_show_player_settings);
    contentView.findViewById(R.id.settings_icon).setVisibility((!enabled || !visible) ? View.GONE : View.VISIBLE);
  }

  /***************** PLAYER CONTROLS BEGIN *****************/
  protected synchronized void updatePlayPauseButtons(boolean playing, AdPlayer adPlayer) {
    // Exactly one of play and pause is visible at a time, chosen from the playing flag.
    contentView.findViewById(R.id.vtn_btn_play).setVisibility((playing) ? View.GONE : View.VISIBLE);
    contentView.findViewById(R.id.vtn_btn_pause).setVisibility((playing) ? View.VISIBLE : View.GONE);

      statusText = (TextView) contentView.findViewById(R.id.vtn_btn_play);
      // The play button reads REPLAY only when both replay and stalled are set, otherwise the
      // centre-play label.
      statusText.setText((adPlayer.replay && adPlayer.stalled) ? ButtonLabel.REPLAY.toString() : ButtonLabel.CENTERPLAY.toString());

  }

  protected ViewGroup getContentView() {
    return contentView;
  }

  public void setContentInteractions(final AbstractScenePlayer scenePlayer, final AdPlayer adPlayer) {
    if (adPlayer.kind==AdPlayer.MediaKind.CONTENT) {
      AppLog.e("setContentUserInteractions");
      seekBar = (SeekBar) contentView.findViewById(R.id.vtn_seek_bar);
      seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
          // Only user drags seek; progress set by updateProgressView arrives with fromUser false,
          // so it does not feed back into seekTo, and the kind is rechecked because the AdPlayer
          // may have switched to an ad since wiring.
          if (fromUser && adPlayer.kind==AdPlayer.MediaKind.CONTENT) {
              AppLog.e("onProgressChanged: "+progress);
              scenePlayer.seekTo(progress);
          }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }

      });
    }
  }
  /***************** PLAYER CONTROLS END *****************/

  /*************** BRANDING COMP BEGIN **************/
  protected synchronized void setLogoVisible(boolean loaderVisible) {
    // Despite its parameter name this only toggles the branding logo, which setLoaderVisible and
    // updateErrorVisibility drive alongside the loader.
    getPlayerView().findViewById(R.id.vtn_logo_jalnelin).setVisibility((loaderVisible) ? View.VISIBLE : View.GONE);
  }
  /*************** BRANDING COMP END  **************/

  public View getSettingsIcon() {
    return contentView.findViewById(R.id.settings_icon);
  }


  /**
   * Acts only for a loaded ad whose click URL is non-null and non-empty; playback is paused, the
   * click tracked and an interacted event sent before the browser intent starts.
   */
  protected void onAdClickThrough(AbstractScenePlayer scenePlayer, AdPlayer adPlayer) {
    if (adPlayer.adLoaded && adPlayer.ad != null) {
      String urlClick = adPlayer.ad.getClickUrl();
      AppLog.log(logTag, "vtn_ad_click_through: " + urlClick);

      if (urlClick != null && !"".equals(urlClick)) {
        scenePlayer.pausePlayback(true, false);
        adPlayer.tracker.trackClick(adPlayer, false);
        scenePlayer.notifyEvent(AdEvents.format(AdEvents.Category.AD, "interacted"));
        try {
          Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlClick));
          // A missing handler app or null context is caught so the click leaves the ad paused
          // instead of crashing.
          scenePlayer.getContext().startActivity(intent);
        } catch (NullPointerException e) {
        } catch (ActivityNotFoundException e) {
          // No app installed that can open the URL
        }
      }
    }
  }

  public View getPlayerView() {
    return playerView;
  }

  protected boolean isFullscreenAllowed() {
    return fullscreenAllowed;
  }

  /**
   * Returns both bars to an empty 0-of-100 state and hides play, pause and the ad bars before a
   * new item reports progress.
   */
  public void resetProgressViews() {
    contentView.findViewById(R.id.vtn_btn_play).setVisibility(View.GONE);
    contentView.findViewById(R.id.vtn_btn_pause).setVisibility(View.GONE);
    setAdInfoVisible(false, false);
    adProgressBar = (ProgressBar) overlayView.findViewById(R.id.vtn_ad_progress_bar);
    adProgressBar.setProgress(0);
    adProgressBar.setMax(100);
    adProgressBar.setSecondaryProgress(0);
    seekBar = (SeekBar) contentView.findViewById(R.id.vtn_seek_bar);
    seekBar.setMax(100);
    seekBar.setProgress(0);
    seekBar.setSecondaryProgress(0);
  }

  /**
   * Stops the error backoff without resetting errorShown, so the error views stay as they are.
   */
  public void cancelPendingCallbacks() {
    handler.removeCallbacksAndMessages(null);
  }

  /**
   * Hides or restores the on-error holders in both view groups, and always hides the loader and
   * logo.
   */
  protected synchronized void updateErrorVisibility() {
    contentView.findViewById(R.id.vtn_hide_on_error_holder).setVisibility((errorShown) ? View.INVISIBLE : View.VISIBLE);
    overlayView.findViewById(R.id.vtn_hide_on_error_holder).setVisibility((errorShown) ? View.INVISIBLE : View.VISIBLE);
    setLoaderVisible(false);
    setLogoVisible(false);
  }
}
