/*
 * Wraps the "video" object from the widget data as VtnVideoData, substituting an empty JSONObject
 * when "video" is absent or not an object, so a data object is always returned.
 */
package com.jalnelin.base.v2.model.widget.data.video;

import com.jalnelin.base.v2.model.data.video.VtnVideoData;
import com.jalnelin.base.v2.model.widget.VtnBaseWidget;

import org.json.JSONObject;

public class VtnVideoDetailsWidget extends VtnBaseWidget{

    public VtnVideoDetailsWidget(JSONObject widgetObj) {
        super(widgetObj);
    }

    public VtnVideoData getVtnVideoDataObj(){
        JSONObject data = getData().optJSONObject("video");

        if(data == null) {
            data = new JSONObject();
        }

        return new VtnVideoData(data);
    }

}
