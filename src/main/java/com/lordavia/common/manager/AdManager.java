/*
 * Eager singleton used by the ad menu item: each click starts an interstitial load for the given
 * activity and only reacts itself when the load fails.
 */
package com.lordavia.common.manager;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

import com.lordavia.ad.core.AdCallbacks;
import com.lordavia.ad.core.AdLoader;
import com.lordavia.postercamera.cn.R;

/**
 * The ad menu item: asks the SDK for an interstitial.
 */
public class AdManager {

    private static final AdManager instance = new AdManager();

    public static AdManager getInstance() {
        return instance;
    }

    public void onAdMenuClick(final Activity activity) {
        AdLoader.loadInterstitial(activity, new AdCallbacks.AdLoadListener() {
            @Override
            public boolean onLoadAdView(View adView) {
                // True reports the view as handled; this listener does nothing else with it.
                return true;
            }

            @Override
            public void onLoadFailed() {
                // The toast uses the activity passed to this click, so the callback holds that
                // activity until the SDK answers.
                Toast.makeText(activity, R.string.no_ad, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
