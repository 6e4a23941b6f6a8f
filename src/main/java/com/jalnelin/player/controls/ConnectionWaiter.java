/*
 * Hooks for an error shown on screen: touches arrive through OnTouchListener, and both defaults
 * answer false unless overridden.
 */
package com.jalnelin.player.controls;

import android.view.View;

/**
 * Retry handler of an error shown on the player: a tap on the message, the back key, and the
 * back-off poll (shouldRetry: true keeps waiting).
 */
interface ConnectionWaiter extends View.OnTouchListener {

    default boolean shouldRetry() {
        return false;
    }

    default boolean onBackPressed() {
        return false;
    }
}
