/*
 * Parses VAST text with the DOM parser and walks only direct children by element name. It takes
 * the first Ad and, within it, its Wrapper if there is one, otherwise its InLine. Error and
 * Impression URLs, tracking events and click trackers are appended on every call, so a wrapper
 * chain gathers them in one AdInfo; only the InLine level sets duration, skip offset,
 * click-through and media file. A Wrapper call ends by returning its VASTAdTagURI, an InLine call
 * by checking the media URL and settling the metadata.
 */
package com.jalnelin.ad.loader;

import com.jalnelin.ad.config.meta.AdMetadata;
import com.jalnelin.ad.model.AdError;
import com.jalnelin.ad.model.AdInfo;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Reads a VAST 3 document into an AdInfo: the first Ad, its InLine linear creative (media file,
 * duration, skipoffset, tracking events, clicks) plus Impression and Error. A Wrapper adds its
 * trackers and hands back its VASTAdTagURI, so that trackers of every level add up in one AdInfo.
 */
public class VastParser {

    /**
     * Checked carrier of an AdError code, so parse and AdRequester.fetch can abort the wrapper
     * loop and still report a VAST code.
     */
    public static class VastException extends Exception {
        public final int code;

        public VastException(int code, String message) {
            super(message);
            this.code = code;
        }

        public AdError toAdError() {
            return new AdError(code, getMessage());
        }
    }

    /**
     * Fills ad from the VAST text. Returns the next tag URL for a Wrapper, or null for an InLine
     * ad, which then has its media URL. Throws 303 when there is no ad, 403 when the linear ad has
     * no media file, 100 for text that isn't VAST.
     */
    public static String parse(String xml, AdInfo ad) throws VastException {
        Element root;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            Document doc = factory.newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes("UTF-8")));
            root = doc.getDocumentElement();
        } catch (Exception e) {
            throw new VastException(AdError.XML_ERROR, "VAST parse error: " + e.getMessage());
        }
        if (root == null || !"VAST".equals(root.getNodeName())) {
            throw new VastException(AdError.XML_ERROR, "not a VAST document");
        }
        Element adNode = child(root, "Ad");
        if (adNode == null) {
            throw new VastException(AdError.NO_AD, "no ad");
        }
        Element wrapper = child(adNode, "Wrapper");
        // An Ad holding both elements is read as a Wrapper.
        Element body = (wrapper != null) ? wrapper : child(adNode, "InLine");
        if (body == null) {
            throw new VastException(AdError.NO_AD, "no InLine or Wrapper");
        }
        ad.getError().addAll(texts(body, "Error"));
        ad.getImpression().addAll(texts(body, "Impression"));

        Element linear = findLinear(body);
        if (linear != null) {
            // Only the first Creative holding a Linear is read; an ad with no linear creative
            // still passes here, and an InLine one then fails on the missing media file.
            readLinear(linear, ad, wrapper == null);
        }
        if (wrapper != null) {
            String next = text(child(wrapper, "VASTAdTagURI"));
            if (next.isEmpty()) {
                throw new VastException(AdError.NO_AD, "wrapper without VASTAdTagURI");
            }
            return next;
        }
        // Within this parser the media URL is set only together with the metadata, so readMetadata
        // starts from a non-null value.
        if (ad.getMediaUrl() == null || ad.getMediaUrl().isEmpty()) {
            throw new VastException(AdError.NO_MEDIA_FILE, "no media file");
        }
        readMetadata(body, ad);
        return null;
    }

    /**
     * MIME type and provider from an Extension of type "AdMetadata" (MimeType, Provider), else the
     * media file's type and apiFramework, else the AdSystem as provider.
     */
    private static void readMetadata(Element body, AdInfo ad) {
        String mime = ad.getMetadata().getMimeType();
        String provider = ad.getMetadata().getProvider();
        Element extensions = child(body, "Extensions");
        if (extensions != null) {
            for (Element extension : children(extensions, "Extension")) {
                // Every AdMetadata extension is applied in order, so with several the last
                // non-empty MimeType and Provider win.
                if (!"AdMetadata".equals(extension.getAttribute("type"))) continue;
                if (!text(child(extension, "MimeType")).isEmpty()) mime = text(child(extension, "MimeType"));
                if (!text(child(extension, "Provider")).isEmpty()) provider = text(child(extension, "Provider"));
            }
        }
        // Provider falls back to AdSystem, but the MIME type has no such fallback.
        if (provider == null || provider.isEmpty()) provider = text(child(body, "AdSystem"));
        ad.setMetadata(new AdMetadata(mime, provider));
    }

    private static Element findLinear(Element body) {
        Element creatives = child(body, "Creatives");
        if (creatives == null) return null;
        for (Element creative : children(creatives, "Creative")) {
            Element linear = child(creative, "Linear");
            if (linear != null) return linear;
        }
        return null;
    }

    /**
     * inline is false for a Wrapper level, which adds its trackers and click trackers and then
     * stops; ClickThrough, duration, skipoffset and media file come only from the InLine.
     */
    private static void readLinear(Element linear, AdInfo ad, boolean inline) {
        Element events = child(linear, "TrackingEvents");
        if (events != null) {
            for (Element tracking : children(events, "Tracking")) {
                String url = text(tracking);
                // Events are keyed by the raw event attribute, which is empty when missing;
                // Tracking elements with no URL are dropped.
                if (!url.isEmpty()) ad.getTrackingEvents().add(tracking.getAttribute("event"), url);
            }
        }
        Element clicks = child(linear, "VideoClicks");
        if (clicks != null) {
            ad.getClickTrackers().addAll(texts(clicks, "ClickTracking"));
            ad.getCustomClickTrackers().addAll(texts(clicks, "CustomClick"));
            String through = text(child(clicks, "ClickThrough"));
            if (inline && !through.isEmpty()) ad.setClickUrl(through);
        }
        if (!inline) return;

        ad.setDuration(Math.max(0, parseTime(text(child(linear, "Duration")))));
        String offset = linear.getAttribute("skipoffset").trim();
        // Example: "25%" stores 25 as a percent and "00:00:05" stores 5 seconds; an unparsable
        // time gives -1, clamped to 0, which reads as not skippable.
        if (offset.endsWith("%")) {
            ad.setSkipOffset(parseInt(offset.substring(0, offset.length() - 1)), true);
        } else if (!offset.isEmpty()) {
            ad.setSkipOffset(Math.max(0, parseTime(offset)), false);
        }
        Element files = child(linear, "MediaFiles");
        if (files != null) {
            // The first MediaFile with a non-empty URL wins; its type and apiFramework, empty when
            // absent, become the metadata.
            for (Element file : children(files, "MediaFile")) {
                String url = text(file);
                if (!url.isEmpty()) {
                    ad.setMediaUrl(url);
                    ad.setMetadata(new AdMetadata(file.getAttribute("type"), file.getAttribute("apiFramework")));
                    break;
                }
            }
        }
    }

    /**
     * "HH:MM:SS" or "HH:MM:SS.mmm" in whole seconds; -1 for anything else.
     */
    static int parseTime(String time) {
        // Example: "00:01:30.750" splits into 0, 1 and 30.75, giving 0 + 60 + 30.75 = 90.75,
        // truncated to 90.
        String[] parts = time.trim().split(":");
        if (parts.length != 3) return -1;
        try {
            return (int) (Integer.parseInt(parts[0]) * 3600 + Integer.parseInt(parts[1]) * 60
                    + Double.parseDouble(parts[2]));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * Fractions are truncated, so "12.9" gives 12, and text that is not a number gives 0.
     */
    private static int parseInt(String value) {
        try {
            return (int) Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static Element child(Element parent, String name) {
        List<Element> list = children(parent, name);
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * Returns only direct element children, in document order, whose node name matches exactly
     * with any prefix included; deeper descendants are not searched.
     */
    private static List<Element> children(Element parent, String name) {
        List<Element> list = new ArrayList<>();
        NodeList nodes = parent.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node node = nodes.item(i);
            if (node instanceof Element && name.equals(node.getNodeName())) list.add((Element) node);
        }
        return list;
    }

    /**
     * Trimmed texts of the matching children, leaving out empty ones.
     */
    private static List<String> texts(Element parent, String name) {
        List<String> list = new ArrayList<>();
        for (Element element : children(parent, name)) {
            String value = text(element);
            if (!value.isEmpty()) list.add(value);
        }
        return list;
    }

    /**
     * A missing element reads as an empty string, so callers test isEmpty instead of null.
     */
    private static String text(Element element) {
        return (element == null) ? "" : element.getTextContent().trim();
    }
}
