/*
 * Every call looks up the one private preferences file by name through the application context, so
 * any Context reaches the same store; a missing key gives the default passed in.
 */
package com.jalnelin.lib.preferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored key/value settings. Writes are applied at once in memory, so a read right after
 * a write sees it, from any thread.
 */
public class VtnPreferences {

    private static final String PREFS_NAME = "vtn_preferences";

    private static SharedPreferences getPrefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void putInt(Context context, String key, int value) {
        // apply writes to disk in the background, so a crash right after may lose the value even
        // though reads already see it.
        getPrefs(context).edit().putInt(key, value).apply();
    }

    public static int getInt(Context context, String key, int defValue) {
        return getPrefs(context).getInt(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        getPrefs(context).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key, String defValue) {
        return getPrefs(context).getString(key, defValue);
    }
}
