/*
 * Card data for link cards; all it adds to the shared card base is that the title comes from the
 * "title" key.
 */
package com.jalnelin.base.v2.model.data.link;

import com.jalnelin.base.v2.model.card.VtnCardData;

import org.json.JSONObject;

public class VtnLinkCardData extends VtnCardData {

    public VtnLinkCardData(JSONObject data) {
        super(data);
    }

    @Override
    protected String getTitleKey() {
        return "title";
    }
}
