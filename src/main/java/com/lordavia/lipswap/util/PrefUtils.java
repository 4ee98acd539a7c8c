/*
 * Stores and reads boolean flags in the private "PRE_DEFAULT" preference file. It goes through the
 * application context, so callers need no Context of their own.
 */
package com.lordavia.lipswap.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.lordavia.common.MyApp;

/**
 * Flags kept in the app's preference file.
 */
public class PrefUtils {

    private static SharedPreferences preferences() {
        return MyApp.getAppContext().getSharedPreferences("PRE_DEFAULT", Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String key) {
        // A key that was never written reads as false.
        return preferences().getBoolean(key, false);
    }

    public static void putBoolean(String key, boolean value) {
        // apply() changes the in-memory value at once and writes the file in the background, so a
        // getBoolean right after already sees the new value.
        preferences().edit().putBoolean(key, value).apply();
    }
}
