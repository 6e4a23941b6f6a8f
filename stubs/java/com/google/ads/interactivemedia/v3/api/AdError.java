/*
 * Stand-in for the Google IMA SDK (com.google.ads.interactivemedia.v3, ad service), see README and
 * DESIGN.md 5: only the members the app calls.
 */
package com.google.ads.interactivemedia.v3.api;

/**
 * A plain class here; the IMA SDK's AdError extends Exception.
 */
public class AdError {

    public enum AdErrorType { LOAD, PLAY }

    public enum AdErrorCode { VAST_LOAD_TIMEOUT, VAST_EMPTY_RESPONSE, VAST_MEDIA_LOAD_TIMEOUT, UNKNOWN_ERROR }

    private final AdErrorType type;
    private final AdErrorCode code;
    private final String message;

    public AdError(AdErrorType type, AdErrorCode code, String message) {
        this.type = type;
        this.code = code;
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public AdErrorCode getErrorCode() {
        return code;
    }

    public AdErrorType getErrorType() {
        return type;
    }
}
