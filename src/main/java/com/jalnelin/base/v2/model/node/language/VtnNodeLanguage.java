/*
 * Adds no getters of its own; getName and getValue come from VtnBaseNode and give "" for a missing
 * key.
 */
package com.jalnelin.base.v2.model.node.language;

import com.jalnelin.base.v2.model.node.VtnBaseNode;

import org.json.JSONObject;

/**
 * One language option or one of the user's languages: {"name":..,"value":..}.
 */
public class VtnNodeLanguage extends VtnBaseNode {

    public VtnNodeLanguage(JSONObject obj) {
        super(obj);
    }
}
