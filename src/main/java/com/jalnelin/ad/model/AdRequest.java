package com.jalnelin.ad.model;

import java.util.HashMap;

/**
 * Extra data of one ad request: requestData goes to the ad tag URL as query parameters (the
 * content's targeting params), contentId fills the tag's [CONTENTID] macro.
 */
public class AdRequest {

    public HashMap<String, String> requestData;

    public long contentId;
}
