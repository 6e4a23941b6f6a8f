/*
 * Builds the ad tag URL on the calling thread, then on a daemon worker fetches it and hands each
 * response to VastParser. VastParser fills one shared AdInfo and returns the next wrapper URL
 * until an InLine ad ends the chain. Every outcome, an empty tag included, is posted to the main
 * looper, so the listener is called on the main thread and never from inside load. A VastException
 * from fetching or parsing becomes the AdError given to onAdError.
 */
package com.jalnelin.ad.loader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.jalnelin.ad.model.AdError;
import com.jalnelin.ad.model.AdInfo;
import com.jalnelin.ad.model.AdRequest;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import sdk.core.util.CastSupport;

/**
 * The project's own VAST loader. load() fetches the ad tag on a worker thread, follows wrappers
 * (at most MAX_WRAPPERS), parses the VAST and answers its listener on the main thread with the ad
 * or an AdError (no ad, no media file, failed request).
 */
public class AdRequester {

    /**
     * The loop allows fetches at depths 0 to 5; if all six documents are wrappers, depth 6 is
     * reached and the load fails with WRAPPER_LIMIT.
     */
    static final int MAX_WRAPPERS = 5;
    private static final int TIMEOUT_MS = 10000;

    private final Context context;
    private final AdEventListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public AdRequester(Context context, AdEventListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * The tag gets its [CACHEBUSTING], [TIMESTAMP] and [CONTENTID] macros filled, then the
     * request data and params as query parameters.
     */
    public void load(String adTag, AdRequest request, HashMap<String, String> params) {
        if (adTag == null || adTag.trim().isEmpty()) {
            answer(null, new AdError(AdError.UNDEFINED, "no ad tag"));
            return;
        }
        final String url = buildUrl(adTag.trim(), request, params);
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                // One AdInfo collects the trackers of every wrapper level and the final InLine
                // data.
                AdInfo ad = new AdInfo();
                try {
                    String next = url;
                    for (int depth = 0; next != null; depth++) {
                        if (depth > MAX_WRAPPERS) {
                            throw new VastParser.VastException(AdError.WRAPPER_LIMIT, "too many wrappers");
                        }
                        // Any fetch after the first is a wrapper target, so its failure is
                        // reported as a wrapper timeout instead of undefined.
                        next = VastParser.parse(fetch(next, depth > 0), ad);
                    }
                    answer(ad, null);
                } catch (VastParser.VastException e) {
                    answer(null, e.toAdError());
                }
            }
        }, "vtn-ad-request");
        worker.setDaemon(true);
        worker.start();
    }

    private void answer(final AdInfo ad, final AdError error) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (ad != null) listener.onAdLoaded(ad);
                else listener.onAdError(error);
            }
        });
    }

    /**
     * Example: tag "ad?cb=[CACHEBUSTING]", requestData "b=2" and params {c: "d e"} give
     * "ad?cb=T&b=2&c=d+e", with T the current milliseconds; CACHEBUSTING and TIMESTAMP get the
     * same value, and requestData is appended unencoded.
     */
    static String buildUrl(String adTag, AdRequest request, Map<String, String> params) {
        String now = String.valueOf(System.currentTimeMillis());
        String contentId = (request != null && request.contentId != null) ? request.contentId : "";
        String url = fillMacro(fillMacro(fillMacro(adTag, "CACHEBUSTING", now), "TIMESTAMP", now), "CONTENTID", encode(contentId));
        StringBuilder query = new StringBuilder();
        if (request != null && request.requestData != null && !request.requestData.isEmpty()) {
            query.append('&').append(request.requestData);
        }
        appendParams(query, params);
        if (query.length() == 0) return url;
        // Each part was added with a leading '&', which substring(1) drops; the join is '&' when
        // the tag already has a query, else '?'.
        return url + (url.contains("?") ? "&" : "?") + query.substring(1);
    }

    private static void appendParams(StringBuilder query, Map<String, String> params) {
        if (params == null) return;
        // The map's iteration order sets the param order; null keys or values encode as empty
        // text.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            query.append('&').append(encode(entry.getKey())).append('=').append(encode(entry.getValue()));
        }
    }

    private static String fillMacro(String url, String name, String value) {
        // Fills both the bracketed form and its percent-encoded form %5BNAME%5D, so either
        // spelling in a tag is replaced.
        return url.replace("[" + name + "]", value).replace("%5B" + name + "%5D", value);
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (IOException e) {
            return "";
        }
    }

    private static String fetch(String url, boolean wrapped) throws VastParser.VastException {
        try {
            return CastSupport.get(url, TIMEOUT_MS);
        } catch (IOException e) {
            throw new VastParser.VastException(wrapped ? AdError.WRAPPER_TIMEOUT : AdError.UNDEFINED,
                    "ad request failed: " + e.getMessage());
        }
    }
}
