/*
 * A single-method callback, so a lambda can implement it. MediaInfo is the Google Cast SDK's media
 * description.
 */
package com.jalnelin.utils;

import com.google.android.gms.cast.MediaInfo;

/** Offered the cast description of each loaded video; true when the host casts it. */
public interface VtnCastMediaListener {

    boolean onVtnCastMediaReady(MediaInfo mediaInfo);
}
