// Stand-in for the maker's ad SDK (not served): its log helper.
package com.lordavia.ad.core;

import android.util.Log;

public class Logger {
    private static final String TAG = "AdSdk";
    private static boolean debug;

    public static void setDebug(boolean enabled) {
        debug = enabled;
    }

    public static void d(String msg) {
        if (debug) {
            Log.d(TAG, msg);
        }
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
