/*
 * Callers must check isVtnVideoInFullscreen for null before unboxing it, since null is an allowed
 * answer.
 */
package com.jalnelin.utils;

/** The host's fullscreen state: true, false, or null when fullscreen is not offered. */
public interface VtnFullscreenListener {

    Boolean isVtnVideoInFullscreen();

    void toggleVtnFullscreen(boolean fullscreen);
}
