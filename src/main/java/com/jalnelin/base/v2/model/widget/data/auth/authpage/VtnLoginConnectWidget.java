/*
 * Reads login-connect fields from the widget data: a display code and text, a connect url and a
 * status url. The status url is returned only when the "status_url" object has type "DataURL"; in
 * every other case the result is the empty string.
 */
package com.jalnelin.base.v2.model.widget.data.auth.authpage;

import com.jalnelin.base.v2.model.widget.VtnBaseWidget;

import org.json.JSONObject;

public class VtnLoginConnectWidget extends VtnBaseWidget {

    public VtnLoginConnectWidget(JSONObject widgetObj) {
        super(widgetObj);
    }

    public String getDisplayCode() {
        return getData().optString("display_code", "");
    }

    public String getDisplayText() {
        return getData().optString("display_text", "");
    }

    public String getConnectUrl() {
        return getData().optString("connect_url", "");
    }

    /**
     * Falls back to an empty object so that getUrlType and getStatusUrl can read it without null
     * checks.
     */
    private JSONObject getUrlObj() {
        JSONObject urlObj=null;

        urlObj = getData().optJSONObject("status_url");
        if(urlObj == null) {
            urlObj = new JSONObject();
        }

        return urlObj;
    }

    private String getUrlType() {
        return getUrlObj().optString("type", "");
    }

    public String getStatusUrl() {
        return "DataURL".equals(getUrlType())?getUrlObj().optString("url", ""):"";
    }

}
