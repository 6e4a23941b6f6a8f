/*
 * Runs a poll loop on a main-thread Handler. poll builds the URLs on the main thread, fetches them
 * in order on a new background thread and posts each parsed state back to deliver. deliver keeps
 * the break timer, and endBreak ends a break when that timer fires; both tell the listener only
 * while running. Sources and the listener are set before start, and running gates every step, so
 * after stop() pending posts and in-flight fetches reach no one.
 */
package com.jalnelin.player.live.adbreak;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import sdk.core.util.CastSupport;

/**
 * Polls the ad source's break endpoint every interval and reports each answer on the main thread.
 * A source that is a URL is polled; a number sets the poll interval in seconds; any other source
 * (a break key) goes along as the break_key parameter. The answer is {"break":bool,"break_id":..,"ads":[tag..],"remaining":seconds}. A failed
 * poll reports nothing and is tried again at the next interval. A break ends when its remaining
 * seconds have passed, or when an answer says no break is on.
 */
public class AdBreakDetector {

    public static final int DEFAULT_INTERVAL_SECONDS = 10;
    private static final int TIMEOUT_MS = 10000;

    private final Context context;
    /**
     * Only endpoints produce requests; keys and the chunk index only add query parameters, so with
     * no endpoint nothing is fetched.
     */
    private final List<String> endpoints = new ArrayList<>();
    private final List<String> keys = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AdBreakListener listener;
    private int intervalSeconds = DEFAULT_INTERVAL_SECONDS;
    /**
     * Checked by poll, deliver and endBreak, so work posted before stop() does nothing afterwards.
     */
    private volatile boolean running = false;

    private final Runnable poll = new Runnable() {
        @Override
        public void run() {
            if (!running) return;
            // Built here on the main thread, so the background thread never reads the source lists
            // or the chunk index.
            final List<String> urls = pollUrls();
            // A new thread per poll; its URLs are fetched one after another, and each answer is
            // posted as soon as it arrives.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    for (String url : urls) {
                        final AdBreakState state = fetch(url);
                        if (state != null) {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    deliver(state);
                                }
                            });
                        }
                    }
                }
            }, "vtn-ad-break").start();
            // Rescheduled at once, not after the fetches end, so a slow round can overlap the next
            // one.
            mainHandler.postDelayed(this, intervalSeconds * 1000L);
        }
    };

    /** Ends the running break once its remaining seconds have passed on the player's clock. */
    private final Runnable endBreak = new Runnable() {
        @Override
        public void run() {
            // Remembering the ended id lets deliver drop later answers that still report this
            // break.
            endedBreakId = activeBreakId;
            activeBreakId = null;
            if (running && listener != null) listener.onAdBreak(new AdBreakState(false, null));
        }
    };
    private String activeBreakId;
    /**
     * Id of the break whose timer last fired; it is kept until another break ends, even across
     * answers that report no break.
     */
    private String endedBreakId;

    public AdBreakDetector(Context context) {
        this.context = context;
    }

    public void addSource(String source) {
        if (source == null || source.trim().isEmpty()) return;
        source = source.trim();
        if (source.startsWith("http://") || source.startsWith("https://")) {
            endpoints.add(source);
        } else if (source.matches("\\d+")) {
            // A digit string too large for an int makes parseInt throw NumberFormatException out
            // of addSource; "0" matches the pattern, but setInterval ignores it.
            setInterval(Integer.parseInt(source));
        } else {
            keys.add(source);
        }
    }

    public void setListener(AdBreakListener listener) {
        this.listener = listener;
    }

    public void setInterval(int seconds) {
        // Zero or negative values keep the current interval.
        if (seconds > 0) intervalSeconds = seconds;
    }

    /**
     * Polls at once, then every interval, until stop().
     */
    public void start() {
        // A repeated start() is ignored, so only one poll loop runs.
        if (running) return;
        running = true;
        mainHandler.post(poll);
    }

    public void stop() {
        running = false;
        // Removing both runnables cancels the next poll and any pending break end; fetches already
        // under way finish, but deliver drops their answers.
        mainHandler.removeCallbacks(poll);
        mainHandler.removeCallbacks(endBreak);
    }

    /**
     * A break lasts the seconds left that its first answer gives, counted here: later answers for
     * the same break neither stretch it nor start it again once it has ended.
     */
    private void deliver(AdBreakState state) {
        if (!running || listener == null) return;
        if (state.isBreakActive()) {
            AdBreak adBreak = state.getAdBreak();
            // Example: break b1 with 30 remaining starts a 30 s timer. Polls at 10 s and 20 s that
            // repeat b1 neither restart nor move the timer. Once it fires at 30 s, a poll that
            // still reports b1 is dropped.
            if (adBreak.id.equals(endedBreakId)) return;
            if (!adBreak.id.equals(activeBreakId)) {
                activeBreakId = adBreak.id;
                mainHandler.removeCallbacks(endBreak);
                // A new id cancels the previous break's timer first; a remaining value of 0 or
                // less posts no timer, so that break lasts until an answer says no break is on.
                if (adBreak.remainingSeconds > 0) mainHandler.postDelayed(endBreak, adBreak.remainingSeconds * 1000L);
            }
        } else {
            // An answer with no break ends the current break at once and cancels its timer;
            // endedBreakId is left as it was.
            activeBreakId = null;
            mainHandler.removeCallbacks(endBreak);
        }
        // The listener hears every accepted answer, including repeats of the running break.
        listener.onAdBreak(state);
    }

    private List<String> pollUrls() {
        StringBuilder query = new StringBuilder();
        try {
            // Form encoding turns "a b" into "a+b", and each key adds its own break_key parameter;
            // UTF-8 is always supported, so the catch is not reached.
            for (String key : keys) query.append("&break_key=").append(URLEncoder.encode(key, "UTF-8"));
        } catch (IOException ignored) {
        }
        // The chunk parameter is left out until the player has published an index, since the
        // default is -1.
        if (AdBreakState.getChunkIndex() >= 0) query.append("&chunk=").append(AdBreakState.getChunkIndex());
        List<String> urls = new ArrayList<>();
        for (String endpoint : endpoints) {
            // substring(1) drops the leading &. Endpoint /b with key k and chunk 7 gives
            // /b?break_key=k&chunk=7, or /b?x=1&break_key=k&chunk=7 when the endpoint already has
            // a query.
            urls.add(query.length() == 0 ? endpoint
                    : endpoint + (endpoint.contains("?") ? "&" : "?") + query.substring(1));
        }
        return urls;
    }

    static AdBreakState parse(String body) throws Exception {
        JSONObject reply = new JSONObject(body);
        // A missing or false "break" means no break, and the other fields are then ignored.
        if (!reply.optBoolean("break")) return new AdBreakState(false, null);
        // Missing fields default to an empty id and 0 remaining seconds; a missing ads array
        // leaves the tag list empty.
        AdBreak adBreak = new AdBreak(reply.optString("break_id"), reply.optInt("remaining"));
        JSONArray ads = reply.optJSONArray("ads");
        for (int i = 0; ads != null && i < ads.length(); i++) adBreak.adTags.add(ads.getString(i));
        return new AdBreakState(true, adBreak);
    }

    private static AdBreakState fetch(String url) {
        try {
            // Any failure, from the request or from parsing, becomes null, so that answer is
            // skipped and the next poll tries again.
            return parse(CastSupport.get(url, TIMEOUT_MS));
        } catch (Exception e) {
            return null;
        }
    }
}
