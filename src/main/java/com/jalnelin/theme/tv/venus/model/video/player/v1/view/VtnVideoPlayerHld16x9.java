/*
 * Keeps a FrameLayout at a 16:9 shape by listening to global layout passes and setting its height
 * to nine sixteenths of its current width. In landscape it also caps the height at the screen
 * height and narrows the width to match, so the frame does not grow past the screen; otherwise the
 * width follows the parent. Because setLayoutParams() causes another layout, the listener
 * reapplies only when the size changed or 500 ms have passed since the last apply.
 */
package com.jalnelin.theme.tv.venus.model.video.player.v1.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.jalnelin.lib.VtnLog;

public class VtnVideoPlayerHld16x9 extends FrameLayout {
  private VtnVideoPlayerHld16x9 mView;
  private int     mLastHt   = 0;
  private int     mLastWt   = 0;
  private int     dmH       = 0;
  private int     dmW       = 0;
  private boolean mIsViewInLandscape = false;
  /**
   * Time after which the next layout pass reapplies the size even if nothing changed.
   */
  private long    mPollMs  = 0;
  private DisplayMetrics dm;

  public VtnVideoPlayerHld16x9(Context context) {
    super(context);
    vtnRenderLayout(context);
  }

  public VtnVideoPlayerHld16x9(Context context, AttributeSet attrs) {
    super(context, attrs);
    vtnRenderLayout(context);
  }

  public VtnVideoPlayerHld16x9(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    vtnRenderLayout(context);
  }

  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  public VtnVideoPlayerHld16x9(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    vtnRenderLayout(context);
  }

  private void vtnRenderLayout(Context context) {
    mView = this;
    mView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
      @Override
      public void onGlobalLayout() {

        ViewGroup.LayoutParams layoutParams = mView.getLayoutParams();
        // Integer division rounds down, e.g. a width of 873 gives 7857 / 16 = 491.
        layoutParams.height = (9 * mView.getWidth()) / 16;

        //ex.  490 = 9 * 872 / 16
        if (mLastHt != layoutParams.height ||
                mLastWt != mView.getWidth() ||
                mPollMs < System.currentTimeMillis()) {
          mPollMs = System.currentTimeMillis() + 500;
          // Recomputed on each apply so that a rotation is picked up.
          mIsViewInLandscape = false;
          if (mView.getResources() != null &&
                  mView.getResources().getConfiguration() !=null &&
                  mView.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mIsViewInLandscape = true;
          }

          // These metrics come from the system resources and describe the whole screen, not this
          // view's parent.
          dm = Resources.getSystem().getDisplayMetrics();
          if (dm != null && mIsViewInLandscape) {
            if (dm.heightPixels > 0 && dm.widthPixels > 0) {
              dmH = dm.heightPixels;
              dmW = dm.widthPixels;
              // Example: a 2560-wide frame asks for 1440 rows; on a screen 1080 pixels high the
              // height becomes 1080 and the width 1080 * 16 / 9 = 1920.
              if(layoutParams.height > dm.heightPixels) {
                layoutParams.height = dm.heightPixels;
                layoutParams.width = (layoutParams.height * 16) / 9;
              }
            }
          } else {
            // Outside landscape this undoes any width narrowed by an earlier landscape pass.
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
          }
          mLastHt = layoutParams.height;
          mLastWt = mView.getWidth();

          mView.setLayoutParams(layoutParams);

          VtnLog.logger("VtnVideoPlayerHld16x9: " +
                  layoutParams.width + "x" +
                  layoutParams.height + ", " +
                  mView.getWidth() + "x" +
                  mView.getHeight() + ", " +
                  mLastWt + "x" +
                  mLastHt + ", " +
                  mIsViewInLandscape + ", " +
                  dmW + "x" +
                  dmH
          );
        }
      }
    });
  }
}
