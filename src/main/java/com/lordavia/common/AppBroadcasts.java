/*
 * Wraps the support library's LocalBroadcastManager, bound to the application context, so
 * components in this process can send and receive app actions without holding a Context. Each
 * action string is the package name plus a suffix. The constants are built when the class first
 * loads, so MyApp.onCreate must already have set the application context, or building PACKAGE_NAME
 * fails with a NullPointerException.
 */
package com.lordavia.common;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

public class AppBroadcasts {

    public static final String PACKAGE_NAME = MyApp.getAppContext().getPackageName();
    public static final String ACTION_COMMENTED = PACKAGE_NAME + ".COMMENTED";
    public static final String ACTION_DELETE_VIDEO = PACKAGE_NAME + ".DELETE_VIDEO";
    public static final String ACTION_REMOVE_AD = PACKAGE_NAME + ".ACTION_REMOVE_AD";
    public static final String ACTION_REFRESH_IMAGES = PACKAGE_NAME + ".REFRESH_IMAGES";


    public static void sendLocal(Intent intent) {
        LocalBroadcastManager.getInstance(MyApp.getAppContext()).sendBroadcast(intent);
    }

    public static void register(BroadcastReceiver receiver, IntentFilter filter) {
        LocalBroadcastManager.getInstance(MyApp.getAppContext()).registerReceiver(receiver, filter);
    }

    public static void unregister(BroadcastReceiver receiver) {
        LocalBroadcastManager.getInstance(MyApp.getAppContext()).unregisterReceiver(receiver);
    }

    public static void sendCommentedBroadcast() {
        Intent intent = new Intent();
        intent.setAction(ACTION_COMMENTED);
        AppBroadcasts.sendLocal(intent);
    }

    /**
     * The receiver gets only the remove-ad action. Callers pair this with unregister, as
     * SettingActivity does in onDestroy.
     */
    public static void registerRemoveAdReceiver(BroadcastReceiver purchaseReceiver) {
        register(purchaseReceiver, new IntentFilter(ACTION_REMOVE_AD));
    }
}
