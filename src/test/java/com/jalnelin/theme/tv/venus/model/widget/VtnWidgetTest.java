/*
 * Checks which card presenter the widget layer picks for each widget type. A widget is built from
 * a JSON object that holds only its type and is passed to
 * VtnWidget.getArrayObjectAdapterForWidget, and the class name of the adapter's presenter is
 * compared. Types that are not listings, and the empty type, must give no adapter at all.
 */
package com.jalnelin.theme.tv.venus.model.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import androidx.leanback.widget.ArrayObjectAdapter;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VtnWidgetTest {

    private static String presenterFor(String type) throws Exception {
        ArrayObjectAdapter adapter = VtnWidget.getArrayObjectAdapterForWidget(RuntimeEnvironment.getApplication(),
                new VtnWidget(new JSONObject().put("type", type)));
        // The presenter is asked for with a null item, so this relies on the adapter choosing its
        // presenter without looking at the item. A null adapter becomes null so that the
        // assertNull checks can see it.
        return adapter == null ? null : adapter.getPresenter(null).getClass().getSimpleName();
    }

    @Test
    public void eachListingTypeGetsItsCardPresenterAndOtherTypesNone() throws Exception {
        assertEquals("VtnMiscCardPresenter", presenterFor("CardHorizontalListing"));
        assertEquals("VtnVideoCardPresenter", presenterFor("VideoHorizontalListing"));
        assertEquals("VtnVideoCardPresenter", presenterFor("VideoGridListing"));
        assertEquals("VtnMovieCardPresenter", presenterFor("MovieHorizontalListing"));
        assertEquals("VtnMovieCardPresenter", presenterFor("MovieGridListing"));
        assertEquals("VtnShowCardPresenter", presenterFor("ShowHorizontalListing"));
        assertEquals("VtnCarouselVideoCardPresenter", presenterFor("VideoCarousel"));
        assertEquals("VtnPlaylistCardPresenter", presenterFor("PlaylistHorizontalListing"));
        assertNull(presenterFor("VideoDetails"));
        assertNull(presenterFor("UserProfile"));
        assertNull(presenterFor(""));
    }
}
