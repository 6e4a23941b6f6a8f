/*
 * Wraps one ErrorType with a message that starts as the type's text and can be replaced on each
 * instance. of maps null to EC_900, and toString joins the code and message, for example "401:
 * File not found".
 */
package sdk.core.util;

/**
 * An error of one type with its own message; of() gives a new object each time, so callers may set
 * the message.
 */
public final class ErrorCode {

    private final ErrorType type;
    private String message;

    private ErrorCode(ErrorType type) {
        this.type = type;
        this.message = type.text;
    }

    public static ErrorCode of(ErrorType type) {
        return new ErrorCode(type == null ? ErrorType.EC_900 : type);
    }

    public ErrorType getType() { return type; }

    public int getCode() { return type.code; }

    public String getMessage() { return message; }

    public void setMessage(String message) { this.message = message; }

    @Override
    public String toString() {
        return type.code + ": " + message;
    }
}
