/*
 * Eager singleton that forwards a container and listener straight to SplashAds.show, adding no
 * state or checks of its own.
 */
package com.lordavia.common.service;

import android.view.ViewGroup;

import com.lordavia.ad.core.SplashAds;

public class SplashAdManager {

    private static final SplashAdManager instance = new SplashAdManager();

    public static SplashAdManager getInstance() {
        return instance;
    }

    public void showSplashAd(ViewGroup container, SplashAds.SplashAdListener listener) {
        SplashAds.show(container, listener);
    }
}
