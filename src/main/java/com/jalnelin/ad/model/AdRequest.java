/*
 * Null requestData adds nothing; null contentId fills the macro with empty text.
 */
package com.jalnelin.ad.model;

/**
 * Extra data of one ad request. requestData is a query string added to the ad tag URL; contentId
 * fills the [CONTENTID] macro of the tag.
 */
public class AdRequest {

    public String requestData;

    public String contentId;
}
