/*
 * Stand-in for the Google IMA SDK (com.google.ads.interactivemedia.v3, ad service), see README and
 * DESIGN.md 5: only the members the app calls.
 */
package com.google.ads.interactivemedia.v3.api;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * requestAds fetches the ad tag (VAST) on a worker thread and takes its first MediaFile; on the
 * main thread it answers with an AdsManager for that media, or with an AdErrorEvent when the tag
 * can't be fetched or has no media file.
 */
public class AdsLoader {

    public interface AdsLoadedListener {
        void onAdsManagerLoaded(AdsManagerLoadedEvent event);
    }

    private static final Pattern MEDIA_FILE = Pattern.compile(
            "<MediaFile[^>]*>\\s*(?:<!\\[CDATA\\[)?\\s*([^<\\]]+?)\\s*(?:\\]\\]>)?\\s*</MediaFile>");

    private final List<AdsLoadedListener> loadedListeners = new ArrayList<>();
    private final List<AdErrorEvent.AdErrorListener> errorListeners = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    AdsLoader() {
    }

    public void addAdErrorListener(AdErrorEvent.AdErrorListener listener) {
        errorListeners.add(listener);
    }

    public void addAdsLoadedListener(AdsLoadedListener listener) {
        loadedListeners.add(listener);
    }

    public void requestAds(final AdsRequest request) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String mediaUrl = null;
                String problem = "no media file in the ad tag";
                try {
                    Matcher matcher = MEDIA_FILE.matcher(fetch(request.getAdTagUrl()));
                    // Only the first MediaFile is taken, by pattern, with &amp; unescaped. The IMA
                    // SDK parses the whole VAST response and follows wrapper tags.
                    if (matcher.find()) mediaUrl = matcher.group(1).replace("&amp;", "&");
                } catch (Exception e) {
                    problem = "ad tag request failed: " + e;
                }
                final String media = mediaUrl;
                final String message = problem;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (media != null) {
                            AdsManager manager = new AdsManager(request.getAdDisplayContainer().getPlayer(), media);
                            for (AdsLoadedListener listener : new ArrayList<>(loadedListeners)) {
                                listener.onAdsManagerLoaded(new AdsManagerLoadedEvent(manager));
                            }
                        } else {
                            // Every failure, a failed fetch included, gets LOAD and
                            // VAST_EMPTY_RESPONSE here. The IMA SDK gives timeouts and other
                            // failures their own codes.
                            AdError error = new AdError(AdError.AdErrorType.LOAD, AdError.AdErrorCode.VAST_EMPTY_RESPONSE, message);
                            for (AdErrorEvent.AdErrorListener listener : new ArrayList<>(errorListeners)) {
                                listener.onAdError(new AdErrorEvent(error));
                            }
                        }
                    }
                });
            }
        }, "ima-ads-loader").start();
    }

    private static String fetch(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new Exception("HTTP " + connection.getResponseCode());
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            in.close();
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
