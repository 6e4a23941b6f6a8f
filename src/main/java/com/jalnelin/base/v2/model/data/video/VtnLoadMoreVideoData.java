/*
 * Adds nothing to VtnCarouselVideoCard; the constructor only forwards the JSON, so a type check
 * for the carousel card class also accepts this tile.
 */
package com.jalnelin.base.v2.model.data.video;

import com.jalnelin.base.v2.model.data.carousel.VtnCarouselVideoCard;

import org.json.JSONObject;

/**
 * The "load more" tile at the end of a video row. A VtnVideoData through VtnCarouselVideoCard
 * (same keys), so that the carousel presenter can bind it as well.
 */
public class VtnLoadMoreVideoData extends VtnCarouselVideoCard {

    public VtnLoadMoreVideoData(JSONObject obj) {
        super(obj);
    }
}
