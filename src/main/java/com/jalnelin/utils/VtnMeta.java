/*
 * Collects metadata pairs into the inherited params map, URL-encoding each value as UTF-8 on
 * insertion, and returns the same instance so calls can be chained.
 */
package com.jalnelin.utils;

import sdk.core.util.AppLog;

import com.jalnelin.player.model.KeyValueMap;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public final class VtnMeta extends KeyValueMap {

    private String logTag = VtnMeta.class.getSimpleName();

    private String urlEncode(String value) {
        if (value != null) {
            try {
                return URLEncoder.encode(value, "UTF-8");
            } catch (UnsupportedEncodingException ex) {
                AppLog.error(logTag, ex.getLocalizedMessage());
            }
        }
        // Reached on a null input or an encoding failure, so callers receive null rather than an
        // exception.
        return null;
    }

    public VtnMeta meta(String key, Object value){
        // A null key is skipped without error, and the chain still continues.
        if(key!=null) {
            // String.valueOf turns a null value into the text "null", so the stored entry is
            // "null", not a null.
            params.put(key, urlEncode(String.valueOf(value)));
        }
        return this;
    }

}
