/*
 * Checks the mapping in VtnCardData.getCardDataObj from a card JSON's type string to the class of
 * the object it builds, compared by simple class name. Also checks the class relations that let
 * load-more and playlist cards pass as the cards of the row they sit in.
 */
package com.jalnelin.base.v2.model.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.jalnelin.base.v2.model.data.carousel.VtnCarouselVideoCard;
import com.jalnelin.base.v2.model.data.movie.VtnMovieData;
import com.jalnelin.base.v2.model.data.video.VtnVideoData;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VtnCardDataTest {

    /**
     * Every card gets the same data, video_name V and title T, so the title assertions show which
     * field each class reads.
     */
    private static Object card(String type) throws Exception {
        return VtnCardData.getCardDataObj(new JSONObject().put("type", type)
                .put("data", new JSONObject().put("video_name", "V").put("title", "T")));
    }

    private static String classOf(String type) throws Exception {
        Object card = card(type);
        return card == null ? null : card.getClass().getSimpleName();
    }

    @Test
    public void eachCardTypeMakesItsClass() throws Exception {
        String[][] map = {{"Card", "VtnMiscCardData"}, {"MovieCard", "VtnMovieData"},
                {"LoadMoreMovieCard", "VtnLoadMoreMovieData"}, {"VideoCard", "VtnVideoData"},
                {"LoadMoreVideoCard", "VtnLoadMoreVideoData"}, {"Link", "VtnLinkCardData"},
                {"LiveVideoDetailsCard", "VtnLiveVideoDetailsCardData"}, {"Title", "VtnTitleCardData"},
                {"EpgCard", "VtnEpgCardData"}, {"PlaylistCard", "VtnPlaylistData"},
                {"CatchupVideoCard", "VtnCatchupVideoCardData"}, {"CatchupRadioCard", "VtnCatchupRadioCardData"},
                {"ChannelCard", "VtnChannelCardData"}, {"ShowCard", "VtnShowCardData"},
                {"CarouselVideoCard", "VtnCarouselVideoCard"}, {"MessageCard", "VtnMessageCardData"},
                {"MessageDetailsCard", "VtnMessageDetailsCardData"}};
        for (String[] m : map) {
            // The type string is the failure message, so a mismatch names the type that broke.
            assertEquals(m[0], m[1], classOf(m[0]));
        }
        // Type matching is case-sensitive: lower-case videocard builds nothing, and neither does a
        // JSON without a type.
        assertNull(classOf("videocard"));
        assertNull(VtnCardData.getCardDataObj(new JSONObject()));
    }

    @Test
    public void loadMoreAndPlaylistCardsAreDrawnAndRoutedAsTheirListsCards() throws Exception {
        // The movie/video presenters cast every card of their row; the carousel's too.
        assertTrue(card("LoadMoreMovieCard") instanceof VtnMovieData);
        assertTrue(card("LoadMoreVideoCard") instanceof VtnCarouselVideoCard);
        assertTrue(card("PlaylistCard") instanceof VtnVideoData);
        // A playlist card is a VtnVideoData, so its title comes from video_name (V), while the
        // Title card reads title (T).
        assertEquals("V", ((VtnVideoData) card("PlaylistCard")).getTitle());
        assertEquals("T", ((VtnCardData) card("Title")).getTitle());
    }
}
