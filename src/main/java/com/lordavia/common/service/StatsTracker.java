/*
 * Eager singleton whose page and event calls only write info lines to Logcat under one tag;
 * nothing is sent or stored.
 */
package com.lordavia.common.service;

import android.util.Log;

/**
 * Logs page starts and events.
 */
public class StatsTracker {

    private static final String TAG = "StatsTracker";
    private static final StatsTracker instance = new StatsTracker();

    public static StatsTracker getInstance() {
        return instance;
    }

    public void onPageStart(String page) {
        Log.i(TAG, "page " + page);
    }

    public void onEvent(String category, String action, String label) {
        // A null part prints as the word null.
        Log.i(TAG, "event " + category + "/" + action + "/" + label);
    }
}
