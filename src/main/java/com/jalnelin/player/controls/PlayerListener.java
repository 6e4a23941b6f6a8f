package com.jalnelin.player.controls;

/**
 * Gets the renderers' subtitle text and the ad plugin's skip, click and tap callbacks.
 */
public interface PlayerListener {

    void skipAdByPlugin();

    void showUiLayoutAndAutoHide();

    default void onCompletion2() { }

    /** Subtitle text to show; null clears it. */
    void onSubtitle(String text);

    /** The player surface was clicked. */
    void onSurfaceClicked();

    /** The ad plugin (IMA) skipped its ad. */
    void onAdSkipped();

    /** The ad plugin's click-through was used. */
    void onAdClicked();

    /** The ad plugin's video was tapped. */
    void onAdTapped();
}
