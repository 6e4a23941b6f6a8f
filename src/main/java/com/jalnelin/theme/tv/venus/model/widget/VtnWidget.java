/*
 * Wraps a widget's JSON in the shared base widget and picks, from the widget's type string, which
 * card presenter lays out its row. Grid and horizontal listings of the same content share one
 * presenter.
 */
package com.jalnelin.theme.tv.venus.model.widget;

import android.content.Context;
import androidx.leanback.widget.ArrayObjectAdapter;

import com.jalnelin.base.v2.model.widget.VtnBaseWidget;
import com.jalnelin.theme.tv.venus.model.carousel.card.VtnCarouselVideoCardPresenter;
import com.jalnelin.theme.tv.venus.model.misc.card.VtnMiscCardPresenter;
import com.jalnelin.theme.tv.venus.model.movie.card.VtnMovieCardPresenter;
import com.jalnelin.theme.tv.venus.model.playlist.card.VtnPlaylistCardPresenter;
import com.jalnelin.theme.tv.venus.model.show.card.VtnShowCardPresenter;
import com.jalnelin.theme.tv.venus.model.video.card.VtnVideoCardPresenter;

import org.json.JSONObject;

public class VtnWidget extends VtnBaseWidget {

  public VtnWidget(JSONObject jsonObj) {
    super(jsonObj);
  }

  /**
   * Every widget of this class shows its row header title.
   */
  public boolean showHeaderTitle() {
    return true;
  }

  /**
   * Builds a new, empty adapter on every call.
   */
  public static ArrayObjectAdapter getArrayObjectAdapterForWidget(Context context, VtnWidget widget) {
    ArrayObjectAdapter listRowAdapter;

    // Matching is exact and case-sensitive on the type string.
    switch (widget.getType()) {
      case "CardHorizontalListing":
        listRowAdapter = new ArrayObjectAdapter(new VtnMiscCardPresenter(context));
        break;
      case "VideoHorizontalListing":
      case "VideoGridListing":
        listRowAdapter = new ArrayObjectAdapter(new VtnVideoCardPresenter(context));
        break;
      case "MovieHorizontalListing":
      case "MovieGridListing":
        listRowAdapter = new ArrayObjectAdapter(new VtnMovieCardPresenter(context));
        break;
      case "ShowHorizontalListing":
        listRowAdapter = new ArrayObjectAdapter(new VtnShowCardPresenter(context));
        break;
      case "VideoCarousel":
        listRowAdapter = new ArrayObjectAdapter(new VtnCarouselVideoCardPresenter(context));
        break;
      case "PlaylistHorizontalListing":
        listRowAdapter = new ArrayObjectAdapter(new VtnPlaylistCardPresenter(context));
        break;
      // Unknown types yield null instead of an adapter, so callers must check for null before
      // building a row.
      default:
        listRowAdapter = null;
        break;
    }
    return listRowAdapter;
  }
}
