package com.jalnelin.player.view.font;

import sdk.core.util.AppLog;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewTreeObserver;
import android.widget.TextView;

/**
 * A simple implementation of Icon font
 * based on TextView
 */
@SuppressLint("AppCompatCustomView")
abstract class FontIconView extends TextView {

  private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

  private FontType fontType = FontType.JALNELIN_PLAYER_SDK;

  public enum FontType {
    JALNELIN_PLAYER_SDK
  }

  public FontIconView(Context context) {
    super(context);
    setupView(context);
  }

  public FontIconView(Context context, AttributeSet attrs) {
    super(context, attrs);
    setupView(context);
  }

  public FontIconView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    setupView(context);
  }

  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  public FontIconView(
      Context context, AttributeSet attrs, int defStyle, int defStyleRes
  ) {
    super(context, attrs, defStyle, defStyleRes);
    setupView(context);
  }

  /**
   * Called during construction, before subclass fields are initialised. The path must name an
   * existing font asset, or typeface creation throws.
   */
  protected abstract String getFontPath();

  /**
   * sets up the view while initializing: icon typeface, single line,
   * and text size fitted to the smaller side of the view
   */
  private void setupView(Context context) {
    setTypeface(Typeface.createFromAsset(context.getAssets(), getFontPath()));
    setSingleLine();
    // Fires after every layout pass while the view is attached, so the glyph size follows each
    // resize. The size is the smaller side in pixels: a 48x32 view gets 32px text.
    layoutListener =
      new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
          int width = getWidth();
          int height = getHeight();
          setTextSize(TypedValue.COMPLEX_UNIT_PX, Math.min(width, height) * 1F);
          AppLog.log(
            "VtnTextViewAwesomeFont: " + getTag(),
            "WxH: " + width + "x" + height
          );
        }
      };
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
  }

  @Override
  protected void onDetachedFromWindow() {
    getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
    super.onDetachedFromWindow();
  }

  private String getFontPathByType() {
    switch (fontType) {
      case JALNELIN_PLAYER_SDK:
      default:
        return "fonts/jalnelin_mobile.ttf";
    }
  }
}
