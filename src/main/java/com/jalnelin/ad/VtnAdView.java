/*
 * Ad player view that takes all of its construction from BaseVideoPlayer and adds only two
 * setters, which hand a fullscreen listener and a UI controller to the inherited
 * mVtnVideoPlayerController.
 */
package com.jalnelin.ad;

import android.content.Context;
import android.util.AttributeSet;

import com.jalnelin.player.view.BaseVideoPlayer;
import com.jalnelin.utils.VtnFullscreenListener;
import com.jalnelin.utils.VtnUiController;

public final class VtnAdView extends BaseVideoPlayer implements VtnAdApi {

   public VtnAdView(Context context) {
      super(context);
   }

   public VtnAdView(
           Context context, AttributeSet attribs
   ) {
      super(context, attribs);
   }

   public VtnAdView(
           Context context, AttributeSet attribs,
           int defStyleAttr
   ) {
      super(context, attribs, defStyleAttr);
   }



   /**
    * The listener goes straight to the controller created by the base class, and this view keeps
    * no copy of it.
    */
   public void setFullscreenListener(
           VtnFullscreenListener fullscreen_listener
   ) {
      mVtnVideoPlayerController.setFullscreenListener(fullscreen_listener);
   }



   public void setUiController(
           VtnUiController ui_controller
   ) {
      mVtnVideoPlayerController.setUiController(ui_controller);
   }

}
