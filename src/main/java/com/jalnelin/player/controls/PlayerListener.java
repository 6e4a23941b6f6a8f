package com.jalnelin.player.controls;

/**
 * Implementations get start, stop, completion and error callbacks; errors carry only a message.
 */
public interface PlayerListener {

    void onStart();

    void onError2(String errorMessage);

    void onStop();

    void onCompletion2();
}
