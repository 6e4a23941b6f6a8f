/*
 * Callback contract through which the host app hears of ad events and ad errors.
 */
package com.jalnelin.ad;

/**
 * Lets the host app follow the ads: every event whose name starts with "ad_" and each ad error.
 */
public interface VtnAdListener {

    void onVtnAdEvent(String event);

    void onVtnAdError();
}
