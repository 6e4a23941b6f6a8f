/*
 * Reads a message widget's text, link url and footer text from its data object, each defaulting to
 * the empty string when absent. Here the url is a plain string and goes through no type check.
 */
package com.jalnelin.base.v2.model.widget.data.message;

import com.jalnelin.base.v2.model.widget.VtnBaseWidget;

import org.json.JSONObject;

public class VtnMessageWidget extends VtnBaseWidget {

    public VtnMessageWidget(JSONObject widgetObj) {
        super(widgetObj);
    }

    public String getMessage() {
        return getData().optString("message", "");
    }

    public String getUrl() {
        return getData().optString("url", "");
    }

    public String getFooterText() {
        return getData().optString("footer_text", "");
    }

}
