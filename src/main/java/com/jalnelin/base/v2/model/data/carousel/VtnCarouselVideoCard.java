/*
 * Carousel form of the video card: it points the parent's title, thumbnail and url lookups at the
 * video_-prefixed keys and reads the live flag from the meta object.
 */
package com.jalnelin.base.v2.model.data.carousel;

import com.jalnelin.base.v2.model.data.video.VtnVideoData;

import org.json.JSONObject;

public class VtnCarouselVideoCard extends VtnVideoData {
   public VtnCarouselVideoCard(JSONObject obj) {
     super(obj);
   }

  @Override
  protected String getTitleKey() {
     return "video_name";
  }

  @Override
  protected String getThumbKey() {
     return "video_thumbnails";
  }

  @Override
  protected String getUrlKey() {
     return "video_url";
  }

  /**
   * Reads the boolean meta.isLiveYN; true for a live video.
   */
    @Override
    public boolean isLiveYN() {
        // A missing meta object or a missing key both give false.
        return getMeta().optBoolean("isLiveYN", false);
    }

}
