/*
 * Turns one card JSON object into its model class, chosen by the object's "type" string. The
 * declared return type is Object, so callers must check instanceof to learn what they received. A
 * null input, or a type that no case lists, gives null. An unlisted type is also logged.
 */
package com.jalnelin.base.v2.model.card;

import com.jalnelin.base.v2.model.data.carousel.VtnCarouselVideoCard;
import com.jalnelin.base.v2.model.data.catchup.VtnCatchupRadioCardData;
import com.jalnelin.base.v2.model.data.catchup.VtnCatchupVideoCardData;
import com.jalnelin.base.v2.model.data.channel.VtnChannelCardData;
import com.jalnelin.base.v2.model.data.epg.VtnEpgCardData;
import com.jalnelin.base.v2.model.data.link.VtnLinkCardData;
import com.jalnelin.base.v2.model.data.message.VtnMessageCardData;
import com.jalnelin.base.v2.model.data.message.VtnMessageDetailsCardData;
import com.jalnelin.base.v2.model.data.misc.VtnMiscCardData;
import com.jalnelin.base.v2.model.data.movie.VtnLoadMoreMovieData;
import com.jalnelin.base.v2.model.data.movie.VtnMovieData;
import com.jalnelin.base.v2.model.data.playlist.VtnPlaylistData;
import com.jalnelin.base.v2.model.data.show.VtnShowCardData;
import com.jalnelin.base.v2.model.data.title.VtnTitleCardData;
import com.jalnelin.base.v2.model.data.video.VtnLiveVideoDetailsCardData;
import com.jalnelin.base.v2.model.data.video.VtnLoadMoreVideoData;
import com.jalnelin.base.v2.model.data.video.VtnVideoData;
import com.jalnelin.lib.VtnLog;

import org.json.JSONObject;

/**
 * The abstract layer only adds the static factory; subclasses inherit all field access from
 * VtnBaseCardData.
 */
public abstract class VtnCardData extends VtnBaseCardData {
   public VtnCardData (JSONObject obj) {
      super(obj);
   }

    /**
     * Each call builds a new model around the same JSONObject.
     */
    public static Object getCardDataObj(JSONObject obj) {
        Object objData = null;
        if(obj == null) {
            return objData;
        }

        // A missing "type" key yields "", which falls through to default and returns null.
        String cardType = obj.optString("type", "");
        if(cardType == null) return objData;

        // String switch matching is exact and case-sensitive, so "moviecard" is treated as
        // unsupported.
        switch (cardType) {
            case "Card":
                objData = new VtnMiscCardData(obj);
                break;
            case "MovieCard":
                objData = new VtnMovieData(obj);
                break;
            case "LoadMoreMovieCard":
                objData = new VtnLoadMoreMovieData(obj);
                break;
            case "VideoCard":
                objData = new VtnVideoData(obj);
                break;
            case "LoadMoreVideoCard":
                objData = new VtnLoadMoreVideoData(obj);
                break;
            case "Link":
                objData = new VtnLinkCardData(obj);
                break;
            case "LiveVideoDetailsCard":
                objData = new VtnLiveVideoDetailsCardData(obj);
                break;

            case "Title":
                objData = new VtnTitleCardData(obj);
                break;
            case "EpgCard":
                objData = new VtnEpgCardData(obj);
                break;
            case "PlaylistCard":
                objData = new VtnPlaylistData(obj);
                break;
            case "CatchupVideoCard":
                objData = new VtnCatchupVideoCardData(obj);
                break;
            case "CatchupRadioCard":
                objData = new VtnCatchupRadioCardData(obj);
                break;
            case "ChannelCard":
                objData = new VtnChannelCardData(obj);
                break;
            case "ShowCard":
                objData = new VtnShowCardData(obj);
                break;
            case "CarouselVideoCard":
                // VtnCarouselVideoCard extends VtnVideoData, so a caller testing instanceof
                // VtnVideoData first will also match carousel cards. Put the carousel check before
                // the plain video check.
                objData = new VtnCarouselVideoCard(obj);
                break;
            case "MessageCard":
                objData = new VtnMessageCardData(obj);
                break;
            case "MessageDetailsCard":
                objData = new VtnMessageDetailsCardData(obj);
                break;
            default:
                // Nothing is thrown for an unknown type; the caller gets null and has to skip the
                // card.
                VtnLog.trace("UNSUPPORTED CARD: " + cardType);
                break;
        }
        return objData;
    }

}
