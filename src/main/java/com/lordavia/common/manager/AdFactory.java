/*
 * Eager singleton that builds banner ad views from the ad SDK; each call returns a new
 * BannerAdView for the given activity, size and id.
 */
package com.lordavia.common.manager;

import android.app.Activity;

import com.lordavia.ad.core.AdParams;
import com.lordavia.ad.core.BannerAdView;

public class AdFactory {

    private static final AdFactory instance = new AdFactory();

    public static AdFactory getInstance() {
        return instance;
    }

    public BannerAdView createBannerAdView(Activity activity, AdParams.AdSize adSize, String adId) {
        return new BannerAdView(activity, adSize, adId);
    }
}
