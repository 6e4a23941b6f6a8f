/*
 * Two argument-free callbacks; each implementation decides how its own views appear and disappear.
 */
package com.jalnelin.utils;

/** The host's own controls, shown and hidden with the player's. */
public interface VtnUiController {

    void showVtnUiView();

    void hideVtnUiView();
}
