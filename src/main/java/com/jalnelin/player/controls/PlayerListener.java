package com.jalnelin.player.controls;

/**
 * Implementations get start, stop, completion and error callbacks; errors carry only a message.
 */
public interface PlayerListener {

    void onStart();

    void onError2(String errorMessage);

    void onStop();

    void onCompletion2();

    /** The ad plugin (IMA) skipped its ad. */
    void onAdSkipped();

    /** The ad plugin's click-through was used. */
    void onAdClicked();

    /** The ad plugin's video was tapped. */
    void onAdTapped();
}
