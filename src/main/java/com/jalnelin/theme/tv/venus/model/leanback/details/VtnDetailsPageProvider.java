/*
 * Supplies the JSON response that backs a details page.
 */
package com.jalnelin.theme.tv.venus.model.leanback.details;

import org.json.JSONObject;

public interface VtnDetailsPageProvider {

    abstract JSONObject getDetailPageResponse();
}
