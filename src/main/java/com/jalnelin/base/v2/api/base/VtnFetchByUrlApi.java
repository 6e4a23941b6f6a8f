/*
 * Empty marker interface; VtnApiBeaconAppDetails implements it alongside its fetch(url) method.
 */
package com.jalnelin.base.v2.api.base;

public interface VtnFetchByUrlApi {
}
