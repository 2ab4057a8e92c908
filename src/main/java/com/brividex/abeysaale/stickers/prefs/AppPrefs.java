package com.brividex.abeysaale.stickers.prefs;

import android.content.Context;

/**
 * All methods share the private "pref_app" file; apply() writes asynchronously without reporting
 * failure.
 */
public class AppPrefs {

    public static boolean getBoolean(Context context, String key)
    {
        // A key that was never stored reads as false, and getString returns null.
        return context.getSharedPreferences("pref_app", Context.MODE_PRIVATE).getBoolean(key, false);
    }

    public static String getString(Context context, String key){
        return context.getSharedPreferences("pref_app", Context.MODE_PRIVATE).getString(key, null);
    }

    public static void putString(Context context, String key, String string){
        context.getSharedPreferences("pref_app", Context.MODE_PRIVATE).edit().putString(key, string).apply();
    }

    /**
     * Stores values[i] under keys[i] in order; a missing value throws after the earlier ones are
     * stored.
     */
    public static void putStrings(Context context, String[] values, String... keys) {
        for (int i = 0; i < keys.length; i++) {
            putString(context, keys[i], values[i]);
        }
    }

    public static void putBoolean(Context context, String key, boolean value)
    {
        context.getSharedPreferences("pref_app",Context.MODE_PRIVATE).edit().putBoolean(key,value).apply();
    }
}
