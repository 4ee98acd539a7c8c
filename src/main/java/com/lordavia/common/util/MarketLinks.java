/*
 * Static helpers that build ACTION_VIEW or ACTION_SEND intents from market URIs and this app's
 * package name, and start each one straight from the given context.
 */
package com.lordavia.common.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.lordavia.postercamera.cn.R;

/**
 * Links to the app market: rating, other apps and sharing this app.
 */
public class MarketLinks {

    private static final String DETAILS = "market://details?id=";

    public static void rateApp(Context context) {
        openMarket(context, context.getPackageName());
    }

    public static void openMarket(Context context, String packageName) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(DETAILS + packageName)));
    }

    public static void openProTips(Context context) {
        // Opens this app's own details page, the same target as rateApp.
        openMarket(context, context.getPackageName());
    }

    public static void showMoreApps(Context context) {
        context.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://search?q=" + Uri.encode(context.getString(R.string.app_name)))));
    }

    public static void shareApp(Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // The share text's format argument is the market details link for this package.
        intent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.share_app_text, DETAILS + context.getPackageName()));
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.share_app)));
    }
}
