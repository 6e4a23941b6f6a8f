/*
 * Immutable pair of a VAST error code and a message, built by AdRequester and
 * VastException.toAdError and printed as "code: message".
 */
package com.jalnelin.ad.model;

/**
 * Why no ad came back, with the VAST error code: 100 XML error, 301 wrapper timeout, 302 wrapper
 * limit, 303 no ad, 403 no usable media file, 900 undefined (e.g. the request failed).
 */
public class AdError {

    /**
     * Codes are plain ints, so the constructor accepts any int, not only these constants.
     */
    public static final int XML_ERROR = 100;
    public static final int WRAPPER_TIMEOUT = 301;
    public static final int WRAPPER_LIMIT = 302;
    public static final int NO_AD = 303;
    public static final int NO_MEDIA_FILE = 403;
    public static final int UNDEFINED = 900;

    private final int code;
    private final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return code + ": " + message;
    }
}
