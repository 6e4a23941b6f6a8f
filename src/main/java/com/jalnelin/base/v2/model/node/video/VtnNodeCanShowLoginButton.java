/*
 * Adds no members; callers read the target through the inherited getNavURL, which yields "" when
 * the node or its NavURL is absent.
 */
package com.jalnelin.base.v2.model.node.video;

import com.jalnelin.base.v2.model.node.VtnBaseNode;

import org.json.JSONObject;

/**
 * The card's canShowLoginButton node: {"url":{"type":"NavURL","url":..}}, where its button leads.
 */
public class VtnNodeCanShowLoginButton extends VtnBaseNode {

    public VtnNodeCanShowLoginButton(JSONObject obj) {
        super(obj);
    }
}
