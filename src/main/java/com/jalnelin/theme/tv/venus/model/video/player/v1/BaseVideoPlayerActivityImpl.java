/*
 * Abstract base for player activities that takes its behavior from BaseVideoPlayerActivity_v1
 * unchanged.
 */
package com.jalnelin.theme.tv.venus.model.video.player.v1;

public abstract class BaseVideoPlayerActivityImpl extends BaseVideoPlayerActivity_v1 {

}
