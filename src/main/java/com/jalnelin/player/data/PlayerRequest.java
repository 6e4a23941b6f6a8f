/*
 * Sends one POST per instance through the shared Volley queue and turns the reply into a
 * MediaItem. The constructor merges the parameters and enqueues the request. Volley then calls
 * onReply or the error listener, and each path ends in exactly one listener call: onPlaylistLoaded
 * with a prepared item, or onPlaylistError through fail.
 */
package com.jalnelin.player.data;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.jalnelin.base.v2.api.params.VtnDefaultApiParams;
import com.jalnelin.lib.volley.VtnVolley;
import com.jalnelin.player.R;
import com.jalnelin.player.config.MediaConfigParser;
import com.jalnelin.player.model.MediaItem;
import com.jalnelin.utils.VtnMeta;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import sdk.core.util.AppLog;
import sdk.core.util.ErrorCode;
import sdk.core.util.ErrorType;

/**
 * Fetches the media config of one video: POSTs "key", the default API params and the meta params
 * to the player API URL
 * (string vtn_player_api_url), parses the reply with MediaConfigParser and answers the listener on
 * the main thread. The request is sent from the constructor.
 */
public class PlayerRequest {

    private final PlayerRequestListener listener;

    public PlayerRequest(Context context, String key, VtnMeta meta, PlayerRequestListener listener) {
        this.listener = listener;
        // Merge order sets precedence: meta params overwrite default API params of the same name,
        // and "key" is put last so it always wins; a null key is sent as an empty string.
        final HashMap<String, String> params = new VtnDefaultApiParams(context).addDefaultApiParams(new HashMap<String, String>());
        if (meta != null) params.putAll(meta.toParams());
        params.put("key", key == null ? "" : key);
        String url = context.getString(R.string.vtn_player_api_url);
        StringRequest request = new StringRequest(com.android.volley.Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        onReply(response);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        fail("player config request failed: " + error);
                    }
                }) {
            // Volley reads the form body from this captured map when it sends the request.
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        };
        // No HTTP caching, so every request reaches the server.
        request.setShouldCache(false);
        // A 10 s timeout, zero retries and a backoff multiplier of 1 mean a single attempt, after
        // which the error listener runs.
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1f));
        VtnVolley.getInstance(context).getRequestQueue().add(request);
    }

    /** A reply is the media config, or an object whose "response" holds it. */
    static MediaItem parse(String reply) throws org.json.JSONException {
        JSONObject root = new JSONObject(reply);
        // optJSONObject returns null when "response" is absent or not an object, and the root is
        // then parsed directly.
        JSONObject config = root.optJSONObject("response");
        MediaItem item = (MediaItem) new MediaConfigParser(config != null ? config : root).parse();
        // A config with a null or empty stream URL gives null and is not prepared; onReply reports
        // it as an error.
        if (item.getStreamUrl() == null || item.getStreamUrl().isEmpty()) return null;
        item.prepare();
        return item;
    }

    private void onReply(String reply) {
        MediaItem item;
        try {
            // Catches JSON errors and anything the parser or the MediaItem cast throws, turning
            // them into an error callback.
            item = parse(reply);
        } catch (Exception e) {
            fail("player config unreadable: " + e);
            return;
        }
        if (item == null) {
            fail("player config has no media URL");
            return;
        }
        listener.onPlaylistLoaded(item);
    }

    private void fail(String message) {
        AppLog.error("PlayerRequest", message);
        // Every failure, whether network, parse or missing URL, uses error type EC_900; only the
        // message tells them apart.
        ErrorCode error = ErrorCode.of(ErrorType.EC_900);
        error.setMessage(message);
        listener.onPlaylistError(error);
    }
}
