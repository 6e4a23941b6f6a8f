/*
 * Concrete icon view that gives the abstract base the asset path of the player icon font; the base
 * loads that typeface and sizes each glyph to the view's smaller side.
 */
package com.jalnelin.player.view.font;

import android.content.Context;
import android.util.AttributeSet;

public class VtnPlayerSDKFontIcon extends FontIconView {

  public VtnPlayerSDKFontIcon(Context context) {
    super(context);
  }

  public VtnPlayerSDKFontIcon(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public VtnPlayerSDKFontIcon(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  public VtnPlayerSDKFontIcon(
      Context context, AttributeSet attrs, int defStyle, int defStyleRes
  ) {
    super(context, attrs, defStyle, defStyleRes);
  }

  @Override
  protected String getFontPath() {
    // Read by the base class while its constructor runs, before this subclass's fields are set, so
    // the path must stay a constant.
    return "fonts/jalnelin_mobile.ttf";
  }
}
