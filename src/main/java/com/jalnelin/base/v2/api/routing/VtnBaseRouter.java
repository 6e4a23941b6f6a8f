/*
 * Wraps the routing JSON and reads everything from response.data. A missing JSON, response or data
 * is treated as an empty object, so the getters return null instead of throwing.
 */
package com.jalnelin.base.v2.api.routing;

import org.json.JSONObject;

/**
 * A routing reply: the name of the screen to open and the URL of that screen's page data. The whole
 * reply travels to the screen as a string under the route key.
 */
public class VtnBaseRouter {

    private final JSONObject mRouteJson;

    public VtnBaseRouter(JSONObject routeJson) {
        mRouteJson = (routeJson == null) ? new JSONObject() : routeJson;
    }

    public static String getRouteKey() {
        return "vtn_route_data";
    }

    private JSONObject getData() {
        JSONObject response = mRouteJson.optJSONObject("response");
        JSONObject data = (response == null) ? null : response.optJSONObject("data");
        return (data == null) ? new JSONObject() : data;
    }

    /**
     * Null when the route names no screen.
     */
    public String getIntentName() {
        String intent = getData().optString("intent", "");
        return intent.isEmpty() ? null : intent;
    }

    /**
     * The page data URL, or null when the route gives no DataURL.
     */
    public String getApiUrl() {
        // Example: {"api_url":{"type":"DataURL","url":"p"}} gives "p"; any other type, or an empty
        // url, gives null.
        JSONObject apiUrl = getData().optJSONObject("api_url");
        if (apiUrl == null || !"DataURL".equals(apiUrl.optString("type"))) {
            return null;
        }
        String url = apiUrl.optString("url", "");
        return url.isEmpty() ? null : url;
    }

    protected String getRouteData() {
        // A null reply given to the constructor comes out here as "{}".
        return mRouteJson.toString();
    }
}
