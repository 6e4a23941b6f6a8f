/*
 * Adds no getters; name and value are read by VtnBaseNode's getName and getValue, and are "" when
 * absent.
 */
package com.jalnelin.base.v2.model.node.audio;

import com.jalnelin.base.v2.model.node.VtnBaseNode;

import org.json.JSONObject;

/**
 * One audio preference option: {"name":..,"value":..}.
 */
public class VtnNodeAudio extends VtnBaseNode {

    public VtnNodeAudio(JSONObject obj) {
        super(obj);
    }
}
