/*
 * Funnels every logging alias into one private write method, which calls Log.println with a level
 * chosen per alias. verbose and trace log at VERBOSE; debug, d, logDebug and log at DEBUG; info,
 * logInfo, event, notice and logNotice at INFO; logWarning at WARN; and error, e and logError at
 * ERROR. Every one-argument alias passes a null tag, so it logs under the default tag.
 */
package sdk.core.util;

import android.util.Log;

/**
 * The player SDK's logger. The tree calls it under several method names (and, before, several
 * package names); every name writes one line to the Android log under the tag "VTN" or the given tag.
 */
public final class AppLog {

    private static final String TAG = "VTN";

    /**
     * The private constructor leaves only the static methods in use.
     */
    private AppLog() {}

    private static void write(int level, String tag, String msg) {
        // A null tag falls back to TAG. String.valueOf turns a null message into the text "null",
        // so Log.println never receives a null message.
        Log.println(level, tag == null ? TAG : tag, String.valueOf(msg));
    }

    public static void verbose(String msg) { write(Log.VERBOSE, null, msg); }
    public static void verbose(String tag, String msg) { write(Log.VERBOSE, tag, msg); }
    public static void trace(String msg) { write(Log.VERBOSE, null, msg); }
    public static void debug(String msg) { write(Log.DEBUG, null, msg); }
    public static void debug(String tag, String msg) { write(Log.DEBUG, tag, msg); }
    public static void d(String msg) { write(Log.DEBUG, null, msg); }
    public static void logDebug(String msg) { write(Log.DEBUG, null, msg); }
    public static void log(String msg) { write(Log.DEBUG, null, msg); }
    public static void log(String tag, String msg) { write(Log.DEBUG, tag, msg); }
    public static void info(String msg) { write(Log.INFO, null, msg); }
    public static void info(String tag, String msg) { write(Log.INFO, tag, msg); }
    public static void logInfo(String tag, String msg) { write(Log.INFO, tag, msg); }
    public static void event(String tag, String msg) { write(Log.INFO, tag, msg); }
    public static void notice(String tag, String msg) { write(Log.INFO, tag, msg); }
    public static void logNotice(String msg) { write(Log.INFO, null, msg); }
    public static void logWarning(String tag, String msg) { write(Log.WARN, tag, msg); }
    public static void error(String msg) { write(Log.ERROR, null, msg); }
    public static void error(String tag, String msg) { write(Log.ERROR, tag, msg); }
    public static void e(String msg) { write(Log.ERROR, null, msg); }
    public static void e(String tag, String msg) { write(Log.ERROR, tag, msg); }
    public static void logError(String tag, String msg) { write(Log.ERROR, tag, msg); }
}
