/*
 * Only forwards its JSON to VtnBaseNode; the destination comes from the inherited getNavURL, which
 * is "" when the url object is missing or not NavURL.
 */
package com.jalnelin.base.v2.model.node.video;

import com.jalnelin.base.v2.model.node.VtnBaseNode;

import org.json.JSONObject;

/**
 * The card's canShowSubscriptionButton node: {"url":{"type":"NavURL","url":..}}, where its button leads.
 */
public class VtnNodeCanShowSubscriptionButton extends VtnBaseNode {

    public VtnNodeCanShowSubscriptionButton(JSONObject obj) {
        super(obj);
    }
}
