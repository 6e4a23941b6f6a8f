/*
 * A bare VtnBaseNode subclass: getNavURL gives the destination, or "" when there is no url object
 * or its type differs from NavURL.
 */
package com.jalnelin.base.v2.model.node.video;

import com.jalnelin.base.v2.model.node.VtnBaseNode;

import org.json.JSONObject;

/**
 * The card's canShowUpgradeButton node: {"url":{"type":"NavURL","url":..}}, where its button leads.
 */
public class VtnNodeCanShowUpgradeButton extends VtnBaseNode {

    public VtnNodeCanShowUpgradeButton(JSONObject obj) {
        super(obj);
    }
}
