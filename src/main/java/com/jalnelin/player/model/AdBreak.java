/*
 * Plain holder of a notification URI and a video id.
 */
package com.jalnelin.player.model;

/** Live ad-break settings from plugins.cuePoints (Base64 JSON). */
public class AdBreak {
    public String notificationUri;
    public int videoId;
}
