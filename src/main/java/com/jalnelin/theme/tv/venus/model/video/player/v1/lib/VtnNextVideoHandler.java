/*
 * Drives an up-next card that counts down to the next video: setup() fills the poster and title
 * from the subclass hooks, shows the card, gives it focus and starts a Handler ticker that fills a
 * progress bar. When the bar reaches 100 the ticker calls playNextVideo(); clicking the card does
 * the same at once, and the close button hides the card and calls onCloseClicked(). Each of these
 * paths first clears the Handler's pending posts, so at most one tick stays queued. Construct it
 * once the activity's layout holds these views, then call setup(); cancel() stops the countdown
 * and hides the card.
 */
package com.jalnelin.theme.tv.venus.model.video.player.v1.lib;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.jalnelin.lib.VtnLog;
import com.jalnelin.lib.VtnUtils;
import com.jalnelin.lib.volley.VtnVolley;
import com.jalnelin.theme.tv.venus.R;

public abstract class VtnNextVideoHandler {
  private Activity mActivity;

  /**
   * Built without a Looper, so it posts to the looper of the thread that creates this object; the
   * ticker updates views, so construct this on the UI thread.
   */
  private Handler mHandler = new Handler();

  private View mView_next_video_close;
  private View mView_play_next_video_hld;

  private NetworkImageView mView_next_video_poster;
  private TextView mView_next_video_title;
  private View mView_next_video_loader_hld;
  private ProgressBar mView_next_video_loader;

  /**
   * Progress in percent, reset to 0 by each setupTicker() and raised by mStep on every tick.
   */
  private float     mCurrentProgress = 0;
  private float     mStep;

  public VtnNextVideoHandler(Activity activity) {
    mActivity = activity;

    mView_play_next_video_hld   = mActivity.findViewById(R.id.play_next_video_hld);
    mView_next_video_poster     = (NetworkImageView)mActivity.findViewById(R.id.next_video_poster);
    mView_next_video_title      = (TextView)mActivity.findViewById(R.id.next_video_title);
    mView_next_video_loader_hld = mActivity.findViewById(R.id.next_video_loader_hld);
    mView_next_video_loader     = (ProgressBar)mActivity.findViewById(R.id.next_video_loader);
    mView_next_video_loader.setProgress(0);
    mView_next_video_close      = mActivity.findViewById(R.id.next_video_close);
  }

  public VtnNextVideoHandler setup() {
    mView_next_video_loader.setProgress(0);
    ImageLoader imageLoader = VtnVolley.getInstance(mActivity).getImageLoader();
    mView_next_video_poster.setImageUrl(getBackgroundImageUrl(), imageLoader);
    mView_play_next_video_hld.setVisibility(View.VISIBLE);
    // The card takes the remote's focus, so OK on it plays the next video.
    mView_next_video_loader_hld.requestFocus();
    mView_next_video_title.setText(VtnUtils.formatHTML(getTitle()));
    mView_next_video_loader_hld.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Stops the countdown first, so the ticker cannot also reach 100 and call playNextVideo()
        // a second time.
        removeCallBacks();
        playNextVideo();
      }
    });
    mView_next_video_close.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        removeCallBacks();
        hide();
        onCloseClicked();
      }
    });

    setupTicker();
    return this;
  }

  private void removeCallBacks() {
    mHandler.removeCallbacksAndMessages(null);
  }

  private void setupTicker() {

    // Advance the progress bar by mStep every REFRESH_INTERVAL ms until it reaches 100

    final float REFRESH_INTERVAL   = 100;
    mCurrentProgress = 0;
    // Both bounds are constants, so the step is 100 / 50 = 2; with a tick every 100 ms the bar
    // fills in 50 ticks, about five seconds after setup().
    mStep = 100.0f / Math.max(0.5f, Math.min(200.0f, 50.0f)); // Progress added on each tick

    VtnLog.trace("ticker started: " + mCurrentProgress + ", step: " + mStep);

    // Start the ticker
    mHandler.removeCallbacksAndMessages(null);
    mHandler.postDelayed(new Runnable() {

      @Override
      public void run() {

        mCurrentProgress = mCurrentProgress + Math.max(0.5f, mStep);
        VtnLog.logger("mCurrentProgress: " + mCurrentProgress);

        // update progress bar
        mView_next_video_loader.setProgress(
                (int) mCurrentProgress);

        // Clears anything else queued before reposting, so only one tick is ever pending even if
        // setup() was called again.
        mHandler.removeCallbacksAndMessages(null);

        // The comparison uses >= so a step that does not divide 100 evenly still ends the
        // countdown.
        if (mCurrentProgress >= 100.0f) {
          VtnLog.trace("ticker completed: "+mCurrentProgress);
          playNextVideo();
        } else {
          mHandler.postDelayed(this, (long)(REFRESH_INTERVAL));
        }
      }
    }, (long)(REFRESH_INTERVAL));
  }

  public void hide() {
    mView_play_next_video_hld.setVisibility(View.GONE);
  }

  public void cancel() {
    removeCallBacks();
    hide();
  }

  protected abstract String getBackgroundImageUrl();
  protected abstract String getTitle();
  protected abstract void onCloseClicked();
  protected abstract void playNextVideo();
}
