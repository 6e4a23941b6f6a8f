/*
 * Holds nothing beyond what VtnCardData keeps from the JSON; the one override tells that base
 * which key holds the title.
 */
package com.jalnelin.base.v2.model.data.epg;

import com.jalnelin.base.v2.model.card.VtnCardData;

import org.json.JSONObject;

/**
 * A card that no presenter draws yet; it keeps its JSON and reads its title from data.title.
 */
public class VtnEpgCardData extends VtnCardData {

    public VtnEpgCardData(JSONObject obj) {
        super(obj);
    }

    @Override
    protected String getTitleKey() {
        return "title";
    }
}
