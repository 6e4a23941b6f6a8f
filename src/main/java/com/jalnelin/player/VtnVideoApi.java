/*
 * Empty marker interface with no methods; VtnVideoPlayer implements it.
 */
package com.jalnelin.player;

public interface VtnVideoApi {}
