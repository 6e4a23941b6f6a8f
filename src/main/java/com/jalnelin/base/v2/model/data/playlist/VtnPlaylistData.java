/*
 * Adds no members to VtnVideoData: the constructor only forwards the JSON, so every getter is the
 * video one.
 */
package com.jalnelin.base.v2.model.data.playlist;

import com.jalnelin.base.v2.model.data.video.VtnVideoData;

import org.json.JSONObject;

/**
 * A playlist card. It carries the video keys and is drawn and routed like a video card.
 */
public class VtnPlaylistData extends VtnVideoData {

    public VtnPlaylistData(JSONObject obj) {
        super(obj);
    }
}
