/*
 * Empty interface with no methods, implemented by the ad player view.
 */
package com.jalnelin.ad;

public interface VtnAdApi {
}
