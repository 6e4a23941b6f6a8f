/*
 * Checks VastParser.parse against hand-built VAST strings. parse fills the AdInfo passed in and
 * returns null for an inline ad, or the next tag URL for a wrapper. On failure it throws a
 * VastException whose code names the failure. The wrapper test reuses one AdInfo across two parses
 * to show that trackers accumulate.
 */
package com.jalnelin.ad.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.jalnelin.ad.model.AdError;
import com.jalnelin.ad.model.AdInfo;

import org.junit.Test;

public class VastParserTest {

    /**
     * Builds one inline ad with a 30-second duration, one impression, one firstQuartile tracker
     * and one click-through. The caller supplies the Linear attributes, leading space included,
     * and the MediaFile elements.
     */
    private static String vast(String linearAttrs, String mediaFiles) {
        return "<VAST version=\"3.0\"><Ad id=\"a\"><InLine><AdSystem>s</AdSystem>"
                + "<Impression><![CDATA[http://t/imp]]></Impression><Creatives><Creative>"
                + "<Linear" + linearAttrs + "><Duration>00:00:30</Duration>"
                + "<TrackingEvents><Tracking event=\"firstQuartile\">http://t/q1</Tracking></TrackingEvents>"
                + "<VideoClicks><ClickThrough>http://c/page</ClickThrough></VideoClicks>"
                + "<MediaFiles>" + mediaFiles + "</MediaFiles></Linear></Creative></Creatives></InLine></Ad></VAST>";
    }

    /**
     * The spaces inside the CDATA check that the media URL comes back trimmed.
     */
    private static final String MP4 = "<MediaFile type=\"video/mp4\"><![CDATA[ http://m/ad.mp4 ]]></MediaFile>";

    @Test
    public void skipOffsetInSecondsAndInPercent() throws Exception {
        AdInfo ad = new AdInfo();
        // "00:01:05.500" is read as whole seconds, 60 + 5 = 65, with the fraction dropped. Below,
        // "25%" keeps the number 25 and sets the percent flag instead.
        assertNull(VastParser.parse(vast(" skipoffset=\"00:01:05.500\"", MP4), ad));
        assertEquals(65, ad.getSkipOffset());
        assertFalse(ad.isPercentSkip());
        assertEquals("http://m/ad.mp4", ad.getMediaUrl());
        assertEquals(30, ad.getDuration());
        assertEquals("http://c/page", ad.getClickUrl());
        assertEquals("http://t/q1", ad.getTrackingEvents().getFirstQuartile().get(0));

        ad = new AdInfo();
        VastParser.parse(vast(" skipoffset=\"25%\"", MP4), ad);
        assertEquals(25, ad.getSkipOffset());
        assertTrue(ad.isPercentSkip());

        ad = new AdInfo();
        VastParser.parse(vast("", MP4), ad);
        assertEquals(0, ad.getSkipOffset());
    }

    @Test
    public void noMediaFileOrNoAdIsAnError() {
        assertCode(AdError.NO_MEDIA_FILE, vast("", ""));
        // A VAST root with no Ad and a document that is not VAST at all give different codes.
        assertCode(AdError.NO_AD, "<VAST version=\"3.0\"/>");
        assertCode(AdError.XML_ERROR, "<html>not an ad</html>");
    }

    @Test
    public void wrapperTrackersAddUpAndTheImaMarkIsRead() throws Exception {
        AdInfo ad = new AdInfo();
        String wrapper = "<VAST version=\"3.0\"><Ad><Wrapper><Impression>http://t/w</Impression>"
                + "<VASTAdTagURI>http://next/tag</VASTAdTagURI></Wrapper></Ad></VAST>";
        assertEquals("http://next/tag", VastParser.parse(wrapper, ad));
        VastParser.parse(vast("", "<MediaFile type=\"application/vnd.jalnelin-googleima\" apiFramework=\"GoogleIMA\">"
                + "http://ima/tag</MediaFile>"), ad);
        // One impression comes from the wrapper and one from the inline ad, so the shared AdInfo
        // has collected both.
        assertEquals(2, ad.getImpression().size());
        assertEquals("application/vnd.jalnelin-googleima", ad.getMetadata().getMimeType());
        assertEquals("GoogleIMA", ad.getMetadata().getProvider());
    }

    /**
     * Passes only if parse throws VastException with exactly this code; a parse that succeeds
     * fails the test.
     */
    private static void assertCode(int code, String xml) {
        try {
            VastParser.parse(xml, new AdInfo());
            fail("no error for " + xml);
        } catch (VastParser.VastException e) {
            assertEquals(code, e.code);
        }
    }
}
