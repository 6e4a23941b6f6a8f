/*
 * Adds nothing to VtnBaseNode; its target is read with getNavURL, which gives "" unless url.type
 * is NavURL.
 */
package com.jalnelin.base.v2.model.node.video;

import com.jalnelin.base.v2.model.node.VtnBaseNode;

import org.json.JSONObject;

/**
 * The card's canPlayVideo node: {"url":{"type":"NavURL","url":..}}, where its button leads.
 */
public class VtnNodeCanPlayVideo extends VtnBaseNode {

    public VtnNodeCanPlayVideo(JSONObject obj) {
        super(obj);
    }
}
