/*
 * Holds URL-encoded parameters that subclasses fill in and hands out a decoded copy.
 */
package com.jalnelin.player.model;

import java.util.HashMap;

/**
 * String parameters (already URL-encoded by VtnMeta.meta) that a player request sends.
 */
public class KeyValueMap {

    protected HashMap<String, String> params = new HashMap<>();

    /** A copy of the parameters, decoded back to their plain values. */
    public HashMap<String, String> toParams() {
        HashMap<String, String> out = new HashMap<>();
        for (java.util.Map.Entry<String, String> e : params.entrySet()) {
            String v = e.getValue();
            try {
                // Null values become empty strings, and "a%20b" and "a+b" both decode to "a b"; a
                // malformed % escape makes decode throw IllegalArgumentException, which this catch
                // does not handle.
                v = v == null ? "" : java.net.URLDecoder.decode(v, "UTF-8");
            } catch (java.io.UnsupportedEncodingException ignored) {
            }
            out.put(e.getKey(), v);
        }
        return out;
    }
}
