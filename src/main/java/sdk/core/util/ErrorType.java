/*
 * A fixed table of numeric codes with default texts; ErrorCode takes text as its starting message
 * and uses code for getCode and toString.
 */
package sdk.core.util;

/**
 * Error numbers of the player, after the VAST error codes that the tracking pings report.
 */
public enum ErrorType {
    EC_100(100, "XML parsing error"),
    EC_301(301, "Wrapper timeout"),
    EC_303(303, "No ads after wrapper"),
    EC_400(400, "Linear ad error"),
    EC_401(401, "File not found"),
    EC_402(402, "Media timeout"),
    EC_405(405, "Media cannot be played"),
    EC_900(900, "Undefined error");

    public final int code;
    public final String text;

    ErrorType(int code, String text) {
        this.code = code;
        this.text = text;
    }
}
