/*
 * Wraps the "video" object from the widget data as VtnMovieData, substituting an empty JSONObject
 * when "video" is absent or not an object, so a data object is always returned.
 */
package com.jalnelin.base.v2.model.widget.data.movie;

import com.jalnelin.base.v2.model.data.movie.VtnMovieData;
import com.jalnelin.base.v2.model.widget.VtnBaseWidget;

import org.json.JSONObject;

public class VtnMovieDetailsWidget extends VtnBaseWidget {

    public VtnMovieDetailsWidget(JSONObject widgetObj) {
        super(widgetObj);
    }

    public VtnMovieData getVtnMovieDataObj(){
        JSONObject data = getData().optJSONObject("video");

        if(data == null) {
            data = new JSONObject();
        }

        return new VtnMovieData(data);
    }

}
