/*
 * Forwards the JSON to VtnCardData as is and differs from the base only in the title key it
 * returns.
 */
package com.jalnelin.base.v2.model.data.message;

import com.jalnelin.base.v2.model.card.VtnCardData;

import org.json.JSONObject;

/**
 * A card that no presenter draws yet; it keeps its JSON and reads its title from data.title.
 */
public class VtnMessageCardData extends VtnCardData {

    public VtnMessageCardData(JSONObject obj) {
        super(obj);
    }

    @Override
    protected String getTitleKey() {
        return "title";
    }
}
