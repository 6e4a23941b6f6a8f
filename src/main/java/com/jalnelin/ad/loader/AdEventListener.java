/*
 * Main-thread callback pair of AdRequester; each answer it posts calls one of the two.
 */
package com.jalnelin.ad.loader;

import com.jalnelin.ad.model.AdError;
import com.jalnelin.ad.model.AdInfo;

/**
 * Answer of one AdRequester load, on the main thread: the ad, or why there is none.
 */
public interface AdEventListener {

    void onAdLoaded(AdInfo ad);

    void onAdError(AdError error);
}
