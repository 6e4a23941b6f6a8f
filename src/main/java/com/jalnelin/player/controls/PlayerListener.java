package com.jalnelin.player.controls;

/**
 * Implementations get start, stop, completion and error callbacks; errors carry only a message.
 */
public interface PlayerListener {

    void onStart();

    default void onError2(String errorMessage) { onSubtitle(errorMessage); }

    void onStop();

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
